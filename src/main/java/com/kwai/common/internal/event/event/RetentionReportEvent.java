package com.kwai.common.internal.event.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * The number of days the player has come back, for retention reporting.
 */
public interface RetentionReportEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void onReceiveRetention(int days);
}
