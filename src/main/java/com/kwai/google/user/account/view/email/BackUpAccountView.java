/*
 * Builds the first backup-account screen: an email field, a next button that is enabled only while
 * the field has text, and close and back buttons that both clear the cached views. Pressing next
 * runs local checks and then asks the server whether the email is bound. On the success code it
 * hides this view and opens BackUpVerifyView in the frame container with the checked email;
 * otherwise it shows a toast. Views are inflated in attachActivity, so getView returns null until
 * then, and each user step sends an analytics report.
 */
package com.kwai.google.user.account.view.email;

import android.app.Activity;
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
import com.kwai.google.AllinApiProxy;
import com.kwai.google.bean.BaseResponse;
import com.kwai.google.report.OverseaStatics;
import com.kwai.google.request.EmailIsBindRequest;
import com.kwai.opensdk.allin.internal.utils.SoftKeyBoardUtils;

public class BackUpAccountView extends FrameView {
    private static final String TAG = "BackUpAccountView";
    private View mView;
    private EditText emailEt;
    private TextView nextTv;
    private ImageView backIv;
    private ImageView closeIv;
    private TextView titleTv;
    private TextView contentTv;
    private ImageView iconIv;

    /**
     * Guards the input-click report so it is sent at most once for each view instance.
     */
    private boolean firstClickEmail = false;
    private Bundle mParams;

    public BackUpAccountView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        this.mParams = bundle;
        firstClickEmail = false;
    }

    @Override
    public void attachActivity(Activity activity) {
        // The layout is inflated only after the superclass has attached the activity, because
        // every resource lookup below goes through getActivity().
        super.attachActivity(activity);
        initView(activity);
    }

    private void initView(Activity activity) {
        mView = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(getActivity(), "kwai_oversea_email_view"), null);

        emailEt = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_input_edt"));
        emailEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap reports; later taps leave the flag set and do nothing.
                if(!firstClickEmail){
                    SDKReport.report("allin_sdk_backup_account_input_click", null);
                    firstClickEmail = true;
                }
            }
        });

        emailEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's next action the keyboard is hidden; returning false still lets
                // the default editor handling run.
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    SoftKeyBoardUtils.hideSoftKeyBoard(v.getContext(), v);
                }
                return false;
            }
        });

        closeIv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_close_btn"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flog.e(TAG, "email close");
                // Close and back share the same behaviour and the same cancel report, so a change
                // to one should usually be mirrored in the other.
                clearCancheView();
                SDKReport.report("allin_sdk_backup_account_cancel_click", null);
            }
        });
        nextTv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_next"));
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flog.e(TAG, "email next");
                doEmailRequest();
                SDKReport.report("allin_sdk_backup_account_next_click", null);
            }
        });
        backIv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_back"));
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flog.e(TAG, "email back");
                clearCancheView();
                SDKReport.report("allin_sdk_backup_account_cancel_click", null);
            }
        });

        titleTv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_title"));
        contentTv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_content"));
        iconIv = mView.findViewById(ResourceManager.findIdByName(getActivity(), "kwai_oversea_email_view_icon"));

        titleTv.setText(ResourceManager.getString(getActivity(), "kwai_oversea_acoount_backup_title"));
        contentTv.setText(ResourceManager.getString(getActivity(), "kwai_oversea_acoount_backup_content"));
        iconIv.setImageResource(ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_icon_account"));

        // The button starts disabled and with the transparent background; the watcher below is
        // what enables it once text is present.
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
                // The field itself is read rather than s; for example, typing "a" enables next,
                // and deleting it back to "" disables it again.
                if (!TextUtils.isEmpty(emailEt.getText().toString())) {
                    setNextEnable();
                } else {
                    setNextUnEnable();
                }
            }
        });
        // The show report is sent once, at inflation time, not each time the view becomes visible.
        SDKReport.report("allin_sdk_backup_account_show", null);
    }

    /**
     * Checks run in a fixed order, each returning after its toast: network type, then app id, then
     * email. An empty field can therefore still reach the email-is-null toast if the button was
     * enabled.
     */
    private void doEmailRequest() {
        Flog.e(TAG, "email do request");
        String appId = DataUtil.getAppId();
        final String email = emailEt.getText().toString();
        // An empty network type is treated as having no connection.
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
        // The callback runs after the user may have edited the field, which is why the final local
        // email is used instead of rereading emailEt.
        KwaiHttp.ins().create(EmailIsBindRequest.class).isBind(appId, email).subscribe(new KwaiHttp.KwaiHttpSubscriber<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                Flog.d(TAG, "email check is bind：" + baseResponse.getResult());
                // Any result other than the server success code goes down the error branch,
                // including the unbound case, and is logged with status 2.
                if (baseResponse.getResult() == AllinApiProxy.getServerSuccessCode()) {
                    // This view is hidden before the verify frame is added, so the verify screen
                    // replaces it in the container.
                    hideAddCacheViewList(BackUpAccountView.this);
                    Bundle bundle = new Bundle();
                    // The email passed on is the text that was checked, not the text in the
                    // field at response time.
                    bundle.putString("email", email);
                    BackUpVerifyView verify = new BackUpVerifyView(getActivity(), bundle);
                    // An existing container is reused; a new one is created for the activity only
                    // when none is current.
                    FrameViewContainer container = FrameViewContainer.getCurrent();
                    if (null == container) {
                        container = FrameViewContainer.newInstance(getActivity());
                    }
                    container.addFrame(verify);
                    // Status 1 marks a passed check and 2 marks a failed one, under the same
                    // next-result key.
                    OverseaStatics.logEmailResult(1, "allin_sdk_backup_account_next_result");
                } else {
                    if (baseResponse.getResult() == 100201120) {//邮箱未绑定游戏号
                        String errorMsg = ResourceManager.getString(getActivity(), "kwai_oversea_email_no_link");
                        ToastManager.showToast(getActivity(), errorMsg);
                    } else {
                        // The proxy message is computed first and then overridden for the
                        // input-invalid code, or replaced with the generic email error when it
                        // comes back empty.
                        String errorMsg = AllinApiProxy.getErrorMsg(baseResponse.getResult(), baseResponse.getError_msg(), false);
                        if (baseResponse.getResult() == 100201123) {//邮箱输入不合法
                            errorMsg = ResourceManager.getString(getActivity(), "kwai_oversea_email_input_error");
                        } else if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = ResourceManager.getString(getActivity(), "kwai_oversea_email_error");
                        }
                        ToastManager.showToast(getActivity(), errorMsg);
                    }
                    OverseaStatics.logEmailResult(2, "allin_sdk_backup_account_next_result");
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Flog.d(TAG, "email check is bind fail: " + e.getMessage());
                ToastManager.showToast(getActivity(), ResourceManager.getString(getActivity(), "kwai_oversea_opensdk_server_error"));
                OverseaStatics.logEmailResult(2, "allin_sdk_backup_account_next_result");
            }
        });
    }

    /**
     * Enabled state and background always change together so the button looks the way it behaves.
     */
    private void setNextEnable() {
        nextTv.setEnabled(true);
        nextTv.setBackgroundResource(ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_btn_bg"));
    }

    private void setNextUnEnable() {
        nextTv.setEnabled(false);
        nextTv.setBackgroundResource(ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_btn_transparent_bg"));
    }

    @Override
    public View getView() {
        return mView;
    }
}
