package com.kwai.common.user.gift;

import com.kwai.common.internal.net.KwaiResponse;

/**
 * Answer of GiftActivityRequest: result (1 = success), error_msg, and data with the switch
 * (enable) or the player's status (status) of the activity.
 */
public class GiftActivityResponse extends KwaiResponse {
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

    public Data getData() {
        return data;
    }
}
