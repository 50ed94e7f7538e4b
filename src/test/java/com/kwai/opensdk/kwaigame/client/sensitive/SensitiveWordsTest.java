/*
 * Checks the result codes of checkSensitiveWords before and after sign-in, and how matches come
 * back. Without sign-in the callback gets 900001. With only empty or null words it gets 900000.
 * With real words, the back end answers 1 with one result per non-empty word, in input order.
 */
package com.kwai.opensdk.kwaigame.client.sensitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;
import com.kwai.opensdk.kwaigame.client.model.CheckSensitiveResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordsTest {

    @Test
    public void wordsOfASignedInPlayerAreCheckedByTheBackEnd() throws Exception {
        GameSession.started();
        final List<CheckSensitiveResponse> results = new ArrayList<>();
        AllInSDKClient.checkSensitiveWords(Collections.singletonList("hello"), results::add);
        // settle lets the callback run; results.get(0) would fail if it had not.
        AppLauncher.settle();
        assertEquals(900001, results.get(0).getResult());

        GameSession.signIn();
        results.clear();
        AllInSDKClient.checkSensitiveWords(Arrays.asList("", null), results::add);
        AppLauncher.settle();
        assertEquals(900000, results.get(0).getResult());

        results.clear();
        AllInSDKClient.checkSensitiveWords(Arrays.asList("you cheat", "", "well played"), results::add);
        // This call goes to the back end, so the test waits on the list rather than doing a single
        // settle.
        GameSession.await(() -> !results.isEmpty());
        CheckSensitiveResponse response = results.get(0);
        assertEquals(1, response.getResult());
        // The empty input is not sent.
        assertEquals(2, response.getSensitiveResults().size());
        // Of the two results, the first belongs to "you cheat" and matches "cheat"; the second
        // belongs to "well played" and has no match.
        assertEquals("cheat", response.getSensitiveResults().get(0).getMatchResults().get(0).getMatchedText());
        assertTrue(response.getSensitiveResults().get(1).getMatchResults().isEmpty());
    }
}
