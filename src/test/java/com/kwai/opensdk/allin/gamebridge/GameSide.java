package com.kwai.opensdk.allin.gamebridge;

import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of the bridge in the tests: sends messages as the engine would and keeps the
 * traffic the proxy listener sees.
 */
public class GameSide implements AllinMessageProxyListener {
    public final List<String> received = new ArrayList<>();
    /** {returnType, message} of each message to the game. */
    public final List<String[]> sent = new ArrayList<>();

    public static GameSide attach() {
        GameSide game = new GameSide();
        AllinBridge.getInstance().setProxyListener(game);
        return game;
    }

    public static String message(String version, String router, String function, String data) {
        return "{\"header\":{\"messageVersion\":\"" + version + "\",\"platForm\":\"cocos\"},\"request\":{\"router\":\""
                + router + "\",\"function\":\"" + function + "\",\"returnType\":1,\"data\":" + data + "}}";
    }

    public String call(String router, String function, String data) {
        return AllinBridge.receiveProxyCommand(message("2.7.0", router, function, data));
    }

    /**
     * The last response to, or SDK request of, router.function sent to the game ("response" or
     * "request" object), or null.
     */
    public JSONObject answer(String router, String function) throws Exception {
        JSONObject found = null;
        for (String[] one : sent) {
            if (!one[1].startsWith("{")) {
                continue;
            }
            JSONObject message = new JSONObject(one[1]);
            JSONObject body = message.has("response") ? message.getJSONObject("response") : message.optJSONObject("request");
            if (body != null && router.equals(body.optString("router")) && function.equals(body.optString("function"))) {
                found = body;
            }
        }
        return found;
    }

    @Override
    public void reciveMessageProxy(String message) {
        received.add(message);
    }

    @Override
    public void sendMessageProxy(String returnType, String message) {
        sent.add(new String[]{returnType, message});
    }
}
