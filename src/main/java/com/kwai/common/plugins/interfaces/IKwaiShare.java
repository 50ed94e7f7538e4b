package com.kwai.common.plugins.interfaces;

import android.app.Activity;

import com.kwai.common.plugins.IKwaiShareCallback;

import java.io.File;

/**
 * The share plugin: shares a message or a video to the app, opens a profile, and reports share
 * results to the listener the game added.
 */
public interface IKwaiShare {
    void addKwaiShareListener(IKwaiShareCallback callback);

    void removeListener();

    void shareMessage(Activity activity, String title, String desc, String scheme, String url, String cover, byte[] imageData);

    void shareVideoToApp(Activity activity, File videoFile, String verifyToken, String targetOpenId);

    void showProfile(Activity activity, String targetOpenId);
}
