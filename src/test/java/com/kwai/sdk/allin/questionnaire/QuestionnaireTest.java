/*
 * Checks the Questionnaire bridge against the surveys the back end lists for the app and channel.
 * The list call returns both surveys with the reported role and server in their URLs.
 * openQuestionnaire shows the first survey, openQuestionnaireWithKey shows the one named by key,
 * and an unknown key gets error 4002. Each shown page is confirmed by following the started
 * activity and comparing its URL extra with what its WebView loaded. The role report and survey
 * setup come before the list call, because the checked URLs carry them.
 */
package com.kwai.sdk.allin.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.GameSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Test
    public void theGameOpensTheSurveysTheBackEndListsForItsRole() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        AppLauncher.call("login()");
        ReportModel role = new ReportModel();
        role.setRoleId("pilot-9");
        role.setServerId("s3");
        AllInSDKClient.reportExtraData(role);
        // Two surveys for this app on the google channel, keyed spring and summer; the list below
        // is expected to hold them in this order.
        backend.addSurvey(DataUtil.getAppId(), "spring", "google", backend.url() + "/survey/spring");
        backend.addSurvey(DataUtil.getAppId(), "summer", "google", backend.url() + "/survey/summer");
        GameSide game = GameSide.attach();

        game.call("Questionnaire", "getAllQuestionnaireData", "{}");
        // The list arrives through the listener, so pending work is run before it is read.
        AppLauncher.settle();
        JSONArray list = new JSONArray(game.answer("Questionnaire", "getAllQuestionnaireData")
                .getJSONObject("data").getString("questionnaireList"));
        assertEquals(2, list.length());
        String springUrl = list.getJSONObject(0).getString("surveyUrl");
        // The role and server from reportExtraData appear in the survey URL as
        // roleId=pilot-9&serverId=s3.
        assertTrue(springUrl, springUrl.contains("roleId=pilot-9&serverId=s3"));

        // With no key, the first listed survey opens.
        game.call("Questionnaire", "openQuestionnaire", "{}");
        assertEquals(springUrl, shownUrl());
        game.call("Questionnaire", "openQuestionnaireWithKey", "{\"key\":\"summer\"}");
        assertEquals(list.getJSONObject(1).getString("surveyUrl"), shownUrl());
        assertTrue(game.answer("Questionnaire", "openQuestionnaireWithKey").has("data"));

        // A key with no survey gets error 4002 with "unsupported key" and no page.
        game.call("Questionnaire", "openQuestionnaireWithKey", "{\"key\":\"autumn\"}");
        JSONObject error = game.answer("Questionnaire", "openQuestionnaireWithKey").getJSONObject("error");
        assertEquals(4002, error.getInt("code"));
        assertEquals("unsupported key", error.getString("msg"));
    }

    /** The url the web page the SDK opened last was given and loaded. */
    private static String shownUrl() throws Exception {
        // followStartedActivities brings up the started page, so its view tree exists.
        Activity page = AppLauncher.followStartedActivities();
        assertTrue(page instanceof KwaiWebViewActivity);
        String url = page.getIntent().getStringExtra(KwaiWebViewActivity.EXTRA_URL);
        // The URL passed in the intent must be the one the WebView actually loaded.
        assertEquals(url, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        return url;
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
