/*
 * Loads a banner through ADApi after consent and checks two outcomes. The view must land in the
 * main activity's decor view with the gravity of the Position registered for its ad type. Exactly
 * one paid event must reach the AdValueListener with the unit, type, price and currency. The
 * unit's currency and value are registered up front, so the expected price fields follow from
 * them.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInAds;
import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.Position;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import launcher.AppLauncher;

/** A banner through ADApi shows at its Position, and its paid impression reaches the AdValueListener. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    @Test
    public void bannerShowsAtItsPositionAndItsRevenueReachesTheAdValueListener() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        StandInAds.registerAdUnit("banner_1", "EUR", 1234567);
        List<Map<String, String>> paid = new ArrayList<>();
        // Each paid event's map is appended to paid, so its size counts the events.
        ADApi.getApi().getAdValueListeners().add(paid::add);
        Position top = new Position();
        top.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Key 2 is the same type number passed to loadAdByType below and reported back as ad_type
        // "2".
        ADApi.getApi().getPositionMap().put(2, top);

        List<Integer> loads = new ArrayList<>();
        ADApi.getApi().loadAdByType("banner_1", 2, null, new OnADSceneListener() {
            @Override
            public void onAdLoad(String platformId, String placementId, int code, String msg, ADHandler adHandler) {
                loads.add(code);
                // Shows the banner from inside the load callback, so by the time settle returns it
                // should be in the window.
                adHandler.show(null);
            }
        });
        AppLauncher.settle();

        assertEquals(List.of(0), loads);
        ViewGroup decor = (ViewGroup) SDKWrapper.getInstance().mainActive.getWindow().getDecorView();
        AdView banner = null;
        // Keeps the last AdView among the decor view's direct children; if none is there, banner
        // stays null and the next assertion fails.
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            banner = child instanceof AdView ? (AdView) child : banner;
        }
        assertNotNull(banner);
        assertEquals(top.gravity, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        assertEquals(1, paid.size());
        assertEquals("banner_1", paid.get(0).get("ad_id"));
        assertEquals("2", paid.get(0).get("ad_type"));
        // Worked number: the registered 1234567 divided by one million is 1.234567, which matches
        // 1.23457 at five decimals, while allin_sdk_af_revenue carries the raw 1234567 unchanged.
        assertEquals("1.23457", paid.get(0).get("ad_price"));
        assertEquals("EUR", paid.get(0).get("ad_price_code"));
        assertEquals("1234567", paid.get(0).get("allin_sdk_af_revenue"));
    }
}
