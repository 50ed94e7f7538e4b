package com.kwai.google.view;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.opensdk.KwaiAPIFactory;

/**
 * The short welcome shown after a login: "Welcome, name" when the user has a name, else the plain
 * welcome text. A welcome message the game set (AllInSDKClient.setWelcomeMessage) takes the place
 * of the welcome words: "name, message", or the message alone without a name.
 */
public class WelcomeToast {

    private WelcomeToast() {
    }

    public static void showWelcomePopup(String userName, Context context) {
        String text;
        String message = KwaiAPIFactory.getWelcomeMessage();
        if (!TextUtils.isEmpty(message)) {
            text = TextUtils.isEmpty(userName) ? message : userName + ", " + message;
        } else if (TextUtils.isEmpty(userName)) {
            text = ResourceManager.getString(context, "kwai_oversea_opensdk_welcome");
        } else {
            text = String.format(ResourceManager.getString(context, "kwai_oversea_opensdk_welcome_user"), userName);
        }
        ToastManager.showToast(context, text);
    }
}
