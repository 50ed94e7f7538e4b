package com.kwai.common.internal.event.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * The game reported a consumption of game coins (KwaiUserDispatcher.reportGameConsumption).
 */
public interface GamePurchaseEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void gameConsumption(double gameCoin);
}
