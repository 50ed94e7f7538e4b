package com.kwai.common.internal.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.annotation.Cookie;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the SDK's annotated request interfaces into HTTP calls: create(SomeRequest.class) returns
 * an object whose @GET/@POST methods give a KwaiHttpDescriber, and the request goes out when the
 * describer is subscribed to (answer on the main thread) or asked for requestSync() (answer on the
 * calling thread).
 * <p>
 * URL: the host's base URL (KwaiHttpHost) + path, the path's %n$s slots filled with the
 * url-encoded @Param(inPath = true) arguments in order. Other @Param arguments: query string for
 * GET; for POST a JSON object body when paramToJson is set, a url-encoded form otherwise. Values
 * are sent as text (String.valueOf) unless notToString is set (kept as is in a JSON body, e.g. a
 * JSONArray); null arguments are left out. Cookie header: each @Cookie argument as name=value,
 * plus game_id and game_token of the logged-in user when there is one.
 * <p>
 * Answer: a 2xx body is parsed with Gson into the describer's type argument; setJson(String) is
 * called with the raw body when that type has it. Network errors, other HTTP codes, an empty body
 * and unparsable JSON are failures (onFailure, or null from requestSync).
 */
public class KwaiHttp {

    private static final String TAG = "KwaiHttp";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile KwaiHttp sInstance;

    private final Gson mGson = new Gson();
    private volatile Handler mMainHandler;

    private KwaiHttp() {
    }

    public static KwaiHttp ins() {
        if (sInstance == null) {
            synchronized (KwaiHttp.class) {
                if (sInstance == null) {
                    sInstance = new KwaiHttp();
                }
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        if (service == null || !service.isInterface()) {
            throw new IllegalArgumentException("request must be an interface: " + service);
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new RequestHandler(service));
    }

    /**
     * Receives the answer of one request on the main thread.
     */
    public interface KwaiHttpSubscriber<T> {
        void onResponse(T response);

        void onFailure(Exception e);
    }

    /**
     * One prepared request. Nothing is sent until subscribe or requestSync; each of them sends it
     * once more.
     */
    public static class KwaiHttpDescriber<T> {
        private final KwaiHttp mHttp;
        private final Method mMethod;
        private final Object[] mArgs;
        private final Type mResultType;

        KwaiHttpDescriber(KwaiHttp http, Method method, Object[] args, Type resultType) {
            mHttp = http;
            mMethod = method;
            mArgs = args == null ? new Object[0] : args;
            mResultType = resultType;
        }

        /**
         * Sends the request in the background; the subscriber (may be null) is called on the main
         * thread with the parsed answer or the failure.
         */
        public void subscribe(final KwaiHttpSubscriber<T> subscriber) {
            final Request request;
            try {
                request = mHttp.buildRequest(mMethod, mArgs);
            } catch (Exception e) {
                Flog.e(TAG, "request " + mMethod.getName() + " not built: " + e);
                mHttp.deliverFailure(subscriber, e);
                return;
            }
            Flog.d(TAG, "request " + describe(request));
            OkHttpManager.getOkHttpClient(null).newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Flog.e(TAG, "request failed " + describe(request) + ": " + e);
                    mHttp.deliverFailure(subscriber, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    final T result;
                    try {
                        result = mHttp.readResponse(response, mResultType);
                    } catch (Exception e) {
                        Flog.e(TAG, "response of " + describe(request) + " rejected: " + e);
                        mHttp.deliverFailure(subscriber, e);
                        return;
                    }
                    mHttp.deliverResponse(subscriber, result);
                }
            });
        }

        /**
         * Sends the request on the calling thread (never the main thread) and returns the parsed
         * answer, or null when it failed.
         */
        public T requestSync() {
            Request request = null;
            try {
                request = mHttp.buildRequest(mMethod, mArgs);
                Flog.d(TAG, "request sync " + describe(request));
                Response response = OkHttpManager.getOkHttpClient(null).newCall(request).execute();
                return mHttp.readResponse(response, mResultType);
            } catch (Exception e) {
                Flog.e(TAG, "request sync failed " + (request == null ? mMethod.getName() : describe(request)) + ": " + e);
                return null;
            }
        }
    }

    private final class RequestHandler implements InvocationHandler {
        private final Class<?> mService;

