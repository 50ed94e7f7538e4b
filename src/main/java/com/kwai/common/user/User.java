package com.kwai.common.user;

import com.kwai.common.internal.net.KwaiResponse;
import com.kwai.common.mock.user.bean.PlatformAccountBean;

import java.util.List;

/**
 * The logged-in user as the user_info answer gives it: the result and its message, game id, user
 * name, uid, the channels the account is bound to and the platform accounts with their nicknames.
 * Only result 1 counts as success; a new User is empty.
 */
public class User extends KwaiResponse {
    private String game_id;
    private String user_name;
    private String uid;
    private List<String> bind_channel;
    private List<PlatformAccountBean> platform_account;

    public String getGame_id() {
        return game_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUid() {
        return uid;
    }

    public List<String> getBind_channel() {
        return bind_channel;
    }

    public void setBind_channel(List<String> bind_channel) {
        this.bind_channel = bind_channel;
    }

    public List<PlatformAccountBean> getPlatform_account() {
        return platform_account;
    }

    public void setPlatform_account(List<PlatformAccountBean> platform_account) {
        this.platform_account = platform_account;
    }

    @Override
    public String toString() {
        return "User{" +
                "result=" + getResult() +
                ", error_msg='" + getError_msg() + '\'' +
                ", game_id='" + game_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", uid='" + uid + '\'' +
                ", bind_channel=" + bind_channel +
                ", platform_account=" + platform_account +
                '}';
    }
}
