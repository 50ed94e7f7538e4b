/*
 * Stand-in for the QR scanner library (camera scan of a QR code), which can't be had here. The
 * camera scan is the device's: this build has no scanner, so a scan ends as one the player closes
 * without a code, and the listener is told so on the main thread. Called members only.
 */
package com.kwai.qrcode;

import android.os.Handler;
import android.os.Looper;

import com.kwai.common.user.AllinScanQRCodeListener;

public class QRCodeManager {

    /**
     * Result of a scan that ended without a code.
     */
    private static final int RESULT_CANCEL = -1;

    public static void scanQRCode(final AllinScanQRCodeListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(RESULT_CANCEL, "scan cancelled: no QR scanner in this build");
            }
        });
    }
}
