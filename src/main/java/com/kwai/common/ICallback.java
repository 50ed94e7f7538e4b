package com.kwai.common;

/**
 * Result callback of an asynchronous SDK query, for example the product list: onSuccess with the
 * result, or onError with a code and a message.
 */
public interface ICallback<T> {
    void onSuccess(T result);

    void onError(int code, String errorMsg);
}
