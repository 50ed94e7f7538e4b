package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.GlobalData;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.utils.DataUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The channel: its id as the SDK uses it, the channel SDK plugin that names it, and the market the
 * app is published in.
 */
public class ChannelOpt implements IOpt {

    @Override
    public String getText() {
        return "ChannelID";
    }

    @Override
    public String performClick(Context context) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("渠道", DataUtil.getChannel());
        ISdk sdk = PluginsManager.getInstance().getSdkImpl();
        info.put("渠道SDK", sdk == null ? "" : sdk.getClass().getName());
        info.put("渠道SDK的渠道", sdk == null ? "" : sdk.getChannel());
        info.put("渠道SDK版本", sdk == null ? "" : sdk.getVersion());
        info.put("发行市场", GlobalData.getPublishAppMarket());
        return TestSuiteUtil.showInfo(context, getText(), info);
    }
}
