package com.kwai.common.login;

import com.kwai.common.user.account.AccountModel;

/**
 * Outcome of parsing a login: the account for the game, the source data (token JSON or the raw
 * server answer), the open id, and whether certification is still needed.
 */
public class LoginResponse {
    private String dataSrc;
    private boolean needCertification;
    private AccountModel accountModel;
    private String openId;

    public void setDataSrc(String dataSrc) {
        this.dataSrc = dataSrc;
    }

    public boolean isNeedCertification() {
        return needCertification;
    }

    public void setNeedCertification(boolean needCertification) {
        this.needCertification = needCertification;
    }

    public AccountModel getAccountModel() {
        return accountModel;
    }

    public void setAccountModel(AccountModel accountModel) {
        this.accountModel = accountModel;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
