package com.kwai.allinsdk.baseactivemonitor;

import android.app.Activity;

/**
 * The host's device ids for the active monitors, and its way of asking the user for the phone
 * state permission that the IMEI needs.
 */
public interface DeviceIdListener {

    String getOAID();

    String getImei();

    void requestImei(Activity activity);
}
