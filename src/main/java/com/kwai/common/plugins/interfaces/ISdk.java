package com.kwai.common.plugins.interfaces;

import android.app.Application;

import com.kwai.common.AllInExitListener;

/**
 * The channel SDK plugin: sets up the channel at app start, names the channel and its version,
 * and may take over the exit flow.
 */
public interface ISdk {
    void initSDK(Application app);

    void onInit();

    /**
     * True when the channel handled the exit itself; false lets the SDK run its own exit flow.
     */
    boolean onExit(AllInExitListener exitListener);

    boolean needHostingAddictionByAllIn();

    String getChannel();

    String getVersion();
}
