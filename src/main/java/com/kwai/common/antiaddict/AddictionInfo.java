package com.kwai.common.antiaddict;

import org.json.JSONObject;

/**
 * Anti-addiction state of the user: status, remind status, message, remind interval, whether the
 * prompt can be closed, whether the user is anonymous, and the remind way. The server sends it as
 * "addiction" in a login answer.
 */
public class AddictionInfo {
    private int status;
    private int remindStatus;
    private String message;
    private long interval;
    private boolean canClose;
    private boolean anonymous;
    private int remindWay;

    /**
     * Reads the server's "addiction" object (status, remind_status, message, interval, canClose,
     * anonymous, remind_way.type). Null input gives null.
     */
    public static AddictionInfo toAddictionInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        AddictionInfo info = new AddictionInfo();
        info.setStatus(json.optInt("status"));
        info.setRemindStatus(json.optInt("remind_status"));
        info.setMessage(json.optString("message"));
        info.setInterval(json.optLong("interval"));
        info.setCanClose(json.optBoolean("canClose"));
        info.setAnonymous(json.optBoolean("anonymous"));
        JSONObject remindWay = json.optJSONObject("remind_way");
        if (remindWay != null) {
            info.setRemindWay(remindWay.optInt("type"));
        }
        return info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setRemindWay(int remindWay) {
        this.remindWay = remindWay;
    }

    @Override
    public String toString() {
        return "AddictionInfo{" +
                "status=" + status +
                ", remindStatus=" + remindStatus +
                ", message='" + message + '\'' +
                ", interval=" + interval +
                ", canClose=" + canClose +
                ", anonymous=" + anonymous +
                ", remindWay=" + remindWay +
                '}';
    }
}
