package com.kwai.common.mock.login.bean;

import java.util.List;

/**
 * Answer of the SMS code login and of the multi-account pick. A phone number bound to several
 * accounts comes back with multiUser set, the accounts in userInfos and a multiUserToken for the
 * pick; otherwise _st and userId belong to the one account. Only result 1 counts as success.
 */
public class MobileTokenBean {

    private int result;
    private String error_msg;
    private String _st;
    private long userId;
    private boolean multiUser;
    private List<UserInfosBean> userInfos;
    private String phone;
    private String multiUserToken;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String get_st() {
        return _st;
    }

    public void set_st(String _st) {
        this._st = _st;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isMultiUser() {
        return multiUser;
    }

    public List<UserInfosBean> getUserInfos() {
        return userInfos;
    }

    public String getPhone() {
        return phone;
    }

    public String getMultiUserToken() {
        return multiUserToken;
    }

    public boolean isSuccess() {
        return result == 1;
    }

    /**
     * One account bound to the phone number: its id and display name.
     */
    public static class UserInfosBean {

        private long userId;
        private String name;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
