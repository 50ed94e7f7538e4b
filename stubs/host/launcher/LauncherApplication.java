package launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.StandInAds;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.cocos2dx.javascript.GameApplication;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/**
 * Stand-in for the device's side of the start: before the app's own GameApplication runs, it
 * starts the back-end stand-in on this machine and points the SDK's host settings at it (the
 * oversea hosts the developer config may give, set through AllInSDKClient.setChannelParams), and
 * stocks the Play and AdMob stand-ins with what the store and the ad network would offer. The back
 * end serves a small folder written here: two asset files of the package named in
 * assets/allin_asset_package_id.txt, and one SO file for any ABI (a few bytes each). The device has
 * the Play Store (com.android.vending) installed, as Google sign-in asks for it.
 */
public class LauncherApplication extends GameApplication {
    private static BackendServer backend;

    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            backend.setPurchaseTokenCheck(BillingClient::isIssued);
            backend.setFilesDir(writeServedFiles());
        }
        return backend;
    }

    /**
     * The back end's operator settings from a run, e.g. the step
     * launcher.LauncherApplication.putConfig("notice_0","{\"title\":\"T\",\"content\":\"C\"}"): an SDK
     * configuration entry for every app (notice_0/notice_1, quick_jump_<key>, gift_activity_<TYPE>,
     * feedbackUrl, communityEnable, emailBindSwitch...); the SDK then fetches its configuration
     * again, as it read it at the start.
     */
    public static void putConfig(String key, Object value) {
        backend().putConfig(null, key, value);
        ConfigTask.requestConfig(null);
    }

    /** A survey the back end lists for this app. */
    public static void addSurvey(String surveyKey, String surveyType, String url) {
        backend().addSurvey(DataUtil.getAppId(), surveyKey, surveyType, url);
    }

    /** A game id or device id on the back end's developer white list. */
    public static void addDeveloper(String gameIdOrDeviceId, int level) {
        backend().addDeveloper(gameIdOrDeviceId, level);
    }

    /** The files the back end serves: assets/main/{level1.json,level2.json} and so/any/libgame.so. */
    private static File writeServedFiles() {
        try {
            File root = Files.createTempDirectory("backend-files").toFile();
            write(new File(root, "assets/main/level1.json"), "{\"level\":1,\"enemies\":12}");
            write(new File(root, "assets/main/level2.json"), "{\"level\":2,\"enemies\":20}");
            write(new File(root, "so/any/libgame.so"), "stand-in shared library");
            return root;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected void attachBaseContext(Context base) {
        Map<String, String> hosts = new HashMap<>();
        hosts.put("oversea_allin_host", backend().url());
        hosts.put("oversea_pay_host", backend().url());
        AllInSDKClient.setChannelParams(hosts);

        BillingClient.addProduct("coins_100", BillingClient.SkuType.INAPP, "100 coins", "A bag of 100 coins", 990000, "USD");
        BillingClient.addProduct("coins_500", BillingClient.SkuType.INAPP, "500 coins", "A chest of 500 coins", 4990000, "USD");
        StandInAds.registerAdUnit("YOUR_INTERSTITIAL_AD_UNIT_ID", "USD", 12000);
        StandInAds.registerAdUnit("YOUR_REWARD_VIDEO_AD_UNIT_ID", "USD", 25000);
        super.attachBaseContext(base);

        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = playStore.packageName;
        playStore.applicationInfo.nonLocalizedLabel = "Google Play Store";
        Shadows.shadowOf(getPackageManager()).installPackage(playStore);
    }
}
