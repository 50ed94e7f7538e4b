package com.kwai.common.mock.location;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.location.bean.LocationBean;
import com.kwai.common.mock.location.bean.LocationRespBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers getLocation from the server's IP lookup: result 1 gives the callback the address as JSON
 * text {"country","countryRegionCode","province","city"}; another result gives that code and the
 * server's message, a failed request -1 and the error. Serves the SDK and the mock client alike.
 */
public class LocationObserver implements KwaiHttp.KwaiHttpSubscriber<LocationRespBean> {

    private static final String TAG = "AllInSDKClient";

    private final LocationCallback mCallback;

    public LocationObserver(LocationCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(LocationRespBean response) {
        if (mCallback == null) {
            return;
        }
        if (response.getResult() != 1) {
            Flog.e(TAG, "getLocation: " + response.getResult() + " " + response.getErrorMsg());
            mCallback.onFailed(response.getResult(), response.getErrorMsg());
            return;
        }
        LocationBean location = response.getData();
        JSONObject address = new JSONObject();
        try {
            address.put("country", location.getCountry());
            address.put("countryRegionCode", location.getCountryRegionCode() == null ? "" : location.getCountryRegionCode());
            address.put("province", location.getProvince());
            address.put("city", location.getCity());
        } catch (JSONException e) {
            mCallback.onFailed(-1, e.getMessage());
            return;
        }
        mCallback.onSuccess(address.toString());
    }

    @Override
    public void onFailure(Exception e) {
        Flog.e(TAG, "getLocation failed: " + e.getMessage());
        if (mCallback != null) {
            mCallback.onFailed(-1, e.getMessage());
        }
    }
}
