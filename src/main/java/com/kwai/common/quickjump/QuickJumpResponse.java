/*
 * Carries the back end's quick jump answer; GameJumpManager keeps its Data per key.
 */
package com.kwai.common.quickjump;

import com.kwai.common.internal.net.KwaiResponse;

/**
 * Answer of QuickJumpRequest: result (1 = success), error_msg, data{enable, url}.
 */
public class QuickJumpResponse extends KwaiResponse {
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

    /**
     * Null when the answer had no data; GameJumpManager then stores an empty Data, which reads as
     * disabled with no url.
     */
    public Data getData() {
        return data;
    }
}
