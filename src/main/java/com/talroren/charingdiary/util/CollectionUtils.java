/*
 * Null-safe emptiness checks for strings and collections.
 */
package com.talroren.charingdiary.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(String s) {
        // Both null and "" are empty; " " is not, which is where hasText differs.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /**
     * True when the string holds at least one character that is not whitespace.
     */
    public static boolean hasText(String s) {
        // For example, " " gives false and " a " gives true.
        return s != null && s.trim().length() > 0;
    }
}
