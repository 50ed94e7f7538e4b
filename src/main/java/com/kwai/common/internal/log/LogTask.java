package com.kwai.common.internal.log;

import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

/**
 * Background task of the log services: at app start it sends the crash record cached by the last
 * run, after SDK init it lets the services read their settings and gives the crash params
 * listeners the base params, and after each login it tells the services the game id.
 */
public class LogTask extends TaskDespatchManager.Task {
    private static final String TAG = "LogTask";

    @Override
    public void onAppStartMainProcess() {
        SDKReport.reportLashCrash();
    }

    @Override
    public void onInitSuccess() {
        LogImpl.getInstance().initDialog(GlobalData.isOverseaEnv());
    }

    @Override
    public void onLoginSuccess() {
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        Flog.d(TAG, "onLoginSuccess: " + gameId);
        LogImpl.getInstance().onLogin(gameId);
    }
}
