/*
 * Defines one selectable login channel for the login screen. Each subclass supplies its icon,
 * label, channel type, order key and login action, and getSubLoginView turns these into a
 * clickable row. A click runs the subclass's login first and then reports the channel type as a
 * click event. Resources are looked up through the host FrameView's activity.
 */
package com.kwai.google.user.login.logintype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.view.FrameView;
import com.kwai.opensdk.allin.login.KwaiLoginType;

import java.util.HashMap;

public abstract class BaseLoginType {

    /**
     * Host view given at construction. activity() reads the host's current activity on each call
     * rather than keeping its own copy.
     */
    private FrameView mFrameView;

    public BaseLoginType(FrameView frameView) {
        this.mFrameView = frameView;
    }

    protected Activity activity() {
        return mFrameView.getActivity();
    }

    protected FrameView getFrameView() {
        return mFrameView;
    }

    public abstract LoginOrder getLoginOrder();

    public abstract KwaiLoginType getLoginType();


    public abstract String getSubLoginText();

    public abstract int getSubLoginBtnDrawable();


    public abstract void login();

    /**
     * Inflates a new row on every call with no parent, so the caller has to add it to a container.
     * A zero drawable or an empty text leaves the layout's own default icon or label in place.
     */
    public View getSubLoginView() {
        View view = LayoutInflater.from(activity()).inflate(ResourceManager.findLayoutByName(activity(), "kwai_oversea_login_type_view"), null);
        ImageView iconIv = view.findViewById(ResourceManager.findIdByName(activity(), "iv_icon"));

        int icon = getSubLoginBtnDrawable();
        if (icon != 0) {
            iconIv.setImageResource(icon);
        }

        TextView tvText = view.findViewById(ResourceManager.findIdByName(activity(), "tv_text"));

        String text = getSubLoginText();
        if (!TextUtils.isEmpty(text)) {
            tvText.setText(text);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // login runs before the report, so a subclass's own click event is logged ahead of
                // this generic channel event.
                login();
                reportLoginType(getLoginType());
            }
        });

        return view;
    }

    private void reportLoginType(KwaiLoginType loginType) {
        HashMap hashMap = new HashMap();
        // The enum is logged by its string form, so a null type would be logged as "null".
        hashMap.put("loginType", loginType + "");
        Statics.logAllinLoginShowOrClickEvent("allin_sdk_login_loginchanel_click", hashMap);
    }

}
