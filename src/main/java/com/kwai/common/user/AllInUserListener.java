package com.kwai.common.user;

import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;

/**
 * The game's account listener: login, account switch, logout, account deletion, anti-addiction
 * query, certification and bind results.
 */
public interface AllInUserListener {
    void onSuccess(AccountModel accountModel);

    void onSwitchAccount(AccountModel accountModel);

    void onError(int code, String msg);

    void onLogout();

    void onQueryResult(String result);

    void onLogoffAccount();

    void onCertificationCompletion(int code, String msg);

    void onBindResult(int code, BindResult result);

    void onUnBindResult(int code, BindResult result);
}
