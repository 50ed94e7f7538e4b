package com.kwai.opensdk.allin.internal.task;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the Azeroth API calls through its Logger. At BASIC each call gives a request line
 * ("--> POST https://host/path") and an answer line ("<-- 200 OK https://host/path (35ms)"); an
 * answer other than 2xx, or a call that fails, goes to logError instead. NONE, the level until
 * setLevel, logs nothing.
 */
public class AzerothLogInterceptor implements Interceptor {

    public interface Logger {
        void log(String message);

        void logError(String error);
    }

    public enum Level {
        NONE,
        BASIC
    }

    private final Logger mLogger;
    private volatile Level mLevel = Level.NONE;

    public AzerothLogInterceptor(Logger logger) {
        mLogger = logger;
    }

    public void setLevel(Level level) {
        mLevel = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mLevel == Level.NONE) {
            return chain.proceed(request);
        }
        mLogger.log("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            mLogger.logError("<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        String line = "<-- " + response.code()
                + (response.message().isEmpty() ? "" : " " + response.message())
                + " " + response.request().url() + " (" + tookMs + "ms)";
        if (response.isSuccessful()) {
            mLogger.log(line);
        } else {
            mLogger.logError(line);
        }
        return response;
    }
}
