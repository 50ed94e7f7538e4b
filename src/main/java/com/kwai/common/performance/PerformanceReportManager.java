package com.kwai.common.performance;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Performance reports of the game: picture quality, target frame rate, network delay, scenes and
 * free-form expand info. The game's last picture quality, target frame rate and scene are kept and
 * sent with every report, together with the device's state (network type, memory) and the time
 * since the app started (the manager is created at app start), as the event
 * allin_sdk_game_performance with the report's "type".
 */
public class PerformanceReportManager {
    private static final String TAG = "PerformanceReport";

    private static final String EVENT = "allin_sdk_game_performance";

    private static volatile PerformanceReportManager sInstance;

    private final long mStartTime = SystemClock.elapsedRealtime();
    private volatile String mPictureQuality = "";
    private volatile int mTargetFps = 0;
    private volatile String mScene = "";

    private PerformanceReportManager() {
    }

    public static PerformanceReportManager get() {
        if (sInstance == null) {
            synchronized (PerformanceReportManager.class) {
                if (sInstance == null) {
                    sInstance = new PerformanceReportManager();
                }
            }
        }
        return sInstance;
    }

    public void reportGamePictureQuality(String pictureQuality) {
        mPictureQuality = pictureQuality == null ? "" : pictureQuality;
        report("picture_quality", null);
    }

    public void reportGameTargetFPS(int fps) {
        mTargetFps = fps;
        report("target_fps", null);
    }

    public void reportGameNetworkWithDelayTime(String delayTime, String netAddress, String port, String pingType) {
        Map<String, String> params = new HashMap<>();
        params.put("delay_time", delayTime);
        params.put("net_address", netAddress);
        params.put("port", port);
        params.put("ping_type", pingType);
        report("network_delay", params);
    }

    public void reportScene(String scene, String action) {
        mScene = scene == null ? "" : scene;
        Map<String, String> params = new HashMap<>();
        params.put("scene_action", action);
        report("scene", params);
    }

    /**
     * The game's own keys are sent as they are; keys of the common values win over them.
     */
    public void reportGameExpandInfo(HashMap<String, String> info) {
        report("expand_info", info);
    }

    private void report(String type, Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                if (entry.getKey() != null) {
                    params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        params.put("type", type);
        params.put("picture_quality", mPictureQuality);
        params.put("target_fps", String.valueOf(mTargetFps));
        params.put("scene", mScene);
        params.put("run_time", String.valueOf(SystemClock.elapsedRealtime() - mStartTime));
        Context context = GlobalData.getContext();
        if (context != null) {
            String network = NetworkUtil.getNetWorkType(context);
            params.put("network", network == null ? "none" : network);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                params.put("avail_memory", String.valueOf(memoryInfo.availMem));
                params.put("total_memory", String.valueOf(memoryInfo.totalMem));
                params.put("low_memory", String.valueOf(memoryInfo.lowMemory));
            }
        }
        Flog.d(TAG, "report " + type);
        SDKReport.report(EVENT, params);
    }
}
