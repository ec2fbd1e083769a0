package com.galtenia.network.restclient.v2.exception;

/**
 * Keeps the HTTP status code alongside the error message.
 */
public class RestClientException extends Exception {
    private int code;

    public RestClientException(int httpCode, String errorMessage) {
        super(errorMessage);
        code = httpCode;
    }
}
