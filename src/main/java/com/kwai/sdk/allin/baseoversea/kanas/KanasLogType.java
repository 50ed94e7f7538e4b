package com.kwai.sdk.allin.baseoversea.kanas;

/**
 * The kind of Kanas event a KanasLogData becomes: an element (show) event, a task event, the
 * current page, an app launch, or custom key-value stats.
 */
public enum KanasLogType {
    Element,
    TASK,
    PAGE,
    LAUNCH,
    CUSTOM
}
