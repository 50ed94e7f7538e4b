/*
 * Runs a single-instance login flow: login shows a dialog whose one guest button hands off to
 * MockLoginPresenter, while the back key reports a cancel error. loginOut and logoffAccount both
 * go through requestLogout, which sends a logout request and tells the dispatcher's user listener
 * the outcome. refreshToken forwards a token refresh result to the presenter. The class also
 * implements showMultiUserSelect and showWelcome from IKwaiMockLogin, and both depend on
 * mActivity, which login sets. Every failure path ends in setUserListenerError, which only logs
 * when no listener is registered.
 */
package com.kwai.common.mock.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.bean.LogoutBean;
import com.kwai.common.mock.login.bean.MobileTokenBean;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.login.presenter.MockLoginPresenter;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.PreferenceUtil;

import java.util.List;

public class KwaiMockLogin implements IKwaiMockLogin {

    /**
     * When this is non-empty, showWelcome drops its "欢迎：" prefix and appends this text instead, so
     * content "Tom" with message "hi" gives "Tom, hi".
     */
    public static String sWelcomeMessage = "";
    private static final int LOGIN_WIDGET_WIDTH = 300;
    private String TAG = KwaiMockLogin.class.getSimpleName();
    private Activity mActivity;
    private MockLoginPresenter mLoginPresenter;
    /**
     * Error code sent to the listener when a token refresh fails.
     */
    private final int UNKNOWN = -1;

    /**
     * The JVM initializes this holder on the first getInstance call, so INSTANCE and its presenter
     * are built once, when first needed.
     */
    private static class KwaiMockLoginHolder {
        private static KwaiMockLogin INSTANCE = new KwaiMockLogin();
    }

    public static KwaiMockLogin getInstance() {
        return KwaiMockLoginHolder.INSTANCE;
    }

    /**
     * @param type 0: logout, 1: cancel account
     */
    private void requestLogout(final int type) {
        Log.d(TAG, "requestLogout start");
        // A null describer means no request was made, and the listener gets error -1 "unknown"
        // straight away.
        KwaiHttp.KwaiHttpDescriber<LogoutBean> describer = MockLoginModel.getInstance().requestLoginOut();
        if (describer == null) {
            setUserListenerError(-1, "unknown");
            return;
        }
        describer.subscribe(new KwaiHttp.KwaiHttpSubscriber<LogoutBean>() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "logout fail");
                setUserListenerError(-1, e.getMessage());
            }

