package com.kwai.opensdk.kwaigame.internal.task;

import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The blocking requests of the background tasks, run on the task threads: the back end's answer
 * as JSON when it is a success (result 1), else null; each failure is logged under the task's tag.
 * Also the fields every task report carries.
 */
final class TaskHttp {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private TaskHttp() {
    }

    /**
     * The query of every task request: app_id and, once logged in, game_id.
     */
    static Map<String, String> baseQuery() {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("app_id", DataUtil.getAppId());
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        if (!TextUtils.isEmpty(gameId)) {
            query.put(KwaiGameConstant.GAME_ID, gameId);
        }
        return query;
    }

    /**
     * The app, the SDK and the device as every report names them.
     */
    static JSONObject baseBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("app_id", DataUtil.getAppId());
        body.put(KwaiGameConstant.GAME_ID, KwaiUserDispatcher.getInstance().getGameId());
        body.put("channel", DataUtil.getChannel());
        body.put("package_name", DataUtil.getPackageName());
        body.put("app_version", DataUtil.getAppVersionName());
        body.put("app_version_code", DataUtil.getAppVersionCode());
        body.put(KwaiGameConstant.ALLIN_SDK_VERSION, KwaiGameConstant.VERSION);
        body.put("device_id", DataUtil.getDeviceId());
        body.put("device_model", DataUtil.getDeviceModel());
        body.put("os", "android");
        body.put("os_version", DataUtil.getSystemVersion());
        return body;
    }

    /**
     * POSTs body as JSON to url with query appended (OkHttpManager.buildUrl).
     */
    static JSONObject postJson(String tag, String url, Map<String, String> query, JSONObject body) {
        Request request = OkHttpManager.getDefaultRequestBuild()
                .url(OkHttpManager.buildUrl(url, query))
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        return execute(tag, request);
    }

    /**
     * GETs url with query appended.
     */
    static JSONObject get(String tag, String url, Map<String, String> query) {
        Request request = OkHttpManager.getDefaultRequestBuild()
                .url(OkHttpManager.buildUrl(url, query))
                .get()
                .build();
        return execute(tag, request);
    }

    private static JSONObject execute(String tag, Request request) {
        Response response = null;
        try {
            response = OkHttpManager.getOkHttpClient(null).newCall(request).execute();
            if (!response.isSuccessful()) {
                Flog.e(tag, "http " + response.code() + " " + request.url().encodedPath());
                return null;
            }
            String text = response.body() == null ? "" : response.body().string();
            JSONObject json = new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
            if (json.optInt("result") != 1) {
                Flog.e(tag, "failed " + request.url().encodedPath() + ": " + json.optInt("result") + " " + json.optString("error_msg"));
                return null;
            }
            return json;
        } catch (Exception e) {
            Flog.e(tag, "request " + request.url().encodedPath() + " failed: " + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
