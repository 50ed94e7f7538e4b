package com.kwai.common.internal.event.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * The game created a role; roleInfo describes it.
 */
public interface GameCreateRoleEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void roleInfo(String roleInfo);
}
