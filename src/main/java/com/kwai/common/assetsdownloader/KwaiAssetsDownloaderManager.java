/*
 * Runs one lazily created download task for split resource packs and is the only entry point
 * callers use to reach it. The task starts once privacy consent exists: right away in the
 * constructor, or later from the agreement listener. Most operations that touch the task first
 * check that it exists and return false, 0 or result 800003 until start() has run. Asset locations
 * come from a default config that is built on first use under the app's files directory. A file's
 * presence on disk decides whether an asset counts as available. Progress adds the bytes on disk
 * to the bytes the task is still downloading.
 */
package com.kwai.common.assetsdownloader;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.DataReporter;
import com.kwai.common.GlobalData;
import com.kwai.common.assetsdownloader.bean.KwaiDownloadResultBean;
import com.kwai.common.assetsdownloader.listener.IKwaiAssetDownloadGlobalListener;
import com.kwai.common.assetsdownloader.listener.IKwaiAssetDownloader;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.FileUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class KwaiAssetsDownloaderManager {
    public static final String TAG = KwaiAssetsDownloaderManager.class.getSimpleName();
    /**
     * Packaged asset file whose text is the asset package id; isSplitPackage treats an empty id as
     * not being in split mode.
     */
    private static final String ASSET_PACKAGE_ID_FILE = "allin_asset_package_id.txt";

    /**
     * An empty string means "not read yet", so getAssetPackageId reads the file again on every
     * call for as long as the file gives back an empty value.
     */
    private String assetPackageId = "";
    /**
     * Captured in start() before the persistent flag is cleared, so on a first launch it stays
     * true for the rest of this process.
     */
    private boolean isFirstLaunchApp;
    /**
     * Becomes true only through setUserHasAgreedMobileDownload; nothing in this class resets it.
     */
    private boolean isUserAgreedMobileDownload;

    private KwaiAssetsDownloadTask downloadTask;
    private AssetsDownloaderConfig defaultConfig;
    private IKwaiAssetDownloadGlobalListener globalListener;

    /**
     * Runs once, through AssetsHolder. If privacy consent is not yet given, start() waits for
     * onAgree, and until then downloadTask stays null.
     */
    private KwaiAssetsDownloaderManager() {
        // 隐私合规已同意时直接启动，否则等用户同意后再启动
        if (PermissionRemindManager.isPrivacyEnable()) {
            start();
        } else {
            PermissionRemindManager.getInstance().setPrivacyAgreeListener(new PermissionRemindManager.PermissionAgreeClickListener() {
                @Override
                public void onAgree() {
                    start();
                }
            });
        }
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, which creates the
     * single instance at that moment.
     */
    private static class AssetsHolder {
        private static KwaiAssetsDownloaderManager INSTANCE = new KwaiAssetsDownloaderManager();
    }

    /**
     * Adds up file lengths recursively and skips files ending in ".temp"; getDownloadSize adds the
     * task's in-flight bytes separately. listFiles returns null for a non-directory or an I/O
     * failure, which counts as 0.
     */
    private long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        if (fileList != null) {
            for (File f : fileList) {
                if (f.isFile()) {
                    if (f.getName().endsWith(".temp")) {
                        continue;
                    }
                    size += f.length();
                } else {
                    size += getFolderSize(f);
                }
            }
        }
        return size;
    }

    public static KwaiAssetsDownloaderManager getInstance() {
        return AssetsHolder.INSTANCE;
    }

    private String readAssetPackageId() {
        return FileUtil.readAssetFileToString(ASSET_PACKAGE_ID_FILE);
    }

    /**
     * Reads the first-launch flag before clearing it persistently, so later launches see false.
     * The null check keeps a second start() call from creating another task.
     */
    private void start() {
        isFirstLaunchApp = DataUtil.isFirstTimeLaunchApp();
        if (isFirstLaunchApp) {
            DataUtil.setNotFirstTimeLaunchApp();
        }

        if (downloadTask == null) {
            downloadTask = new KwaiAssetsDownloadTask() {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                }
            };
            downloadTask.start();
        }
    }

    /***
     * 关闭下载任务
     * @return
     */
    public boolean closeDownload() {
        log("closeDownload");
        if (downloadTask == null) {
            log("closeDownload downloadTask is null, please init first");
            return false;
        }
        // Pauses the task; openDownload resumes it through restartDownloadTask.
        downloadTask.pauseDownloadTask();
        return true;
    }

    /***
     * 下载 split 资源包
     * @return
     */
    public boolean downloadFullResource() {
        log("downloadFullResource");
        if (downloadTask == null) {
            log("downloadFullResource downloadTask is null, please init first");
            return false;
        }
        downloadTask.downloadFullResource();
        return true;
    }

    /**
     * Resolves a file name against the config's download path; this is also where isAssetFileExits
     * looks.
     */
    protected String getAssetFilePath(String fileName) {
        return getInstance().getAssetsDownloaderConfig().getAssetDownloadPath(fileName);
    }

    /**
     * 获取对应的assetpackageid
     *
     * @return
     */
    public String getAssetPackageId() {
        // The value is cached only when it is non-empty.
        if (TextUtils.isEmpty(assetPackageId)) {
            assetPackageId = readAssetPackageId();
        }

        return assetPackageId;
    }

    protected AssetsDownloaderConfig getAssetsDownloaderConfig() {
        if (defaultConfig == null) {
            // Built on first use with 3 retries, a task limit of 3, and the app's internal files
            // directory as the download root.
            defaultConfig = new AssetsDownloaderConfig.Builder()
                    .setRetryTimes(3)
                    .setMaxTaskCount(3)
                    .setDownloadPath(GlobalData.getContext().getFilesDir().getAbsolutePath())
                    .build();
        }
        return defaultConfig;
    }

    /***
     * 获取 split 资源包后台下载进度
     * @return
     */
    public int getBackgroundDownloadProgress() {
        long totalSize = getTotalSize();
        long downloadSize = getDownloadSize();
        int progress = 0;
        // A zero total (no task, or an unknown size) gives 0 and avoids dividing by zero. For
        // example, 50 of 200 gives 25. Because downloaded bytes include in-flight bytes, the value
        // can pass the total, so it is capped at 100. The int cast truncates, so 99.9 becomes 99.
        if (totalSize != 0) {
            progress = (int) Math.min((float) downloadSize / totalSize * 100, 100);
        }
        return progress;
    }

    /***
     * 获取对应rom包下对应文件的下载地址
     * @param fileName
     * @return
     */
    public KwaiDownloadResultBean getDownloadAssetPath(String fileName) {
        // Blocks the calling thread until the task reports back, unless the file already exists on
        // disk.
        Flog.d(TAG, String.format("getDownloadAsset: fileName:%s ", fileName));
        if (downloadTask == null) {
            log("downloadTask is null, please init first");
            return new KwaiDownloadResultBean(800003, "downloadTask is null, please init first");
        }
        boolean isAssetFileExits = getInstance().isAssetFileExits(fileName);
        KwaiDownloadResultBean resultBean = new KwaiDownloadResultBean(800003, "unknown");
        // A file already on disk returns success at once and no download is requested.
        if (isAssetFileExits) {
            resultBean.setDownloadResult(1, "success", getAssetFilePath(fileName));
            DataReporter.reportAssetGetDownload(false, null, true);
        } else {
            try {
                // The caller's own Thread object is the monitor: the callbacks lock it, fill in
                // resultBean and call notifyAll.
                Thread gameThread = Thread.currentThread();
                // Records that a callback already ran. This covers a callback that fires before
                // the wait below, whether synchronously inside getDownloadAsset or on another
                // thread; without it the wait would never be woken.
                AtomicBoolean isCallback = new AtomicBoolean(false);
                downloadTask.getDownloadAsset(fileName, new IKwaiAssetDownloader() {
                    @Override
                    public void error(int result, String msg) {
                        synchronized (gameThread) {
                            resultBean.setDownloadResult(result, msg, "");
                            isCallback.set(true);
                            gameThread.notifyAll();
                            log("getDownloadAsset error thread:" + gameThread.getName() + " notify...");
                        }
                    }

                    @Override
                    public void success(String downloadPath) {
                        synchronized (gameThread) {
                            resultBean.setDownloadResult(1, "success", downloadPath);
                            isCallback.set(true);
                            gameThread.notifyAll();
                            log("getDownloadAsset success thread:" + gameThread.getName() + "  notify...");
                        }
                    }
                }, true);
                // The flag is checked and the wait begins under the same lock the callbacks take,
                // so a notify cannot land between the check and the wait.
                synchronized (gameThread) {
                    if (!isCallback.get()) {
                        log("getDownloadAsset thread:" + gameThread.getName() + " wait...");
                        gameThread.wait();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DataReporter.reportAssetGetDownload(false, null, true);
            }
        }

        // A final disk check overrides the callback's outcome: if the file exists now, the result
        // is success with the configured path, even after an error callback.
        if (getInstance().isAssetFileExits(fileName)) {
            resultBean.setDownloadResult(1, "success", getAssetFilePath(fileName));
        }
        return resultBean;
    }

    /***
     * 异步获取对应rom包下对应文件的下载地址
     * @param fileName
     */
    public void getDownloadAssetPathAsync(String fileName, IKwaiAssetDownloader downloader) {
        // Passes false where the blocking variant passes true, and hands the caller's listener
        // straight to the task. With no task it returns without ever calling the listener.
        Flog.d(TAG, String.format("getDownloadAssetAsync: fileName:%s ", fileName));
        if (downloadTask == null) {
            log("downloadTask is null, please init first");
            return;
        }
        downloadTask.getDownloadAsset(fileName, downloader, false);
    }

    public int getDownloadFileCount() {
        return downloadTask != null ? downloadTask.getDownloadFileCount() : 0;
    }

    /***
     * 获取 split 资源包已下载资源大小
     * @return
     */
    public long getDownloadSize() {
        // Bytes in the cache root (excluding .temp files) plus the task's in-flight bytes; any
        // exception resets the total to 0.
        long size = 0;
        try {
            String resCachePath = getResCachePath();
            File folder = new File(resCachePath);
            size =
                    getFolderSize(folder);
            if (downloadTask != null) {
                size += downloadTask.getDownloadingSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
            size = 0;
        }
        return size;
    }

    /***
     * 获取split资源包下载状态
     * @return
     */
    public int getDownloadStatus() {
        // Returns 0 until the task exists.
        if (downloadTask == null) {
            log("getDownloadStatus downloadTask is null, please init first");
            return 0;
        }
        isDownloadFinished();

        return downloadTask.getDownloadStatus();
    }

    public IKwaiAssetDownloadGlobalListener getGlobalListener() {
        return globalListener;
    }

    /***
     * 获取split资源包下载根文件目录
     * @return
     */
    public String getResCachePath() {
        // Root of the split pack cache; getDownloadSize measures this folder.
        return getAssetsDownloaderConfig().getAssetRootPath();
    }

    public int getTotalFileCount() {
        return downloadTask != null ? downloadTask.getTotalFileCount() : 0;
    }

    /***
     * 获取split资源包总大小
     * @return
     */
    public long getTotalSize() {
        if (downloadTask == null) {
            log("getTotalSize downloadTask is null, please init first");
            return 0;
        }
        return downloadTask.getTotalSize();
    }

    /***
     * 对应path文件是否存在
     * @param path
     * @return
     */
    public boolean isAssetFileExits(String path) {
        // Only checks that the file exists, not its size or md5. Any exception while resolving the
        // path yields false.
        boolean isFileExits = false;
        try {
            String filePath = getAssetFilePath(path);
            File file = new File(filePath);
            isFileExits = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFileExits;
    }

    /***
     * split资源包资源是否完全下载好了
     * @return
     */
    public boolean isDownloadFinished() {
        if (downloadTask == null) {
            log("isDownloadFinished downloadTask is null, please init first");
            return false;
        }
        return downloadTask.isDownloadFinished();
    }

    public boolean isFirstLaunchApp() {
        return isFirstLaunchApp;
    }

    /***
     * 是否在split模式下
     * 判断读到的assetpackageid是否为空来确定
     * @return
     */
    public boolean isSplitPackage() {
        log("isSplitPackage:" + getAssetPackageId());
        return !TextUtils.isEmpty(getAssetPackageId());
    }


    public boolean isUserAgreedMobileDownload() {
        return isUserAgreedMobileDownload;
    }

    public void log(String msg) {
        Flog.d(TAG, msg);
    }

    public void logDebug(String logTag, String msg) {
        // Log.isLoggable is true only when the log level for tag "All_" has been lowered to DEBUG
        // or below, so by default nothing is logged here.
        if (Log.isLoggable("All_", Log.DEBUG)) {
            Flog.d(logTag, msg);
        }
    }

    /***
     * 开启下载任务
     * @return
     */
    public boolean openDownload() {
        log("openDownload");
        if (downloadTask == null) {
            log("openDownload downloadTask is null, please init first");
            return false;
        }
        downloadTask.restartDownloadTask();
        return true;
    }

    public void setAssetDownloadGlobalListener(IKwaiAssetDownloadGlobalListener listener) {
        this.globalListener = listener;
    }

    /***
     * 设置当前游戏背景图片路径
     * @param customBackgroundPath
     * @return
     */
    public boolean setCustomBackground(String customBackgroundPath) {
        log("setCustomBackground:" + customBackgroundPath);
        // Creates the default config first if needed and stores the path on it.
        getAssetsDownloaderConfig().setCustomBackgroundPath(customBackgroundPath);
        return true;
    }

    public boolean setResExtracting(String path) {
        path.equals(getResCachePath());
        return true;
    }

    public void setUserHasAgreedMobileDownload() {
        isUserAgreedMobileDownload = true;
    }

    /***
     * 弹出移动网络下载提示框
     */
    public void showDownloadWithMobileDialog() {
        // Does nothing until the task exists.
        if (downloadTask != null) {
            downloadTask.showDownloadWithMobileDialog();
        }
    }
}
