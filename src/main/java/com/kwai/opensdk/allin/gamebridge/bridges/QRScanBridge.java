/*
 * Exposes QR code scanning to the game: scanQRCode starts a scan through AllInSDKClient and relays
 * the listener's result back to the caller's callbackJSON.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.user.AllinScanQRCodeListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class QRScanBridge extends BaseBridge {

    private static QRScanBridge INSTANCE = new QRScanBridge();

    private QRScanBridge(){}

    public static QRScanBridge getInstance() {
        return INSTANCE;
    }

    public void scanQRCode(JSONObject requestJSON, JSONObject callbackJSON) {
        AllInSDKClient.scanQRCode(new AllinScanQRCodeListener() {
            @Override
            public void onResult(int result, String msg) {
                // Both the numeric result and the message travel in the payload with a null error
                // slot, e.g. {"message": msg, "scanResult": result}, so the caller tells outcomes
                // apart by scanResult.
                JSONObject data = new JSONObject();
                try {
                    data.put("message", msg);
                    data.put("scanResult", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(callbackJSON, null ,data);
            }
        });
    }
}
