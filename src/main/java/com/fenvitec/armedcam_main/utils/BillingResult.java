/*
 * Carries a billing call's response code and message; isSuccess is true only for code 0, and every
 * other code, such as the 6 BillingHelper uses before setup, counts as a failure.
 */
package com.fenvitec.armedcam_main.utils;

/**
 * The answer of a billing call: a response code (0 is success) and a message.
 */
public class BillingResult {
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
