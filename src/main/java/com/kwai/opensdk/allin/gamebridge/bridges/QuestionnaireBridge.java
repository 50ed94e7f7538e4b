/*
 * Lets the game list and open questionnaires through QuestionnaireManager. Each method passes a
 * QuestionCallback whose onSuccess sends a payload and whose onFail sends {"code","msg"} as the
 * error part of the reply to callbackJSON. Each callback then files an SDKReport event whose
 * "result" is "0" for success or "1" for failure, the failure carrying the error code and message.
 * Listing reports under "allin_sdk_game_form_info_call", while both open methods report under
 * "allin_sdk_game_openform_call" with form_type "google". openQuestionnaireWithKey rejects an
 * empty key locally before reaching the manager.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;

import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.questionnaire.QuestionCallback;
import com.kwai.common.internal.questionnaire.QuestionnaireData;
import com.kwai.common.internal.questionnaire.QuestionnaireManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireBridge extends BaseBridge {

    public static final String TAG = QuestionnaireBridge.class.getSimpleName();

    private static QuestionnaireBridge INSTANCE = new QuestionnaireBridge();

    private QuestionnaireBridge(){}
    public static QuestionnaireBridge getInstance() {
        return INSTANCE;
    }

    public static final int CODE_UNKNOWN = 400;

    public void getAllQuestionnaireData(JSONObject requestJSON, JSONObject callbackJSON) {
        // The manager answers through the callback, and the reply to callbackJSON is only sent
        // from inside it.
        QuestionnaireManager.getInstance().getQuestionnaireList(new QuestionCallback() {
            @Override
            public void onSuccess(List<QuestionnaireData> list) {
                try {
                    JSONObject data = new JSONObject();
                    // Gson serializes the list into a JSON string, so "questionnaireList" holds
                    // text that the receiver has to parse again rather than a nested JSON array.
                    data.put("questionnaireList", new Gson().toJson(list));
                    AllinBridge.getInstance().sendAllinResponse(callbackJSON, null, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Flog.e(TAG, "get question list error: " + e.getMessage());
                }
                // Sits outside the try block, so the success report is filed even when building or
                // sending the response threw.
                Map<String, String> data = new HashMap<>();
                data.put("result", "0");
                SDKReport.report("allin_sdk_game_form_info_call", data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Flog.e(TAG, "get question list error: " + errorMsg);
                JSONObject data = new JSONObject();
                try {
                    data.put("code", errorCode);
                    data.put("msg", errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On failure the error object goes in the second argument and the payload slot is
                // null, the reverse of the success path.
                AllinBridge.getInstance().sendAllinResponse(callbackJSON, data, null);
                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                // Report maps hold only strings, so the integer code is converted, e.g. an error
                // code of 12 becomes "12".
                map.put("code", String.valueOf(errorCode));
                map.put("errmsg", errorMsg);
                SDKReport.report("allin_sdk_game_form_info_call", map);
            }
        });
    }

    public void openQuestionnaire(JSONObject requestJSON, JSONObject callbackJSON) {
        QuestionnaireManager.getInstance().openFirstQuestionnaire(new QuestionCallback() {
            @Override
            public void onSuccess(List<QuestionnaireData> list) {
                JSONObject data = new JSONObject();
                // Success carries an empty payload object; the returned list only feeds the
                // report.
                AllinBridge.getInstance().sendAllinResponse(callbackJSON, null, data);
                Map<String, String> map = new HashMap<>();
                map.put("result", "0");
                map.put("form_type", "google");
                // form_key is added only when the manager returned at least one entry, taking the
                // surveyKey of the first one; a null or empty list leaves the key out.
                if (list != null && list.size() > 0) {
                    map.put("form_key", list.get(0).surveyKey);
                }
                SDKReport.report("allin_sdk_game_openform_call", map);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Flog.e(TAG, "openQuestionnaire error: " + errorMsg);
                JSONObject data = new JSONObject();
                try {
                    data.put("code", errorCode);
                    data.put("msg", errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(callbackJSON, data, null);

                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                map.put("form_type", "google");
                map.put("code", String.valueOf(errorCode));
                map.put("errmsg", errorMsg);
                SDKReport.report("allin_sdk_game_openform_call", map);
            }
        });
    }

    public void openQuestionnaireWithKey(JSONObject params, JSONObject callbackJSON) {
        // optString yields an empty string when "key" is missing, so the isEmpty check covers both
        // a missing and an empty key.
        final String key = params.optString("key");
        if (TextUtils.isEmpty(key)) {
            Flog.e(TAG, "openQuestionnaire with a null key");
            JSONObject data = new JSONObject();
            try {
                // This local rejection sends code 4002 without calling the manager and without
                // filing any report.
                data.put("code",4002);
                data.put("msg","openQuestionnaire with a null key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinResponse(callbackJSON, data, null);
            return;
        }

        QuestionnaireManager.getInstance().openQuestionnaireWithKey(key, new QuestionCallback() {
            @Override
            public void onSuccess(List<QuestionnaireData> list) {
                JSONObject data = new JSONObject();
                AllinBridge.getInstance().sendAllinResponse(callbackJSON, null, data);
                Map<String, String> map = new HashMap<>();
                map.put("result", "0");
                map.put("form_type", "google");
                // Unlike openQuestionnaire, form_key here is the requested key and is set on both
                // the success and the failure report.
                map.put("form_key", key);
                SDKReport.report("allin_sdk_game_openform_call", map);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Flog.e(TAG, "openQuestionnaireWithKey error: " + errorMsg);
                JSONObject data = new JSONObject();
                try {
                    data.put("code", errorCode);
                    data.put("msg", errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(callbackJSON, data, null);

                Map<String, String> map = new HashMap<>();
                map.put("result", "1");
                map.put("form_type", "google");
                map.put("form_key", key);
                map.put("code", String.valueOf(errorCode));
                map.put("errmsg", errorMsg);
                SDKReport.report("allin_sdk_game_openform_call", map);
            }
        });
    }
}
