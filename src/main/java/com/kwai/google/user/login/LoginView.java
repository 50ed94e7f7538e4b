/*
 * Concrete login screen. On attach it inflates the layout and runs the inherited processParams,
 * then builds the close button, the brand area, up to four sub login buttons and a More options
 * entry. Closing reports a cancel to LoginListenerManager, and More options pushes a MoreLoginView
 * onto the frame container. Finishing also clears the sub login list held by LoginTypeManager.
 */
package com.kwai.google.user.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.report.OverseaStatics;
import com.kwai.google.user.OverseaUserManager;
import com.kwai.google.user.login.logintype.BaseLoginType;
import com.kwai.google.user.login.moreoptions.MoreLoginView;

import java.util.HashMap;
import java.util.List;

public class LoginView extends BaseLoginView {

    /**
     * Same key and value as the constant in BaseLoginView, which processParams reads.
     */
    public static final String EXTRA_CODE_LOGIN_V2_TYPE = "EXTRA_CODE_LOGIN_V2_TYPE";

    /**
     * These codes are compared with AllinApiProxy.getLogoType(); any other value falls back to the
     * Kwai logo.
     */
    private static final int KWAI_LOGO = 1;

    private static final int LOHAS_LOGO = 2;

    private View mView;

    /**
     * Kept because processParams is deferred to attachActivity, which runs after the constructor.
     */
    private Bundle mParams;

    @Override
    public View getView() {
        return mView;
    }

    public LoginView(Activity activity, Bundle params) {
        super(activity, params);
        mParams = params;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        mView = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(getActivity(), "kwai_oversea_login_view"), null);

        // processParams sets mLoginType, which neeAddToLayout reads, and may start a UI-less
        // login; initView runs in either case.
        processParams(mParams);
        initView();
    }


    @Override
    public boolean neeAddToLayout() {
        return !OverseaUserManager.getInstance().isSupportLoginWithoutUi(mLoginType);
    }

    private LinearLayout mSubLoginArea;
    private LinearLayout mMoreOptions;

    private void initView() {
        //navigation
        ImageView closeView = (ImageView) mView.findViewById(ResourceManager.findIdByName(
                getActivity(), "iv_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners see code 1002 with a cancel message before the frame closes with
                // RESULT_CANCELED.
                LoginListenerManager.getInstance().onLoginFail(1002, "login cancel by user");
                LoginView.this.setResult(Activity.RESULT_CANCELED);
                Statics.logAllinLoginShowOrClickEvent("allin_sdk_login_popup_cancel_click", new HashMap<String, String>());
                LoginView.this.finish();
            }
        });

        //logo
        View logoAreaView = mView.findViewById(ResourceManager.findIdByName(
                getActivity(), "oversea_login_brand_area"));

        View title_left_line = mView.findViewById(ResourceManager.findIdByName(
                getActivity(), "login_title_left_line"));
        View title_right_line = mView.findViewById(ResourceManager.findIdByName(
                getActivity(), "login_title_right_line"));
        // The lines beside the title show only when the language is Chinese mainland.
        if (!AllinApiProxy.isChineseMainlandLanguage()) {
            title_left_line.setVisibility(View.GONE);
            title_right_line.setVisibility(View.GONE);
        }
        View no_brand_title_lay = mView.findViewById(ResourceManager.findIdByName(
                getActivity(), "oversea_login_no_brand_area"));

        // With the black tag set, the no-brand title replaces the logo area entirely.
        if (AllinApiProxy.isBlackTag()) {
            no_brand_title_lay.setVisibility(View.VISIBLE);
            logoAreaView.setVisibility(View.GONE);
        } else {
            ImageView logoImageView = (ImageView) mView.findViewById(ResourceManager.findIdByName(
                    getActivity(), "iv_logo"));
            int logoType = AllinApiProxy.getLogoType();
            String logo_uri = ResourceManager.getString(getActivity(), "kwai_oversea_logo_uri");

            ResourceManager.findDrawableByName(getActivity(), logo_uri);

            int logoResourceId;
            if (logoType == KWAI_LOGO) {
                logoResourceId = ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_en_logo");
            } else if (logoType == LOHAS_LOGO) {
                logoResourceId = ResourceManager.findDrawableByName(getActivity(), "lohas_oversea_logo");
            } else {
                //使用默认的logo
                logoResourceId = ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_en_logo");
            }
            logoImageView.setImageResource(logoResourceId);

            no_brand_title_lay.setVisibility(View.GONE);
            logoAreaView.setVisibility(View.VISIBLE);
        }

        //login
        mSubLoginArea = (LinearLayout) mView.findViewById(ResourceManager.findIdByName(
                getActivity(), "ll_sub_login_area"));

        //more options
        mMoreOptions = (LinearLayout) mView.findViewById(ResourceManager.findIdByName(
                getActivity(), "ll_more_options"));
        mMoreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverseaStatics.logAllinMoreOptionsLoginEvent();

                Bundle params = new Bundle();
                MoreLoginView moreLoginView = new MoreLoginView(getActivity(), params);

                // Reuses the current container when there is one and creates one only otherwise.
                FrameViewContainer container = FrameViewContainer.getCurrent();
                if (container == null) {
                    container = FrameViewContainer.newInstance(getActivity());
                }
                container.addFrame(moreLoginView);
                dismissLoading();
                // This view is hidden rather than finished, so its finish step that clears the sub
                // login list does not run here.
                hideAddCacheViewList(LoginView.this);
            }
        });

        assembleSubLoginType();
        // uploadShowStatics calls getSubLoginTypes again, so it reports every available type,
        // including any beyond the first four that sit behind More options.
        uploadShowStatics();
    }

    private void assembleSubLoginType() {
        mSubLoginArea.removeAllViews();
        LinearLayout.LayoutParams params;
        List<BaseLoginType> loginTypes = LoginTypeManager.getInstance().getSubLoginTypes(this);

        // Example: six types show the first four and reveal More options; four or fewer show all
        // of them and hide it.
        if (loginTypes != null && loginTypes.size() > 4) {
            mMoreOptions.setVisibility(View.VISIBLE);
            loginTypes = loginTypes.subList(0, 4);
        } else {
            mMoreOptions.setVisibility(View.GONE);
        }
        for (BaseLoginType loginType : loginTypes) {
            // Zero width with weight 1 gives each shown button an equal share of the row.
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            mSubLoginArea.addView(loginType.getSubLoginView(), params);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Empties the list handed out by the last getSubLoginTypes call once this frame is
        // finished.
        LoginTypeManager.getInstance().clearSubLoginType();
    }
}
