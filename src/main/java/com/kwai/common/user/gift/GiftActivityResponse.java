package com.kwai.common.user.gift;

/**
 * Answer of GiftActivityRequest: result (1 = success), error_msg, and data with the switch
 * (enable) or the player's status (status) of the activity.
 */
public class GiftActivityResponse {
    private int result;
    private String error_msg;
    private Data data;

    public static class Data {
        private boolean enable;
        private boolean status;

        public boolean isEnable() {
            return enable;
        }

        public boolean isStatus() {
            return status;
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
