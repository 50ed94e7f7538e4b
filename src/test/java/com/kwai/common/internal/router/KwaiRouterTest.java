/*
 * Checks that asking the router for a page with no screen in this build answers with one empty
 * string once AppLauncher.settle has run the queued work.
 */
package com.kwai.common.internal.router;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class KwaiRouterTest {

    @Test
    public void aPageWithNoScreenInThisBuildAnswersAtOnceEmpty() throws Exception {
        final List<String> answers = new ArrayList<>();
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_COUPON_DESK).request(answers::add);
        AppLauncher.settle();
        // A list holding exactly one element also shows that the answer came only once.
        assertEquals(List.of(""), answers);
    }
}
