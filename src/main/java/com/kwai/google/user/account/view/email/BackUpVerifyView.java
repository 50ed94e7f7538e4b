/*
 * Shows the account-backup step where the user types a verification code mailed to an address
 * passed in through the params bundle. The constructor registers a countdown event handler and
 * builds a presenter. attachActivity inflates the layout, wires the listeners and asks the
 * presenter to request a code for that address. The Next button passes the typed code to the
 * presenter. tipDialog shows a confirmation that either returns to the previous view or switches
 * to the returned game account. finish unregisters the handler and releases the presenter,
 * balancing the work done in the constructor.
 */
package com.kwai.google.user.account.view.email;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.KwaiEventHandler;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.bean.third.ThirdLoginResponse;
import com.kwai.google.user.OverseaUserManager;
import com.kwai.google.user.account.event.DownCountEvent;
import com.kwai.google.user.account.event.ReSendDownCountEvent;
import com.kwai.opensdk.allin.internal.utils.SoftKeyBoardUtils;

public class BackUpVerifyView extends FrameView {
    private ImageView backIv;
    private ImageView closeIv;
    private View mView;
    private String mEmail;
    private TextView titleTv;
    private TextView contentTv;
    private EditText verEt;
    private ImageView iconIv;
    private TextView verReSend;
    private TextView nextTv;
    /**
     * Makes sure the input-tap report is sent at most once per instance of this view.
     */
    private boolean firstClickVerifyCode = false;
    private BackUpVerifyPresenter mBackUpVerifyPresenter;
    private DownCountEventHandler mDownCountEventHandler;
    private Bundle mParams;

    /**
     * Bundle key read in the constructor; if the bundle lacks it, mEmail stays null and null is
     * what reaches the presenter and the resend event.
     */
    public static final String KEY_EMAIL = "email";
    /**
     * Tag sent with resend requests and checked in downCount, so countdown ticks tagged with any
     * other value leave this screen's resend label alone.
     */
    public static final int WHAT_VERIFY_BACKUP_EMAIL = 2;
    /**
     * Request code handed to the home view's onActivityResult when the confirmed backup belongs to
     * another game id.
     */
    public static final int EMAIL_REQUEST_ACCOUNT_BACKUP_CODE = 6;


