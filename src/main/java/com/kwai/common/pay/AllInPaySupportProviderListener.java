package com.kwai.common.pay;

/**
 * Receives the pay agreement config, which names the providers that support auto-renewal.
 */
public interface AllInPaySupportProviderListener {
    void onHandlePaySupportProviders(String config);
}
