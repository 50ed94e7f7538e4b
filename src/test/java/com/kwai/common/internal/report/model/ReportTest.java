package com.kwai.common.internal.report.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static List<FirebaseAnalytics.LoggedEvent> logged(String name) {
        List<FirebaseAnalytics.LoggedEvent> found = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getLoggedEvents()) {
            if (e.name.equals(name)) {
                found.add(e);
            }
        }
        return found;
    }

    @Test
    public void eventsWaitForInitAndThenReachTheLogServices() {
        // The oversea start leaves reporting off until privacy consent.
        assertTrue(!AllInSDKClient.getOverseaPrivacyState(RuntimeEnvironment.getApplication()));
        Report.report("level_up", Collections.singletonMap("level", "3"));
        Report.report("level_up", Collections.singletonMap("level", "4"));
        assertEquals(0, logged("level_up").size());

        Report.init(RuntimeEnvironment.getApplication());
        List<FirebaseAnalytics.LoggedEvent> held = logged("level_up");
        assertEquals(2, held.size());
        assertEquals("3", held.get(0).params.getString("level"));
        assertEquals("4", held.get(1).params.getString("level"));
        // The common fields are added on the way.
        assertEquals("2.7.0", held.get(0).params.getString("allin_sdk_version"));

        Report.report("level_up", Collections.singletonMap("level", "5"));
        assertEquals("5", logged("level_up").get(2).params.getString("level"));
    }
}