    /**
     * params must be non-null because getString is called on it directly; the handler registered
     * here stays live until finish calls unRegister.
     */
    public BackUpVerifyView(Activity activity, Bundle params) {
        super(activity, params);
        mParams = params;
        mDownCountEventHandler = new DownCountEventHandler();
        mDownCountEventHandler.register();
        mEmail = mParams.getString(KEY_EMAIL);
        mBackUpVerifyPresenter = new BackUpVerifyPresenter(this);
        firstClickVerifyCode = false;
    }


    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        mView = LayoutInflater.from(activity).inflate(
                ResourceManager.findLayoutByName(getActivity(),
                        "kwai_oversea_email_verify_code"), null);
        backIv = mView.findViewById(ResourceManager.findIdByName(getActivity(),
                "kwai_oversea_email_code_back_btn"));
        // Back and close send the same cancel report but differ in navigation: back calls
        // callBackUpperView, close calls clearCancheView.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackUpperView();
                SDKReport.report("allin_sdk_backup_account_verifycode_cancel_click", null);
            }
        });

        closeIv = mView.findViewById(ResourceManager.findIdByName(getActivity(),
                "kwai_oversea_email_code_close_btn"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCancheView();
                SDKReport.report("allin_sdk_backup_account_verifycode_cancel_click", null);

            }
        });

        titleTv = mView.findViewById(ResourceManager.findIdByName(getActivity(),
                "kwai_oversea_email_code_title_tv"));
        contentTv = mView.findViewById(ResourceManager.findIdByName(getActivity(),
                "kwai_oversea_email_code_tip_tv"));
        verEt = mView.findViewById(ResourceManager.findIdByName(getActivity(),
                "kwai_oversea_email_code_number_input_edt"));
        verEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!firstClickVerifyCode) {
                    SDKReport.report("allin_sdk_backup_account_verifycode_input_click", null);
                    firstClickVerifyCode = true;
                }
            }
        });
        // Hides the keyboard on the IME Next action; returning false lets the default editor
        // handling still run.
        verEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    SoftKeyBoardUtils.hideSoftKeyBoard(v.getContext(), v);
                }
                return false;
            }
        });
        iconIv = mView.findViewById(ResourceManager.findIdByName(getActivity(),
                "kwai_oversea_email_code_icon"));
        verReSend = mView.findViewById(ResourceManager.findIdByName(getActivity(),
                "kwai_oversea_email_code_verify_count_down_tv"));
        // Posts a resend event tagged 2 with the email; the countdown ticks that follow switch
        // this label's clickability through DownCountEventHandler.
        verReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwaiEventCenter.getInstance()
                        .post(ReSendDownCountEvent.class)
                        .resend(WHAT_VERIFY_BACKUP_EMAIL, mEmail);
                SDKReport.report("allin_sdk_backup_account_verifycode_resend_click", null);

            }
        });

        nextTv = mView.findViewById(ResourceManager.findIdByName(getActivity(),
                "kwai_oversea_email_code_verify_next"));
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKReport.report("allin_sdk_backup_account_verifycode_next_click", null);
                // The emptiness check trims, so input of only spaces shows the hint toast and
                // stops here, though the watcher below has already enabled the button for it.
                if (TextUtils.isEmpty(verEt.getText().toString().trim())) {
                    ToastManager.showToast(getActivity(), ResourceManager.getString(getActivity(), "kwai_oversea_account_backup_verify_content"));
                    return;
                }
                // The untrimmed text is what gets sent, so surrounding spaces reach the presenter
                // as typed.
                mBackUpVerifyPresenter.sendVerifyCode(mEmail, verEt.getText().toString());
            }
        });


        titleTv.setText(ResourceManager.getString(getActivity(), "kwai_oversea_acoount_backup_title"));
        contentTv.setText(ResourceManager.getString(getActivity(), "kwai_oversea_account_backup_verify_content"));
        nextTv.setText(ResourceManager.getString(getActivity(), "kwai_oversea_email_next"));
        iconIv.setImageResource(ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_icon_account"));

        // Next starts disabled; the watcher re-enables it as soon as the field holds any
        // character, including a space.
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
        // A new code is requested each time attachActivity runs, not only once per view instance.
        mBackUpVerifyPresenter.requestNewEmailCode(mEmail);

        SDKReport.report("allin_sdk_backup_account_verifycode_show", null);


    }

    /**
     * Pairs the enabled state with the solid button background; setNextUnEnable is its
     * counterpart, and the watcher switches between the two.
     */
    private void setNextEnable() {
        nextTv.setEnabled(true);
        nextTv.setBackgroundResource(ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_btn_bg"));
    }

    private void setNextUnEnable() {
        nextTv.setEnabled(false);
        nextTv.setBackgroundResource(ResourceManager.findDrawableByName(getActivity(), "kwai_oversea_btn_transparent_bg"));
    }

    /**
     * Receives countdown ticks from the event center; because it is an inner class it writes
     * straight into this view's resend label.
     */
    private class DownCountEventHandler extends KwaiEventHandler implements DownCountEvent {
        @Override
        public void downCount(int downCount, int code) {
            if (code == WHAT_VERIFY_BACKUP_EMAIL) {
                // A non-zero count shows a grey, unclickable label with the count formatted in as
                // a string, e.g. 45 fills the resource's placeholder with "45"; zero turns it
                // orange and clickable again.
                if (downCount != 0) {
                    verReSend.setTextColor(Color.parseColor("#9C9C9C"));
                    verReSend.setText(String.format(ResourceManager.getString(getActivity(),
                            "kwai_oversea_email_code_re_send"), downCount + ""));
                    verReSend.setClickable(false);
                } else {
                    verReSend.setTextColor(Color.parseColor("#FF5000"));
                    verReSend.setText(ResourceManager.getString(getActivity(),
                            "kwai_oversea_email_code_re_send_now"));
                    verReSend.setClickable(true);

                }

            }
        }
    }

    /**
     * Confirmation dialog for a backup result; the confirm click decides the outcome, while cancel
     * only reports and leaves this view in place.
     */
    public void tipDialog(final ThirdLoginResponse result) {
        SDKReport.report("allin_sdk_backup_account_sure_show", null);
        String tips = ResourceManager.getString(getActivity(), "kwai_oversea_account_backup_confirm_tip");
        String content = ResourceManager.getString(getActivity(), "kwai_oversea_account_backup_confirm_content");
        String ok = ResourceManager.getString(getActivity(), "kwai_oversea_account_backup_confirm_ok");
        String cancel = ResourceManager.getString(getActivity(), "kwai_oversea_account_backup_confirm_cancel");

        TipDialog.showMessageLeftTip(getActivity(), tips, content,
                ok, cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKReport.report("allin_sdk_backup_account_sure_confirm_click", null);
                            // equals is called on the dispatcher's game id, so a matching id in
                            // the result means the backup belongs to the game already signed in.
                            if (KwaiUserDispatcher.getInstance().getGameId().equals(result.getGame_id())) {
                                ToastManager.showToast(getActivity(), ResourceManager.getString(getActivity(), "kwai_oversea_account_backup_success"));
                                callBackUpperView();
                            } else {
                                // Another game id: log off and store the returned account's tokens
                                GameToken gameToken = AllinApiProxy.toGameLoginResponse(result).getGameToken();
                                String channel = DataUtil.getChannel();
                                Intent intent = new Intent();
                                intent.putExtras(new Bundle());

                                // Logoff runs first, then the result's game token and refresh
                                // token are saved under the current channel.
                                OverseaUserManager.getInstance().logoff();
                                PreferenceUtil.saveGameToken(AllinApiProxy.getContext(), gameToken,
                                        channel);
                                PreferenceUtil.saveRefreshToken(AllinApiProxy.getContext(), result.getGame_id(),
                                        result.getRefresh_token(), channel);
                                // The home view receives request code 6 with RESULT_OK and an
                                // intent whose extras bundle is empty.
                                callBackHomeView().onActivityResult(EMAIL_REQUEST_ACCOUNT_BACKUP_CODE, Activity.RESULT_OK, intent);

                            }

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKReport.report("allin_sdk_backup_account_sure_cancel_click", null);
                    }
                }
        );

    }

    /**
     * The null checks let finish run even if construction stopped partway; unRegister stops
     * further countdown ticks from reaching this view.
     */
    @Override
    public void finish() {
        super.finish();
        if (mDownCountEventHandler != null) {
            mDownCountEventHandler.unRegister();
        }
        if (null != mBackUpVerifyPresenter) {
            mBackUpVerifyPresenter.release();
        }
    }

    /**
     * Returns null until attachActivity has inflated the layout.
     */
    @Override
    public View getView() {
        return mView;
    }
}
