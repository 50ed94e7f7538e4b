/*
 * Collects the device's facts after each login and posts them once through TaskHttp to the device
 * report path. Each helper catches its own errors and answers "" or 0, so a single unreadable fact
 * does not stop the report. A failure outside the helpers, or a failed post, ends that login's
 * report; the next login builds and sends a new one.
 */
package com.kwai.opensdk.kwaigame.internal.task;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.DataUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Background task of the device report: after each login the device's facts (CPU, memory, disk,
 * network and ids, under the KwaiGameConstant.KWAI_* keys) go with the account to the back end's
 * report path (KwaiGameConstant.getDeviceReport()). A fact that can't be read is sent empty.
 */
public class DeviceReportTask extends TaskDespatchManager.Task {

    private static final String TAG = "DeviceReportTask";

    @Override
    public void onLoginSuccess() {
        try {
            JSONObject body = TaskHttp.baseBody();
            Context context = GlobalData.getContext();
            body.put(KwaiGameConstant.KWAI_ANDROID_ID, DataUtil.getKwaiAndroidId());
            body.put(KwaiGameConstant.KWAI_OAID, DataUtil.getOaId());
            body.put(KwaiGameConstant.KWAI_MAC_ADDRESS, getMacAddress());
            body.put(KwaiGameConstant.KWAI_LOCATION, DataUtil.getLocationStr());
            // Refreshes the stored signal values first, so the next two reads from storage return
            // current ones, not those of an earlier login.
            DataUtil.updateSignalLevel();
            body.put(KwaiGameConstant.KWAI_SIGNAL_LEVEL, DataUtil.getSPValue(KwaiGameConstant.KWAI_SIGNAL_LEVEL));
            body.put(KwaiGameConstant.KWAI_WIFI_RSSI, DataUtil.getSPValue(KwaiGameConstant.KWAI_WIFI_RSSI));
            // Cores the runtime may use, which can be fewer than the chip has.
            body.put(KwaiGameConstant.KWAI_CPU_CORE, Runtime.getRuntime().availableProcessors());
            // Reads the first core's highest frequency from sysfs, as text; "" when that file
            // can't be read.
            body.put(KwaiGameConstant.KWAI_CPU_FREQ, readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            // Build.SOC_MODEL exists from Android 12 (API 31, S); older devices report the
            // Build.HARDWARE board name.
            body.put(KwaiGameConstant.KWAI_CPU_MODE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SOC_MODEL : Build.HARDWARE);
            body.put(KwaiGameConstant.KWAI_ALL_MEMORY, getTotalMemory(context));
            Runtime runtime = Runtime.getRuntime();
            // Heap in use by this app in bytes: with 64 MB allocated and 20 MB of it free, 44 MB
            // is reported.
            body.put(KwaiGameConstant.KWAI_APP_MEMORY, runtime.totalMemory() - runtime.freeMemory());
            // Total size in bytes of the partition holding the data directory.
            body.put(KwaiGameConstant.KWAI_ALL_DISK, new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
            body.put(KwaiGameConstant.KWAI_RESIDUE_DISK, DataUtil.getResidueDisk());
            body.put(KwaiGameConstant.KWAI_LDNS, getDnsServers(context));
            body.put(KwaiGameConstant.KWAI_PROXY, getProxy());
            // A non-null answer counts as sent; otherwise nothing is retried until the next login.
            if (TaskHttp.postJson(TAG, KwaiGameConstant.getDeviceReport(), TaskHttp.baseQuery(), body) != null) {
                Flog.d(TAG, "device reported");
            }
        } catch (Exception e) {
            Flog.e(TAG, "device report not sent: " + e.getMessage());
        }
    }

    private static long getTotalMemory(Context context) {
        // With no context or no service the total is 0; otherwise totalMem, in bytes.
        ActivityManager activityManager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * The DNS servers of the active network, comma separated.
     */
    private static String getDnsServers(Context context) {
        try {
            ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetwork needs Android 6.0 (API 23, M); on older versions, or with no active
            // network, "" is returned.
            Network network = manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? null : manager.getActiveNetwork();
            LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
            if (properties == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            // Joined with commas and no spaces: two servers give "first,second", in the order
            // LinkProperties lists them.
            for (InetAddress address : properties.getDnsServers()) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(address.getHostAddress());
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "host:port" of the system HTTP proxy, "" when none is set.
     */
    private static String getProxy() {
        // Only the JVM's http.proxyHost and http.proxyPort properties are read; a proxy set in
        // some other way is not seen.
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        String port = System.getProperty("http.proxyPort");
        // A host with no port is sent alone, without a colon.
        return TextUtils.isEmpty(port) ? host : host + ":" + port;
    }

    /**
     * The Wi-Fi interface's hardware address as the system gives it to apps; "" when it gives none.
     */
    private static String getMacAddress() {
        try {
            // Only the interface named wlan0, case ignored, is used; with no such interface the
            // result is "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    // A missing hardware address gives "".
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Formatting a byte with %02X prints its unsigned value, so a byte of -1 gives
                    // "FF"; six bytes give six pairs joined by colons.
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Flog.d(TAG, "mac address: " + e.getMessage());
        }
        return "";
    }

    /**
     * The first line, trimmed; "" for a missing or empty file or a read error.
     */
    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                // The reader is closed whether the read succeeded or not; an error on close is
                // ignored, so the value already read is kept.
                try {
                    reader.close();
                } catch (Exception ignored) {
                    // nothing to do
                }
            }
        }
    }
}
