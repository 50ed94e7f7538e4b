package com.kwai.opensdk;

import android.app.Activity;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.view.TipDialog;

/**
 * The SDK's own exit flow, run on the UI thread when the channel SDK does not handle exit: a
 * prompt asks the player; cancel keeps playing, exit tells the game's listener and finishes every
 * activity of the app. With no activity to show the prompt on, the app exits at once.
 */
class ExitAppRunnable implements Runnable {

    private static final String TAG = "AllInSDKClient";

    private final AllInExitListener mListener;

    ExitAppRunnable(AllInSDKClientImpl client, AllInExitListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            Flog.d(TAG, "exitApp: no activity for the prompt, exit");
            exit();
            return;
        }
        TipDialog.showTip(activity,
                ResourceManager.getString(activity, "allin_exit_title"),
                ResourceManager.getString(activity, "allin_exit_message"),
                ResourceManager.getString(activity, "allin_exit_cancel"),
                ResourceManager.getString(activity, "allin_exit_confirm"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Flog.d(TAG, "exitApp: cancel");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Flog.d(TAG, "exitApp: exit");
                        exit();
                    }
                });
    }

    private void exit() {
        if (mListener != null) {
            mListener.onExit();
        }
        ActivityLifeCycleManager.getInstance().exitApp();
    }
}
