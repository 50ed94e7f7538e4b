package com.kwai.opensdk.kwaigame.internal.task;

import com.kwai.common.TaskDespatchManager;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.ThreadUtil;

/**
 * Background task of the anti-addiction hosting: when the channel SDK leaves anti-addiction to the
 * SDK (ISdk.needHostingAddictionByAllIn()), the player's anti-addiction state is synced after each
 * login and each return of the app to the foreground while logged in; the dispatcher tells the
 * game's delegate. Nothing happens for a channel that handles it itself.
 */
public class AntiAddictionHostingTask extends TaskDespatchManager.Task {

    private static final String TAG = "AntiAddictionHostingTask";

    @Override
    public void onLoginSuccess() {
        syncIfHosted();
    }

    @Override
    public void onForeground() {
        if (KwaiUserDispatcher.getInstance().isLoginSuccess()) {
            syncIfHosted();
        }
    }

    private void syncIfHosted() {
        ISdk sdk = PluginsManager.getInstance().getSdkImpl();
        if (sdk == null || !sdk.needHostingAddictionByAllIn()) {
            return;
        }
        Flog.d(TAG, "sync anti-addiction for channel " + sdk.getChannel());
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                KwaiAntiAddictionDispatcher.getIns().syncAntiAddictStatus();
            }
        });
    }
}
