package com.kwai.common.plugins.interfaces;

import com.kwai.common.ICallback;

import java.util.List;

/**
 * A pay plugin that can also look up the store's product details; T is the type of the answer.
 */
public interface IGooglePay<T> extends IPay {
    void queryProductDetails(List<String> productIds, boolean isSubscribe, ICallback<T> callback);
}
