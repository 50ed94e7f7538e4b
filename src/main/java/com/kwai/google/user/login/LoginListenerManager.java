/*
 * Singleton that keeps login result listeners and passes success and failure on to them.
 * Registering, removing and notifying are each wrapped in a Runnable handed to
 * ThreadUtil.executeUI, so list changes and callbacks run where that utility runs them, not
 * directly on the caller's thread.
 */
package com.kwai.google.user.login;

import com.kwai.common.login.GameToken;
import com.kwai.common.login.ILoginListener;
import com.kwai.common.utils.ThreadUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginListenerManager {

    private static final String TAG = "LoginListenerManager";

    //登录结果监听列表
    private List<ILoginListener> loginListenerList = new CopyOnWriteArrayList<ILoginListener>();


    private LoginListenerManager() {
    }

    public static LoginListenerManager getInstance() {
        return LoginListenerManagerHolder.INSTANCE;
    }


    /**
     * 注册登录结果监听，重复注册会被忽略
     */
    public void registerLoginListener(final ILoginListener loginListener) {
        // The null and duplicate checks run inside the Runnable, so a listener registered twice is
        // stored once.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (loginListener == null) {
                    return;
                }
                if (loginListenerList.contains(loginListener)) {
                    return;
                }
                loginListenerList.add(loginListener);
            }
        });

    }

    public void unRegisterLoginListener(final ILoginListener loginListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (loginListener == null) {
                    return;
                }
                loginListenerList.remove(loginListener);
            }
        });

    }

    /**
     * Each registered listener gets the same GameToken in registration order. The copy-on-write
     * list iterates a snapshot, so changes made during the callbacks do not affect this loop.
     */
    public void onLoginSuccess(final GameToken gameToken) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (ILoginListener loginListener : loginListenerList) {
                    loginListener.onSuccess(gameToken);
                }
            }
        });
    }

    /**
     * Failure codes come from callers, for example 1002 when LoginView's close button cancels
     * login.
     */
    public void onLoginFail(final int code, final String msg) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (ILoginListener loginListener : loginListenerList) {
                    loginListener.onFail(code, msg);
                }
            }
        });
    }


    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class LoginListenerManagerHolder {
        private static LoginListenerManager INSTANCE = new LoginListenerManager();
    }
}
