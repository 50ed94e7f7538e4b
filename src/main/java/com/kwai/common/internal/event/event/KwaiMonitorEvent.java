package com.kwai.common.internal.event.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

import org.json.JSONObject;

/**
 * A named monitor event with its data, e.g. pay_event, purchase_event, order_event,
 * google_purchase_event, af_event or facebook_event; ActiveMonitorPluginImpl forwards it to the
 * monitors.
 */
public interface KwaiMonitorEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void monitorEvent(String action, JSONObject jsonObject);
}
