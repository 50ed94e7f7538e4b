package com.kwai.common.login;

/**
 * Login result of a channel login: the channel's game token, a switched account, or a failure.
 */
public interface ILoginListener {
    void onSuccess(GameToken gameToken);

    void onSwitchAccount(GameToken gameToken);

    void onFail(int errorCode, String errorMsg);
}
