/*
 * Collects every non-empty file under the log folder, zips them in memory and posts the zip to the
 * upload URL with query parameters, on a background thread started by uploadLogFile. Each outcome
 * of upload is reported through answer, which logs failures and posts the result to the listener
 * on the main thread. logFlagName is read once per uploadLogFile call, so a later change does not
 * alter an upload already queued.
 */
package com.kwai.common.internal.manager;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads the SDK's log files (the folder Flog writes, "allin_log" in the app's external files
 * folder, or in its files folder when there is no external storage) on request of the game: the
 * files go zipped to the user host's upload path with app id, game id and the game's flag name.
 * The listener is answered on the main thread.
 */
public class LogReportManager {
    private static final String TAG = "LogReportManager";


    /**
     * No log file to upload.
     */
    public static final int CODE_NO_LOG = -1;
    /**
     * The request failed or the server answered with an HTTP error.
     */
    public static final int CODE_NETWORK = 1008;

    /**
     * Set by the game before each upload (AllInSDKClient.uploadLog) and sent as "flag".
     */
    public static String logFlagName = "";

    /**
     * Result of uploadLogFile: onSuccess once the server stored the file, onError with CODE_NO_LOG,
     * CODE_NETWORK or the server's result code.
     */
    public interface LogUploadListener {
        void onSuccess();

        void onError(int code, String message);
    }

    private LogReportManager() {
    }

    public static void uploadLogFile(final LogUploadListener listener) {
        // Read on the calling thread, so the flag in effect at the call is the one sent; null
        // becomes an empty flag.
        final String flag = logFlagName == null ? "" : logFlagName;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                upload(flag, listener);
            }
        });
    }

    private static void upload(String flag, LogUploadListener listener) {
        Context context = GlobalData.getContext();
        List<File> files = new ArrayList<>();
        File folder = null;
        // Without a context the folder stays null and nothing is collected, so the empty check
        // below returns CODE_NO_LOG and zip is never called with a null folder.
        if (context != null) {
            folder = Flog.logFolder(context);
            collect(folder, files);
        }
        if (files.isEmpty()) {
            answer(listener, CODE_NO_LOG, "no log file");
            return;
        }
        byte[] zip;
        // The archive is built wholly in memory, so its size grows with the total log size; a read
        // failure is reported as CODE_NO_LOG rather than as a network error.
        try {
            zip = zip(folder, files);
        } catch (Exception e) {
            Flog.e(TAG, "zip logs failed: " + e);
            answer(listener, CODE_NO_LOG, "log files not readable: " + e.getMessage());
            return;
        }

        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", DataUtil.getAppId());
        params.put("game_id", KwaiUserDispatcher.getInstance().getGameId());
        params.put("flag", flag);
        // The current time in milliseconds makes the name differ between uploads unless two start
        // in the same millisecond.
        params.put("file_name", "allin_log_" + System.currentTimeMillis() + ".zip");
        String url = OkHttpManager.buildUrl(KwaiGameConstant.getUploadUrl(), params);
        Request request = OkHttpManager.getDefaultRequestBuild()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/zip"), zip))
                .build();
        Response response = null;
        try {
            // Runs synchronously on the background thread that uploadLogFile started.
            response = OkHttpManager.getOkHttpClient(null).newCall(request).execute();
            if (!response.isSuccessful()) {
                answer(listener, CODE_NETWORK, "http " + response.code() + " " + response.message());
                return;
            }
            String body = response.body() == null ? "" : response.body().string();
            // An empty or missing body is parsed as {}, so optInt falls back to CODE_NETWORK
            // instead of the parse throwing.
            JSONObject json = new JSONObject(TextUtils.isEmpty(body) ? "{}" : body);
            int result = json.optInt("result", CODE_NETWORK);
            // Only result 1 counts as success; any other value, including the CODE_NETWORK default
            // for a missing field, goes to the listener as the error code.
            if (result == 1) {
                Flog.d(TAG, "uploaded " + files.size() + " log files, " + zip.length + " bytes");
                answer(listener, 0, null);
            } else {
                answer(listener, result, json.optString("error_msg"));
            }
        } catch (Exception e) {
            Flog.e(TAG, "upload logs failed: " + e);
            answer(listener, CODE_NETWORK, e.getMessage());
        } finally {
            // Closes the response on every path after execute, including the early return on an
            // HTTP error.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Recurses through subfolders; empty files are skipped, and a folder that cannot be listed
     * adds nothing.
     */
    private static void collect(File file, List<File> out) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            if (file.length() > 0) {
                out.add(file);
            }
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, out);
            }
        }
    }

    /**
     * Entries are named by their path below folder.
     */
    private static byte[] zip(File folder, List<File> files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        byte[] buffer = new byte[8192];
        for (File file : files) {
            // The entry name is the file's path relative to the folder's URI, e.g. folder
            // /x/allin_log/ and file /x/allin_log/a/b.log give a/b.log.
            zip.putNextEntry(new ZipEntry(folder.toURI().relativize(file.toURI()).getPath()));
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    zip.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            zip.closeEntry();
        }
        // Closing writes the zip's central directory, so the bytes are only a complete archive
        // after this call.
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * code 0 is success.
     */
    private static void answer(final LogUploadListener listener, final int code, final String message) {
        // Failures are logged on the worker thread even when no listener was given.
        if (code != 0) {
            Flog.e(TAG, "log upload failed: " + code + " " + message);
        }
        if (listener == null) {
            return;
        }
        // Hands the result to the main thread, so listener callbacks never run on the upload
        // thread.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onSuccess();
                } else {
                    listener.onError(code, message);
                }
            }
        });
    }
}
