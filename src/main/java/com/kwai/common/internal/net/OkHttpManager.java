package com.kwai.common.internal.net;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.dns.AllinDns;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's one OkHttp client (DNS through AllinDns, which falls back to the system resolver) and
 * the helpers that the raw requests (login, order, push, reports) and KwaiHttp build on.
 */
public class OkHttpManager {

    private static final String TAG = "OkHttpManager";

    private static volatile OkHttpClient sClient;

    private OkHttpManager() {
    }

    private static OkHttpClient getSharedClient() {
        if (sClient == null) {
            synchronized (OkHttpManager.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .dns(AllinDns.getInstance())
                            .build();
                }
            }
        }
        return sClient;
    }

    /**
     * The shared client when headers is null or empty. Otherwise a client on the same connection
     * pool and threads that adds each entry as a request header (e.g. game_id and game_token for the
     * order request).
     */
    public static OkHttpClient getOkHttpClient(Map<String, String> headers) {
        OkHttpClient client = getSharedClient();
        if (headers == null || headers.isEmpty()) {
            return client;
        }
        final Map<String, String> copy = new LinkedHashMap<>(headers);
        return client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                for (Map.Entry<String, String> entry : copy.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
                return chain.proceed(builder.build());
            }
        }).build();
    }

    /**
     * A fresh request builder; callers set url and method.
     */
    public static Request.Builder getDefaultRequestBuild() {
        return new Request.Builder();
    }

    /**
     * Appends params to url as url-encoded query parameters ("k=v&k=v"), after "?" or "&" as url
     * needs: a trailing "?" (e.g. KwaiGameConstant.getLoginUrl()) or an existing query is allowed.
     * Null names are skipped, null values are sent empty.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }
        if (sb.indexOf("?") < 0) {
            sb.append('?');
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            char last = sb.charAt(sb.length() - 1);
            if (last != '?' && last != '&') {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Wraps a Callback: logs each outcome under tag (method, URL path and HTTP status, never the
     * query) and keeps an exception thrown by the wrapped onResponse from reaching OkHttp's
     * dispatcher thread.
     */
    public static class OkHttpCallBack implements Callback {
        private final String mTag;
        private final Callback mCallback;

        public OkHttpCallBack(String tag, Callback callback) {
            mTag = tag == null ? TAG : tag;
            mCallback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Flog.e(mTag, "request failed: " + describe(call) + " " + e);
            if (mCallback != null) {
                mCallback.onFailure(call, e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Flog.d(mTag, "response " + response.code() + ": " + describe(call));
            if (mCallback == null) {
                response.close();
                return;
            }
            try {
                mCallback.onResponse(call, response);
            } catch (Exception e) {
                Flog.e(mTag, "response handling failed: " + describe(call) + " " + e);
            }
        }

        private static String describe(Call call) {
            Request request = call.request();
            HttpUrl url = request.url();
            return request.method() + " " + url.scheme() + "://" + url.host() + ":" + url.port() + url.encodedPath();
        }
    }
}
