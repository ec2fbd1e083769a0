/*
 * Envelope fields shared by API responses, which the Gson converter fills by field name.
 */
package com.synevio.api.response;

public abstract class ResponseBase {
    boolean error;
    int code;
    Object errors;
    String message;
    Object paging;
}
