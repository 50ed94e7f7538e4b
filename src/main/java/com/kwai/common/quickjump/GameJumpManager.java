package com.kwai.common.quickjump;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.Code;
import com.kwai.common.CommonConstant;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Quick jumps: a key of the game that the back end maps to a place to jump to, a web page (opened
 * in the SDK's web page) or an app link (opened by the app that handles it). Each answer of the
 * back end is kept per key, so the synchronous check answers from the last one. Listeners are
 * called on the main thread.
 */
public class GameJumpManager {
    private static final String TAG = "GameJumpManager";

    private static final GameJumpManager sInstance = new GameJumpManager();

    /**
     * key -> the back end's last answer for it.
     */
    private final Map<String, QuickJumpResponse.Data> mJumps = new ConcurrentHashMap<>();

    private GameJumpManager() {
    }

    public static GameJumpManager getInstance() {
        return sInstance;
    }

    /**
     * Answers from the last back-end answer for key: false until one said it is enabled.
     */
    public boolean checkQuickJumpEnable(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        QuickJumpResponse.Data jump = mJumps.get(key);
        return jump != null && jump.isEnable();
    }

    /**
     * Asks the back end and answers whether key may jump (false on any failure); listener may be
     * null, the answer is kept either way.
     */
    public void checkQuickJumpEnable(final String key, final QuickJumpKeyEnableListener listener) {
        requestJump(key, new JumpCallback() {
            @Override
            public void onJump(QuickJumpResponse.Data jump) {
                answerEnable(listener, jump.isEnable());
            }

            @Override
            public void onError(int code, String msg) {
                answerEnable(listener, false);
            }
        });
    }

    /**
     * Jumps to the place the back end names for key: result(0, "success") once it is opened, else
     * the reason's code and message.
     */
    public void quickJump(final String key, final QuickJumpListener listener) {
        requestJump(key, new JumpCallback() {
            @Override
            public void onJump(QuickJumpResponse.Data jump) {
                if (!jump.isEnable() || TextUtils.isEmpty(jump.getUrl())) {
                    answerJump(listener, Code.ERROR_METHOD_UNSUPPORT, "quick jump not enabled for " + key);
                    return;
                }
                open(jump.getUrl(), listener);
            }

            @Override
            public void onError(int code, String msg) {
                answerJump(listener, code, msg);
            }
        });
    }

    private interface JumpCallback {
        void onJump(QuickJumpResponse.Data jump);

        void onError(int code, String msg);
    }

    private void requestJump(final String key, final JumpCallback callback) {
        if (TextUtils.isEmpty(key)) {
            callback.onError(CommonConstant.CODE_HTTP_ERROR_PARAMETER_ERROR, "key is empty");
            return;
        }
        KwaiHttp.ins().create(QuickJumpRequest.class)
                .checkJump(DataUtil.getAppId(), DataUtil.getChannel(), key)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<QuickJumpResponse>() {
                    @Override
                    public void onResponse(QuickJumpResponse response) {
                        if (!response.isSuccess()) {
                            Flog.e(TAG, "quick jump " + key + ": " + response.getResult() + " " + response.getError_msg());
                            callback.onError(response.getResult(), response.getError_msg());
                            return;
                        }
                        QuickJumpResponse.Data jump = response.getData();
                        if (jump == null) {
                            jump = new QuickJumpResponse.Data();
                        }
                        mJumps.put(key, jump);
                        Flog.d(TAG, "quick jump " + key + " enable " + jump.isEnable());
                        callback.onJump(jump);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.e(TAG, "quick jump " + key + " failed: " + (e == null ? "" : e.getMessage()));
                        callback.onError(Code.ERROR_NO_NETWORK, e == null ? "network error" : e.getMessage());
                    }
                });
    }

    /**
     * Runs on the main thread (the back end's answer arrives there).
     */
    private void open(String url, QuickJumpListener listener) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB)
                    .with("extra_url", url)
                    .with("extra_need_show_title", false)
                    .request(null);
            answerJump(listener, Code.SUCCESS, "success");
            return;
        }
        Context context = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (context == null) {
            context = GlobalData.getContext();
        }
        if (context == null) {
            answerJump(listener, Code.ERROR_ACTIVITY, "no context to open " + url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            answerJump(listener, Code.ERROR_ACTIVITY, "no app opens " + url);
            return;
        } catch (Exception e) {
            answerJump(listener, Code.ERROR_ACTIVITY, "open " + url + " failed: " + e.getMessage());
            return;
        }
        answerJump(listener, Code.SUCCESS, "success");
    }

    private static void answerEnable(final QuickJumpKeyEnableListener listener, final boolean enable) {
        if (listener == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                listener.onKeyEnable(enable);
            }
        });
    }

    private static void answerJump(final QuickJumpListener listener, final int code, final String msg) {
        if (code != Code.SUCCESS) {
            Flog.e(TAG, "quickJump: " + code + " " + msg);
        }
        if (listener == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                listener.result(code, msg);
            }
        });
    }
}
