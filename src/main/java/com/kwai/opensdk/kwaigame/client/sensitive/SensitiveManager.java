/*
 * Runs a batch sensitive-word check and reports at most one outcome to the caller's listener. The
 * entry point validates login and inputs, drops empty strings, starts a five-second timeout on the
 * main looper and fires the POST. The timeout, a network failure and a server response then race
 * to one shared wrapper, which forwards whichever arrives first and discards the rest.
 */
package com.kwai.opensdk.kwaigame.client.sensitive;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.kwaigame.client.listener.CheckSensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.CheckSensitiveResponse;

import java.util.List;

import org.json.JSONArray;

public class SensitiveManager {

    private static final String TAG = "SensitiveManager";

    /**
     * 接口超时
     */
    private static final int CHECK_SENSITIVE_TIME_OUT = 5 * 1000;

    private SensitiveManager() {

    }

    /**
     * The holder class is initialised on the first getIns call, so the JVM builds the singleton
     * lazily and once.
     */
    private static final class Holder {
        private static final SensitiveManager INS = new SensitiveManager();
    }

    public static SensitiveManager getIns() {
        return Holder.INS;
    }

    /**
     * Builds a response carrying only a code and message, so its sensitive results are empty, its
     * raw JSON reads as {} and a null message reads as "".
     */
    private void checkSensitiveWordsError(int code, String errorMsg,
                                          CheckSensitiveListener listener) {
        Flog.d(TAG, "checkSensitiveWordsError:code:" + code + " errorMsg:" + errorMsg);
        if (listener != null) {
            CheckSensitiveResponse response = new CheckSensitiveResponse();
            response.setResult(code);
            response.setError_msg(errorMsg);
            listener.onResult(response);
        }
    }

    public void checkSensitiveWordsImpl(List<String> inputs, CheckSensitiveListener checkSensitiveListener) {
        final CheckSensitiveListenerWrapper listenerWrapper = new CheckSensitiveListenerWrapper(checkSensitiveListener);
        // A missing game id is taken as not logged in and is checked before the inputs, so an
        // empty list from a logged-out user reports ERROR_CODE_NOT_LOGIN.
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            checkSensitiveWordsError(CheckSensitiveListener.ERROR_CODE_NOT_LOGIN, "用户未登陆", listenerWrapper);
            return;
        }
        if (inputs == null || inputs.isEmpty()) {
            checkSensitiveWordsError(CheckSensitiveListener.ERROR_CODE_PARAMS_EMPTY, "校验的敏感词为空", listenerWrapper);
            return;
        }
        // Null and empty strings are skipped: for ["", "abc", null] only ["abc"] is sent, while
        // ["", null] ends in the empty-params error below.
        JSONArray checkInputs = new JSONArray();
        for (String input : inputs) {
            if (!TextUtils.isEmpty(input)) {
                checkInputs.put(input);
            }
        }
        if (checkInputs.length() == 0) {
            checkSensitiveWordsError(CheckSensitiveListener.ERROR_CODE_PARAMS_EMPTY, "校验的敏感词为空", listenerWrapper);
            return;
        }
        // The timeout is never removed, so it still fires after a reply; the wrapper's once-only
        // flag is what keeps it from reaching the caller a second time.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                checkSensitiveWordsError(CheckSensitiveListener.ERROR_CODE_TIME_OUT, "接口请求超时", listenerWrapper);
            }
        }, CHECK_SENSITIVE_TIME_OUT);
        KwaiHttp.ins().create(ISensitiveRequest.class)
                .checkSensitive(DataUtil.getAppId(), checkInputs).subscribe(new KwaiHttp.KwaiHttpSubscriber<CheckSensitiveResponse>() {
            @Override
            public void onFailure(Exception error) {
                // Network errors report ERROR_CODE_NET_ERROR with the exception message, which may
                // be null.
                checkSensitiveWordsError(CheckSensitiveListener.ERROR_CODE_NET_ERROR, error.getMessage(), listenerWrapper);
            }

            @Override
            public void onResponse(CheckSensitiveResponse response) {
                // The server response is forwarded as is without checking its result code, so
                // server-side error codes reach the caller through the same callback.
                Flog.d(TAG, "checkSensitiveWordsImpl response:" + response.getOriginJSON());
                if (listenerWrapper != null) {
                    listenerWrapper.onResult(response);
                }
            }
        });
    }
}
