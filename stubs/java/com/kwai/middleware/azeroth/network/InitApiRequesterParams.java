package com.kwai.middleware.azeroth.network;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the Azeroth middleware library's API requester parameters (the library is not
 * rebuilt here): hosts, security switches and the interceptors the SDK supplies.
 */
public interface InitApiRequesterParams {
    BaseApiParams getApiParams();

    List<String> getHosts();

    boolean useHttps();

    boolean enableSecuritySig3();

    String apiTraceContext();

    boolean useStandardSSLSocketFactory();

    List<Interceptor> getCustomApiInterceptors();

    void reprocessOkHttpClientBuilder(OkHttpClient.Builder builder);
}
