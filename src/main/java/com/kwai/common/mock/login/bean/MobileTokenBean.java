package com.kwai.common.mock.login.bean;

import com.kwai.common.internal.net.KwaiResponse;

import java.util.List;

/**
 * Answer of the SMS code login and of the multi-account pick. A phone number bound to several
 * accounts comes back with multiUser set, the accounts in userInfos and a multiUserToken for the
 * pick; otherwise _st and userId belong to the one account. Only result 1 counts as success.
 */
public class MobileTokenBean extends KwaiResponse {

    private String _st;
    private long userId;
    private boolean multiUser;
    private List<UserInfosBean> userInfos;
    private String phone;
    private String multiUserToken;

    public String get_st() {
        return _st;
    }

    public long getUserId() {
        return userId;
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

    /**
     * One account bound to the phone number: its id and display name.
     */
    public static class UserInfosBean {

        private long userId;
        private String name;

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }
    }
}
