package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the game bridges. AllinBridge hands every request to receiveCommand, which calls the
 * bridge's public method named by the request's "function" with the request's "data" object:
 * f(data, message) when the bridge has that form (it answers later with
 * AllinBridge.sendAllinResponse(message, error, data)), otherwise f(data). The value the method
 * returns is the call's answer as text; events the SDK starts go to the game through
 * AllinBridge.sendAllinRequest.
 */
public abstract class BaseBridge {

    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * A missing "data" is passed as an empty object. A function the bridge lacks is reported to the
     * game as App/onCommonError {code: -1, msg}, like an unknown router. The answer is a String as
     * it is, a JSON object or array as its text, any other value (boolean, number, list) as Gson
     * writes it, and "" for void; the answer of every function called is also shown to the proxy
     * listener under the request's returnType.
     */
    public String receiveCommand(BaseBridge bridge, String router, String function, JSONObject message, int returnType) {
        JSONObject request = message.optJSONObject("request");
        JSONObject data = request == null ? null : request.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        Method method = findFunction(bridge.getClass(), function);
        if (method == null) {
            Flog.e(bridge.getTag(), "not support function: " + router + "." + function);
            try {
                JSONObject error = new JSONObject();
                error.put("code", -1);
                error.put("msg", "not support function: " + router + "." + function);
                AllinBridge.getInstance().sendCommonError(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        try {
            Object result = method.getParameterTypes().length == 2
                    ? method.invoke(bridge, data, message) : method.invoke(bridge, data);
            String answer;
            if (method.getReturnType() == void.class || result == null) {
                answer = "";
            } else if (result instanceof String) {
                answer = (String) result;
            } else if (result instanceof JSONObject || result instanceof JSONArray) {
                answer = result.toString();
            } else {
                answer = new Gson().toJson(result);
            }
            AllinMessageProxyListener proxyListener = AllinBridge.getInstance().getProxyListener();
            if (proxyListener != null) {
                proxyListener.sendMessageProxy(String.valueOf(returnType), answer);
            }
            return answer;
        } catch (Exception e) {
            // An exception inside the function is logged; the game gets "" and no message.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            cause.printStackTrace();
            Flog.e(bridge.getTag(), router + "." + function + " failed: " + cause);
            return "";
        }
    }

    private static Method findFunction(Class<?> bridgeClass, String function) {
        try {
            return bridgeClass.getMethod(function, JSONObject.class, JSONObject.class);
        } catch (NoSuchMethodException e) {
            // Not the (data, message) form; try (data) below.
        }
        try {
            return bridgeClass.getMethod(function, JSONObject.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
