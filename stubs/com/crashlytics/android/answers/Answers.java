package com.crashlytics.android.answers;

import timber.log.Timber;

/**
 * Plain stand-in for Crashlytics Answers (not rebuilt): each event is written to the log.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Timber.i("answers %s", event);
    }

    public void logLogin(LoginEvent event) {
        Timber.i("answers %s", event);
    }
}
