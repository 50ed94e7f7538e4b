package com.kwai.opensdk;

import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.BindResult;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the account manager's answers (showAccountManager, bindUserAccount, unBindUserAccount)
 * and hands them to the game's user listener on the UI thread. An answer is JSON
 * {"action","errorCode","message","channel"}: action "unbind" goes to onUnBindResult, any other
 * ("bind", "backup") to onBindResult, with a BindResult of channel, code and message; a missing
 * channel is the client's channel. An empty answer means the page did not open.
 */
class AccountViewCallback implements KwaiRouter.RouterResponse {

    private static final String TAG = "AllInSDKClient";

    private final AllInSDKClientImpl mClient;

    AccountViewCallback(AllInSDKClientImpl client) {
        mClient = client;
    }

    @Override
    public void handleResponse(String response) {
        Flog.d(TAG, "account view response: " + response);
        if (TextUtils.isEmpty(response)) {
            Flog.e(TAG, "account view not opened");
            return;
        }
        final String action;
        final int code;
        final BindResult result;
        try {
            JSONObject json = new JSONObject(response);
            action = json.optString("action", "");
            code = json.getInt("errorCode");
            String channel = json.optString("channel", "");
            if (TextUtils.isEmpty(channel)) {
                channel = mClient.getChannel();
            }
            result = new BindResult(channel, code, json.optString("message", ""));
        } catch (JSONException e) {
            Flog.e(TAG, "account view response not read: " + e.getMessage());
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener == null) {
                    Flog.e(TAG, "no user listener for " + action + " result " + code);
                    return;
                }
                if ("unbind".equals(action)) {
                    listener.onUnBindResult(code, result);
                } else {
                    listener.onBindResult(code, result);
                }
            }
        });
    }
}
