/*
 * Drives the verify step of account backup for a BackUpVerifyView. It asks the server to email a
 * code, runs a once-per-second countdown on the main looper that is published tick by tick as
 * DownCountEvent, and submits the email plus code to restore the account. Its event handler is
 * registered in the constructor and listens for ReSendDownCountEvent to request another code. The
 * biz type returned by the last successful code request is kept and sent with the backup request.
 */
package com.kwai.google.user.account.view.email;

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
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.bean.EmailSendBean;
import com.kwai.google.bean.third.ThirdLoginResponse;
import com.kwai.google.request.EmailBackUpRequest;
import com.kwai.google.request.EmailSendVerifyCodeRequest;
import com.kwai.google.user.account.event.DownCountEvent;
import com.kwai.google.user.account.event.ReSendDownCountEvent;

public class BackUpVerifyPresenter {
    private BackUpVerifyView mBackUpVerifyView;
    private static final String TAG = "EmailChangePresenter";
    /**
     * Registered on construction and unregistered in release, so a presenter that is never
     * released keeps receiving resend events.
     */
    private EventHandler mEventHandler;
    private CountDownHandler mCountDownHandler;
    /**
     * Starting value of arg1 for a countdown; ticks posted run from this value down to 2, followed
     * by 0.
     */
    public static final int START_COUNT_DOWN = 59;
    /**
     * Holds the reply of the last successful code request only; failed requests leave the earlier
     * value in place.
     */
    private EmailSendBean mEmailSendBean;

    public BackUpVerifyPresenter(BackUpVerifyView backUpVerifyView) {
        mBackUpVerifyView = backUpVerifyView;
        mEventHandler = new EventHandler();
        mEventHandler.register();
    }

    /**
     * Removes pending countdown messages with what 2, which is the code requestNewEmailCode uses,
     * then stops listening for resend events.
     */
    public void release() {
        if (null != mCountDownHandler) {
            mCountDownHandler.removeCallbacks(null);
            mCountDownHandler.removeMessages(2);
        }
        if (null != mEventHandler) {
            mEventHandler.unRegister();
        }
    }

    public void showLoading() {
        mBackUpVerifyView.showLoading();
    }

    public void dismissLoading() {
        mBackUpVerifyView.dismissLoading();
    }

