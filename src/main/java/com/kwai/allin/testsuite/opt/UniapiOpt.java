/*
 * Walks the three ApiCode enums, user, then other, then plugin, asking AllInSDKClient.apiAvailable
 * about each constant's name. All answers appear in one ordered list.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.ApiCode;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's API list (ApiCode) with whether each is available to this game now
 * (AllInSDKClient.apiAvailable).
 */
public class UniapiOpt implements IOpt {

    @Override
    public String getText() {
        return "UniAPI测试";
    }

    @Override
    public String performClick(Context context) {
        Map<String, String> info = new LinkedHashMap<>();
        // Entries follow each enum's declaration order. A name found in two enums keeps its first
        // position, and its value is rewritten by the later put.
        for (ApiCode.user api : ApiCode.user.values()) {
            put(info, api.name());
        }
        for (ApiCode.other api : ApiCode.other.values()) {
            put(info, api.name());
        }
        for (ApiCode.plugin api : ApiCode.plugin.values()) {
            put(info, api.name());
        }
        return TestSuiteUtil.showInfo(context, getText(), info);
    }

    /**
     * The enum name serves both as the displayed key and as the argument to apiAvailable.
     */
    private static void put(Map<String, String> info, String apiName) {
        info.put(apiName, AllInSDKClient.apiAvailable(apiName) ? "可用" : "不可用");
    }
}
