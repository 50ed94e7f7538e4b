/*
 * Holds one tracked event (action name, client timestamp and a parameter object) and turns it into
 * the event_package JSON that TrackerBean nests. Gson writes the two plain fields under their
 * field names; params is transient, so Gson skips it and toJSON adds it by hand as element_params.
 */
package com.kwai.sdk.allin.kwailogtracker.tracker.bean;

import android.text.TextUtils;

import com.kwai.common.internal.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPackageBean {

    private String element_action;
    private long client_timestamp;
    private transient JSONObject params;

    public String getAction() {
        return TextUtils.isEmpty(element_action) ? "" : element_action;
    }

    public void setAction(String action) {
        this.element_action = action;
    }

    public long getReal_time() {
        return client_timestamp;
    }

    public void setClient_time(long client_timestamp) {
        this.client_timestamp = client_timestamp;
    }

    public JSONObject getParams() {
        return params == null ? new JSONObject() : params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public JSONObject toJSON() {
        JSONObject ret = new JSONObject();
        // On JSONException the method returns whatever was built so far, which may be an empty
        // object; getParams supplies an empty object when params is null, so element_params is
        // present whenever the put runs.
        try {
            ret = new JSONObject(new Gson().toJson(this));
            ret.put("element_params", getParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
