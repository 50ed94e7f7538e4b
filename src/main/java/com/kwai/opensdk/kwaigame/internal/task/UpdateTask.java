package com.kwai.opensdk.kwaigame.internal.task;

import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.upgrade.UpdateManager;
import com.kwai.common.utils.ThreadUtil;

/**
 * Background task of the app update check. With checkOnInit (the default), the update check
 * (UpdateManager, against the back end's version path) runs once the SDK's init is done, so a
 * newer version is offered at start, and again when the app comes back after a long time in the
 * background. Without it (the oversea start) the check runs only where every start runs it: before
 * each login (KwaiUserDispatcher).
 */
public class UpdateTask extends TaskDespatchManager.Task {

    private static final String TAG = "UpdateTask";

    private final boolean mCheckOnInit;

    private volatile boolean mInitDone;

    public UpdateTask() {
        this(true);
    }

    public UpdateTask(boolean checkOnInit) {
        mCheckOnInit = checkOnInit;
    }

    @Override
    public void onInitSuccess() {
        mInitDone = true;
        checkUpdate();
    }

    @Override
    public void onForegroundDelay20SecondMainProcess() {
        // The first foreground of a start comes before init; init runs its own check.
        if (mInitDone) {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        if (!mCheckOnInit) {
            return;
        }
        Flog.d(TAG, "check update");
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance().checkUpdateWithTimeOut(new Runnable() {
                    @Override
                    public void run() {
                        Flog.d(TAG, "update check done");
                    }
                });
            }
        });
    }
}
