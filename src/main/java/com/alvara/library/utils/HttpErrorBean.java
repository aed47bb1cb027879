/*
 * Gson target for an error body; HttpErrorHandler copies the HTTP status code into status_code
 * when the body leaves it at 0.
 */
package com.alvara.library.utils;

/**
 * The body of an HTTP error: {"message": ..., "status_code": ...}.
 */
public class HttpErrorBean {
    private String message;
    private int status_code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }
}
