package com.kwai.common.internal.event.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * A role reached a new level.
 */
public interface GameRoleUpdateLevel extends KwaiBaseEvent {
    @KwaiEventMethod
    void roleLevelUpdate(int updateToLev);
}
