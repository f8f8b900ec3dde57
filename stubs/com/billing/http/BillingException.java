// Working replacement for the billing SDK's com.billing.http.BillingException (not served here):
// a failed billing request with its code (HttpUtils uses 9003 for network errors).
package com.billing.http;

public class BillingException extends Exception {
    private final int code;

    public BillingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
