package com.galtenia.touregopublic;

/**
 * Marks an app-detected failure (e.g. a missing passport image) reported to crash reporting.
 */
public class CustomErrorException extends Exception {
    public CustomErrorException() {
        super();
    }
}
