package com.kwai.common.pay;

/**
 * Answer of the MyCard order query (QueryMycardRequest): the pay server's code, message and data.
 * Code 1 is success, as for the other pay server answers.
 */
public class QueryMycardResponse {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
