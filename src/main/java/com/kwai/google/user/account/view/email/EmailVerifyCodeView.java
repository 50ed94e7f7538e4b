/*
 * Runs the verification-code screen shared by the link-email and unlink-email flows, picked by the
 * type string in the creation Bundle. The constructor reads the email and type, registers a
 * countdown event handler and creates a presenter. initView then sets up the layout and, by type,
 * either asks the presenter for email info (unlink) or shows a tip with the email highlighted and
 * asks for a code (link). Resend posts a resend event, and countdown events drive the resend
 * label. Next hands email, code and type to the presenter, and finish unregisters the handler and
 * releases the presenter.
 */
package com.kwai.google.user.account.view.email;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.KwaiEventHandler;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.view.FrameView;
import com.kwai.google.user.account.event.DownCountEvent;
import com.kwai.google.user.account.event.ReSendDownCountEvent;
import com.kwai.opensdk.allin.internal.utils.SoftKeyBoardUtils;
import com.kwai.opensdk.allin.login.KwaiLoginType;

public class EmailVerifyCodeView extends FrameView {

    private static final String TAG = "EmailVerificationCodeView";

    // 二次验证界面类型（绑定邮箱流程进入和解绑邮箱流程进入）
    public static final String KEY_EMAIL_VERIFY_TYPE = "emailViewType";
    /**
     * Any type other than the unlink value is handled as the link flow, since every check compares
     * only against EMAIL_VERIFT_VIEW_UNLINK_TYPE.
     */
    public static final String EMAIL_VERIFT_VIEW_LINK_TYPE = "LinkEmail";// 绑定邮箱流程进入的code界面
    public static final String EMAIL_VERIFT_VIEW_UNLINK_TYPE = "UnLinkEmail";// 解绑邮箱流程进入的code界面

    public static final String KEY_EMAIL = "email";

    private View mView;

    private ImageView closeIv;

    private ImageView backIv;

    private EditText verEt;

    private TextView verReSend;

    private TextView nextTv;

    private TextView titleTv;

    private TextView contentTv;

    private EmailChangePresenter mEmailChangePresenter;

    private DownCountEventHandler mDownCountEventHandler;

    /**
     * Tags resend requests and countdown events for this screen; the handler ignores countdown
     * events carrying any other value.
     */
    public static final int WHAT_VERIFY_BIND_EMAIL = 1;

    private Bundle mParams;

    /**
     * Lets the code-field click be reported only once per instance.
     */
    private boolean firstClickVerifyCode = false;

    // 进入此界面时的邮箱参数
    private String mEmail;

    // 二次验证界面类型（绑定邮箱流程进入和解绑邮箱流程进入）
    private String mEmailViewType;

    /**
     * params must hold the type string, because later code calls equals on it; the handler
     * registered here stays registered until finish unregisters it.
     */
    public EmailVerifyCodeView(Activity activity, Bundle params) {
        super(activity, params);
        mParams = params;
        mDownCountEventHandler = new DownCountEventHandler();
        mDownCountEventHandler.register();
        mEmail = mParams.getString(KEY_EMAIL);
        mEmailViewType = mParams.getString(KEY_EMAIL_VERIFY_TYPE);
        mEmailChangePresenter = new EmailChangePresenter(this);
        this.firstClickVerifyCode = false;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        initView(activity);
    }

