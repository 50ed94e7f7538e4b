/*
 * Plugin that, on app start in the main process, registers a listener with the SDK's remote
 * manager whose methods each forward to the FirebaseRemoteConfigManager singleton. Once this has
 * run, remote config requests made through that manager reach Firebase.
 */
package com.kwai.allin.remoteconfig;

import android.app.Application;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.opensdk.remoteconfig.IKwaiRemoteInteface;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;
import com.kwai.opensdk.remoteconfig.KwaiRemoteManager;

import java.util.HashMap;

public class RemoteConfigImpl implements IPlugin {

    private static final String TAG = "RemoteConfigImpl";

    /**
     * Per-instance guard, set only after the listener is registered, so a second onAppCreate on
     * the same object returns early and does not register again.
     */
    private boolean isInit;
    @Override
    public void onAppCreate(Application application) {
        //仅在主进程进行sdk初始化
        if (!AllInSdkUtil.isMainProcess(application)) {
            return;
        }

        Flog.d(TAG, "onAppCreate");
        if(isInit){
            return;
        }
        // Called for its side effect: it creates the singleton now, binding it to Firebase Remote
        // Config during app start rather than on first use.
        FirebaseRemoteConfigManager.getInstance();

        ///配置接口
        Flog.d(TAG," FirebaseRemoteConfig version:" + FirebaseRemoteConfigManager.getInstance().getVersion());
        ///接口初始化方法
        KwaiRemoteManager.getInstance().setKwaiRemoteListener(new IKwaiRemoteInteface() {
            @Override
            public void setRemoteFetchIntervalInSeconds(int secs) {
                /// 设定两个连续更新的时间间隔//
                FirebaseRemoteConfigManager.getInstance().setFetchIntervalInSeconds(secs);
            }

            @Override
            public void setRemoteDefaultsValues(HashMap<String, String> values) {
                FirebaseRemoteConfigManager.getInstance().setDefaultsValues(values);
            }

            @Override
            public String getRemoteConfigConfigValue(String key) {
                return FirebaseRemoteConfigManager.getInstance().getConfigValue(key);
            }

            @Override
            public HashMap<String, String> getRemoteConfigAllValues() {
                return FirebaseRemoteConfigManager.getInstance().getConfigAllValues();
            }

            @Override
            public void remoteFetchAndActive(KwaiRemoteFetchListener lis) {
                FirebaseRemoteConfigManager.getInstance().fetchAndActive(lis);
            }
        });
        isInit = true;
    }

    @Override
    public boolean isRuning() {
        // Reports running unconditionally, even in non-main processes where onAppCreate returned
        // early.
        return true;
    }

    @Override
    public void onInitWithActivity() {

    }

}
