package com.kwai.common.internal.event;

/**
 * Base of every event receiver. A subclass implements one or more event interfaces (those that
 * extend KwaiBaseEvent); register() subscribes it to all of them at once and unRegister() removes
 * it again. Events reach it on the thread that posts them.
 */
public abstract class KwaiEventHandler {

    public void register() {
        KwaiEventCenter.getInstance().register(this);
    }

    public void unRegister() {
        KwaiEventCenter.getInstance().unRegister(this);
    }
}
