package com.kwai.common.mock.login.bean;

import com.kwai.common.internal.net.KwaiResponse;

/**
 * Answer of the server time request: the current UTC time in milliseconds. Only result 1 counts
 * as success.
 */
public class TimeConvertBean extends KwaiResponse {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
