/*
 * Returns whether the class timber.log.Timber loads by name; a missing class gives false.
 */
package com.d.a.b.util;

final class ClassChecker {
    static boolean isPresent() {
        try {
            Class.forName("timber.log.Timber");

            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
