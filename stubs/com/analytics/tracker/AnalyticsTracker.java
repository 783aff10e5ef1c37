package com.analytics.tracker;

import timber.log.Timber;

/**
 * Plain stand-in for the analytics tracker (not rebuilt): sign-in and sign-out go to the log.
 */
public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public static void signIn(String type, String userId) {
        Timber.i("analytics sign in %s %s", type, userId);
    }

    public static void signOut() {
        Timber.i("analytics sign out");
    }
}