            @Override
            public void onResponse(LogoutBean logoutBean) {
                Log.d(TAG, "logout success");
                // Local login state is cleared through the model before the listener is told, so
                // the listener already sees a logged-out state when it runs.
                if (logoutBean.isSuccess()) {
                    MockLoginModel.getInstance().loginOut();
                    AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                    if (listener == null) {
                        Log.e(TAG, "logout error listener is null");
                        return;
                    }
                    // A type other than 0 or 1 still clears the state but notifies nobody.
                    if (type == 0) {
                        listener.onLogout();
                    } else if (type == 1) {
                        listener.onLogoffAccount();
                    }
                } else {
                    Log.d(TAG, "logout error");
                    // The server's own result code and message go to the listener unchanged.
                    setUserListenerError(logoutBean.getResult(), logoutBean.getError_msg());
                }
            }
        });
    }

    /**
     * The listener is looked up on every call, so whichever listener is registered at error time
     * gets the error; if there is none, the error is only logged.
     */
    private void setUserListenerError(int errorCode, String errMsg) {
        Log.d(TAG, "setUserListenerError start");
        AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
        if (listener != null) {
            listener.onError(errorCode, errMsg);
        } else {
            Log.e(TAG, "error listener is null");
        }
    }

    private EditText mSmsCodeInputET;
    private EditText mPhoneNumInputET;
    private int mLoginBtnId;
    private int mSmsBtnId;
    /**
     * A new dialog replaces this on each login call, and the listeners below read the field, so
     * they dismiss the most recent dialog.
     */
    private Dialog mLoginDialog;

    /**
     * Saves the activity for later dialogs, then builds a vertical layout with one guest button
     * 300dp wide and wrap-content high (-2); isSwitchLogin is passed on to the presenter
     * unchanged.
     */
    public void login(final Activity activity, final boolean isSwitchLogin) {
        mActivity = activity;
        mLoginDialog = new Dialog(activity);
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        mLoginDialog.setTitle("登录");

        /**游客登录*/
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((KwaiUtil.dp2px(LOGIN_WIDGET_WIDTH)), -2);
        Button touristLoginBtn = new Button(activity);
        mLoginBtnId = View.generateViewId();
        touristLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after the presenter is called, whether or not the login
                // later succeeds.
                mLoginPresenter.touristLogin(isSwitchLogin);
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        });
        touristLoginBtn.setId(mLoginBtnId);
        touristLoginBtn.setText("游客登录");
        container.addView(touristLoginBtn, layoutParams);

        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        mLoginDialog.addContentView(container, new FrameLayout.LayoutParams(-1, -2));
        // With outside touches ignored, the guest button and the back key are the only ways to
        // close the dialog.
        mLoginDialog.setCanceledOnTouchOutside(false);
        mLoginDialog.show();

        mLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release is matched, so one back press reports error 2007 once.
                // Returning true consumes the event, so the dialog's own back handling does not
                // also run.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    setUserListenerError(2007, "login cancel");
                    mLoginDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void loginOut() {
        Log.d(TAG, "loginOut start");
        // Stored game login data is cleared before the request, so it is gone even if the server
        // call fails; logoffAccount does not clear it.
        PreferenceUtil.clearGameLogin();
        requestLogout(0);
    }

    public void logoffAccount() {
        Log.d(TAG, "logoffAccount start");
        requestLogout(1);
    }

    public void refreshToken(final boolean showWelcome) {
        Log.d(TAG, "refreshToken start");
        MockLoginModel.getInstance().refreshToken(new MockLoginModel.LoginCallback() {
            @Override
            public void loginFailed(String reason) {
                Log.d(TAG, "loginFailed error message:" + reason);
                setUserListenerError(UNKNOWN, reason);
            }

            @Override
            public void loginSuccess(GameLoginBean gameLogin) {
                Log.d(TAG, "loginSuccess");
                if (null != gameLogin) {
                    Log.d(TAG, "loginSuccess gameLogin :" + gameLogin.toString());
                    mLoginPresenter.dispatchLoginResult(gameLogin, showWelcome, false);
                }
            }
        });
    }

    @Override
    public void showMultiUserSelect(final List<MobileTokenBean.UserInfosBean> userInfosBeanList, final String telNum, final String mobileToken) {
        // If login has never set an activity, this returns without showing anything and without
        // telling anyone.
        if (null == mActivity) {
            return;
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);
        final int size = userInfosBeanList.size();
        final String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            MobileTokenBean.UserInfosBean userInfosBean = userInfosBeanList.get(i);
            // Each entry reads "userId:name", e.g. "12:Tom". Entries keep the list order, so the
            // clicked index maps back to the same list element.
            items[i] = userInfosBean.getUserId() + ":" + userInfosBean.getName();
        }
        adb.setTitle("选择账号");
        adb.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MobileTokenBean.UserInfosBean userInfosBean = userInfosBeanList.get(which);
                // The phone number and token are passed through, with the chosen user id as a
                // string.
                mLoginPresenter.multiUserSelect(telNum, mobileToken, String.valueOf(userInfosBean.getUserId()), false);
            }
        });
        // Cancelling is disabled, so the user has to pick an account to close the dialog.
        adb.setCancelable(false);
        adb.create().show();
    }

    @Override
    public void showWelcome(String stringContent) {
        Log.d(TAG, "showWelcome start");
        if (null == mActivity) {
            // Falls back to the most recent activity and stores it, so a later showMultiUserSelect
            // call can also use it.
            mActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        }
        if (null != mActivity) {
            String tip = "欢迎：" + stringContent;
            if (!TextUtils.isEmpty(sWelcomeMessage)) {
                tip = stringContent + ", " + sWelcomeMessage;
            }
            ToastManager.showToast(mActivity, tip);
        }
    }

    /**
     * Private so getInstance is the only way to get an instance; the presenter keeps this instance
     * as its view.
     */
    private KwaiMockLogin() {
        mLoginPresenter = new MockLoginPresenter(this);
    }

}