    /**
     * Runs the same network, app id and email checks as the first screen; the loading indicator is
     * shown only after they all pass.
     */
    public void requestNewEmailCode(String bindEmail) {
        String appId = DataUtil.getAppId();
        String email = bindEmail;
        if (TextUtils.isEmpty(NetworkUtil.getNetWorkType(mBackUpVerifyView.getActivity()))) {
            ToastManager.showToast(mBackUpVerifyView.getActivity(), ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_error_network"));
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            ToastManager.showToast(mBackUpVerifyView.getActivity(), "appId is null");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastManager.showToast(mBackUpVerifyView.getActivity(), "email is null");
            return;
        }
        // Each callback dismisses loading before it does anything else, so both success and
        // failure paths close the indicator.
        showLoading();
        KwaiHttp.ins().create(EmailSendVerifyCodeRequest.class).sendVerifyCode(appId, email).subscribe(new KwaiHttp.KwaiHttpSubscriber<EmailSendBean>() {
            @Override
            public void onResponse(EmailSendBean emailSendBean) {
                dismissLoading();
                Flog.d(TAG, "email send verify success：" + emailSendBean.getResult());
                if (emailSendBean.getResult() == AllinApiProxy.getServerSuccessCode()) {
                    // The countdown uses what 2, the same code that release removes and that
                    // DownCountEvent listeners receive.
                    startDownCount(2);
                    mEmailSendBean = emailSendBean;
                } else {
                    String errorMsg = AllinApiProxy.getErrorMsg(emailSendBean.getResult(), emailSendBean.getError_msg(), false);
                    // Each of these result codes is mapped to a fixed localized string; any other
                    // code keeps the proxy message, or falls back to the generic email error when
                    // that is empty.
                    if (emailSendBean.getResult() == 100201123) {
                        errorMsg = ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_email_input_error");
                    } else if(emailSendBean.getResult() == 100201121){
                        errorMsg = ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_email_send_fail");
                    } else if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_email_error");
                    }
                    ToastManager.showToast(mBackUpVerifyView.getActivity(), errorMsg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                dismissLoading();
                Flog.d(TAG, "email send verify fail: " + e.getMessage());
                ToastManager.showToast(mBackUpVerifyView.getActivity(), ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_opensdk_server_error"));
            }
        });
    }

    /**
     * The verify code is checked before the app id, so an empty code shows the verify prompt even
     * when the app id is also missing.
     */
    public void sendVerifyCode(String bindEmail, String mailCode) {
        String email = bindEmail;
        String verifyCode = mailCode;
        if (TextUtils.isEmpty(NetworkUtil.getNetWorkType(mBackUpVerifyView.getActivity()))) {
            ToastManager.showToast(mBackUpVerifyView.getActivity(), ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_error_network"));
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastManager.showToast(mBackUpVerifyView.getActivity(), "email is null");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastManager.showToast(mBackUpVerifyView.getActivity(), ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_account_backup_verify_content"));
            return;
        }
        String appId = DataUtil.getAppId();
        if (TextUtils.isEmpty(appId)) {
            ToastManager.showToast(mBackUpVerifyView.getActivity(), "appId is null");
            return;
        }
        // Falls back to 0 when no code was requested through this presenter, for example when the
        // user types a code from an earlier email.
        int bizType = (null != mEmailSendBean) ? mEmailSendBean.getEmail_biz_type() : 0;
        showLoading();
        KwaiHttp.ins().create(EmailBackUpRequest.class).accountBackUp("email", appId, email, verifyCode, bizType).subscribe(new KwaiHttp.KwaiHttpSubscriber<ThirdLoginResponse>() {
            @Override
            public void onResponse(ThirdLoginResponse response) {
                dismissLoading();
                // Success needs the success code plus a non-empty game id and game token; a
                // success code that lacks either one is handled as an error.
                if (response.getResult() == AllinApiProxy.getServerSuccessCode() && !TextUtils.isEmpty(response.getGame_id()) && !TextUtils.isEmpty(response.getGame_token())) {
                    mBackUpVerifyView.tipDialog(response);
                } else {
                    String errorMsg = AllinApiProxy.getErrorMsg(response.getResult(), response.getError_msg(), false);
                    if (response.getResult() == 100201123) {
                        errorMsg = ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_email_input_error");
                    } else if(response.getResult() == 100201122){
                        errorMsg = ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_email_verify_fail");
                    }else if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_email_error");
                    }
                    ToastManager.showToast(mBackUpVerifyView.getActivity(), errorMsg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoading();
                Flog.e("email bind error:", e.getMessage());
                ToastManager.showToast(mBackUpVerifyView.getActivity(), ResourceManager.getString(mBackUpVerifyView.getActivity(), "kwai_oversea_opensdk_server_error"));
            }
        });
    }

    /**
     * Lazily creates the handler on the activity's main looper, so ticks and events are delivered
     * on the UI thread.
     */
    public void startDownCount(int startCount) {
        if (null == mCountDownHandler) {
            mCountDownHandler = new CountDownHandler(mBackUpVerifyView.getActivity().getMainLooper());
        }
        // While a countdown with this code is running, a delayed message for it is always queued,
        // so a second start is ignored instead of restarting the timer.
        if (!mCountDownHandler.hasMessages(startCount)) {
            Message msg = mCountDownHandler.obtainMessage(startCount);
            msg.what = startCount;
            msg.arg1 = START_COUNT_DOWN;
            mCountDownHandler.sendMessage(msg);
        }
    }

    private class CountDownHandler extends Handler {
        public CountDownHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // With START_COUNT_DOWN 59 this posts 59, 58 and so on down to 2 at one-second steps;
            // when arg1 reaches 1, the else branch posts 0 instead, so 1 is never posted.
            int count = msg.arg1;
            if (count > 1) {
                KwaiEventCenter.getInstance().post(DownCountEvent.class).downCount(count, msg.what);

                // The next tick is built as a copy because the message being handled is recycled
                // by the looper once this method returns.
                msg.arg1 = count - 1;
                Message newMsg = obtainMessage(msg.what);
                newMsg.copyFrom(msg);
                sendMessageDelayed(newMsg, 1 * 1000L);
            } else {
                // Clears any other queued message with the same code so that the countdown ends
                // cleanly after posting 0.
                removeMessages(msg.what);
                KwaiEventCenter.getInstance().post(DownCountEvent.class).downCount(0, msg.what);
            }
        }
    }

    // Requests a new verify code when a resend event is posted
    private class EventHandler extends KwaiEventHandler implements ReSendDownCountEvent {
        @Override
        public void resend(int what, String param) {
            requestNewEmailCode(param);
        }
    }
}
