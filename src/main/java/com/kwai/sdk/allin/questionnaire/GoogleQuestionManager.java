/*
 * Fetches the player's survey list from the server and opens a chosen survey in an in-app web
 * view. getQuestionnaireList checks the report model, role id and server id, posts the request
 * and, on code 0, stores the list in a static field. openFirstQuestionnaire and
 * openQuestionnaireWithKey read only that stored list, so they fail with 4003 until a fetch has
 * succeeded. Every result goes to the callback, which may be null.
 */
package com.kwai.sdk.allin.questionnaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.questionnaire.QuestionCallback;
import com.kwai.common.internal.questionnaire.QuestionnaireData;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;

import java.util.List;

public class GoogleQuestionManager {
    private static List<QuestionnaireData> questionnaireList;

    /**
     * Each missing input ends the call with 4001 before any request is sent.
     */
    public static void getQuestionnaireList(final QuestionCallback callback) {
        ReportModel reportModel = KwaiUserDispatcher.getInstance().getReportModel();
        if (reportModel == null) {
            Flog.e("GoogleQuestionManager", "getQuestionnaireList error, report model is null");
            if (callback != null) {
                callback.onFail(4001, "getQuestionnaireList error, report model is null");
            }
            return;
        }
        if (TextUtils.isEmpty(reportModel.getRoleId())) {
            if (callback != null) {
                callback.onFail(4001, "getQuestionnaireList error, role id is null");
            }
            return;
        }
        if (TextUtils.isEmpty(reportModel.getServerId())) {
            if (callback != null) {
                callback.onFail(4001, "getQuestionnaireList error, server id is null");
            }
            return;
        }
        KwaiHttp.ins().create(QueryQuestionnaireRequest.class).getQuestionnaireList(
                        DataUtil.getAppId(),
                        reportModel.getRoleId(),
                        KwaiUserDispatcher.getInstance().getGameId(),
                        reportModel.getServerId(),
                        CommonConfig.getInstance().getKanasAgent().zoneId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GetQuestionnaireServerData>() {
                    @Override
                    public void onResponse(GetQuestionnaireServerData response) {
                        // Only code 0 replaces the cached list; on other codes the earlier list
                        // stays. If data is null here, later open calls report 4003.
                        if (response.code == 0) {
                            questionnaireList = response.data;
                            if (callback != null) {
                                callback.onSuccess(questionnaireList);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(response.code, response.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            // Transport failures use code 400, distinct from the 4001 to 4003
                            // codes raised locally.
                            callback.onFail(400, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Opens the entry at index 0; a null or empty list counts as missing and gives 4003.
     */
    public static void openFirstQuestionnaire(QuestionCallback callback) {
        if (questionnaireList != null && questionnaireList.size() > 0) {
            openWebview(questionnaireList.get(0).surveyUrl);
            if (callback != null) {
                callback.onSuccess(questionnaireList);
            }
        } else {
            if (callback != null) {
                callback.onFail(4003, "questionnaire list is null");
            }
        }
    }

    public static void openQuestionnaireWithKey(String key, QuestionCallback callback) {
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onFail(4002, "key is null");
            }
            return;
        }
        // A null list gives 4003, but an empty list skips the loop and reports 4002 unsupported
        // key. The first survey whose surveyKey equals key is opened and the search stops.
        if (questionnaireList != null) {
            boolean isKeyExists = false;
            for (QuestionnaireData data : questionnaireList) {
                if (key.equals(data.surveyKey)) {
                    openWebview(data.surveyUrl);
                    if (callback != null) {
                        callback.onSuccess(questionnaireList);
                    }
                    isKeyExists = true;
                    break;
                }
            }
            if (!isKeyExists) {
                if (callback != null) {
                    callback.onFail(4002, "unsupported key");
                }
            }
        } else {
            if (callback != null) {
                callback.onFail(4003, "questionnaire list is null");
            }
        }
    }

    /**
     * Starts KwaiWebViewActivity from the most recent activity, passing the survey URL under the
     * extra_url key.
     */
    private static void openWebview(String url) {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        Intent intent = new Intent(activity, KwaiWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
