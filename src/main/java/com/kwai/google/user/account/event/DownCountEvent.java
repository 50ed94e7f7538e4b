/*
 * Event carrying one countdown tick: the count left and the message code that names the timer.
 */
package com.kwai.google.user.account.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * 倒计时事件
 *
 */
public interface DownCountEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void downCount(int count, int what);
}
