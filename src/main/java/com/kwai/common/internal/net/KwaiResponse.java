package com.kwai.common.internal.net;

/**
 * The envelope of the common-side answers KwaiHttp parses: result (only 1 counts as success) and
 * error_msg; each answer adds its own fields.
 */
public class KwaiResponse {
    private int result;
    private String error_msg;

    public int getResult() {
        return result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
