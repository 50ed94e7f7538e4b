package com.kwai.common.antiaddict;

import org.json.JSONObject;

/**
 * Real-name certification state of the user: whether the user is certified, whether to remind,
 * the message, and whether the prompt can be closed. The server sends it as "certification" in a
 * login answer.
 */
public class CertificationInfo {
    private boolean certificate;
    private boolean remind;
    private String message;
    private boolean canClose;

    /**
     * Reads the server's "certification" object (certificate, remind, message, canClose). Null
     * input gives null.
     */
    public static CertificationInfo toCertificationInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        CertificationInfo info = new CertificationInfo();
        info.setCertificate(json.optBoolean("certificate"));
        info.setRemind(json.optBoolean("remind"));
        info.setMessage(json.optString("message"));
        info.setCanClose(json.optBoolean("canClose"));
        return info;
    }

    public boolean isCertificate() {
        return certificate;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }
}
