package com.kwai.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

/**
 * App-level helpers of the SDK: the current process, manifest meta-data, config files in assets,
 * information appended to the APK, and plugin classes created by name.
 */
public class AllInSdkUtil {

    private static final String TAG = "AllInSdkUtil";

    private static volatile String sCurProcessName;
    private static final Map<String, String> sAppendInfo = new HashMap<>();

    private AllInSdkUtil() {
    }

    /**
     * True when this process is the app's main process, whose name is the package name. A null
     * context, or a process name that can't be read, counts as the main process.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return true;
        }
        String processName = getCurProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            return true;
        }
        return processName.equals(context.getPackageName());
    }

    /**
     * The name of the running process, e.g. "com.example.game" or "com.example.game:push".
     * Read once and kept. Null if it can't be read.
     */
    public static String getCurProcessName(Context context) {
        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
                if (processes != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "getCurProcessName: " + e);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = readProcessNameFromProc();
        }
        if (!TextUtils.isEmpty(name)) {
            sCurProcessName = name;
        }
        return name;
    }

    private static String readProcessNameFromProc() {
        InputStream in = null;
        try {
            in = new FileInputStream("/proc/" + Process.myPid() + "/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The application meta-data value for the key from the manifest, as text (numbers and booleans
     * are turned into text). Null when the key is absent or there is no application context.
     */
    public static String getMetaDataByKey(String key) {
        Context context = GlobalData.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            Log.w(TAG, "getMetaDataByKey " + key + ": " + e);
            return null;
        }
    }

    /**
     * Reads a "key=value" file from assets into a map. Blank lines and lines starting with '#' or
     * '!' are skipped; keys and values are trimmed; a line without '=' is skipped. A missing file
     * gives an empty map, never null.
     */
    public static Map<String, String> getAssetConfigLines(Context context, String assetName) {
        Map<String, String> result = new HashMap<>();
        if (context == null || TextUtils.isEmpty(assetName)) {
            return result;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("!")) {
                    continue;
                }
                int index = trimmed.indexOf('=');
                if (index <= 0) {
                    continue;
                }
                result.put(trimmed.substring(0, index).trim(), trimmed.substring(index + 1).trim());
            }
        } catch (IOException e) {
            Log.w(TAG, "getAssetConfigLines " + assetName + ": " + e);
        } finally {
            closeQuietly(reader);
        }
        return result;
    }

    /**
     * Loads a properties file from assets. Null when the file is missing or can't be read.
     */
    public static Properties getProperties(Context context, String assetName) {
        if (context == null || TextUtils.isEmpty(assetName)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties;
        } catch (IOException e) {
            Log.w(TAG, "getProperties " + assetName + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Information a build step appended to the installed APK: the APK's zip comment holds the
     * magic text followed by the information, and this returns the trimmed text after the last
     * occurrence of the magic. Example: comment "KWAIgoogleplay" with magic "KWAI" gives
     * "googleplay". "" when there is no comment, no magic in it, or no application context. The
     * APK is read once per magic.
     */
    public static String readAppendInfoInAPKFile(String magic) {
        if (TextUtils.isEmpty(magic)) {
            return "";
        }
        synchronized (sAppendInfo) {
            String cached = sAppendInfo.get(magic);
            if (cached != null) {
                return cached;
            }
        }
        Context context = GlobalData.getContext();
        if (context == null) {
            return "";
        }
        String info = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            String comment = zipFile.getComment();
            if (comment != null) {
                int index = comment.lastIndexOf(magic);
                if (index >= 0) {
                    info = comment.substring(index + magic.length()).trim();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "readAppendInfoInAPKFile: " + e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        synchronized (sAppendInfo) {
            sAppendInfo.put(magic, info);
        }
        return info;
    }

    /**
     * Creates the named class through its no-argument constructor and returns it as the given
     * type. Null when the name is empty, the class is not in the app, it is not of that type, or
     * it can't be created; e.g. a push vendor whose library is not packaged.
     */
    public static <T> T getImpl(String className, Class<T> type) {
        if (TextUtils.isEmpty(className) || type == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            if (!type.isAssignableFrom(clazz)) {
                Log.w(TAG, "getImpl: " + className + " is not a " + type.getName());
                return null;
            }
            return type.cast(clazz.getDeclaredConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "getImpl: " + className + " not found");
            return null;
        } catch (Throwable t) {
            Log.w(TAG, "getImpl " + className + ": " + t);
            return null;
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
