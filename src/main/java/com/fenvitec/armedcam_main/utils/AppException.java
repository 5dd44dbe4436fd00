/*
 * Checked exception that carries a BillingResult holding a response code and message. Every
 * constructor leads to the last one, which uses the result's message as the exception message and
 * keeps the result for getInfo.
 */
package com.fenvitec.armedcam_main.utils;

public class AppException extends Exception {
    BillingResult info;

    public AppException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public AppException(int response, String message, Exception exception) {
        this(new BillingResult(response, message), exception);
    }

    public AppException(BillingResult result) {
        this(result, null);
    }

    public AppException(BillingResult result, Exception exception) {
        super(result.getMessage(), exception);
        this.info = result;
    }

    public BillingResult getInfo() {
        return this.info;
    }
}
