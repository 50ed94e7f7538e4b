/*
 * Guest login channel. It shows the guest icon and label, and on click it logs a guest click event
 * and then starts guest login through TouristLoginPresenter. Its type and its order key are both
 * VISITOR.
 */
package com.kwai.google.user.login.logintype;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.view.FrameView;
import com.kwai.google.user.login.LoginView;
import com.kwai.google.user.login.touristlogin.TouristLoginPresenter;
import com.kwai.opensdk.allin.login.KwaiLoginType;

import java.util.HashMap;

public class TouristLoginType extends BaseLoginType {

    public TouristLoginType(FrameView frameView) {
        super(frameView);
    }

    @Override
    public int getSubLoginBtnDrawable() {
        return ResourceManager.findDrawableByName(activity(), "kwai_oversea_guest");
    }

    @Override
    public String getSubLoginText() {
        return ResourceManager.getString(activity(), "kwai_oversea_login_type_tourist");
    }

    @Override
    public void login() {
        HashMap<String, String> map = new HashMap<>();
        map.put("position", "1");
        Statics.logAllinLoginShowOrClickEvent("allin_sdk_guest_login_click", map);
        // The cast requires the host FrameView to be a LoginView; any other host makes this click
        // throw ClassCastException.
        TouristLoginPresenter.touristLogin((LoginView) getFrameView());
    }

    @Override
    public KwaiLoginType getLoginType() {
        return KwaiLoginType.VISITOR;
    }

    @Override
    public LoginOrder getLoginOrder() {
        return LoginOrder.VISITOR;
    }
}
