/*
 * Tests whether a string is null or has zero length.
 */
package com.d.a.b.util;

final class Strings {

    static boolean isNullOrEmpty(String param) {
        return param == null || param.length() == 0;
    }
}
