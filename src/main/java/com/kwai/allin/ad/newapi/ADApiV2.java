package com.kwai.allin.ad.newapi;

import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.Param;

import java.util.List;

/**
 * Newer entry of the ad module; so far it gives the app's id on the ad platform in use.
 */
public class ADApiV2 {

    private static final ADApiV2 INSTANCE = new ADApiV2();

    private ADApiV2() {
    }

    public static ADApiV2 getInstance() {
        return INSTANCE;
    }

    /**
     * The app id of the first platform set up through ADApi.addParams, or its key when it has no
     * id; "" before any is set up.
     */
    public String getPid() {
        List<Param> params = ADApi.getApi().getParams();
        if (params.isEmpty()) {
            return "";
        }
        Param param = params.get(0);
        String pid = TextUtils.isEmpty(param.getAppId()) ? param.getAppKey() : param.getAppId();
        return pid == null ? "" : pid;
    }
}
