/*
 * True for null or zero length only; a string of spaces is not empty.
 */
package com.dorridor.core;

class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
