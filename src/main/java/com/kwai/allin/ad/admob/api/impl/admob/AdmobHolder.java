/*
 * Base for the AdMob ad holders. It keeps one placement's channel, slot, type and caller code, and
 * gives subclasses helpers for load tracking, cache age and statistics. Subclasses call
 * reportBeginLoad on every request. They call reportStartLoad and changeLoadingState(true) only
 * when a network load actually begins, and reportLoadSuccess with changeLoadingState(false) when
 * it ends.
 */
package com.kwai.allin.ad.admob.api.impl.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.admob.api.AdmobApi;
import com.kwai.allin.ad.loadstrategy.ADLoadStrategy;

import java.util.HashMap;
import java.util.Map;

public abstract class AdmobHolder  {
    protected String channel;
    protected int callFrom;
    protected String slotId;
    protected int type;
    protected AdmobApi admobApi;

    public AdmobHolder(String channel, int callFrom, String slotId, int type, AdmobApi admobApi) {
        this.channel = channel;
        this.callFrom = callFrom;
        this.slotId = slotId;
        this.type = type;
        this.admobApi = admobApi;
    }

    public void setCallFrom(int callFrom) {
        this.callFrom = callFrom;
    }

    public abstract void showAd(Activity activity, OnADListener listener);

    public abstract void loadAd(OnADListener listener);

    /**
     * Marks or unmarks this API, slot and type as loading in the shared ADLoadStrategy; subclasses
     * pass true just before a network request and false in its completion callbacks.
     */
    protected void changeLoadingState(boolean isLoadIng) {
        if (isLoadIng) {
            ADLoadStrategy.getInstance().addLoadingSlotId(admobApi, slotId, type);
        } else {
            ADLoadStrategy.getInstance().removeLoadingSlotId(admobApi, slotId, type);
        }
    }

    protected abstract void rePreload(OnADListener listener);

    /**
     * The cache age starts when the holder is constructed and restarts on each setLoadSuccess
     * call.
     */
    private long loadSuccessTimeTemp = System.currentTimeMillis();

    public void setLoadSuccess(boolean success) {
        loadSuccessTimeTemp = System.currentTimeMillis();
    }

    /**
     * Cache lifetime in minutes, one value shared by every holder.
     */
    private static int cacheExpTime = 55;

    /**
     * Integer division that compounds with each call: 55 / 2 gives 27, and a second call with 2
     * gives 13.
     */
    public static void changeExpTime(int times) {
        cacheExpTime = (cacheExpTime / times);
        Log.e("AdmobApi", "缓存时间修改为:" + cacheExpTime + "分钟");
    }

    /**
     * True once more than cacheExpTime minutes have passed since the last reset; with 55 minutes
     * the limit is 55 * 60 * 1000 = 3,300,000 ms.
     */
    public boolean isCacheAdExp() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - loadSuccessTimeTemp > cacheExpTime * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds "[code]:message", for example "[3]:No fill."; a null error gives null.
     */
    protected String getAdErrorMsg(LoadAdError adError) {
        if (adError == null) {
            return null;
        }
        return "[" + adError.getCode() + "]:" + adError.getMessage();
    }


    /**
     * A null listener contributes empty seq, position and scene values and a zero timestamp.
     */
    protected void reportStartLoad(OnADListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("ad_product", channel);
        map.put("ad_slot", slotId);
        map.put("ad_type", "" + type);
        map.put("ad_source", "" + callFrom);
        map.put("seq", listener == null ? "" : listener.getSeq());
        com.kwai.allin.ad.base.Log.report("allin_sdk_ad_load_start", map);
        Statistics.reportLoadStartFromAllinToChannel(channel, slotId, type, callFrom, listener == null ? "" : listener.getSeq(), listener == null ? "" : listener.getPosition(), listener == null ? 0 : listener.getStartTimestamp(),listener == null ? "" : listener.getScene());
    }

    /**
     * Subclasses call this before any slot or cache check, so it fires even for loads that stop
     * early.
     */
    protected void reportBeginLoad(OnADListener listener) {
        Statistics.reportLoadStartFromGameToAllin(channel, slotId, type, callFrom, listener == null ? "" : listener.getSeq(), listener == null ? "" : listener.getPosition(), listener == null ? 0 : listener.getStartTimestamp(),listener == null ? "" : listener.getScene());
    }

    /**
     * Reports both legs of a success: from the channel to this layer, and from this layer to the
     * game.
     */
    protected void reportLoadSuccess(OnADListener listener) {
        Statistics.reportResultFromChannelToAllin(channel, slotId, type, callFrom, listener == null ? "" : listener.getSeq(), listener == null ? "" : listener.getPosition(), listener == null ? 0 : listener.getStartTimestamp(), listener == null ? "" : listener.getScene());
        Statistics.reportResultFromAllinToGame(channel, slotId, type, callFrom, false, listener == null ? "" : listener.getSeq(), listener == null ? "" : listener.getPosition(), listener == null ? 0 : listener.getStartTimestamp(), listener == null ? "" : listener.getScene());
    }
}
