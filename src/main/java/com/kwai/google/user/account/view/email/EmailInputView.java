/*
 * Runs the screen where a user types an email address to link to an account, then asks the server
 * whether that address is already linked. The layout is built only when an activity is attached,
 * and its Next button stays disabled while the field is empty. Next validates network, app id and
 * email, then sends an is-bind request. Its result code picks a path: a dialog for a linked
 * address, a pushed verification-code screen for an unlinked one, or an error toast. Close and
 * back both send a cancel result to the home view, and every request outcome is reported.
 */
package com.kwai.google.user.account.view.email;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.bean.BaseResponse;
import com.kwai.google.report.OverseaStatics;
import com.kwai.google.request.EmailIsBindRequest;
import com.kwai.opensdk.allin.internal.utils.SoftKeyBoardUtils;
import com.kwai.opensdk.allin.login.KwaiLoginType;

public class EmailInputView extends FrameView {

    private static final String TAG = "EmailInputView";

    private View mView;

    private ImageView closeIv;

    private ImageView backIv;

    private EditText emailEt;

    private TextView nextTv;

    private TextView titleTv;

    private TextView contentTv;

    /**
     * Keeps the input-click report to at most once per instance of this view; the constructor sets
     * it false again.
     */
    private boolean firstClickEmail = false;

    private Bundle mParams;

    /**
     * Only stores the arguments; views are created in attachActivity, so getView returns null
     * before then.
     */
    public EmailInputView(final Activity activity, Bundle params) {
        super(activity, params);
        mParams = params;
        this.firstClickEmail = false;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        initView(activity);
    }