        RequestHandler(Class<?> service) {
            mService = service;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "KwaiHttp.create(" + mService.getName() + ")";
                }
            }
            if (method.getReturnType() != KwaiHttpDescriber.class) {
                throw new IllegalStateException(mService.getName() + "." + method.getName()
                        + " must return KwaiHttp.KwaiHttpDescriber");
            }
            return new KwaiHttpDescriber<Object>(KwaiHttp.this, method, args, resultTypeOf(method));
        }
    }

    /**
     * The type argument of the method's KwaiHttpDescriber return type (Object when absent or a
     * bare wildcard).
     */
    private static Type resultTypeOf(Method method) {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof WildcardType) {
                Type[] upper = ((WildcardType) arg).getUpperBounds();
                return upper.length > 0 ? upper[0] : Object.class;
            }
            return arg;
        }
        return Object.class;
    }

    Request buildRequest(Method method, Object[] args) throws JSONException {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get == null && post == null) {
            throw new IllegalStateException(method.getName() + " has neither @GET nor @POST");
        }
        KwaiHttpHost host = get != null ? get.host() : post.host();
        String path = get != null ? get.path() : post.path();

        List<Object> pathArgs = new ArrayList<>();
        Map<String, Object> params = new LinkedHashMap<>();
        Map<String, String> cookies = new LinkedHashMap<>();
        addLoginCookies(cookies);
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object value = i < args.length ? args[i] : null;
            Param param = null;
            Cookie cookie = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    param = (Param) annotation;
                } else if (annotation instanceof Cookie) {
                    cookie = (Cookie) annotation;
                }
            }
            if (param != null) {
                if (param.inPath()) {
                    pathArgs.add(encode(value == null ? "" : String.valueOf(value)));
                } else if (value != null) {
                    params.put(param.value(), param.notToString() ? value : String.valueOf(value));
                }
            } else if (cookie != null) {
                if (value != null) {
                    cookies.put(cookie.value(), String.valueOf(value));
                }
            } else {
                throw new IllegalStateException("argument " + i + " of " + method.getName()
                        + " has neither @Param nor @Cookie");
            }
        }

        if (!pathArgs.isEmpty()) {
            path = String.format(Locale.US, path, pathArgs.toArray());
        }
        String url = host.getBaseUrl() + path;

        Request.Builder builder = OkHttpManager.getDefaultRequestBuild();
        if (get != null) {
            Map<String, String> query = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                query.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.url(OkHttpManager.buildUrl(url, query)).get();
        } else if (post.paramToJson()) {
            JSONObject body = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            builder.url(url).post(RequestBody.create(MEDIA_TYPE_JSON, body.toString()));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.url(url).post(form.build());
        }
        if (!cookies.isEmpty()) {
            StringBuilder cookieHeader = new StringBuilder();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                if (cookieHeader.length() > 0) {
                    cookieHeader.append("; ");
                }
                cookieHeader.append(entry.getKey()).append('=').append(entry.getValue());
            }
            builder.header("Cookie", cookieHeader.toString());
        }
        return builder.build();
    }

    /**
     * The logged-in user's game_id and game_token, which requests such as unbind and email bind
     * rely on to name the account (they carry no user parameter of their own).
     */
    private static void addLoginCookies(Map<String, String> cookies) {
        KwaiUserDispatcher dispatcher = KwaiUserDispatcher.getInstance();
        if (dispatcher == null) {
            return;
        }
        String gameId = dispatcher.getGameId();
        String gameToken = dispatcher.getGameToken();
        if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameToken)) {
            cookies.put("game_id", gameId);
            cookies.put("game_token", gameToken);
        }
    }

    /**
     * Url-encodes a path slot value; "/" is kept so a slot may hold a path segment.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @SuppressWarnings("unchecked")
    <T> T readResponse(Response response, Type resultType) throws IOException {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody responseBody = response.body();
            String body = responseBody == null ? "" : responseBody.string();
            if (TextUtils.isEmpty(body)) {
                throw new IOException("empty response body");
            }
            T result;
            try {
                result = (T) mGson.fromJson(body, resultType);
            } catch (RuntimeException e) {
                throw new IOException("response is not the expected JSON: " + e.getMessage(), e);
            }
            if (result == null) {
                throw new IOException("empty response");
            }
            setJson(result, body);
            return result;
        } finally {
            response.close();
        }
    }

    private static void setJson(Object result, String body) {
        Method setter;
        try {
            setter = result.getClass().getMethod("setJson", String.class);
        } catch (NoSuchMethodException e) {
            return;
        }
        try {
            setter.invoke(result, body);
        } catch (Exception e) {
            Flog.e(TAG, "setJson failed on " + result.getClass().getName() + ": " + e);
        }
    }

    private Handler mainHandler() {
        if (mMainHandler == null) {
            synchronized (this) {
                if (mMainHandler == null) {
                    mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mMainHandler;
    }

    <T> void deliverResponse(final KwaiHttpSubscriber<T> subscriber, final T result) {
        if (subscriber == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                subscriber.onResponse(result);
            }
        });
    }

    <T> void deliverFailure(final KwaiHttpSubscriber<T> subscriber, final Exception e) {
        if (subscriber == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                subscriber.onFailure(e);
            }
        });
    }

    /**
     * Method and URL without the query, which may carry tokens.
     */
    private static String describe(Request request) {
        HttpUrl url = request.url();
        return request.method() + " " + url.scheme() + "://" + url.host() + ":" + url.port() + url.encodedPath();
    }
}
