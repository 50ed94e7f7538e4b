package com.kwai.allin.ad.loadstrategy;

import com.kwai.allin.ad.admob.api.AdmobApi;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which slots of each platform api are loading right now, so a slot is not loaded twice at
 * the same time. Holders mark a slot when its load starts and unmark it when the load ends.
 */
public class ADLoadStrategy {

    private static final ADLoadStrategy INSTANCE = new ADLoadStrategy();

    private final Map<AdmobApi, Set<String>> loading = new IdentityHashMap<>();

    private ADLoadStrategy() {
    }

    public static ADLoadStrategy getInstance() {
        return INSTANCE;
    }

    public synchronized void addLoadingSlotId(AdmobApi api, String slotId, int type) {
        Set<String> slots = loading.get(api);
        if (slots == null) {
            slots = new HashSet<>();
            loading.put(api, slots);
        }
        slots.add(key(slotId, type));
    }

    public synchronized void removeLoadingSlotId(AdmobApi api, String slotId, int type) {
        Set<String> slots = loading.get(api);
        if (slots != null) {
            slots.remove(key(slotId, type));
            if (slots.isEmpty()) {
                loading.remove(api);
            }
        }
    }

    public synchronized boolean isLoading(AdmobApi api, String slotId, int type) {
        Set<String> slots = loading.get(api);
        return slots != null && slots.contains(key(slotId, type));
    }

    private static String key(String slotId, int type) {
        return type + ":" + slotId;
    }
}
