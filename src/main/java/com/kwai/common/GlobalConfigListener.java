package com.kwai.common;

import com.kwai.common.internal.config.JSBridgeProxy;
import com.kwai.common.internal.model.PWFreeParam;
import com.kwai.common.internal.model.PWFreeType;
import com.kwai.common.internal.net.HttpProxy;
import com.kwai.common.internal.report.model.StaticsRelation;

import java.util.Collection;
import java.util.Map;

/**
 * What a channel SDK asks of the SDK's global config: ids, versions, scopes, the test switch,
 * proxies and password-free login settings; and the reports, adult check results and permission
 * results it hands back.
 */
public interface GlobalConfigListener {
    boolean needFollowing();

    Collection<String> getTempScope();

    String getGlobalId();

    String getAllInSDKVersion();

    HttpProxy getHttpProxy();

    boolean isTestEnv();

    String getDeviceId();

    void onStatistics(String action, Map<String, String> params);

    void onStatistics(String action, Map<String, String> params, StaticsRelation relation);

    JSBridgeProxy getJsBridgeProxy();

    void onGetAdultResult(int result);

    Collection<String> getWechatPayBugOsVersion();

    PWFreeType[] getPWFreeOperators();

    Map<PWFreeType, PWFreeParam> getPWFreeParams();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean isEnableCertActivity();
}
