package com.kwai.google.user.login.touristlogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.login.KwaiTouristsUserInfo;
import com.kwai.google.user.login.BaseLoginView;

/**
 * Shows a guest the user name and password the server made for the guest account, so they can be
 * noted down, and logs in with that account on "enter game" (TouristLoginPresenter).
 */
public class TouristsAccountView extends FrameView {

    private final KwaiTouristsUserInfo mUserInfo;
    private final BaseLoginView mLoginView;
    private View mView;

    public TouristsAccountView(Activity activity, Bundle params, KwaiTouristsUserInfo userInfo,
            BaseLoginView loginView) {
        super(activity, params);
        mUserInfo = userInfo;
        mLoginView = loginView;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        mView = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(activity,
                "kwai_oversea_tourists_login_view"), null);
        TextView accountTv = mView.findViewById(ResourceManager.findIdByName(activity, "tv_account_name"));
        TextView passwordTv = mView.findViewById(ResourceManager.findIdByName(activity, "tv_account_psd"));
        TextView enterGameTv = mView.findViewById(ResourceManager.findIdByName(activity, "tv_enter_game"));
        accountTv.setText(mUserInfo.getUser());
        passwordTv.setText(mUserInfo.getPassword());
        enterGameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading layer keeps further taps off until the answer closes this view.
                showLoading();
                TouristLoginPresenter.touristAccountLogin(TouristsAccountView.this, mLoginView, mUserInfo);
            }
        });
    }

    @Override
    public View getView() {
        return mView;
    }
}
