package com.kwai.opensdk.kwaigame.internal.task;

import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONObject;

/**
 * Background task of the player's feedback: after each login and each return of the app to the
 * foreground while logged in, the back end is asked whether customer service replied to the
 * player's feedback (KwaiGameConstant.getHasNewReplayUrl()). One instance, which keeps the last
 * answer until the player logs out.
 */
public class UserFeedBackStatusTask extends TaskDespatchManager.Task {

    private static final String TAG = "UserFeedBackStatusTask";

    private static final UserFeedBackStatusTask sInstance = new UserFeedBackStatusTask();

    private volatile boolean mHasNewReply;

    private UserFeedBackStatusTask() {
    }

    public static UserFeedBackStatusTask getInstance() {
        return sInstance;
    }

    @Override
    public void onLoginSuccess() {
        queryStatus();
    }

    @Override
    public void onForeground() {
        if (KwaiUserDispatcher.getInstance().isLoginSuccess()) {
            // Foreground events come on the main thread; the request must not.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    queryStatus();
                }
            });
        }
    }

    @Override
    public void onLogout() {
        mHasNewReply = false;
    }

    private void queryStatus() {
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        JSONObject answer = TaskHttp.get(TAG, KwaiGameConstant.getHasNewReplayUrl(), TaskHttp.baseQuery());
        JSONObject data = answer == null ? null : answer.optJSONObject("data");
        if (data == null || !gameId.equals(KwaiUserDispatcher.getInstance().getGameId())) {
            return;
        }
        mHasNewReply = data.optBoolean("has_new");
        Flog.d(TAG, "feedback has new reply: " + mHasNewReply + " (" + data.optInt("count") + ")");
    }
}
