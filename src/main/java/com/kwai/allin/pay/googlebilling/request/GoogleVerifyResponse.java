package com.kwai.allin.pay.googlebilling.request;

/**
 * Answer of the pay host's Google purchase checks (product and subscription verify): code 1 means
 * the purchase token was accepted, any other code carries the reason in message. A new instance,
 * as BillingManager makes for a missing answer, has code 0 and so counts as a failure.
 */
public class GoogleVerifyResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
