/*
 * Carries a single message string, null until set, and nothing else.
 */
package com.alvara.zhalan.bean;

public class SuccessBean {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
