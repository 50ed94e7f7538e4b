package com.kwai.common.internal.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.google.user.login.logoff.LogoffAccountAlertView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class KwaiRouterTest {

    @Test
    public void aPathOpensItsViewWhichAnswersThroughTheRouter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();

        KwaiRouter.getInstance().get(KwaiRouterCatalog.OVERSEA_VIEW_LOGOFF_ACCOUNT)
                .with(LogoffAccountAlertView.EXTRA_LAST_DAY, String.valueOf(2L * 24 * 3600 * 1000 + 5000))
                .request(answers::add);
        AppLauncher.settle();

        FrameViewContainer container = FrameViewContainer.get(activity);
        assertNotNull(container.findFrame(LogoffAccountAlertView.class));
        // the view got the request's values: two days and a bit left
        assertTrue(AppLauncher.screenTexts().contains("This account is scheduled for deletion and will be deleted"
                + " in 2 day(s). Keep the account to cancel the deletion and go on playing."));

        AppLauncher.tap("Cancel");
        assertEquals(1, answers.size());
        assertEquals(LogoffAccountAlertView.RES_CANCEL, new JSONObject(answers.get(0)).getInt("code"));
        assertNull(container.findFrame(LogoffAccountAlertView.class));

        // a page with no screen in this build answers at once, empty
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_COUPON_DESK).request(answers::add);
        AppLauncher.settle();
        assertEquals("", answers.get(1));
    }
}
