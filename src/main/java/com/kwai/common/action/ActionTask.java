/*
 * Turns each TaskDespatchManager.Task callback it overrides into exactly one action string, passed
 * with a JSONObject of details or with null to the UploadLogProcesser given at construction. Only
 * the login-failure and permission-result callbacks build details; all the others pass null. Every
 * callback goes through process, which drops the action when no processer was given.
 */
package com.kwai.common.action;

import android.app.Activity;

import com.kwai.common.TaskDespatchManager;
import com.kwai.opensdk.kwaigame.internal.manager.UploadLogProcesser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that turns the SDK's life events into actions (app start, init, login, login
 * failure, logout, foreground, background, network back, privacy consent, permission results)
 * and hands each, with its details, to its processer.
 */
public class ActionTask extends TaskDespatchManager.Task {

    /**
     * Action names handed to the processer; each overriding callback below sends exactly one of
     * them.
     */
    public static final String ACTION_APP_START = "app_start";
    public static final String ACTION_INIT_SUCCESS = "init_success";
    public static final String ACTION_LOGIN_SUCCESS = "login_success";
    public static final String ACTION_LOGIN_FAIL = "login_fail";
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_FOREGROUND = "foreground";
    public static final String ACTION_BACKGROUND = "background";
    public static final String ACTION_NETWORK_CONNECT = "network_connect";
    public static final String ACTION_PRIVACY_AGREE = "privacy_agree";
    public static final String ACTION_PERMISSION_RESULT = "permission_result";

    /**
     * May be null, in which case process discards every action.
     */
    private final UploadLogProcesser mProcesser;

    public ActionTask(UploadLogProcesser processer) {
        mProcesser = processer;
    }

    @Override
    public void onAppStartMainProcess() {
        process(ACTION_APP_START, null);
    }

    @Override
    public void onInitSuccess() {
        process(ACTION_INIT_SUCCESS, null);
    }

    @Override
    public void onLoginSuccess() {
        process(ACTION_LOGIN_SUCCESS, null);
    }

    @Override
    public void onLoginFail(int status, String msg) {
        // Holds the failure status and message; a null message is stored as an empty string, so
        // the msg key is always present.
        JSONObject details = new JSONObject();
        try {
            details.put("status", status);
            details.put("msg", msg == null ? "" : msg);
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        process(ACTION_LOGIN_FAIL, details);
    }

    @Override
    public void onLogout() {
        process(ACTION_LOGOUT, null);
    }

    @Override
    public void onForeground() {
        process(ACTION_FOREGROUND, null);
    }

    @Override
    public void onBackground() {
        process(ACTION_BACKGROUND, null);
    }

    @Override
    public void onNetworkConnectMaiProcess() {
        process(ACTION_NETWORK_CONNECT, null);
    }

    @Override
    public void onPrivacyAgree() {
        process(ACTION_PRIVACY_AGREE, null);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        JSONObject details = new JSONObject();
        try {
            details.put("request_code", requestCode);
            StringBuilder builder = new StringBuilder();
            // Builds comma-separated name=granted or name=denied pairs; for example, permissions
            // {A, B} with grantResults {0, -1} give A=granted,B=denied. A null permissions array
            // leaves the string empty.
            for (int i = 0; permissions != null && i < permissions.length; i++) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                // Only a result of 0, which is Android's PERMISSION_GRANTED value, counts as
                // granted; a missing entry, from a null or shorter grantResults array, is reported
                // as denied.
                boolean granted = grantResults != null && i < grantResults.length && grantResults[i] == 0;
                builder.append(permissions[i]).append('=').append(granted ? "granted" : "denied");
            }
            details.put("permissions", builder.toString());
        } catch (JSONException ignored) {
            // keys and values are plain
        }
        process(ACTION_PERMISSION_RESULT, details);
    }

    /**
     * Checks the processer on each call instead of once at construction, so a task built with null
     * silently drops every action rather than failing.
     */
    private void process(String action, JSONObject details) {
        if (mProcesser != null) {
            mProcesser.process(action, details);
        }
    }
}
