/*
 * Drives an email link and unlink screen through a view it does not own. It checks the network and
 * the required ids, shows a loading state, calls one of three HTTP requests and turns each reply
 * into a toast or a call back into the view. A successful code request stores the returned biz
 * type and starts a countdown on the main looper. That countdown posts each second's value as a
 * DownCountEvent. A later link or unlink call sends that stored biz type along with the code, so a
 * code must be requested first for the saved value to apply.
 */
package com.kwai.google.user.account.view.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.KwaiEventHandler;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.bean.EmailFindBean;
import com.kwai.google.bean.EmailSendBean;
import com.kwai.google.bean.third.ThirdLoginResponse;
import com.kwai.google.report.OverseaStatics;
import com.kwai.google.request.EmailBindRequest;
import com.kwai.google.request.EmailFindRequest;
import com.kwai.google.request.EmailSendVerifyCodeRequest;
import com.kwai.google.user.account.event.DownCountEvent;
import com.kwai.google.user.account.event.ReSendDownCountEvent;
import com.kwai.opensdk.allin.login.KwaiLoginType;

public class EmailChangePresenter {

    private static final String TAG = "EmailChangePresenter";
    /**
     * Holds the most recently built presenter, so that constructing a new one can release the
     * previous one's event registration and pending countdown.
     */
    private static EmailChangePresenter INSTANCE;


    private EmailVerifyCodeView mEmailVerificationCodeView;
    /**
     * Created lazily by startDownCount on the activity's main looper, so the first countdown needs
     * the view's activity to be non-null.
     */
    private CountDownHandler mCountDownHandler;
    private EventHandler mEventHandler;
    private final String PLATFORM_EMAIL = "";
    /**
     * Field default is zero until a code request succeeds; sendVerifyCode sends whatever value is
     * here, including zero or one left over from an earlier request.
     */
    private int mEmailBizType;

    // The Count Down of Sending EmailVerifyCode Button.
    public static final int START_COUNT_DOWN = 59;

    /**
     * Releasing the old INSTANCE before registering this EventHandler keeps only one presenter
     * listening for resend events at a time.
     */
    public EmailChangePresenter(EmailVerifyCodeView emailVerificationCodeView) {
        if (INSTANCE != null) {
            INSTANCE.release();
        }
        INSTANCE = this;
        mEmailVerificationCodeView = emailVerificationCodeView;
        mEventHandler = new EventHandler();
        mEventHandler.register();
    }

