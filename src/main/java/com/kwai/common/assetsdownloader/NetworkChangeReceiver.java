package com.kwai.common.assetsdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kwai.common.utils.NetworkUtil;

/**
 * Connectivity receiver of the asset download. It is registered when the download starts on WiFi
 * with the cellular alert on, so no one was asked about mobile data then. When WiFi is lost while
 * a mobile network stays up and the download is not finished, the player is asked now: the
 * cellular download dialog (shown only when the remaining size reaches the alert limit). Once the
 * player has agreed to mobile data, nothing more is asked.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Shared by every registered instance (one is registered per download start), so one network
     * change asks once. Registration happens on WiFi.
     */
    private static volatile boolean sLastWifi = true;

    public NetworkChangeReceiver() {
        sLastWifi = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean wifi = NetworkUtil.isWIFIConnected(context);
        boolean lostWifi;
        synchronized (NetworkChangeReceiver.class) {
            lostWifi = sLastWifi && !wifi;
            sLastWifi = wifi;
        }
        KwaiAssetsDownloaderManager manager = KwaiAssetsDownloaderManager.getInstance();
        manager.log("NetworkChangeReceiver: wifi:" + wifi + " lostWifi:" + lostWifi);
        if (!lostWifi || !NetworkUtil.hasNetwork(context)) {
            return;
        }
        if (manager.isUserAgreedMobileDownload() || manager.isDownloadFinished()) {
            return;
        }
        manager.showDownloadWithMobileDialog();
    }
}
