/*
 * Routes JSON messages between the game and SDK bridge objects. Incoming text goes through
 * sendRequest, which reads the header and request, finds a bridge by router name through
 * reflection, caches each instance it finds, and hands the command to it. Outgoing messages are
 * built by sendAllinRequest or sendAllinResponse and passed to sendResponse. That method tells an
 * optional proxy listener first and then calls the native sendMessageToProxy. One static instance
 * holds the Application, the listener and the bridge cache.
 */
package com.kwai.opensdk.allin.gamebridge;

import android.app.Application;
import android.text.TextUtils;

import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.gamebridge.bean.HeaderBean;
import com.kwai.opensdk.allin.gamebridge.bean.allinsdkclient.BaseBean;
import com.kwai.opensdk.allin.gamebridge.bridges.AppBridge;
import com.kwai.opensdk.allin.gamebridge.bridges.BaseBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllinBridge {

    private static final String TAG = AllinBridge.class.getSimpleName();

    /**
     * Created eagerly when the class loads, and getInstance returns this object. The public
     * constructor still allows separate instances, each with its own cache.
     */
    private static AllinBridge INSTANCE = new AllinBridge();

    private Application mApplication;

    private AllinMessageProxyListener mProxyListener;

    public static AllinBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Raw map from router name to bridge instance, filled lazily by getTargetBridge and never
     * cleared in this class.
     */
    private Map mTargetBridgeMap = new HashMap();


    public AllinBridge() {
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application application) {
        mApplication = application;
        AppBridge.getInstance().setApplication(mApplication);
        // The limit time is stored as text. An empty or missing value skips it, a non-number is
        // caught and printed, and only values above zero reach PermissionLimitManager. For
        // example, "30" sets 30, while "0" or "-5" changes nothing.
        String limitTime = DataUtil.getSPValue("PermissionLimitTime");
        if (!TextUtils.isEmpty(limitTime)) {
            try {
                int limitTimeInt = Integer.parseInt(limitTime);
                if (limitTimeInt > 0) {
                    PermissionLimitManager.getInstance().setPermissionLimitTime(limitTimeInt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setProxyListener(AllinMessageProxyListener proxyListener) {
        mProxyListener = proxyListener;
    }

    public AllinMessageProxyListener getProxyListener() {
        return mProxyListener;
    }

    /**
     * Static entry for a raw message string. It returns whatever sendRequest returns, which is an
     * empty string on any error.
     */
    public static String receiveProxyCommand(String message) {
        return getInstance().sendRequest(message);
    }

    public static boolean checkVersion(String messageVersion) {
        if (messageVersion == null) {
            return false;
        }

        String junitVersion = "2.7.0";
        if (junitVersion.equals(messageVersion)) {
            return true;
        } else {
            String subString = messageVersion.lastIndexOf(".") < 0 ? "" : messageVersion.substring(0, messageVersion.lastIndexOf("."));
            if ("2.7".equals(subString)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public String sendRequest(String message) {
        try {
            Flog.d(TAG, "sendRequest: " + message);
            if (getProxyListener() != null) {
                // The proxy listener sees the raw text before parsing, so it receives even
                // messages that then fail to parse.
                getProxyListener().reciveMessageProxy(message);
            }
            JSONObject jsonObject = new JSONObject(message);
            // A missing header or request object yields null, and the optString call after it then
            // throws. The catch below turns that into an empty result.
            JSONObject headerJSON = jsonObject.optJSONObject("header");
            String messageVersion = headerJSON.optString("messageVersion");
            JSONObject requestJSON = jsonObject.optJSONObject("request");
            String function = requestJSON.optString("function");
            String router = requestJSON.optString("router");
            // The router "base" returns an empty string before the version check and the bridge
            // lookup.
            if (router.equals("base")) {
                return "";
            }
            // A version mismatch is only logged, and the message is still processed.
            boolean checkRet = checkVersion(messageVersion);
            if (!checkRet) {
                Flog.e(TAG, "Bad Message version: " + messageVersion);
            }

            BaseBridge bridge = (BaseBridge) getTargetBridge(router);
            // returnType is 0 when absent and is passed to the bridge unchanged.
            int returnType = requestJSON.optInt("returnType");

            if (bridge != null) {
                return bridge.receiveCommand(bridge, router, function, jsonObject, returnType);
            } else {
                Flog.e(TAG, "not support router: " + router);
                // An unknown router produces an error with code -1, which is sent to the game as
                // an App onCommonError request. The caller still gets an empty string.
                JSONObject json = new JSONObject();
                json.put("code", -1);
                json.put("msg", "not support router: " + router);

                sendCommonError(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
        return "";
    }

    public Object getTargetBridge(String routerName) {
        Object bridge = mTargetBridgeMap.get(routerName);
        if (bridge == null) {
            try {
                // The class name is built from the router, so "App" resolves to the AppBridge
                // class in the bridges package, and its static getInstance is invoked with no
                // target. A missing class or method is caught and logged, giving null. Only a
                // non-null instance is cached, so a null result means the reflection runs again on
                // the next call.
                Class c = Class.forName(String.format("com.kwai.opensdk.allin.gamebridge.bridges.%sBridge", routerName));
                if (c != null) {
                    Method instance = c.getMethod("getInstance");
                    if (instance != null) {
                        bridge = instance.invoke(null);
                        if (bridge != null) {
                            mTargetBridgeMap.put(routerName, bridge);
                        }
                    }
                }
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
        return bridge;
    }

    /**
     * Builds a new SDK-to-game header on each call: version 2.7.0, no callback, the Android
     * platform and the current millisecond time as the session id. The Gson output is reparsed
     * into a JSONObject, and if parsing fails, the empty object created first is returned.
     */
    public JSONObject getHeaderJSON() {
        JSONObject headerJS = new JSONObject();

        HeaderBean headerBean = new HeaderBean();
        headerBean.setMessageVersion("2.7.0");
        headerBean.setNeedCallback(false);
        headerBean.setPlatForm("Android");
        headerBean.setNavigation("SDKToGame");
        headerBean.setSessionId(System.currentTimeMillis() + "");
        String headerJson = new Gson().toJson(headerBean, HeaderBean.class);

        try {
            headerJS = new JSONObject(headerJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headerJS;
    }

    public void sendAllinRequest(String router, String function, JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("header", AllinBridge.getInstance().getHeaderJSON());
            JSONObject requestBody = new JSONObject();
            requestBody.put("router", router);
            requestBody.put("function", function);
            // A null data argument becomes an empty object, so every request carries a data field.
            requestBody.put("data", null == data ? new JSONObject() : data);
            jsonObject.put("request", requestBody);
        } catch (JSONException e) {
            // The error is printed and the partly built message is still sent.
            e.printStackTrace();
        }
        sendResponse(jsonObject.toString());
    }

    public void sendCommonError(JSONObject error) {
        // Errors travel as an ordinary request to router App with function onCommonError.
        sendAllinRequest("App", "onCommonError", error);
    }

    /**
     * Builds a reply from the incoming message. A null request sends nothing, and error and data
     * are added only when they are non-null.
     */
    public void sendAllinResponse(JSONObject request, JSONObject error, JSONObject data) {
        try {
            JSONObject response = new JSONObject();
            if (null == request) {
                return;
            }
            JSONObject headerJSON = request.optJSONObject("header");
            if (null == headerJSON) {
                headerJSON = new JSONObject();
            }
            // optJSONObject returns the object inside the request, so the caller's header is
            // changed in place to carry navigation SDKToGame.
            headerJSON.put("navigation", "SDKToGame");
            response.put("header", headerJSON);

            JSONObject jsResponse = new JSONObject();
            Gson gson = new Gson();
            // If the request part is missing, optString gives "" and Gson yields null. A blank
            // BaseBean then supplies the function and router.
            BaseBean baseBean = gson.fromJson(request.optString("request"), BaseBean.class);
            if (null == baseBean) {
                baseBean = new BaseBean();
            }
            jsResponse.put("function", baseBean.getFunction());
            jsResponse.put("router", baseBean.getRouter());

            if (null != error) {
                jsResponse.put("error", error);
            }
            if (null != data) {
                jsResponse.put("data", data);
            }
            response.put("response", jsResponse);
            AllinBridge.getInstance().sendResponse(response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads request.returnType as a string for the proxy. It falls back to "0" when the message is
     * not JSON or has no request object, and optInt also gives 0 when the field is absent.
     */
    private String getReturnType(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject requestJSON = jsonObject.optJSONObject("request");
            if (null != requestJSON) {
                return String.valueOf(requestJSON.optInt("returnType"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public void sendResponse(String message) {
        Flog.d(TAG, "sendResponse: \n" + message);
        // The listener is told first, and the native send below runs whether or not a listener is
        // set.
        if (mProxyListener != null) {
            String returnType = getReturnType(message);
            mProxyListener.sendMessageProxy(returnType, message);
        }
        // Catching Throwable means an UnsatisfiedLinkError from the native method is printed
        // instead of propagating to the caller.
        try {
            sendMessageToProxy(message);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Implemented in native code. Until a library that provides it is loaded, calls throw
     * UnsatisfiedLinkError, which sendResponse catches.
     */
    public native void sendMessageToProxy(String message);


}
