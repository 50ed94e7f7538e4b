package com.kwai.common.plugins.interfaces;

import android.app.Activity;

import com.kwai.common.internal.report.model.ReportModel;

/**
 * The user plugin: login, logout, account deletion, account center, float ball, anti-addiction
 * and role reports of the channel. Results go back through AllInServer.
 */
public interface IUser {
    void login();

    void switchLogin();

    void logoff();

    void logoffAccount();

    void showAccountCenter(Activity activity);

    void showFloat(Activity activity);

    void hideFloat(Activity activity);

    void queryAntiAddiction();

    void realNameRegister();

    void reportExtraData(ReportModel reportModel);
}
