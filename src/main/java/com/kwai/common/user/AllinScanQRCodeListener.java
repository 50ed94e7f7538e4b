package com.kwai.common.user;

/**
 * Result of a QR code scan: a result code and a message.
 */
public interface AllinScanQRCodeListener {
    void onResult(int result, String msg);
}
