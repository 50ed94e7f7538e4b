package com.kwai.common.quickjump;

/**
 * Answer of QuickJumpRequest: result (1 = success), error_msg, data{enable, url}.
 */
public class QuickJumpResponse {
    private int result;
    private String error_msg;
    private Data data;

    public static class Data {
        private boolean enable;
        private String url;

        public boolean isEnable() {
            return enable;
        }

        public String getUrl() {
            return url;
        }
    }

    public int getResult() {
        return result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public Data getData() {
        return data;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
