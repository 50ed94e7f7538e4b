/*
 * Builds the "more login options" screen for an activity. attachActivity inflates the layout by
 * name, runs processParams with the Bundle kept from the constructor, and then calls initView.
 * initView wires the back button and shows either the brand or the no-brand area, depending on
 * AllinApiProxy.isBlackTag. It then fills one row with login types 5 to 9 from LoginTypeManager
 * and reports show statistics. getView returns null until attachActivity has run.
 */
package com.kwai.google.user.login.moreoptions;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.report.OverseaStatics;
import com.kwai.google.user.OverseaUserManager;
import com.kwai.google.user.login.BaseLoginView;
import com.kwai.google.user.login.LoginTypeManager;
import com.kwai.google.user.login.logintype.BaseLoginType;

import java.util.List;

public class MoreLoginView extends BaseLoginView {


    private View mView;

    /**
     * The params are stored here so that processParams can run later in attachActivity, after the
     * layout exists.
     */
    private Bundle mParams;

    private LinearLayout mSubLoginArea;


    public MoreLoginView(Activity activity, Bundle params) {
        super(activity,params);
        mParams = params;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // The layout must be inflated before initView, because each findViewById call there reads
        // from mView.
        mView = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(getActivity(), "kwai_oversea_more_login_view"), null);
        processParams(mParams);
        initView();
    }

    @Override
    public boolean neeAddToLayout() {
        return !OverseaUserManager.getInstance().isSupportLoginWithoutUi(mLoginType);
    }

    /**
     * 初始化View
     */
    private void initView(){
        ImageView ivBackBtn = mView.findViewById(ResourceManager.findIdByName(getActivity(), "oversea_more_iv_back"));
        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBackUpperView();
            }
        });
        View brandArea = mView.findViewById(ResourceManager.findIdByName(getActivity(), "oversea_more_login_brand_area"));
        View noBrandArea = mView.findViewById(ResourceManager.findIdByName(getActivity(), "oversea_more_login_no_brand_area"));
        if (AllinApiProxy.isBlackTag()) {
            noBrandArea.setVisibility(View.VISIBLE);
            brandArea.setVisibility(View.GONE);
        } else {
            noBrandArea.setVisibility(View.GONE);
            brandArea.setVisibility(View.VISIBLE);
        }
        mSubLoginArea = (LinearLayout)mView.findViewById(ResourceManager.findIdByName(getActivity(), "oversea_more_ll_sub_login_area"));
        assembleSubLoginType();
        uploadShowStatics();
        OverseaStatics.logAllinMoreOptionsShowEvent();
    }

    /**
     * 装配二级登陆方式（第 5 到第 9 个）
     */
    private void assembleSubLoginType(){
        // The row is cleared first so that a repeated call does not add duplicate entries.
        mSubLoginArea.removeAllViews();
        List<BaseLoginType> subLoginTypes = LoginTypeManager.getInstance().getSubLoginTypes(this);
        // With fewer than 5 login types there is nothing past the fourth to show, so the row stays
        // empty.
        if (subLoginTypes == null || subLoginTypes.size() < 5) {
            return;
        }
        // Keeps indexes 4 up to 8. For example, 7 types give indexes 4, 5 and 6, which is three
        // views, and 12 types are capped at five views.
        subLoginTypes = subLoginTypes.subList(4,Math.min(subLoginTypes.size(),9));
        for (BaseLoginType subLoginType : subLoginTypes){
            // A width of 0 with weight 1 makes every sub-login view share the row's width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            mSubLoginArea.addView(subLoginType.getSubLoginView(),params);
        }
    }


    @Override
    public View getView() {
        return mView;
    }

}
