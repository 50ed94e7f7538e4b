package com.kwai.opensdk.kwaigame.client.listener;

import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;

/**
 * Receives the result of a single-text sensitive word check (Sensitive.isSensitiveWord).
 */
public interface SensitiveListener {
    void OnResult(SensitiveResult result);
}
