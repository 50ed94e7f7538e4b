package com.kwai.common.internal.event;

/**
 * Marker for event interfaces. An interface that extends it can be posted through
 * KwaiEventCenter.post, and a KwaiEventHandler that implements it receives the calls of its
 * methods marked with KwaiEventMethod.
 */
public interface KwaiBaseEvent {
}
