package com.kwai.common.pay.model;

/**
 * Answer of the pay-limit check made before an order. code 1 lets the payment go on; code 119 is
 * the pay host's "player has not finished real-name certification" (the same code the order
 * request answers with); any other code refuses the payment with message, shown in a dialog when
 * isAlert is set.
 */
public class CheckPayLimitResult {

    /**
     * The pay host's code for a player without real-name certification.
     */
    private static final int CODE_UN_CERTIFICATED = 119;

    private int code;
    private String message;
    private boolean isAlert;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isAlert() {
        return isAlert;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isUnCertificated() {
        return code == CODE_UN_CERTIFICATED;
    }
}
