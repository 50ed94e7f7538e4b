package com.kwai.common.mock.user.bean;

import android.text.TextUtils;

/**
 * A third-party account bound to the user: its channel (the bind type) and nickname. One account
 * is bound per channel, so two beans are equal when their channels are, whatever the nickname;
 * that is how the bind list finds the entry to replace or remove.
 */
public class PlatformAccountBean {

    private String channel;
    private String nickname;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlatformAccountBean)) {
            return false;
        }
        return TextUtils.equals(channel, ((PlatformAccountBean) o).channel);
    }

    @Override
    public int hashCode() {
        return channel == null ? 0 : channel.hashCode();
    }
}
