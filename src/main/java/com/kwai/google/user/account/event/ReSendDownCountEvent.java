/*
 * Event asking for a new code to be sent; the presenter's handler uses param as the email.
 */
package com.kwai.google.user.account.event;

import com.kwai.common.internal.event.KwaiBaseEvent;
import com.kwai.common.internal.event.annotation.KwaiEventMethod;

/**
 * 重新发送倒计时事件
 *
 */
public interface ReSendDownCountEvent extends KwaiBaseEvent {
    @KwaiEventMethod
    void resend(int what, String param);
}
