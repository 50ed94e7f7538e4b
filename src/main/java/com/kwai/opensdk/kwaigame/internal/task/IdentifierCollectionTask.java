package com.kwai.opensdk.kwaigame.internal.task;

import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;

import org.json.JSONObject;

/**
 * Background task of the identifier collection: only while the back end's SDK config asks for it
 * (CommonConfigManager.needIdentifierCollection()), the device's identifiers (device id, Android
 * id, IMEI, OAID, advertising id, random id) go with the logged-in account to the back end's
 * device log path (KwaiGameConstant.getLogDeviceSaveUrl()): after each login, and when the config
 * arrives after the login. Each account is sent once per process.
 */
public class IdentifierCollectionTask extends TaskDespatchManager.Task {

    private static final String TAG = "IdentifierCollectionTask";

    private String mCollectedGameId = "";

    @Override
    public void onLoginSuccess() {
        collect();
    }

    @Override
    public void onConfigSync() {
        collect();
    }

    @Override
    public void onLogout() {
        synchronized (this) {
            mCollectedGameId = "";
        }
    }

    private void collect() {
        if (!CommonConfigManager.needIdentifierCollection()) {
            return;
        }
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        synchronized (this) {
            if (TextUtils.isEmpty(gameId) || gameId.equals(mCollectedGameId)) {
                return;
            }
            mCollectedGameId = gameId;
        }
        try {
            JSONObject body = TaskHttp.baseBody();
            body.put(KwaiGameConstant.KWAI_ANDROID_ID, DataUtil.getKwaiAndroidId());
            body.put("imei", DataUtil.getIMEI());
            body.put(KwaiGameConstant.KWAI_OAID, DataUtil.getOaId());
            body.put(KwaiGameConstant.GLOBAL_ID, DataUtil.getGlobalId());
            body.put(KwaiGameConstant.RANDOM_ID, DataUtil.getRandomId());
            if (TaskHttp.postJson(TAG, KwaiGameConstant.getLogDeviceSaveUrl(), TaskHttp.baseQuery(), body) != null) {
                Flog.d(TAG, "identifiers collected for " + gameId);
                return;
            }
        } catch (Exception e) {
            Flog.e(TAG, "identifiers not sent: " + e.getMessage());
        }
        synchronized (this) {
            // Not taken: the next login or config sync tries again.
            if (gameId.equals(mCollectedGameId)) {
                mCollectedGameId = "";
            }
        }
    }
}
