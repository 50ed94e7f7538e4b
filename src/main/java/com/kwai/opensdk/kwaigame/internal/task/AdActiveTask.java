package com.kwai.opensdk.kwaigame.internal.task;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.DataUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Background task of the ad activation: once per install, when the SDK's init is done or the
 * player agrees to the privacy terms, the app and the device's ids go to the back end's activation
 * path (KwaiGameConstant.getActiveUrl()), so the install can be matched to the ad that brought it.
 * A failed send is tried again when the network comes back and at the next start, until the back
 * end has taken it.
 */
public class AdActiveTask extends TaskDespatchManager.Task {

    private static final String TAG = "AdActiveTask";

    private static final String KEY_ACTIVE_REPORTED = "allin_ad_active_reported";

    private static final AtomicBoolean sSending = new AtomicBoolean(false);

    @Override
    public void onInitSuccess() {
        activate();
    }

    /**
     * The oversea start adds this task only after consent; when the player agrees after init, this
     * is the first event it gets.
     */
    @Override
    public void onPrivacyAgree() {
        activate();
    }

    @Override
    public void onNetworkConnectMaiProcess() {
        activate();
    }

    private void activate() {
        if ("true".equals(DataUtil.getSPValue(KEY_ACTIVE_REPORTED)) || !sSending.compareAndSet(false, true)) {
            return;
        }
        try {
            JSONObject body = TaskHttp.baseBody();
            body.put("android_id", DataUtil.getKwaiAndroidId());
            body.put("gaid", DataUtil.getGaId());
            body.put("oaid", DataUtil.getOaId());
            body.put("imei", DataUtil.getIMEI());
            body.put(KwaiGameConstant.RANDOM_ID, DataUtil.getRandomId());
            body.put(KwaiGameConstant.PUBLISH_APP_MARKET, GlobalData.getPublishAppMarket());
            body.put("active_time", System.currentTimeMillis());
            if (TaskHttp.postJson(TAG, KwaiGameConstant.getActiveUrl(), TaskHttp.baseQuery(), body) != null) {
                DataUtil.saveSPValue(KEY_ACTIVE_REPORTED, "true");
                Flog.d(TAG, "activation reported");
            }
        } catch (Exception e) {
            Flog.e(TAG, "activation not sent: " + e.getMessage());
        } finally {
            sSending.set(false);
        }
    }
}
