/*
 * Reads the SDK's global state at the moment of the tap and shows it through
 * TestSuiteUtil.showInfo. Choices are made here only for the region label, the environment label
 * and which privacy state to read.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.EnvSpUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of the running SDK: region, the environment in use and the one stored for the next
 * start, app id, game name, mock and debug modes, init, privacy consent and config sync.
 */
public class SDKInfoOpt implements IOpt {

    @Override
    public String getText() {
        return "SDKInfo";
    }

    @Override
    public String performClick(Context context) {
        Map<String, Object> info = new LinkedHashMap<>();
        // Read once so the region line and the privacy line below follow the same branch.
        boolean oversea = GlobalData.isOverseaEnv();
        // Overseas, the label carries the OVERSEA_ENV property. If that property is absent, the
        // label becomes "海外()".
        info.put("区域", oversea ? "海外(" + GlobalData.getPropertieByKey(KwaiGameConstant.OVERSEA_ENV, "") + ")" : "国内");
        info.put("当前环境", KwaiGameConstant.isUserTest ? "测试环境" : "线上环境");
        // The enum constant's name for the next start; it may differ from the current environment
        // shown above.
        info.put("下次启动环境", EnvSpUtil.getAllInEnv(context).name());
        info.put("App ID", DataUtil.getAppId());
        info.put("游戏名称", GlobalData.getAppName());
        info.put("Mock模式", AllInSDKClient.isMock);
        info.put("Debug", KwaiGameConstant.DEBUG);
        // Only checks that a listener has been registered with GlobalData.
        info.put("已调用初始化", GlobalData.getAllInSdkListener() != null);
        // Overseas and domestic consent are read from different states; the overseas one needs the
        // context.
        info.put("隐私协议已同意", oversea
                ? PermissionRemindManager.getInstance().getOverseaPrivacyState(context)
                : PermissionRemindManager.getInstance().getPrivacyAgreeState());
        info.put("后台配置已同步", ConfigTask.isConfigSynced());
        info.put("测试ID", GlobalData.getTestId());
        return TestSuiteUtil.showInfo(context, getText(), info);
    }
}
