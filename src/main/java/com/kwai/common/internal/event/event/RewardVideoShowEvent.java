package com.kwai.common.internal.event.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * A rewarded video was shown; adid names the ad.
 */
public interface RewardVideoShowEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void rewardVideoShow(String adid);
}
