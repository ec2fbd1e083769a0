package com.galtenia.utils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    /**
     * True for null, "" and text of only white space.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
