package com.kwai.allin.ad;

import java.util.Map;

/**
 * Receives the revenue of each paid ad impression (ad id and type, price, currency, trace id).
 */
public interface AdValueListener {
    void onPaidEvent(Map<String, String> map);
}
