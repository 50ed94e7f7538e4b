package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each link of an ad load as one "allin_sdk_ad_link" event: the game asking this SDK, this
 * SDK asking the platform (channel), the platform's answer and the answer handed to the game. Each
 * carries the request's identity and the time since the request started.
 */
public class Statistics {

    private static final String EVENT = "allin_sdk_ad_link";

    public static void reportLoadStartFromGameToAllin(String channel, String slotId, int type, int callFrom, String seq,
                                                      String position, long startTimestamp, String scene) {
        report("game_to_allin", channel, slotId, type, callFrom, seq, position, startTimestamp, scene);
    }

    public static void reportLoadStartFromAllinToChannel(String channel, String slotId, int type, int callFrom, String seq,
                                                         String position, long startTimestamp, String scene) {
        report("allin_to_channel", channel, slotId, type, callFrom, seq, position, startTimestamp, scene);
    }

    public static void reportResultFromChannelToAllin(String channel, String slotId, int type, int callFrom, String seq,
                                                      String position, long startTimestamp, String scene) {
        report("channel_to_allin", channel, slotId, type, callFrom, seq, position, startTimestamp, scene);
    }

    /**
     * fromCache tells whether the answer came from an ad loaded before the request.
     */
    public static void reportResultFromAllinToGame(String channel, String slotId, int type, int callFrom, boolean fromCache,
                                                   String seq, String position, long startTimestamp, String scene) {
        Map<String, String> map = params("allin_to_game", channel, slotId, type, callFrom, seq, position, startTimestamp, scene);
        map.put("from_cache", fromCache ? "1" : "0");
        Log.report(EVENT, map);
    }

    private static void report(String link, String channel, String slotId, int type, int callFrom, String seq,
                               String position, long startTimestamp, String scene) {
        Log.report(EVENT, params(link, channel, slotId, type, callFrom, seq, position, startTimestamp, scene));
    }

    /**
     * cost is the milliseconds since startTimestamp, or -1 when the request has no start time.
     */
    private static Map<String, String> params(String link, String channel, String slotId, int type, int callFrom,
                                              String seq, String position, long startTimestamp, String scene) {
        Map<String, String> map = new HashMap<>();
        map.put("link", link);
        map.put("ad_product", channel);
        map.put("ad_slot", slotId);
        map.put("ad_type", "" + type);
        map.put("ad_source", "" + callFrom);
        map.put("seq", seq);
        map.put("ad_position", position);
        map.put("scene", scene);
        map.put("cost", "" + (startTimestamp > 0 ? System.currentTimeMillis() - startTimestamp : -1));
        return map;
    }
}
