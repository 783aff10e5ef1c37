package f.a;

import timber.log.Timber;

/**
 * Stand-in for the minified logging library the app calls as f.a.a_2: a is a debug line, d an
 * error line. Both hand on to Timber.
 */
public final class a_2 {
    private a_2() {
    }

    public static void a(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.e(message, args);
    }
}
