package com.kwai.common.internal.event.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * The user logged off (posted at the end of KwaiUserDispatcher.logoff).
 */
public interface LogoutEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void logout();
}
