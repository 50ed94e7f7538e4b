package com.kwai.opensdk.kwaigame.client.sensitive;

import static org.junit.Assert.assertEquals;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.listener.CheckSensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.CheckSensitiveResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class SensitiveManagerTest {

    @Test
    public void checkSensitiveWordsAnswersTheBackEndsMatchesAfterLoginAndRefusesAnEmptyList() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        assertEquals(CheckSensitiveListener.ERROR_CODE_NOT_LOGIN, check(Collections.singletonList("hi")).getResult());

        AppLauncher.call("login()");
        LauncherApplication.backend().addSensitiveWord("meteor");
        CheckSensitiveResponse response = check(Arrays.asList("Meteor shower", "calm sky"));
        assertEquals(CheckSensitiveListener.ERROR_CODE_SUCCESS, response.getResult());
        CheckSensitiveResponse.SensitiveResults first = response.getSensitiveResults().get(0);
        assertEquals("Meteor shower", first.getInput());
        assertEquals("Meteor", first.getMatchResults().get(0).getMatchedText());
        assertEquals(0, first.getMatchResults().get(0).getPosition());
        assertEquals("******", first.getMatchResults().get(0).getReplacement());
        assertEquals(0, response.getSensitiveResults().get(1).getMatchResults().size());

        CheckSensitiveResponse empty = check(new ArrayList<String>());
        assertEquals(CheckSensitiveListener.ERROR_CODE_PARAMS_EMPTY, empty.getResult());
        assertEquals("校验的敏感词为空", empty.getError_msg());
    }

    private static CheckSensitiveResponse check(List<String> inputs) throws Exception {
        List<CheckSensitiveResponse> answers = new ArrayList<>();
        AllInSDKClient.checkSensitiveWords(inputs, answers::add);
        AppLauncher.settle();
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
