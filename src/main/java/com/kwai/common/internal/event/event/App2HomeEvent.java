package com.kwai.common.internal.event.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * The app went to the background (home) or came back to the foreground; posted by
 * ActivityLifeCycleManager.
 */
public interface App2HomeEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void foreground();

    @KwaiEventMethod
    void background();
}
