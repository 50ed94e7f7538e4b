/*
 * Twitter login channel. It shows the Twitter icon and label, and on click it logs a click event
 * with position "1" and then hands the host view to the third-party login presenter with the
 * TWITTER type. Its order key is LoginOrder.TWITTER.
 */
package com.kwai.google.user.login.logintype;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.view.FrameView;
import com.kwai.google.user.login.third.OverseaThirdLoginPresenter;
import com.kwai.opensdk.allin.login.KwaiLoginType;

import java.util.HashMap;

public class TwitterLoginType extends BaseLoginType {

    public TwitterLoginType(FrameView frameView) {
        super(frameView);
    }

    @Override
    public int getSubLoginBtnDrawable() {
        return ResourceManager.findDrawableByName(activity(), "kwai_oversea_twitter");
    }

    @Override
    public String getSubLoginText() {
        return ResourceManager.getString(activity(), "kwai_oversea_login_type_twitter");
    }

    @Override
    public void login() {
        // The position is fixed at "1", the same value this method passes to the presenter.
        HashMap<String, String> map = new HashMap<>();
        map.put("position", "1");
        Statics.logAllinLoginShowOrClickEvent("allin_sdk_facebook_login_click", map);
        OverseaThirdLoginPresenter.executeThirdLogin(getFrameView(), KwaiLoginType.TWITTER, "1");
    }

    @Override
    public KwaiLoginType getLoginType() {
        return KwaiLoginType.TWITTER;
    }

    @Override
    public LoginOrder getLoginOrder() {
        return LoginOrder.TWITTER;
    }
}
