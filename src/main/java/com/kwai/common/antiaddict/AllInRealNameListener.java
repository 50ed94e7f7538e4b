package com.kwai.common.antiaddict;

/**
 * Real-name and anti-addiction results: the queried status JSON, a completed real-name
 * registration, or an error.
 */
public interface AllInRealNameListener {
    void onQueryResult(String result);

    void onSuccess();

    void onError(int code, String message);
}
