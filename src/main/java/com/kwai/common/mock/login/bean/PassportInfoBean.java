package com.kwai.common.mock.login.bean;

import com.kwai.common.internal.net.KwaiResponse;

/**
 * Passport answer: the service token, its sid and the passport user id. Only result 1 counts as
 * success.
 */
public class PassportInfoBean extends KwaiResponse {

    private String service_token;
    private String sid;
    private String uid;

    public String getService_token() {
        return service_token;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }
}
