package com.kwai.sdk.allin.kwailogtracker.tracker.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The back end's answer to a tracker upload: status 1 when the batch was taken, and the
 * client_increment_id of each log it refused (failList). json is the raw answer, for the log.
 */
public class ResponseBean {

    private int status;
    private List<Long> failList;
    private transient String json;

    public int getStatus() {
        return status;
    }

    /**
     * Never null: an answer without the list gives an empty one.
     */
    public List<Long> getFailList() {
        return failList == null ? new ArrayList<Long>() : failList;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
