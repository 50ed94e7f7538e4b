/*
 * Builds the full record for one tracked event from a common package, a time zone and an
 * EventPackageBean. toJSON lets Gson serialize common_package and time_zone, then adds
 * event_package from EventPackageBean.toJSON, because that field is transient and Gson would skip
 * it. If parsing fails, the result is an empty object.
 */
package com.kwai.sdk.allin.kwailogtracker.tracker.bean;

import com.kwai.common.internal.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerBean {

    private CommonPackageBean common_package;
    private transient EventPackageBean event_package;

    private String time_zone;

    public CommonPackageBean getCommon_package() {
        return common_package == null ? new CommonPackageBean() : common_package;
    }

    public void setCommon_package(CommonPackageBean commonPackageBean) {
        this.common_package = commonPackageBean;
    }

    /**
     * Returns a fresh empty bean when none is set; that bean is not stored, so changes made to it
     * are not kept.
     */
    public EventPackageBean getEvent_package() {
        return event_package == null ? new EventPackageBean() : event_package;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    /**
     * Each call replaces any earlier event package with a new one built from these three values.
     */
    public void setEvent_package(String action, long clientTime, JSONObject params) {
        event_package = new EventPackageBean();
        try {
            event_package.setAction(action);
            event_package.setClient_time(clientTime);
            event_package.setParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSON() {
        JSONObject ret;
        try {
            ret = new JSONObject(new Gson().toJson(this));
            ret.put("event_package", getEvent_package().toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
            ret = new JSONObject();
        }
        return ret;
    }

}