    /**
     * Can be called more than once, because each step checks for null and INSTANCE is cleared only
     * if it still points at this presenter, so a newer presenter is left in place.
     */
    public void release() {
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacks(null);
            // Removes the pending countdown message (what code 1, the value requestNewEmailCode
            // starts with), so no further DownCountEvent is posted after release.
            mCountDownHandler.removeMessages(1);
        }
        if (mEventHandler != null) {
            mEventHandler.unRegister();
        }
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }


    /**
     * Show loading.
     */
    public void showLoading() {
        mEmailVerificationCodeView.showLoading();
    }


    /**
     * Dismiss loading.
     */
    public void dismissLoading() {
        mEmailVerificationCodeView.dismissLoading();
    }

    /**
     * Request a verification code for the email.
     */
    public void requestNewEmailCode(String email) {
        // Checks run in a fixed order: network first, then appId, then email. Only the first
        // failing one shows a toast, and the method returns before loading is shown or any request
        // is made.
        String appId = DataUtil.getAppId();
        if (TextUtils.isEmpty(NetworkUtil.getNetWorkType(mEmailVerificationCodeView.getActivity()))) {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(), ResourceManager
                    .getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_error_network"));
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(), "appId is null");
            return;
        }

        if (TextUtils.isEmpty(email)) {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(), "email is null");
            return;
        }
        // Both callbacks hide the loading that was shown just before subscribing, so the view
        // never stays in the loading state after a reply or an error.
        final KwaiHttp.KwaiHttpSubscriber<EmailSendBean> kwaiHttpSubscriber = new KwaiHttp.KwaiHttpSubscriber<EmailSendBean>() {
            @Override
            public void onResponse(EmailSendBean response) {
                dismissLoading();
                Flog.d(TAG, "email send verify success：" + response.getResult());
                Flog.d(TAG, "email send verify success：" + response.getEmail_biz_type());
                Flog.d(TAG, "email send verify success：" + response.toString());
                // Only the server success code stores the biz type and starts the countdown; any
                // other result leaves the previous biz type unchanged.
                if (response.getResult() == (AllinApiProxy.getServerSuccessCode())) {
                    // Save for send verify code.
                    mEmailBizType = response.getEmail_biz_type();
                    // Passes 1 as the message what code, so this countdown is the one release()
                    // removes and a repeat call while it is pending is ignored.
                    startDownCount(1);
                } else {
                    // The server-derived text is replaced by a local string for the two codes
                    // checked below, and by a generic email error only when it comes back empty.
                    String errorMessage = AllinApiProxy.getErrorMsg(response.getResult(), response.getError_msg(), false);
                    // Show own message for 100201123 / 100201121
                    if (response.getResult() == (100201123)) {
                        errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_input_error");
                    } else if (response.getResult() == (100201121)) {
                        errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_send_fail");
                    } else if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_error");
                    }
                    ToastManager.showToast(mEmailVerificationCodeView.getActivity(), errorMessage);
                }

            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                dismissLoading();
                Flog.d(TAG, "email send verify fail: " + e.getMessage());
                ToastManager.showToast(mEmailVerificationCodeView.getActivity(), ResourceManager
                        .getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_opensdk_server_error"));
            }
        };
        showLoading();
        KwaiHttp.ins().create(EmailSendVerifyCodeRequest.class).sendVerifyCode(appId, email)
                .subscribe(kwaiHttpSubscriber);
    }

    /**
     * Link or unlink the email with the verification code.
     */
    public void sendVerifyCode(String email, String smsCode, final String emailType) {
        // emailType must be non-null, because it is compared with equals below and in
        // logEmailResult and callBackResult. The null and empty checks match requestNewEmailCode,
        // with an extra check for the code.
        String appId = DataUtil.getAppId();
        if (TextUtils.isEmpty(NetworkUtil.getNetWorkType(mEmailVerificationCodeView.getActivity()))) {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(), ResourceManager
                    .getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_error_network"));
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(), "appId is null");
            return;
        }

        if (TextUtils.isEmpty(email)) {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(), "email is null");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(), "email verify code is null");
            return;
        }

        // Only "UnLinkEmail" gives "unbind"; any other emailType, including an unknown one, sends
        // "bind".
        String actionType = "bind";
        if (emailType.equals("UnLinkEmail")) {
            actionType = "unbind";
        }

        final KwaiHttp.KwaiHttpSubscriber<ThirdLoginResponse> kwaiHttpSubscriber = new KwaiHttp.KwaiHttpSubscriber<ThirdLoginResponse>() {
            @Override
            public void onResponse(ThirdLoginResponse response) {
                dismissLoading();
                if (response.getResult() == AllinApiProxy.getServerSuccessCode()) {
                    // Logs 1 for success and 2 for failure, under a statistics key chosen by
                    // emailType.
                    logEmailResult(emailType, 1);
                    callBackResult(emailType);
                } else {
                    logEmailResult(emailType, 2);
                    String errorMessage = AllinApiProxy.getErrorMsg(response.getResult(), response.getError_msg(), false);
                    // Show own message for 100201123 / 100201122
                    if (response.getResult() == (100201123)) {
                        errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_input_error");
                    } else if (response.getResult() == (100201122)) {
                        errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_verify_fail");
                    } else if (TextUtils.isEmpty(errorMessage)) {
                        // The fallback text depends on whether emailType equals "LinkEmail", while
                        // actionType above depends on "UnLinkEmail". A value that matches neither
                        // is sent as a bind but would be reported with the unlink failure text.
                        String failKeyStr = "kwai_oversea_email_unlink_failed";
                        if (emailType.equals("LinkEmail")) {
                            failKeyStr = "kwai_oversea_email_link_failed";
                        }
                        errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), failKeyStr);
                    }
                    ToastManager.showToast(mEmailVerificationCodeView.getActivity(), errorMessage);
                }
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoading();
                Flog.e("email bind error:", e.getMessage());
                logEmailResult(emailType, 2);

                // A transport failure always counts as result 2 and uses the same link or unlink
                // failure text as an empty server message, without consulting the server.
                String failKeyStr = "kwai_oversea_email_unlink_failed";
                if (emailType.equals("LinkEmail")) {
                    failKeyStr = "kwai_oversea_email_link_failed";
                }
                ToastManager.showToast(mEmailVerificationCodeView.getActivity(), ResourceManager
                        .getString(mEmailVerificationCodeView.getActivity(), failKeyStr));
            }
        };

        showLoading();
        // The biz type saved by the last successful requestNewEmailCode goes with the code, which
        // ties this call to that earlier request.
        KwaiHttp.ins().create(EmailBindRequest.class)
                .bind(actionType, "email", appId, email, smsCode, mEmailBizType)
                .subscribe(kwaiHttpSubscriber);

    }

    /**
     * Registered in the presenter's constructor and unregistered in release; a resend event starts
     * a fresh code request.
     */
    private class EventHandler extends KwaiEventHandler implements ReSendDownCountEvent {

        @Override
        public void resend(int status, String smscode) {
            // The second event argument is passed on as the email address for the new code
            // request; status is not used.
            requestNewEmailCode(smscode);
        }
    }


    /**
     * Posts the remaining count once per second until it reaches zero.
     */
    private class CountDownHandler extends Handler {

        public CountDownHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // arg1 carries the seconds left. Example: starting at 59, values 59 down to 2 are
            // posted about one second apart; when the message with 1 arrives, about 58 seconds
            // after the start, 0 is posted and the countdown stops.
            int count = msg.arg1;
            if (count > 1) {
                KwaiEventCenter.getInstance().post(DownCountEvent.class).downCount(count, msg.what);

                // The count is decremented on the message being handled and then copied into a
                // fresh message, because the handled message is recycled after handleMessage
                // returns and cannot be resent.
                msg.arg1 = count - 1;
                Message message = obtainMessage(msg.what);
                message.copyFrom(msg);
                sendMessageDelayed(message, 1000);
            } else {
                // Clears any other message with the same what code so a duplicate chain cannot
                // keep counting after zero is posted.
                removeMessages(msg.what);
                KwaiEventCenter.getInstance().post(DownCountEvent.class).downCount(0, msg.what);
            }
        }
    }

    /**
     * Builds a result Intent whose extras carry the EMAIL login type under "channel", then hands
     * it straight to the home view's onActivityResult instead of finishing an activity.
     */
    private void callBackResult(String emailType) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("channel", KwaiLoginType.EMAIL.value());
        data.putExtras(bundle);
        if (emailType.equals("LinkEmail")) {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(),
                    ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_link_successd"));
            // Request code 3 marks a link result and 4 an unlink result; the choice follows
            // emailType equals "LinkEmail", so any other value is reported as an unlink.
            mEmailVerificationCodeView.callBackHomeView().onActivityResult(3, Activity.RESULT_OK, data);
        } else {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(),
                    ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_unlink_successd"));
            mEmailVerificationCodeView.callBackHomeView().onActivityResult(4, Activity.RESULT_OK, data);
        }
    }

    private void logEmailResult(String emailType, int result) {
        // Every emailType except "UnLinkEmail" is logged under the link key.
        String key = "allin_sdk_account_mannagement_link_email_verifycode_next_result";
        if (emailType.equals("UnLinkEmail")) {
            key = "allin_sdk_account_mannagement_unlink_email_verifycode_next_result";
        }
        OverseaStatics.logEmailResult(result, key);
    }

    public void startDownCount(int delayed) {
        // The parameter is used as the message what code and key for hasMessages, not as a delay;
        // the first message is sent right away.
        if (mCountDownHandler == null) {
            mCountDownHandler = new CountDownHandler(mEmailVerificationCodeView.getActivity().getMainLooper());
        }
        // While a message with this what code is still queued, a new request does not restart the
        // countdown.
        if (!mCountDownHandler.hasMessages(delayed)) {
            Message countdown = mCountDownHandler.obtainMessage(delayed);
            countdown.what = delayed;
            // START_COUNT_DOWN of 59 is the first value posted, and zero is posted last.
            countdown.arg1 = START_COUNT_DOWN;
            mCountDownHandler.sendMessage(countdown);
        }
    }


    /**
     * Query the email bound to the current game account.
     */
    public void requestEmailInfo() {
        // The network is checked before the ids are read, so with no network the no-token toast is
        // never shown.
        if (TextUtils.isEmpty(NetworkUtil.getNetWorkType(mEmailVerificationCodeView.getActivity()))) {
            ToastManager.showToast(mEmailVerificationCodeView.getActivity(), ResourceManager
                    .getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_error_network"));
            return;
        }

        final String appId = DataUtil.getAppId();
        final String gameId = KwaiUserDispatcher.getInstance().getGameId();
        final String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        // All three of appId, gameId and gameToken must be non-empty; otherwise no request is made
        // and only the no-token toast below is shown.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameToken)) {
            final KwaiHttp.KwaiHttpSubscriber<EmailFindBean> kwaiHttpSubscriber = new KwaiHttp.KwaiHttpSubscriber<EmailFindBean>() {
                @Override
                public void onResponse(EmailFindBean response) {
                    dismissLoading();
                    Flog.d(TAG, "email send verify success：" + response.getResult());
                    // A success code with an empty email still takes the error branch, so the view
                    // receives setEmailFail instead of an empty address.
                    if (response.getResult() == (AllinApiProxy.getServerSuccessCode()) && !TextUtils.isEmpty(response.getEmail())) {
                        mEmailVerificationCodeView.setKeyEmail(response.getEmail());
                    } else {
                        String errorMessage = AllinApiProxy.getErrorMsg(response.getResult(), response.getError_msg(), false);
                        // Show own message for 100201123 / 100201122 / 100201121 / 100201120
                        if (response.getResult() == (100201123)) {
                            errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_input_error");
                        } else if (response.getResult() == (100201122)) {
                            errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_verify_fail");
                        } else if (response.getResult() == (100201121)) {
                            errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_send_fail");
                        } else if (response.getResult() == (100201120)) {
                            errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_unlink_account");
                        } else if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = ResourceManager.getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_email_error");
                        }
                        ToastManager.showToast(mEmailVerificationCodeView.getActivity(), errorMessage);
                        // Called after every failed lookup, whether from a server result or a
                        // transport error, so the view can leave its waiting state.
                        mEmailVerificationCodeView.setEmailFail();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    dismissLoading();
                    Flog.d(TAG, "email send verify fail: " + e.getMessage());
                    ToastManager.showToast(mEmailVerificationCodeView.getActivity(), ResourceManager
                            .getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_opensdk_server_error"));
                    mEmailVerificationCodeView.setEmailFail();
                }
            };
            showLoading();
            KwaiHttp.ins().create(EmailFindRequest.class).findEmailInfo(appId, gameId, gameToken)
                    .subscribe(kwaiHttpSubscriber);
            // Returns so the no-token toast below is reached only when one of the ids is missing.
            return;
        }
        ToastManager.showToast(mEmailVerificationCodeView.getActivity(), ResourceManager
                .getString(mEmailVerificationCodeView.getActivity(), "kwai_oversea_opensdk_no_token"));
    }

}
