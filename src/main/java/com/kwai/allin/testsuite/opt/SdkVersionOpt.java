package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The versions in use: the SDK facade's, the SDK core's, the one the manifest declares
 * (ALLIN_VERSION_NAME, which init compares) and the channel SDK's.
 */
public class SdkVersionOpt implements IOpt {

    @Override
    public String getText() {
        return "SDK Version";
    }

    @Override
    public String performClick(Context context) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("AllInSDK", AllInSDKClient.getVersion());
        info.put("SDK core", KwaiGameConstant.VERSION);
        info.put("Manifest ALLIN_VERSION_NAME", AllInSdkUtil.getMetaDataByKey("ALLIN_VERSION_NAME"));
        info.put("渠道SDK", AllInSDKClient.getChannelSdkVersion());
        return TestSuiteUtil.showInfo(context, getText(), info);
    }
}
