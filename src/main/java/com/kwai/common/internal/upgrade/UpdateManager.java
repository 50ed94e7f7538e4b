package com.kwai.common.internal.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInServer;
import com.kwai.common.Code;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.opensdk.allin.login.KwaiLoginType;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app update check before login. The back end is asked whether a newer version is published;
 * the login goes on when it answers none, fails, or takes longer than the time-out. A newer version
 * goes to the game's upgrade listener when one is set, otherwise the update dialog asks the player:
 * "later" goes on with the login, "update" opens the download and goes on. A forced update lets
 * the login fail (LOGIN_FAIL_FORCE_UPDATE) once the download is opened.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    /**
     * How long the login waits for the back end's answer.
     */
    private static final long TIMEOUT_MS = 3000;

    private static final UpdateManager sInstance = new UpdateManager();

    private volatile AllInApkUpgradeListener mUpgradeListener;

    /**
     * The version the player put off with "later" in this process; not asked again.
     */
    private volatile long mPutOffVersion = -1;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return sInstance;
    }

    /**
     * The game's own handling of upgrades; null lets the SDK's dialog ask the player.
     */
    public void setAllinApkUpgradeListener(AllInApkUpgradeListener listener) {
        mUpgradeListener = listener;
    }

    /**
     * Checks for a newer version, then runs next on the main thread (once), unless a forced update
     * ends the login.
     */
    public void checkUpdateWithTimeOut(final Runnable next) {
        final AtomicBoolean done = new AtomicBoolean(false);
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                if (done.compareAndSet(false, true)) {
                    Flog.d(TAG, "update check timed out, login goes on");
                    runNext(next);
                }
            }
        }, TIMEOUT_MS);

        KwaiHttp.ins().create(AppVersionRequest.class)
                .checkVersion(DataUtil.getAppId(), DataUtil.getChannel(), DataUtil.getAppVersionCode())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<AppVersionResponse>() {
                    @Override
                    public void onResponse(AppVersionResponse response) {
                        AppVersionResponse.Data data = response.getData();
                        if (!response.isSuccess() || data == null || !data.isNeedUpdate()) {
                            if (!response.isSuccess()) {
                                Flog.e(TAG, "update check: " + response.getResult() + " " + response.getError_msg());
                            }
                            finish(done, next);
                            return;
                        }
                        Flog.d(TAG, "new version " + data.getVersionName() + " force " + data.isForceUpdate());
                        onNewVersion(data, response.getDataJson(), done, next);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.e(TAG, "update check failed: " + (e == null ? "" : e.getMessage()));
                        finish(done, next);
                    }
                });
    }

    /**
     * Runs on the main thread. When the time-out already let the login go on, the player is still
     * told of the version, but the login is not touched again.
     */
    private void onNewVersion(final AppVersionResponse.Data data, String dataJson, final AtomicBoolean done,
                              final Runnable next) {
        final boolean waiting = done.compareAndSet(false, true);
        AllInApkUpgradeListener listener = mUpgradeListener;
        if (listener != null) {
            listener.onApkUpgrade(dataJson);
            if (waiting) {
                if (data.isForceUpdate()) {
                    failLogin();
                } else {
                    runNext(next);
                }
            }
            return;
        }
        if (!data.isForceUpdate() && data.getVersionCode() == mPutOffVersion) {
            if (waiting) {
                runNext(next);
            }
            return;
        }
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null) {
            activity = GlobalData.getMainActivity();
        }
        if (activity == null || activity.isFinishing()) {
            Flog.e(TAG, "no activity for the update dialog");
            if (waiting) {
                if (data.isForceUpdate()) {
                    failLogin();
                } else {
                    runNext(next);
                }
            }
            return;
        }
        final Activity host = activity;
        String title = ResourceManager.getString(host, "allin_update_title");
        if (!TextUtils.isEmpty(data.getVersionName())) {
            title = title + " " + data.getVersionName();
        }
        String update = ResourceManager.getString(host, "allin_update_now");
        if (data.isForceUpdate()) {
            TipDialog.showSimpleTip(host, title, data.getContent(), update, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDownload(host, data.getDownloadUrl());
                    if (waiting) {
                        failLogin();
                    }
                }
            });
            return;
        }
        TipDialog.showTip(host, title, data.getContent(), ResourceManager.getString(host, "allin_update_later"), update,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPutOffVersion = data.getVersionCode();
                        if (waiting) {
                            runNext(next);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDownload(host, data.getDownloadUrl());
                        if (waiting) {
                            runNext(next);
                        }
                    }
                });
    }

    private static void finish(AtomicBoolean done, Runnable next) {
        if (done.compareAndSet(false, true)) {
            runNext(next);
        }
    }

    private static void runNext(final Runnable next) {
        if (next == null) {
            return;
        }
        ThreadUtil.executeUI(next);
    }

    private static void failLogin() {
        JSONObject error = new JSONObject();
        try {
            error.put("msg", "a new version must be installed");
            error.put("loginType", KwaiLoginType.UNKNOWN.value());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AllInServer.getInstance().onLoginFail(Code.LOGIN_FAIL_FORCE_UPDATE, error.toString());
    }

    private static void openDownload(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            Flog.e(TAG, "the new version has no download address");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Flog.e(TAG, "download not opened: " + e);
        }
    }
}
