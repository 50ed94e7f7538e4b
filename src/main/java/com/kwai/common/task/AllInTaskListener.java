package com.kwai.common.task;

/**
 * Listener the game passes to Push.changeBadge; it is handed on to the badge implementation.
 */
public interface AllInTaskListener {
}
