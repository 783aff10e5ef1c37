/*
 * Hands each call straight to Timber.
 */
package logging.core;

import timber.log.Timber;

/**
 * Stand-in for the logging.core library: info, debug and error lines handed on to Timber.
 */
public final class Logger {
    private Logger() {
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void error(Throwable throwable) {
        Timber.e(throwable);
    }
}
