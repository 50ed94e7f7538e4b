package org.cocos2dx.javascript.service;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.ArrayList;
import java.util.List;

/** What the ad tests read: the script strings sent and the ad steps ReportManager tracked. */
final class AdSteps {
    private final int sent = Cocos2dxJavascriptJavaBridge.EVALUATED.size();
    private final int logged = FirebaseAnalytics.getLoggedEvents().size();

    /** The script strings sent since this was made. */
    List<String> sent() {
        List<String> all = Cocos2dxJavascriptJavaBridge.EVALUATED;
        return new ArrayList<>(all.subList(sent, all.size()));
    }

    /** "AdId/level/AdStep" of each ad path step tracked since this was made. */
    List<String> tracked() {
        List<String> steps = new ArrayList<>();
        List<FirebaseAnalytics.LoggedEvent> all = FirebaseAnalytics.getLoggedEvents();
        for (FirebaseAnalytics.LoggedEvent e : all.subList(logged, all.size())) {
            if (e.name.equals("AdPath4")) {
                steps.add(e.params.getString("AdId") + "/" + e.params.getString("level") + "/" + e.params.getString("AdStep"));
            }
        }
        return steps;
    }
}
