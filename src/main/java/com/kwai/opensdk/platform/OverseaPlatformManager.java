package com.kwai.opensdk.platform;

import android.app.Activity;
import android.app.Application;

import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.login.KwaiLoginType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The third-party sign-ins of the oversea login. Each platform's sign-in lives in its own module
 * (com.kwai.sdk.google, com.kwai.sdk.facebook), so the manager loads them by class name (in init,
 * or on first use) and a platform counts as supported exactly when its module is in the app.
 * execute runs the sign-in of the request's platform, which answers the response itself; when it
 * can't be run the response gets the sign-in failure code -5001.
 */
public class OverseaPlatformManager {
    private static final String TAG = "OverseaPlatformManager";

    /**
     * Code the sign-in requests use for a failed sign-in.
     */
    private static final int CODE_LOGIN_FAILED = -5001;

    private static final String[][] LOGIN_REQUESTS = {
            {KwaiLoginType.GOOGLE.name(), "com.kwai.sdk.google.GoogleLoginRequest"},
            {KwaiLoginType.FACEBOOK.name(), "com.kwai.sdk.facebook.FacebookLoginRequest"},
    };

    private static volatile OverseaPlatformManager sInstance;

    private final Map<KwaiLoginType, ILoginRequest> mRequests = new EnumMap<>(KwaiLoginType.class);
    private boolean mLoaded;

    private OverseaPlatformManager() {
    }

    public static OverseaPlatformManager getInstance() {
        if (sInstance == null) {
            synchronized (OverseaPlatformManager.class) {
                if (sInstance == null) {
                    sInstance = new OverseaPlatformManager();
                }
            }
        }
        return sInstance;
    }

    private static ILoginRequest load(String className) {
        try {
            Object request = Class.forName(className).newInstance();
            if (request instanceof ILoginRequest) {
                return (ILoginRequest) request;
            }
            Flog.e(TAG, className + " is not a login request");
        } catch (ClassNotFoundException e) {
            Flog.d(TAG, "no login module " + className);
        } catch (Throwable e) {
            Flog.e(TAG, "can't load " + className + ": " + e);
        }
        return null;
    }

    /**
     * Loads the sign-ins of the platform modules present in the app (once).
     */
    public void init(Application application) {
        ensureLoaded();
    }

    private synchronized void ensureLoaded() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        for (String[] entry : LOGIN_REQUESTS) {
            ILoginRequest request = load(entry[1]);
            if (request != null) {
                mRequests.put(KwaiLoginType.valueOf(entry[0]), request);
            }
        }
        Flog.d(TAG, "login platforms: " + mRequests.keySet());
    }

    private synchronized ILoginRequest getRequest(KwaiLoginType type) {
        ensureLoaded();
        return type == null ? null : mRequests.get(type);
    }

    public boolean isSupport(KwaiLoginType type) {
        return getRequest(type) != null;
    }

    /**
     * Starts the sign-in of request's platform from request's activity. Every outcome reaches
     * response: the sign-in's own answer, or -5001 when there is no sign-in for the platform, no
     * usable activity, or the sign-in could not be started.
     */
    public void execute(ThirdLoginRequest request, ILoginResponse response) {
        KwaiLoginType type = request == null ? null : request.getType();
        ILoginRequest loginRequest = getRequest(type);
        if (loginRequest == null) {
            Flog.e(TAG, "login platform not supported: " + type);
            response.onFailed(CODE_LOGIN_FAILED, "login platform " + type + " is not supported");
            return;
        }
        Activity activity = request.getActivity();
        if (activity == null || activity.isFinishing()) {
            Flog.e(TAG, "no activity to start " + type + " login from");
            response.onFailed(CODE_LOGIN_FAILED, type.value() + " login needs an activity");
            return;
        }
        Flog.d(TAG, "execute " + type + " login");
        // No scope is asked for: each sign-in requests what it needs itself.
        if (!loginRequest.execute(activity, null, response)) {
            response.onFailed(CODE_LOGIN_FAILED, type.value() + " login could not be started");
        }
    }
}
