package com.kwai.common.notice;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.Code;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.TipDialog;

import org.json.JSONObject;

/**
 * Game notices: fetches the login or in-game notice from the back end for the game, and shows it
 * in the notice dialog. A notice kind the back end does not know (or none) answers -1000.
 * Callbacks come on the main thread.
 */
public class GameNoticeManager {
    private static final String TAG = "GameNoticeManager";

    /**
     * The notice kind is not supported (the same code the game bridge uses).
     */
    private static final int CODE_TYPE_UNSUPPORTED = -1000;

    private static final GameNoticeManager sInstance = new GameNoticeManager();

    private GameNoticeManager() {
    }

    public static GameNoticeManager getInstance() {
        return sInstance;
    }

    /**
     * Answers the notice JSON (data{title, content}), or a code and message.
     */
    public void getGameNotice(NoticeType type, final GameNoticeCallback callback) {
        final int serverType = toServerType(type);
        if (serverType < 0) {
            fail(callback, CODE_TYPE_UNSUPPORTED, "notice type not supported: " + type);
            return;
        }
        KwaiHttp.ins().create(GameNoticeRequest.class)
                .requestNotice(DataUtil.getAppId(), DataUtil.getChannel(), serverType)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GameNoticeResponse>() {
                    @Override
                    public void onResponse(GameNoticeResponse response) {
                        if (!response.isSuccess()) {
                            fail(callback, response.getResult(), response.getError_msg());
                            return;
                        }
                        String notice = response.getData().toString();
                        Flog.d(TAG, "notice " + serverType + ": " + notice);
                        if (callback != null) {
                            callback.onSuccess(notice);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        fail(callback, Code.ERROR_NO_NETWORK, e == null ? "network error" : e.getMessage());
                    }
                });
    }

    /**
     * Fetches the notice and shows it on the top activity; a notice without content shows
     * nothing, and a failure is only logged.
     */
    public void showGameNoticeDialog(final NoticeType type) {
        getGameNotice(type, new GameNoticeCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject notice;
                try {
                    notice = new JSONObject(result);
                } catch (Exception e) {
                    Flog.e(TAG, "notice unreadable: " + e.getMessage());
                    return;
                }
                String content = notice.optString("content");
                if (TextUtils.isEmpty(content)) {
                    Flog.d(TAG, "no notice to show for " + type);
                    return;
                }
                Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                if (activity == null) {
                    activity = GlobalData.getMainActivity();
                }
                if (activity == null) {
                    Flog.e(TAG, "no activity to show the notice on");
                    return;
                }
                String title = notice.optString("title");
                if (TextUtils.isEmpty(title)) {
                    title = ResourceManager.getString(activity, "allin_notice_title");
                }
                TipDialog.showSimpleTip(activity, title, content,
                        ResourceManager.getString(activity, "allin_notice_confirm"), null);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Flog.e(TAG, "notice dialog of " + type + " not shown: " + errCode + " " + errMsg);
            }
        });
    }

    /**
     * 0 for the login notice, 1 for the in-game notice, -1 for any other kind.
     */
    private static int toServerType(NoticeType type) {
        if (type == null) {
            return -1;
        }
        switch (type) {
            case LoginNoticeType:
                return 0;
            case GameNoticeType:
                return 1;
            default:
                return -1;
        }
    }

    private static void fail(final GameNoticeCallback callback, final int code, final String msg) {
        Flog.e(TAG, "getGameNotice: " + code + " " + msg);
        if (callback == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, msg);
            }
        });
    }
}
