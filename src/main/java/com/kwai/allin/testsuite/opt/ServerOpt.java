/*
 * Collects the base URL of each service from KwaiHttpHost and KwaiGameConstant into one ordered
 * map. It shows the map with TestSuiteUtil.showInfo.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.net.KwaiHttpHost;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server addresses the SDK uses now (they follow the environment chosen at start). Only shown;
 * nothing is requested.
 */
public class ServerOpt implements IOpt {

    @Override
    public String getText() {
        return "Server Domain";
    }

    @Override
    public String performClick(Context context) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("游戏接口", KwaiHttpHost.GAME.getBaseUrl());
        info.put("账号接口", KwaiHttpHost.USER.getBaseUrl());
        info.put("支付接口", KwaiHttpHost.PAY.getBaseUrl());
        info.put("应用接口", KwaiGameConstant.getAppHost());
        info.put("登录", KwaiGameConstant.getLoginHost());
        info.put("用户中心", KwaiGameConstant.getUserCenterHost());
        // OAuth has no getter here, so the test or online constant is picked from isUserTest. The
        // SDKInfo screen uses the same flag for its current environment.
        info.put("OAuth", KwaiGameConstant.isUserTest ? KwaiGameConstant.KWAI_OAUTH_API_HOST_TEST : KwaiGameConstant.KWAI_OAUTH_API_HOST_ONLINE);
        info.put("推送", KwaiGameConstant.getPushUrl(""));
        info.put("游戏公告", KwaiGameConstant.getDefaultGameNoticeUrl());
        info.put("协议页", KwaiGameConstant.getProtocolHost());
        info.put("监控", KwaiGameConstant.getMonitorUrl());
        // Any URL that comes back null or empty shows as "(空)".
        return TestSuiteUtil.showInfo(context, getText(), info);
    }
}
