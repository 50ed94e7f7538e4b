/*
 * Reports AdMob paid (revenue) events. Constructing the listener logs that it was attached and
 * stamps a trace id. Each onPaidEvent then sends, in order, the raw micros value, an impression
 * report with the price converted to currency units, and an enriched copy of that report. Last, it
 * hands the impression map to every registered AdValueListener. The shared trace id ties the
 * attach report to the later impression reports.
 */
package com.kwai.allin.ad.admob.api.impl.admob;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.AdValueListener;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.newapi.ADApiV2;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.utils.DataUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdmobPaidEventListener implements OnPaidEventListener {

    private String adId;
    private int type;

    private static final String AD_TRACE_ID = "traceId";
    private static final String AD_ID = "ad_id";
    private static final String AD_TYPE = "ad_type";
    private static final String AD_PRICE = "ad_price";
    private static final String AD_PRICE_CODE = "ad_price_code";
    /**
     * Construction time in ms, reused as the trace id in every report from this instance.
     */
    private long traceId;

    public AdmobPaidEventListener(String adId, int type) {
        this.adId = adId;
        this.type = type;
        traceId = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        map.put(AD_TYPE, "" + type);
        map.put(AD_ID, "" + this.adId);
        map.put(AD_TRACE_ID, "" + traceId);
        Log.report("allin_sdk_set_paid_event", map);
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        Log.d("AdmobApi", "onPaidEvent:" + adValue.getCurrencyCode() + ":" + adValue.getValueMicros());

        Map<String, String> map = new HashMap<>();
        map.put(AD_TYPE, "" + type);
        map.put(AD_PRICE, "" + adValue.getValueMicros());
        map.put(AD_ID, "" + adId);
        map.put(AD_PRICE_CODE, adValue.getCurrencyCode());
        // This report is sent before the trace id is added, so it carries the raw micros price and
        // no traceId.
        Log.report("allin_sdk_google_taichi", map);

        map.put(AD_TRACE_ID, "" + traceId);

        String priceStr = "";
        try {
            // Converts micros to currency units, then formats with five decimals and US symbols so
            // the separator is always a dot: 1234567 micros gives 1.23457. If formatting throws,
            // the price fields become empty strings.
            double price = (double) adValue.getValueMicros() / 1000000d;
            DecimalFormat decimalFormat = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
            priceStr = decimalFormat.format(price);
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put(AD_PRICE, priceStr);
        map.put("af_revenue", priceStr);
        map.put("allin_sdk_af_revenue", "" + adValue.getValueMicros());
        Log.report("ad_impression", map);

        // The extra fields go on a copy, so they reach only this report and not ad_impression or
        // the listeners.
        Map<String, String> mapCopy = new HashMap<>(map);
        mapCopy.put("ad_pid", ADApiV2.getInstance().getPid());
        mapCopy.put("random_id", DataUtil.getRandomId());
        mapCopy.put("distribution-channels", CommonConfig.getInstance().getPublishAppMarket());
        mapCopy.put("channel","admob");
        Log.report("allin_sdk_ad_impression", mapCopy);

        List<AdValueListener> listenerList = ADApi.getApi().getAdValueListeners();
        if (listenerList != null) {
            for (AdValueListener listener : listenerList) {
                listener.onPaidEvent(map);
            }
        }


    }
}
