package com.kwai.common.internal.event.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * An ad video was shown; type names the ad (ActiveMonitorPluginImpl reports it as a payment at
 * the configured rate and as an ad_event).
 */
public interface ADVideoShowEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void adVideoShow(String type);
}