    /**
     * Inflates the layout with no parent, since getView hands the root to the caller for
     * placement, then wires listeners and sets the initial button state.
     */
    private void initView(Activity activity) {
        mView = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(getActivity(), "kwai_oversea_email_view"), null);
        emailEt = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_input_edt"));
        emailEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!firstClickEmail) {
                    SDKReport.report("allin_sdk_account_mannagement_link_email_input_click", null);
                    firstClickEmail = true;
                }
            }
        });
        // On the keyboard's next action the keyboard is hidden; returning false leaves the action
        // unconsumed so default handling still runs.
        emailEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    SoftKeyBoardUtils.hideSoftKeyBoard(v.getContext(), v);
                }
                return false;
            }
        });
        // Close and back behave the same: both cancel through cancelView and report the same
        // cancel event.
        closeIv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_close_btn"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flog.e(TAG, "email close");
                cancelView();
                SDKReport.report("allin_sdk_account_mannagement_link_email_cancel_click", null);
            }
        });
        nextTv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_next"));
        // The click is reported before the request, so the event is sent even when validation in
        // doEmailRequest stops it.
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flog.e(TAG, "email next");
                SDKReport.report("allin_sdk_account_mannagement_link_email_next_click", null);
                doEmailRequest();
            }
        });
        backIv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_back"));
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flog.e(TAG, "email back");
                cancelView();
                SDKReport.report("allin_sdk_account_mannagement_link_email_cancel_click", null);
            }
        });
        titleTv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_title"));
        contentTv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_content"));
        // Starts disabled because the field is empty at creation; this is set before the watcher
        // is added, so it does not wait for a text change.
        setNextUnEnable();
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even only spaces, enables Next; clearing the field disables
                // it again.
                if (!TextUtils.isEmpty(emailEt.getText().toString())) {
                    setNextEnable();
                } else {
                    setNextUnEnable();
                }
            }
        });
    }

    /**
     * Sends the home view an email-channel result with code 1 inside a RESULT_OK intent, using
     * request code 5 as it stands.
     */
    private void cancelView() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("channel", KwaiLoginType.EMAIL.value());
        bundle.putInt("code", 1);
        intent.putExtras(bundle);
        callBackHomeView().onActivityResult(5, Activity.RESULT_OK, intent);
    }

    /**
     * Checks run in the order network, app id, email; the first failure shows a toast and returns
     * with no request sent. Network counts as missing when the reported network type string is
     * empty.
     */
    private void doEmailRequest() {
        Flog.e(TAG, "email do request");
        String appId = DataUtil.getAppId();
        String email = emailEt.getText().toString();
        if (TextUtils.isEmpty(NetworkUtil.getNetWorkType(getActivity()))) {
            ToastManager.showToast(getActivity(), ResourceManager.getString(getActivity(), "kwai_oversea_error_network"));
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            ToastManager.showToast(getActivity(), "appId is null");
            return;
        }

        if (TextUtils.isEmpty(email)) {
            ToastManager.showToast(getActivity(), "email is null");
            return;
        }
        // The request is asynchronous: this method returns at once, and the callbacks below run
        // when a response or failure arrives.
        KwaiHttp.ins()
            .create(EmailIsBindRequest.class)
            .isBind(appId, email)
            .subscribe(new KwaiHttp.KwaiHttpSubscriber<BaseResponse>() {

                @Override
                public void onResponse(BaseResponse baseResponse) {
                    Flog.d(TAG, "email check is bind：" + baseResponse.getResult());
                    // A server success code here means the address is already linked, so the user
                    // gets a dialog and the outcome is logged as 2.
                    if (baseResponse.getResult() == AllinApiProxy.getServerSuccessCode()) {// 绑定流程，检测服务端返回是服务器成功码，则认为绑定已存在
                        String title = ResourceManager.getString(getActivity(), "kwai_oversea_email_link_fail_title");
                        String content = ResourceManager.getString(getActivity(), "kwai_oversea_email_link_fail_content");
                        String confirm = ResourceManager.getString(getActivity(), "kwai_oversea_email_link_fail_confirm");
                        tipDialog(title, content, confirm);
                        OverseaStatics.logEmailResult(2, "allin_sdk_account_mannagement_link_email_next_result");
                    } else if (baseResponse.getResult() == 100201120) {// 绑定流程，如果服务端返回100201120则认为绑定不存在，那么跳转到二次验证界面
                        hideAddCacheViewList(EmailInputView.this);
                        Bundle params = new Bundle();
                        params.putString(EmailVerifyCodeView.KEY_EMAIL, emailEt.getText().toString());
                        params.putString(EmailVerifyCodeView.KEY_EMAIL_VERIFY_TYPE, EmailVerifyCodeView.EMAIL_VERIFT_VIEW_LINK_TYPE);
                        EmailVerifyCodeView emailVerifyCodeView = new EmailVerifyCodeView(getActivity(), params);
                        // Reuses the current frame container, or creates one for this activity
                        // when there is none, so the new screen always has a container.
                        FrameViewContainer frameViewContainer = FrameViewContainer.getCurrent();
                        if (frameViewContainer == null) {
                            frameViewContainer = FrameViewContainer.newInstance(getActivity());
                        }
                        frameViewContainer.addFrame(emailVerifyCodeView);
                        // Outcome 1 is logged only on this path; every other response and the
                        // failure callback log 2.
                        OverseaStatics.logEmailResult(1, "allin_sdk_account_mannagement_link_email_next_result");
                    } else {
                        // Example: for result 100201123 the message from getErrorMsg is replaced
                        // by the input-error string even if the server sent text; for any other
                        // code the generic email error is used only when that message is empty.
                        String tips = AllinApiProxy.getErrorMsg(baseResponse.getResult(), baseResponse.getError_msg(), false);
                        if (baseResponse.getResult() == 100201123) {
                            tips = ResourceManager.getString(getActivity(), "kwai_oversea_email_input_error");
                        } else if (TextUtils.isEmpty(tips)) {
                            tips = ResourceManager.getString(getActivity(), "kwai_oversea_email_error");
                        }
                        ToastManager.showToast(getActivity(), tips);
                        OverseaStatics.logEmailResult(2, "allin_sdk_account_mannagement_link_email_next_result");
                    }
                }

                // A failed request lands here instead of onResponse; the user sees the generic
                // server-error string and the outcome is logged as 2.
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    Flog.d(TAG, "email check is bind fail: " + e.getMessage());
                    ToastManager.showToast(getActivity(), ResourceManager.getString(getActivity(), "kwai_oversea_opensdk_server_error"));
                    OverseaStatics.logEmailResult(2, "allin_sdk_account_mannagement_link_email_next_result");
                }
            });
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Enabled state and background are changed together, so the button's look matches whether it
     * accepts clicks.
     */
    private void setNextEnable() {
        nextTv.setEnabled(true);
        nextTv.setBackgroundResource(ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_btn_bg"));
    }

    private void setNextUnEnable() {
        nextTv.setEnabled(false);
        nextTv.setBackgroundResource(ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_btn_transparent_bg"));
    }

    // 弹框提示Dialog
    private void tipDialog(String title, String content, String btnTx) {
        // Shows a dialog for an address that is already linked; the show and the confirm tap are
        // each reported, and confirming only dismisses it, leaving the user here to enter another
        // address.
        SDKReport.report("allin_sdk_account_mannagement_link_email_repeat_show", null);
        TipDialog.createCloseTipDialog(title, content, btnTx, new TipDialog.OnConfirmBtnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                SDKReport.report("allin_sdk_account_mannagement_link_email_repeat_confirm_click", null);
                dialog.dismiss();
            }
        }).show();
    }
}
