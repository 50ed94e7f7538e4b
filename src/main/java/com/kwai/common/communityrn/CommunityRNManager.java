package com.kwai.common.communityrn;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.Code;
import com.kwai.common.CommonConstant;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game community, which runs in a React Native host loaded by class name: opens community
 * routes for the logged-in player with the game info (app, account, role), restarts the running
 * community when the role info changes, and keeps the unread message count the host reports,
 * passing each change to the game's message listeners. Listeners are called on the main thread.
 */
public class CommunityRNManager {
    private static final String TAG = "CommunityRNManager";

    /**
     * The React Native host of the community.
     */
    private static final String HOST_CLASS = "com.kwai.allin.sdk.communityrn.CommunityRNHost";

    private static final CommunityRNManager sInstance = new CommunityRNManager();

    private final List<IKwaiCommunityMessageListener> mMessageListeners = new CopyOnWriteArrayList<>();
    private volatile int mLastMsgCount = 0;
    private ICommunityRNHost mHost;
    private boolean mHostLoaded = false;

    private final ICommunityRNHost.Callback mHostCallback = new ICommunityRNHost.Callback() {
        @Override
        public void onMessageCount(final int count) {
            mLastMsgCount = count;
            Flog.d(TAG, "unread messages: " + count);
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    for (IKwaiCommunityMessageListener listener : mMessageListeners) {
                        listener.onMessage(count);
                    }
                }
            });
        }
    };

    private CommunityRNManager() {
    }

    public static CommunityRNManager getInstance() {
        return sInstance;
    }

    /**
     * Adds a listener for the unread message count; null and one already added are ignored.
     */
    public void registerMessageListener(IKwaiCommunityMessageListener listener) {
        if (listener != null && !mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }

    /**
     * The unread message count the host reported last (0 before any).
     */
    public int getLastMsgCount() {
        return mLastMsgCount;
    }

    /**
     * Opens the community route routeName with params (JSON props, "{}" when empty). The listener
     * (may be null) gets 0 once the host opened it, else the reason: community switched off,
     * player not logged in, no route name, no host in this build, no activity.
     */
    public void rnCommunityRoute(final String routeName, final String params,
                                 final IKwaiCommunityRouteListener listener) {
        if (!ConfigTask.isCommunityEnable()) {
            answerRoute(listener, Code.ERROR_METHOD_UNSUPPORT, "community not enabled");
            return;
        }
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            answerRoute(listener, Code.LOGIN_UNLOGIN, "not login");
            return;
        }
        if (TextUtils.isEmpty(routeName)) {
            answerRoute(listener, CommonConstant.CODE_HTTP_ERROR_PARAMETER_ERROR, "route name is empty");
            return;
        }
        final ICommunityRNHost host = getHost();
        if (host == null) {
            answerRoute(listener, Code.ERROR_METHOD_UNSUPPORT, "community host not in this build");
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                if (activity == null) {
                    activity = GlobalData.getMainActivity();
                }
                if (activity == null || activity.isFinishing()) {
                    answerRoute(listener, Code.ERROR_ACTIVITY, "no activity to open the community on");
                    return;
                }
                String props = TextUtils.isEmpty(params) ? "{}" : params;
                boolean opened;
                try {
                    opened = host.open(activity, routeName, props, buildGameInfo(), mHostCallback);
                } catch (Exception e) {
                    Flog.e(TAG, "route " + routeName + " failed: " + e);
                    opened = false;
                }
                if (opened) {
                    Flog.d(TAG, "route " + routeName + " opened, props " + props);
                    answerRoute(listener, Code.SUCCESS, "success");
                } else {
                    answerRoute(listener, Code.ERROR_ACTIVITY, "community route " + routeName + " not opened");
                }
            }
        });
    }

    /**
     * The role info changed (the game reported it): a running community restarts with the new
     * game info; otherwise nothing happens.
     */
    public void reStartWithGameInfo() {
        final ICommunityRNHost host;
        synchronized (this) {
            host = mHostLoaded ? mHost : null;
        }
        if (host == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (host.isRunning()) {
                    Flog.d(TAG, "restart community with new game info");
                    host.restart(buildGameInfo());
                }
            }
        });
    }

    private synchronized ICommunityRNHost getHost() {
        if (!mHostLoaded) {
            mHostLoaded = true;
            try {
                Object host = Class.forName(HOST_CLASS).newInstance();
                if (host instanceof ICommunityRNHost) {
                    mHost = (ICommunityRNHost) host;
                } else {
                    Flog.e(TAG, HOST_CLASS + " is no community host");
                }
            } catch (Throwable e) {
                Flog.e(TAG, "no community host: " + e);
            }
        }
        return mHost;
    }

    /**
     * app_id, channel, game_id, game_token and the role the game reported last.
     */
    private static Bundle buildGameInfo() {
        KwaiUserDispatcher user = KwaiUserDispatcher.getInstance();
        Bundle info = new Bundle();
        info.putString("app_id", DataUtil.getAppId());
        info.putString("channel", DataUtil.getChannel());
        info.putString("game_id", user.getGameId());
        info.putString("game_token", user.getGameToken());
        ReportModel role = user.getReportModel();
        if (role != null) {
            info.putString("role_id", role.getRoleId());
            info.putString("role_name", role.getRoleName());
            info.putString("role_level", role.getRoleLevel());
            info.putString("server_id", role.getServerId());
        }
        return info;
    }

    private static void answerRoute(final IKwaiCommunityRouteListener listener, final int code, final String msg) {
        if (code != Code.SUCCESS) {
            Flog.e(TAG, "rnCommunityRoute: " + code + " " + msg);
        }
        if (listener == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                listener.onRouteResult(code, msg);
            }
        });
    }
}
