/*
 * Checks one text for sensitive words. Both entry points send the text as a one-element list to
 * the server's batch check, and both pass the response through toResult, which builds a
 * SensitiveResult with the replaced text and the matched words. The sync path makes its own
 * not-signed-in and empty-text error responses before any request. The async path hands the list
 * to SensitiveManager and converts whatever response its listener receives.
 */
package com.kwai.opensdk.kwaigame.client;

import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.kwaigame.client.listener.CheckSensitiveListener;
import com.kwai.opensdk.kwaigame.client.listener.SensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.CheckSensitiveResponse;
import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;
import com.kwai.opensdk.kwaigame.client.sensitive.ISensitiveRequest;
import com.kwai.opensdk.kwaigame.client.sensitive.SensitiveManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Sensitive word check of one text, on the server's batch check: isSensitiveWord through
 * SensitiveManager (answer on the main thread), isSensitiveWordSync on the calling thread (not the
 * main thread). The server's check has no word types, so the types given are only logged.
 */
public class Sensitive {

    private static final String TAG = "Sensitive";

    private Sensitive() {
    }

    public static void isSensitiveWord(final String msg, List<String> types, final SensitiveListener listener) {
        Flog.d(TAG, "isSensitiveWord types:" + types);
        // msg is captured so that toResult can pick out the server entry whose input equals it.
        // With a null listener the answer is dropped.
        SensitiveManager.getIns().checkSensitiveWordsImpl(Collections.singletonList(msg), new CheckSensitiveListener() {
            @Override
            public void onResult(CheckSensitiveResponse response) {
                if (listener != null) {
                    listener.OnResult(toResult(msg, response));
                }
            }
        });
    }

    /**
     * Same checks and answer as isSensitiveWord, waited for; a failed request gives
     * ERROR_CODE_NET_ERROR.
     */
    public static SensitiveResult isSensitiveWordSync(String msg, List<String> types) {
        Flog.d(TAG, "isSensitiveWordSync types:" + types);
        CheckSensitiveResponse response;
        // The game id check comes first, so with nobody signed in even an empty text reports
        // ERROR_CODE_NOT_LOGIN rather than ERROR_CODE_PARAMS_EMPTY.
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            response = error(CheckSensitiveListener.ERROR_CODE_NOT_LOGIN, "用户未登陆");
        } else if (TextUtils.isEmpty(msg)) {
            response = error(CheckSensitiveListener.ERROR_CODE_PARAMS_EMPTY, "校验的敏感词为空");
        } else {
            JSONArray inputs = new JSONArray();
            inputs.put(msg);
            // The request is waited for on this thread. A null response counts as a failed request
            // just below.
            response = KwaiHttp.ins().create(ISensitiveRequest.class)
                    .checkSensitive(DataUtil.getAppId(), inputs).requestSync();
            if (response == null) {
                response = error(CheckSensitiveListener.ERROR_CODE_NET_ERROR, "request failed");
            }
        }
        return toResult(msg, response);
    }

    /**
     * Builds a response locally that carries only a result code and a message, so local failures
     * go through toResult the same way server errors do.
     */
    private static CheckSensitiveResponse error(int code, String msg) {
        CheckSensitiveResponse response = new CheckSensitiveResponse();
        response.setResult(code);
        response.setError_msg(msg);
        return response;
    }

    /**
     * Server result 1 becomes code 0 with the matches of the text; other results keep their code
     * and message.
     */
    private static SensitiveResult toResult(String msg, CheckSensitiveResponse response) {
        SensitiveResult result = new SensitiveResult();
        String text = msg == null ? "" : msg;
        // replacedText starts as the original text, with null kept as "", so error results and
        // clean texts carry it unchanged.
        result.replacedText = text;
        if (response.getResult() != CheckSensitiveListener.ERROR_CODE_SUCCESS) {
            result.code = response.getResult();
            result.msg = response.getError_msg();
            return result;
        }
        result.code = 0;
        for (CheckSensitiveResponse.SensitiveResults one : response.getSensitiveResults()) {
            // Only the entry whose input equals the text is used. If none matches, the result
            // stays at code 0, not sensitive, with the text unchanged.
            if (!text.equals(one.getInput())) {
                continue;
            }
            StringBuilder replaced = new StringBuilder(text);
            List<CheckSensitiveResponse.SensitiveResults.MatchResults> matches = one.getMatchResults();
            // From the last match back, so earlier positions stay valid.
            for (int i = matches.size() - 1; i >= 0; i--) {
                CheckSensitiveResponse.SensitiveResults.MatchResults match = matches.get(i);
                int start = match.getPosition();
                int end = start + match.getLength();
                // A match that runs outside the current text, or has a length of zero or less, is
                // skipped. For example, in "abcdef" a match at position 2 with length 3 replaces
                // "cde", indices 2 to 5.
                if (start >= 0 && end <= replaced.length() && start < end) {
                    replaced.replace(start, end, match.getReplacement());
                }
            }
            // matchedWords lists every match in server order, even those the bounds check skipped.
            for (CheckSensitiveResponse.SensitiveResults.MatchResults match : matches) {
                result.matchedWords.add(match.getMatchedText());
            }
            result.sensitive = !matches.isEmpty();
            result.replacedText = replaced.toString();
            // Stops at the first entry that matches the text.
            break;
        }
        return result;
    }
}
