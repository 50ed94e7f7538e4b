package com.kwai.common.user;

/**
 * Passport of the logged-in user (service token, sid and user id), kept by KwaiUserDispatcher.
 */
public class PassportInfo {
    private String serviceToken;
    private String sid;
    private String userId;

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
