/*
 * Singleton helper that keeps channel binding state on the logged-in user from AllinApiProxy.
 * bind_channel holds channel keys and platform_account holds channel-plus-nickname entries, and
 * both lists are edited in place. The channel classes read and write through it; it sends the
 * unbind request, decides whether a channel is the only counted social login, and reports clicks.
 * Its reads treat a missing user or list as not bound or no name.
 */
package com.kwai.google.user.bind;

import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.login.GameToken;
import com.kwai.common.mock.user.bean.PlatformAccountBean;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.common.utils.DataUtil;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.user.bind.bean.OverseaBindResBean;
import com.kwai.google.user.bind.request.OverseaUnBindRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverseaAccountBindManager {
    private static final String TAG = "OverseaAccountBindManager";

    private static OverseaAccountBindManager instance;

    private OverseaAccountBindManager() {
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static OverseaAccountBindManager getInstance() {
        if (instance == null) {
            synchronized (OverseaAccountBindManager.class) {
                if (instance == null) {
                    instance = new OverseaAccountBindManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only when a user is logged in, has a bind_channel list, and that list holds the
     * account's bind type.
     */
    public boolean isAccountBind(IAccountBind account) {
        User user = AllinApiProxy.getLoginUser();
        if (user != null && user.getBind_channel() != null) {
            return user.getBind_channel().contains(account.getBindType());
        }
        return false;
    }

    /**
     * The two lists are updated independently, so a user with only one of them gets only that one
     * changed. Binding twice adds no duplicate channel key.
     */
    public void setAccountBind(IAccountBind account, boolean isBind) {
        User user = AllinApiProxy.getLoginUser();
        if (user != null && user.getBind_channel() != null) {
            List<String> channelList = user.getBind_channel();
            if (isBind) {//绑定
                if (!channelList.contains(account.getBindType())) {
                    channelList.add(account.getBindType());
                }
            } else {//解绑
                channelList.remove(account.getBindType());
            }
            user.setBind_channel(channelList);
        }

        if (user != null && user.getPlatform_account() != null) {
            List<PlatformAccountBean> platformAccountList = user.getPlatform_account();
            // A fresh bean with this channel and the current getUserName value is used for lookup,
            // add and removal, so the entry written carries the nickname at call time.
            PlatformAccountBean bean = new PlatformAccountBean();
            bean.setChannel(account.getBindType());
            bean.setNickname(account.getUserName());
            if (isBind) {//绑定
                if (!platformAccountList.contains(bean)) {
                    platformAccountList.add(bean);
                }
            } else {//解绑
                platformAccountList.remove(bean);
            }
            user.setPlatform_account(platformAccountList);
        }
    }

    /**
     * Returns the nickname of the first platform account whose channel equals bindType, or null
     * when there is no user, no list or no match.
     */
    public String getBindUserName(String bindType) {
        User user = AllinApiProxy.getLoginUser();
        if (user != null && user.getPlatform_account() != null) {
            List<PlatformAccountBean> platformAccountList = user.getPlatform_account();
            for (PlatformAccountBean bean : platformAccountList) {
                if (bean.getChannel().equals(bindType)) {
                    return bean.getNickname();
                }
            }
        }
        return null;
    }

    /**
     * The reply counts as success only when the result equals the server success code, and network
     * errors reach onFail with -1. Local bind state is not changed here.
     */
    public void unBindThird(String channel, final IBindCallback callback) {
        Flog.d(TAG, "unBindThird channel:" + channel);
        KwaiHttp.ins().create(OverseaUnBindRequest.class).unBindAccount(channel, DataUtil.getAppId()).subscribe(new KwaiHttp.KwaiHttpSubscriber<OverseaBindResBean>() {
            @Override
            public void onResponse(OverseaBindResBean response) {
                Flog.e(TAG, "unBindThird onResponse: code=" + response.getResult() + "&msg=" + response.getMsg());
                if (callback != null) {
                    if (response.getResult() == AllinApiProxy.getServerSuccessCode()) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(response.getResult(), response.getError_msg());
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                Flog.e(TAG, "unBindThird fail:" + error.getMessage());
                if (callback != null) {
                    callback.onFail(-1, error.getMessage());
                }
            }
        });
    }

    /**
     * 判断是否为唯一登录方式，无法解绑，true 表示只能通过该方式进行登录，无法解绑 false 可以解绑
     * @param bindType --> google / facebook / twitter / email
     */
    public boolean isUnique(String bindType) {
        // A null or empty bind type is never unique.
        if (TextUtils.isEmpty(bindType)) {
            return false;
        }
        User user = AllinApiProxy.getLoginUser();
        if (user != null && user.getBind_channel() != null && user.getBind_channel().size() > 0) {
            List<String> channelList = user.getBind_channel();
            // Email and any other channel are ignored. For example, a user bound to google and
            // email gets channels [google], so isUnique("google") is true and isUnique("email") is
            // false.
            List<String> channels = new ArrayList<>();
            //只统计google、facebook、twitter三种方式
            if (channelList.contains("google")) {
                channels.add("google");
            }
            if (channelList.contains("facebook")) {
                channels.add("facebook");
            }
            if (channelList.contains("twitter")) {
                channels.add("twitter");
            }
            // Unique means exactly one of the three counted channels is bound, and it is the one
            // asked about.
            if (channels.size() == 1 && channels.contains(bindType)) {
                return true;
            }
        }
        return false;
    }

    public void reportBindClick(String channel, int clickType) { //clickType 0--绑定 1--解绑
        Map<String, String> params = new HashMap<>();
        // Unknown channels keep an empty code. For example, channel "facebook" with clickType 1
        // sends channel=facebook, bingType=6, clickType=1.
        String bingType = "";
        if (channel.equals("google")) {
            bingType = "5";
        } else if (channel.equals("facebook")) {
            bingType = "6";
        } else if (channel.equals("twitter")) {
            bingType = "8";
        } else if (channel.equals("email")) {
            bingType = "9";
        }
        params.put("channel", channel);
        params.put("bingType", bingType);
        params.put("clickType", clickType + "");
        GameToken token = KwaiUserDispatcher.getInstance().getLoginGameToken();
        if (token != null) {//游戏已经登录才上报登录方式
            params.put("loginType", token.getLoginType());
        }
        SDKReport.report("allin_sdk_account_mannagement_click", params);
    }
}
