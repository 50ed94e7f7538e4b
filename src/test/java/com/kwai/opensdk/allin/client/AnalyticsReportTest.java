/*
 * Follows the analytics path from a fresh launch. AppsFlyer attribution data is given before
 * launch, and events are held back until privacy consent. After consent the attribution fields are
 * reported to Kanas and merged into later AppsFlyer events. A role report's fields then join a
 * later performance event, and a CDN download report is logged. The fake AppsFlyerLib and Kanas
 * keep their logged events, which are read back after each step.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.kanas.Kanas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReportTest {

    @Test
    public void attributionTrackEventRoleDataPerformanceAndCdnReports() throws Exception {
        Map<String, Object> attribution = new HashMap<>();
        attribution.put("af_status", "Non-organic");
        attribution.put("media_source", "googleadwords_int");
        attribution.put("adgroup", "g7");
        attribution.put("campaign", null);
        // Set before launch so the data is there when AppsFlyer starts after consent.
        AppsFlyerLib.setConversionData(attribution);
        AppLauncher.launch();
        // nothing goes to AppsFlyer before consent
        AllInSDKClient.trackEvent(6, "af_tutorial_completion", new HashMap<>());
        AppLauncher.settle();
        // Zero logged events shows that trackEvent before consent sends nothing to AppsFlyer.
        assertEquals(0, AppsFlyerLib.getLoggedEvents().size());
        AppLauncher.tap("Agree");
        // AppsFlyer starts after consent; its attribution is reported and kept for later events
        assertEquals("googleadwords_int", lastKanas("allin_sdk_af_show").getString("media_source"));

        Map<String, Object> values = new HashMap<>();
        values.put("af_level", 3);
        AllInSDKClient.trackEvent(6, "af_level_achieved", values);
        AppLauncher.settle();
        AppsFlyerLib.LoggedEvent event = null;
        // Keeps the last matching event, or null if there is none, so the check sees the newest
        // one.
        for (AppsFlyerLib.LoggedEvent e : AppsFlyerLib.getLoggedEvents()) {
            event = e.name.equals("af_level_achieved") ? e : event;
        }
        assertEquals(3, event.values.get("af_level"));
        // adgroup comes from the attribution, not from the game's values, which held only
        // af_level.
        assertEquals("g7", event.values.get("adgroup"));

        // the role goes into the common fields of every later event
        ReportModel role = new ReportModel();
        role.setReportType(ReportModel.ROLE.STATE.LEVEL);
        role.setRoleId("r1");
        role.setRoleLevel("12");
        role.setServerId("s3");
        AllInSDKClient.reportExtraData(role);
        AllInSDKClient.reportGamePictureQuality("high");
        AppLauncher.settle();
        // The performance event is logged after the role report and must carry its role id, level
        // and server id.
        Bundle performance = lastKanas("allin_sdk_game_performance");
        assertEquals("high", performance.getString("picture_quality"));
        assertEquals("r1|12|s3", performance.getString("role_id") + "|" + performance.getString("level")
                + "|" + performance.getString("game_server_id"));

        AllInSDKClient.onCDNResourceDownloadReport("cdn-1", "https://cdn.test/a.png", "cdn.test", "10.1.1.1",
                DownloadStatusType.FINISHED, "", 120, DownloadResourceType.IMAGE, 2048, 2048, 0, 0, "");
        AppLauncher.settle();
        // Four of the report's fields are joined with "|" so a single comparison covers them.
        Bundle cdn = lastKanas("allin_sdk_cdn_download");
        assertEquals("cdn-1|FINISHED|IMAGE|2048", cdn.getString("download_id") + "|" + cdn.getString("status")
                + "|" + cdn.getString("resource_type") + "|" + cdn.getString("downloaded_size"));
    }

    /**
     * Returns the params of the last event with this name, or null if there is none, so a missing
     * event fails at its first getString.
     */
    private static Bundle lastKanas(String name) {
        Bundle params = null;
        for (Kanas.LoggedEvent e : Kanas.getLoggedEvents()) {
            params = e.name.equals(name) ? e.params : params;
        }
        return params;
    }
}
