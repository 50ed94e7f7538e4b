package com.kwai.allin.ad;

import android.app.Activity;

import com.kwai.allin.ad.base.Log;
import com.kwai.common.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Given with a loaded ad; show puts that ad on the screen. Each platform's holder supplies
 * showImpl, which runs on the main thread with the ad's identity (ad_product, ad_slot, ad_type,
 * ad_source, seq).
 */
public abstract class ADHandler {
    private static final String TAG = "ADHandler";

    private final String slotId;
    private final String channel;
    private final int callFrom;
    private final int type;
    private final String seq;

    public ADHandler(String slotId, String channel, int callFrom, int type, String seq) {
        this.slotId = slotId;
        this.channel = channel;
        this.callFrom = callFrom;
        this.type = type;
        this.seq = seq;
    }

    /**
     * Shows on the given activity, or on the ad module's main activity when it is null.
     */
    public void show(Activity activity) {
        final Activity target = activity != null ? activity : ADApi.getApi().getMainActivity();
        if (target == null || target.isFinishing()) {
            Log.e(TAG, "no activity to show ad " + channel + "/" + slotId + " on");
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("ad_product", channel);
        params.put("ad_slot", slotId);
        params.put("ad_type", "" + type);
        params.put("ad_source", "" + callFrom);
        params.put("seq", seq);
        Log.d(TAG, "show " + params);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                showImpl(target, params);
            }
        });
    }

    protected abstract void showImpl(Activity activity, Map<String, String> params);
}
