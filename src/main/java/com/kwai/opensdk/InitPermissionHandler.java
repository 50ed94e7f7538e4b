package com.kwai.opensdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;

/**
 * Finishes an init that waited for the init permissions (AllInSDKClientImpl.checkPermissions):
 * message 100, posted once the player answered the request, initialises the channel SDK and the
 * plugins as init does when it does not wait.
 */
class InitPermissionHandler extends Handler {

    private static final String TAG = "AllInSDKClient";

    /**
     * The init permission request has been answered.
     */
    static final int MSG_INIT_PERMISSION_RESULT = 100;

    InitPermissionHandler(AllInSDKClientImpl client, Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_INIT_PERMISSION_RESULT) {
            return;
        }
        Flog.d(TAG, "init permission answered, init channel sdk and plugins");
        ISdk sdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (sdk != null) {
            sdk.onInit();
        }
        for (IPlugin plugin : PluginsManager.getInstance().getPluginList(IPlugin.class)) {
            plugin.onInitWithActivity();
        }
    }
}