    private void initView(Activity activity) {
        mView = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(getActivity(), "kwai_oversea_email_verify_code"), null);
        backIv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_code_back_btn"));
        // Back returns through callBackUpperView while close ends the whole flow via cancelView;
        // both report the same close event for the current flow.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackUpperView();
                logCloseView();
            }
        });
        closeIv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_code_close_btn"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelView();
                logCloseView();
            }
        });
        titleTv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_code_title_tv"));
        contentTv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_code_tip_tv"));
        verEt = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_code_number_input_edt"));
        verEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!firstClickVerifyCode) {
                    SDKReport.report(mEmailViewType.equals(EMAIL_VERIFT_VIEW_UNLINK_TYPE) ?
                        "allin_sdk_account_mannagement_unlink_email_verifycode_input_click" :
                        "allin_sdk_account_mannagement_link_email_verifycode_input_click", null);
                    firstClickVerifyCode = true;
                }
            }
        });
        verEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    SoftKeyBoardUtils.hideSoftKeyBoard(v.getContext(), v);
                }
                return false;
            }
        });
        verReSend = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_code_verify_count_down_tv"));
        // Posts a resend event with this screen's tag and the current email, then reports the
        // click for link or unlink by type; the countdown handler makes this label clickable only
        // when the count reaches zero.
        verReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重发
                KwaiEventCenter.getInstance().post(ReSendDownCountEvent.class).resend(WHAT_VERIFY_BIND_EMAIL, mEmail);

                SDKReport.report(mEmailViewType.equals(EMAIL_VERIFT_VIEW_UNLINK_TYPE) ?
                    "allin_sdk_account_mannagement_unlink_email_verifycode_resend_click" :
                    "allin_sdk_account_mannagement_link_email_verifycode_resend_click", null);
            }
        });
        nextTv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_code_verify_next"));
        // Passes the email, the code field's text and the flow type to the presenter; Next is
        // disabled while that field is empty.
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmailChangePresenter.sendVerifyCode(mEmail, verEt.getText().toString(), mEmailViewType);

                SDKReport.report(mEmailViewType.equals(EMAIL_VERIFT_VIEW_UNLINK_TYPE) ?
                    "allin_sdk_account_mannagement_unlink_email_verifycode_next_click" :
                    "allin_sdk_account_mannagement_link_email_verifycode_next_click", null);
            }
        });
        // Starts disabled and is toggled by the watcher below, as on the input screen.
        setNextUnEnable();

        verEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(verEt.getText().toString())) {
                    setNextEnable();
                } else {
                    setNextUnEnable();
                }
            }
        });

        // In unlink mode the title, tip and button texts are replaced and no code is requested
        // here; the presenter fetches the email info instead.
        if (mEmailViewType.equals(EMAIL_VERIFT_VIEW_UNLINK_TYPE)) {
            // 解绑邮箱流程，需要重新请求邮箱三要素
            titleTv.setText(ResourceManager.getString(getActivity(), "kwai_oversea_email_unlink"));
            contentTv.setText(ResourceManager.getString(getActivity(), "kwai_oversea_email_unlink_content"));
            nextTv.setText(ResourceManager.getString(getActivity(), "kwai_oversea_email_unlink"));
            mEmailChangePresenter.requestEmailInfo();// 解绑流程重新获取三要素数据
        } else {
            // 流程进入如果为绑定流程
            String tip = String.format(ResourceManager.getString(getActivity(), "kwai_oversea_email_code_tip"), mEmail);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF5000"));
            int start = tip.indexOf(mEmail);
            spannableStringBuilder.setSpan(colorSpan, start, start + mEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.setText(spannableStringBuilder);
            SDKReport.report("allin_sdk_account_mannagement_link_email_verifycode_show", null);
            // Link mode requests a code for the typed email as soon as the screen is built, right
            // after reporting that the screen was shown.
            mEmailChangePresenter.requestNewEmailCode(mEmail);
        }
    }

    private void setNextEnable() {
        nextTv.setEnabled(true);
        nextTv.setBackgroundResource(ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_btn_bg"));
    }

    private void setNextUnEnable() {
        nextTv.setEnabled(false);
        nextTv.setBackgroundResource(ResourceManager.findDrawableByName(getActivity(),
            "kwai_oversea_btn_transparent_bg"));
    }

    /**
     * Same cancel result as the input screen: email channel, code 1, RESULT_OK and request code 5,
     * sent to the home view.
     */
    private void cancelView() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("channel", KwaiLoginType.EMAIL.value());
        bundle.putInt("code", 1);
        intent.putExtras(bundle);
        callBackHomeView().onActivityResult(5, Activity.RESULT_OK,
            intent);
    }

    /**
     * 用户关闭二次验证界面时上报数据
     */
    private void logCloseView() {
        SDKReport.report(mEmailViewType.equals(EMAIL_VERIFT_VIEW_UNLINK_TYPE) ?
            "allin_sdk_account_mannagement_unlink_email_cancel_click" :
            "allin_sdk_account_mannagement_link_email_verifycode_close_click", null);
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * The base finish runs first; then the event handler and presenter are released, each only if
     * it exists.
     */
    @Override
    public void finish() {
        super.finish();
        if (mDownCountEventHandler != null) {
            mDownCountEventHandler.unRegister();
        }
        if (mEmailChangePresenter != null) {
            mEmailChangePresenter.release();
        }
    }

    /**
     * 当绑定/解绑邮箱走到二次验证界面失败时候调用
     */
    public void setEmailFail() {
        // Failure ends the whole flow with the same cancel result as the close button.
        cancelView();
    }

    /**
     * Receives countdown events; registered by the constructor and unregistered in finish.
     */
    private class DownCountEventHandler extends KwaiEventHandler implements DownCountEvent {

        @Override
        public void downCount(int total, int what) {
            if (what == WHAT_VERIFY_BIND_EMAIL) {
                // While time remains the label is grey, shows the remaining count and ignores
                // taps; e.g. total 30 formats the resend string with "30". At zero it switches to
                // the highlight color and the resend-now text and becomes clickable.
                if (total != 0) {
                    verReSend.setTextColor(Color.parseColor("#9C9C9C"));
                    verReSend.setText(String.format(ResourceManager.getString(getActivity(), "kwai_oversea_email_code_re_send"), total + ""));
                    verReSend.setClickable(false);
                } else {
                    verReSend.setTextColor(Color.parseColor("#FF5000"));
                    verReSend.setText(ResourceManager.getString(getActivity(), "kwai_oversea_email_code_re_send_now"));
                    verReSend.setClickable(true);
                }
            }
        }
    }

    /**
     * Replaces the email used by resend and Next, then at once asks the presenter for a new code
     * for it.
     */
    public void setKeyEmail(String email) {
        mEmail = email;
        mEmailChangePresenter.requestNewEmailCode(mEmail);
    }
}
