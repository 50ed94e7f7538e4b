/*
 * Downloads an asset package on its own worker thread. Once the looper is ready, it fetches the
 * asset list from the server, retrying and then falling back to the list saved on disk. It then
 * loads the remote downloader config and auto-downloads every file not yet marked downloaded,
 * keeping a bounded number of tasks running. Callers can fetch one file on demand through
 * getDownloadAsset, which pauses auto-download, downloads that file with retries, then resumes
 * either the newest queued single request or auto-download from index 0. Download callbacks are
 * reposted to mWorkHandler, while dialogs and progress views are built on the UI thread through
 * ThreadUtil.executeUI. A cellular-data reminder dialog gates downloads off Wi-Fi, and progress,
 * finish and error events go to the manager's global listener and to DataReporter.
 */
package com.kwai.common.assetsdownloader;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.DataReporter;
import com.kwai.common.GlobalData;
import com.kwai.common.assetsdownloader.bean.KwaiAssetDownloaderConfig;
import com.kwai.common.assetsdownloader.bean.KwaiAssetFileBean;
import com.kwai.common.assetsdownloader.bean.KwaiAssetsResponseBean;
import com.kwai.common.assetsdownloader.download.KwaiFileDownloaderProxy;
import com.kwai.common.assetsdownloader.download.proxy.KwaiBaseDownloadProxyTask;
import com.kwai.common.assetsdownloader.listener.IKwaiAssetDownloadGlobalListener;
import com.kwai.common.assetsdownloader.listener.IKwaiAssetDownloader;
import com.kwai.common.assetsdownloader.listener.IKwaiFileDownloadListener;
import com.kwai.common.assetsdownloader.request.IKwaiAssetDownloaderConfig;
import com.kwai.common.assetsdownloader.request.IKwaiAssetsDownloaderRequest;
import com.kwai.common.assetsdownloader.view.KwaiDownloadRemindView;
import com.kwai.common.assetsdownloader.view.KwaiDownloadSingleBtnDialog;
import com.kwai.common.assetsdownloader.view.KwaiDownloadingView;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.view.LoadingView;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.FileUtil;
import com.kwai.common.utils.MD5Utils;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.ViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends HandlerThread so that start() creates the worker looper; onLooperPrepared then begins
 * the whole flow, so no request or download happens until the thread has been started. Work
 * reaches the thread only as posted Runnables, not as Messages.
 */
public class KwaiAssetsDownloadTask extends HandlerThread implements Handler.Callback {

    /**
     * Read once in startTask; an empty value stops the flow before any request is made.
     */
    private String assetPackageId;

    /**
     * Created in onLooperPrepared and null before then, so doSingleDownload, startAutoDownload and
     * downloadFullResource must not run before the looper is prepared.
     */
    private Handler mWorkHandler;

    /**
     * Every listed file, in server order, filled once in parseAssetListFile; list order is the
     * order the auto-download scan follows.
     */
    private List<KwaiAssetFileBean> assetFileBeanList;
    /**
     * Index of the last file handed to doAutoDownload; completion and give-up paths rescan from
     * here, and showDownloadWithMobileDialog steps back from it by the number of running tasks.
     */
    private int autoDownloadIndex;
    /**
     * First missing index at the moment handleStartDownload launched auto-download.
     */
    private int initStartDownloadIndex;
    /**
     * Running auto-download tasks, capped at getMaxTaskCount; tasks leave on completion or error,
     * so an empty list means the auto pass has nothing in flight.
     */
    private List<KwaiBaseDownloadProxyTask> autoDownloadTaskList;
    /**
     * Sum of getFileSize over every listed file, downloaded or not, accumulated in
     * parseAssetListFile; remaining bytes are always derived as this minus the manager's
     * getDownloadSize.
     */
    private long getTotalSize;
    /**
     * Session snapshot taken by setThisTimeDownloadSize when the progress view is first created:
     * bytes still remaining at that moment. Example: total 500 MB with 200 MB done gives a session
     * total of 300 MB.
     */
    private long thisTimeTotalDownloadSize;
    /**
     * Bytes already downloaded when the progress view appeared; progress subtracts it, so with the
     * example above a later download size of 260 MB shows 60 of 300 MB.
     */
    private long thisTimeSoFarDownloadSize;

    /**
     * Set in doSingleDownload, cleared by pauseDownloadTask and nextSingleDownload; its bytes are
     * counted by getDownloadingSize.
     */
    private KwaiBaseDownloadProxyTask singleDownloadTaskDownloading;//正在下载的单文件
    /**
     * Pending single-file requests with each caller's callback; insertion order is kept so
     * nextSingleDownload can pick the most recently added one.
     */
    private LinkedHashMap<KwaiAssetFileBean, IKwaiAssetDownloader> singleDownloadBeanMap;
    /**
     * Set to STATUS_DOWNLOADING by download, STATUS_PAUSE by pauseDownloadTask, and STATUS_FINISH
     * by globalFinishCallback or isDownloadFinished.
     */
    private int downloadStatus = KwaiAssetsDownloaderConstant.STATUS_UNKNOWN;

    /**
     * Blocking loading view shown for synchronous single-file requests and removed once no single
     * request remains.
     */
    private LoadingView loadingView;

    /**
     * Time of the last progress refresh, limiting UI updates to one per second except for the
     * final one.
     */
    private long lastUpdateProgressTime;

    /**
     * Full-package progress view; non-null means it is attached, and it is created at most once
     * until doDismissLoadingUi clears it.
     */
    private KwaiDownloadingView kwaiDownloadingView;

    /**
     * Static, so shared across instances; they hold the previous speed sample and are reset when
     * the progress view is dismissed.
     */
    private static long lastSpeedBytes = 0;
    private static long lastSpeedTime = 0;
    /**
     * Counts completed on-demand single-file downloads; reaching the configured trigger allows the
     * missing-resources dialog.
     */
    private int assetUnavailableTimes;
    /**
     * Defaults until requestConfigAndParseAssetListFile replaces it with the server config;
     * supplies the cellular alert switch, alert size and missing-asset trigger.
     */
    private KwaiAssetDownloaderConfig kwaiAssetDownloaderConfig = new KwaiAssetDownloaderConfig();
    /**
     * Set only by downloadFullResource; while non-null, download also forwards each task event to
     * it, and it clears itself once the auto list is empty after a completion or error.
     */
    private IKwaiFileDownloadListener downloadFullResourceListener;
    /**
     * Ensures the missing-resources dialog appears at most once per task instance.
     */
    private boolean assetUnavailableTooManyDialogShowed;

    /**
     * Collections are created here, so the getters work before the looper starts and report zero
     * counts.
     */
    public KwaiAssetsDownloadTask() {
        super("kwai_assets_download_task");
        assetFileBeanList = new LinkedList<>();
        autoDownloadTaskList = new LinkedList<>();
        singleDownloadBeanMap = new LinkedHashMap<>();
    }

    @Override
    protected void onLooperPrepared() {
        // The handler must exist before startTask, because request callbacks and downloads post
        // back to it.
        mWorkHandler = new Handler(this);
        startTask();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Marks any sent Message as handled. Posted Runnables are run by the Handler directly and
        // never reach this callback.
        return true;
    }

    private void startTask() {
        // With no package id, the launch download is reported with nothing to fetch and nothing
        // else happens; otherwise the asset-info request starts at retry 0.
        assetPackageId = getAssetPackageId();
        KwaiAssetsDownloaderManager.getInstance().log("initConfig assetPackageId: " + assetPackageId);
        if (TextUtils.isEmpty(assetPackageId)) {
            DataReporter.reportLaunchDownload(false, null, KwaiAssetsDownloaderManager.getInstance().isFirstLaunchApp());
            return;
        }
        requestAssetsInfo(0);
    }

    /**
     * 获取分包ID
     */
    public String getAssetPackageId() {
        return KwaiAssetsDownloaderManager.getInstance().getAssetPackageId();
    }

    public int getTotalFileCount() {
        // Counts every listed file, downloaded or not.
        return assetFileBeanList.size();
    }

    public long getTotalSize() {
        return getTotalSize;
    }

    public int getDownloadFileCount() {
        // Linear scan over the list; it runs after each completed download to feed
        // onTotalFileProgress.
        int result = 0;
        for (int i = 0; i < assetFileBeanList.size(); i++) {
            KwaiAssetFileBean assetFileBean = assetFileBeanList.get(i);
            if (assetFileBean.isDownload()) {
                result += 1;
            }
        }
        return result;
    }

    public long getDownloadingSize() {
        // Sums the in-flight bytes of running auto tasks plus the current single task; tasks
        // already removed from the lists no longer contribute.
        long downloadingSize = 0;
        for (KwaiBaseDownloadProxyTask kwaiFileDownloaderTask : autoDownloadTaskList) {
            downloadingSize += kwaiFileDownloaderTask.getSoFarBytes();
        }
        if (singleDownloadTaskDownloading != null) {
            downloadingSize += singleDownloadTaskDownloading.getSoFarBytes();
        }
        return downloadingSize;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * 下载指定的文件
     *
     * @param fileName
     */
    public void getDownloadAsset(String fileName, final IKwaiAssetDownloader assetDownloader, final boolean isSync) {
        // Matches by suffix, and the first listed file whose name ends the requested path wins, so
        // a request for "data/a.png" matches an entry named "a.png".
        KwaiAssetFileBean assetFileBean = null;
        for (KwaiAssetFileBean item : assetFileBeanList) {
            if (fileName.endsWith(item.getFilename())) {
                assetFileBean = item;
                break;
            }
        }
        if (assetFileBean != null) {
            // A file already on disk is answered at once with its local path and reported as
            // needing no download.
            if (KwaiAssetsDownloaderManager.getInstance().isAssetFileExits(assetFileBean.getFilename())) {
                if (assetDownloader != null) {
                    assetDownloader.success(KwaiAssetsDownloaderManager.getInstance().getAssetFilePath(assetFileBean.getFilename()));
                }
                DataReporter.reportAssetGetDownload(false, null, isSync);
            } else {
                List<String> needDownloadFile = new ArrayList<String>();
                needDownloadFile.add(assetFileBean.getFilename());
                DataReporter.reportAssetGetDownload(true, needDownloadFile, isSync);

                // Only this file's size is checked against free disk space; on shortage the dialog
                // is shown and this request never proceeds.
                if (isDiskSpaceNotEnough(assetFileBean.getFileSize())) {
                    handleShowSpaceNotEnoughDialog(assetDownloader);
                    return;
                }
                // When no reminder is needed the download starts directly; with isSync, a loading
                // view blocks the UI until the single-request queue drains.
                if (notShowDownloadRemindDialog()) {
                    if (isSync) {
                        showLoading();
                    }
                    doSingleDownload(assetFileBean, 0, assetDownloader);
                } else {
                    KwaiAssetFileBean finalAssetFileBean = assetFileBean;
                    // The consent check runs on the UI thread together with the dialog, because
                    // consent may have been granted since notShowDownloadRemindDialog was
                    // evaluated.
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            if (KwaiAssetsDownloaderManager.getInstance().isUserAgreedMobileDownload()) {
                                if (isSync) {
                                    showLoading();
                                }
                                doSingleDownload(finalAssetFileBean, 0, assetDownloader);

                            } else {
                                showWifiRemindDialog(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (assetDownloader != null) {
                                            // Cancelling fails the caller with 800007 and
                                            // dismisses any full-package progress view without
                                            // showing completion.
                                            assetDownloader.error(800007, "user cancel");
                                        }
                                        handleDismissLoadingUI(false);

                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Consent is stored through the manager so later requests
                                        // skip the dialog.
                                        KwaiAssetsDownloaderManager.getInstance().setUserHasAgreedMobileDownload();
                                        if (isSync) {
                                            showLoading();
                                        }
                                        doSingleDownload(finalAssetFileBean, 0, assetDownloader);
                                    }
                                }, fileSizeToM(finalAssetFileBean.getFileSize()));
                            }
                        }
                    });
                }
            }
        } else {
            // An unknown name fails with 800002 and is reported as a request with no download.
            if (assetDownloader != null) {
                assetDownloader.error(800002, "no match fileName:" + fileName);
            }
            DataReporter.reportAssetGetDownload(false, null, isSync);
        }
    }

    private void handleShowSpaceNotEnoughDialog(IKwaiAssetDownloader assetDownloader) {
        // The dialog's only button fails the caller with 800004 and then kills the app process.
        showSpaceNotEnoughDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assetDownloader != null) {
                    assetDownloader.error(800004, "space not enough");
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // The 1001 result is reported as soon as the dialog is requested, before any click.
        DataReporter.reportAssetGetDownloadResult("1001");
    }

    /**
     * 下载单个文件，失败时按配置重试，完成后继续下一个单文件或自动下载
     */
    public void doSingleDownload(final KwaiAssetFileBean assetFileBean, final int retryTimes, final IKwaiAssetDownloader assetDownloader) {
        // Posted to the worker so it is serialised with download callbacks and the auto scan.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // Pausing first stops and forgets every auto task and any earlier single task, so
                // this file downloads alone. Auto-download resumes through nextSingleDownload once
                // the single queue drains.
                pauseDownloadTask();
                final AssetsDownloaderConfig assetsDownloaderConfig = KwaiAssetsDownloaderManager.getInstance().getAssetsDownloaderConfig();
                IKwaiFileDownloadListener kwaiFileDownloadListener = new IKwaiFileDownloadListener() {
                    @Override
                    public void progress(KwaiBaseDownloadProxyTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void paused(KwaiBaseDownloadProxyTask task, int soFarBytes, int totalBytes) {
                        // A paused callback fails this caller with 800006, but its entry stays in
                        // singleDownloadBeanMap, so nextSingleDownload can later start it again
                        // with the same callback.
                        if (assetDownloader != null) {
                            assetDownloader.error(800006, "download pause:" + task.getDownloadUrl());
                        }
                    }

                    @Override
                    public void error(KwaiBaseDownloadProxyTask task, int code, String msg) {
                        // retryTimes counts from 0, so with getRetryTimes() of 3 the file is tried
                        // four times (0, 1, 2, 3) before the request is given up.
                        if (retryTimes < assetsDownloaderConfig.getRetryTimes()) {
                            doSingleDownload(assetFileBean, retryTimes + 1, assetDownloader);
                        } else {
                            // Giving up drops this entry and starts the next queued single
                            // request, or resumes auto-download when none remains.
                            nextSingleDownload(assetFileBean, true);
                            if (assetDownloader != null) {
                                assetDownloader.error(code, msg);
                            }
                            // The result is reported only while the current download type is
                            // ASSET_GET_DOWNLOAD, and the type is reset afterwards.
                            if (DataReporter.DownloadType.ASSET_GET_DOWNLOAD == DataReporter.getCurrentDownloadType()) {
                                DataReporter.reportAssetGetDownloadResult(String.valueOf(code));
                                DataReporter.resetDownloadType();
                            }
                        }
                    }

                    @Override
                    public void completed(KwaiBaseDownloadProxyTask task) {

                        if (assetFileBean != null) {
                            // Runs before the emptiness checks below, so a lone request empties
                            // the map and lets the loading view go.
                            singleDownloadBeanMap.remove(assetFileBean);
                        }
                        if (singleDownloadBeanMap.isEmpty()) {
                            dismissLoading();
                        }
                        // Each on-demand completion counts as one asset that was missing when it
                        // was needed.
                        assetUnavailableTimes += 1;
                        boolean needShowAssetTooMany = KwaiAssetsDownloaderManager.getInstance().getDownloadSize() < getTotalSize;
                        // All four must hold: trigger reached, dialog not yet shown, package not
                        // fully downloaded, and no other single request pending. Example: trigger
                        // 5, fifth completion, 300 of 1000 MB downloaded and an empty map, so the
                        // dialog offers 700 MB.
                        boolean canShowAssetTooManyDialog = isAssetUnavailableTimesTooMany() && !assetUnavailableTooManyDialogShowed && needShowAssetTooMany && singleDownloadBeanMap.isEmpty();
                        if (canShowAssetTooManyDialog) {
                            assetUnavailableTooManyDialogShowed = true;
                            showAssetUnavailableTooManyDialog(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Accepting does nothing if everything is already settled;
                                    // otherwise it starts the full download and shows its progress
                                    // view.
                                    if (isDownloadFinished()) return;
                                    downloadFullResource();
                                    showDownloadLoadingUI();
                                }
                            }, fileSizeToM(getTotalSize - KwaiAssetsDownloaderManager.getInstance().getDownloadSize()));
                            // Reports the name of every file still not downloaded along with the
                            // dialog.
                            List<String> needDownloadFile = new ArrayList<String>();
                            for (KwaiAssetFileBean kwaiAssetFileBean : assetFileBeanList) {
                                if (!kwaiAssetFileBean.isDownload()) {
                                    needDownloadFile.add(kwaiAssetFileBean.getFilename());
                                }
                            }
                            DataReporter.reportAssetLackDownload(true, needDownloadFile);
                        }
                        // When the dialog is shown, the map is empty and the false flag leaves
                        // auto-download stopped until the user accepts; otherwise the next single
                        // request or an auto pass from 0 starts.
                        nextSingleDownload(null, !canShowAssetTooManyDialog);
                        if (assetDownloader != null) {
                            // The caller's success arrives after the next download has already
                            // been queued on the worker.
                            assetDownloader.success(KwaiAssetsDownloaderManager.getInstance().getAssetFilePath(assetFileBean.getFilename()));
                        }

                        // Success is reported as "1" only under ASSET_GET_DOWNLOAD, and the type
                        // is then reset.
                        if (DataReporter.DownloadType.ASSET_GET_DOWNLOAD == DataReporter.getCurrentDownloadType()) {
                            DataReporter.reportAssetGetDownloadResult("1");
                            DataReporter.resetDownloadType();
                        }
                    }
                };

                // download stores this attempt number on the bean before starting the proxy task.
                KwaiBaseDownloadProxyTask imKwaiFileDownloaderTask = download(assetFileBean, retryTimes, kwaiFileDownloadListener);
                // Retries come back with the same bean, and the containment check keeps one entry
                // per file. A second request for a queued file keeps the first caller's callback
                // in the map, while the current listener still reports to the callback passed in.
                if (!singleDownloadBeanMap.keySet().contains(assetFileBean)) {
                    singleDownloadBeanMap.put(assetFileBean, assetDownloader);
                    KwaiAssetsDownloaderManager.getInstance().log("doSingleDownload: add:" + assetFileBean.getDownloadUrl());
                }
                // pauseDownloadTask above has already paused and cleared any earlier single task,
                // so overwriting loses nothing that is still running.
                singleDownloadTaskDownloading = imKwaiFileDownloaderTask;
            }
        });
    }

    private boolean isAssetUnavailableTimesTooMany() {
        // Uses the server trigger value when the config request succeeded, otherwise the default
        // config's value.
        return assetUnavailableTimes >= kwaiAssetDownloaderConfig.getTriggerAssetUnavailableTimes();
    }

    /**
     * 请求分包资源信息，失败时按配置重试
     */
    private void requestAssetsInfo(final int retryTimes) {
        KwaiAssetsDownloaderManager.getInstance().log(String.format("requestAssetsInfo: asset package id:%s", assetPackageId));
        if (retryTimes > 0) {
            KwaiAssetsDownloaderManager.getInstance().log("requestAssetsInfo: retryTimes: " + retryTimes);
        }

        // With getRetryTimes() of 2, requests go out at retry 0, 1 and 2, and the call at 3 falls
        // back to the saved list by passing a null response.
        if (retryTimes > KwaiAssetsDownloaderManager.getInstance().getAssetsDownloaderConfig().getRetryTimes()) {
            requestConfigAndParseAssetListFile(null);
            return;
        }

        // Both subscriber callbacks repost to the worker, so retries and parsing start from that
        // thread whatever thread the HTTP layer calls back on.
        KwaiHttp.ins().create(IKwaiAssetsDownloaderRequest.class)
                .requestAssets(DataUtil.getAppId(), assetPackageId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<KwaiAssetsResponseBean>() {
                    @Override
                    public void onFailure(final Exception e) {
                        mWorkHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                KwaiAssetsDownloaderManager.getInstance().log("requestAssetsInfo onFailure: " + e.getMessage());
                                requestAssetsInfo(retryTimes + 1);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final KwaiAssetsResponseBean result) {
                        mWorkHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                KwaiAssetsDownloaderManager.getInstance().log("requestAssetsInfo onResponse: " + result.getResult());
                                // An empty data list is only logged; a successful response still
                                // goes on to parsing with no files.
                                if (result.getData().isEmpty()) {
                                    KwaiAssetsDownloaderManager.getInstance().log("分包资源为空......");
                                }
                                // A response that is not a success counts as a failed attempt and
                                // goes to the next retry.
                                if (result.isSuccess()) {
                                    // parseAssetListFile compares the cached MD5s with the saved
                                    // list before it saves the new one.
                                    requestConfigAndParseAssetListFile(result);
                                } else {
                                    requestAssetsInfo(retryTimes + 1);
                                }
                            }
                        });
                    }
                });
    }

    private void requestConfigAndParseAssetListFile(final KwaiAssetsResponseBean result) {
        // The config is requested whether the asset info came from the server or not; a failed
        // config request keeps the defaults. Parsing is called directly from these subscriber
        // callbacks rather than posted to mWorkHandler.
        KwaiHttp.ins().create(IKwaiAssetDownloaderConfig.class)
                .requestConfig(DataUtil.getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<KwaiAssetDownloaderConfig>() {
                    @Override
                    public void onFailure(Exception e) {
                        KwaiAssetsDownloaderManager.getInstance().log(e.getMessage());
                        parseAssetListFile(result);
                    }

                    @Override
                    public void onResponse(KwaiAssetDownloaderConfig kwaiAssetDownloaderConfig2) {
                        // Replaces the defaults, so later cellular and missing-asset checks use
                        // the server values.
                        kwaiAssetDownloaderConfig = kwaiAssetDownloaderConfig2;
                        parseAssetListFile(result);
                    }
                });
    }

    /**
     * 解析配置文件
     *
     * @param result
     */
    private void parseAssetListFile(KwaiAssetsResponseBean result) {
        try {
            // The previously saved list is read first so that it can be compared with a fresh
            // response before being overwritten.
            String assetFileListPath = KwaiAssetsDownloaderManager.getInstance().getAssetsDownloaderConfig().getAssetFileListPath();
            File assetfile = new File(assetFileListPath);
            String jsonOypFileList = "";
            if (assetfile.exists()) {
                jsonOypFileList = FileUtil.readFile(assetfile);
            } else {
                KwaiAssetsDownloaderManager.getInstance().log("parseAssetListFile: file not exists ...");
            }
            // With a fresh response, local files whose MD5 changed are deleted, and the response's
            // original JSON then replaces the saved list. Without one, the saved JSON is parsed
            // with Gson; if nothing was saved, result stays null and the list stays empty.
            if (result != null) {
                checkDownloadFileMd5(result, jsonOypFileList);
                FileUtil.saveFile(result.getOriginJSON(), assetFileListPath);
            } else {
                if (!TextUtils.isEmpty(jsonOypFileList)) {
                    Gson gson = new Gson();
                    KwaiAssetsResponseBean oldAssetsResponseBean = gson.fromJson(jsonOypFileList, KwaiAssetsResponseBean.class);
                    result = oldAssetsResponseBean;
                }
            }

            if (result != null) {
                // Appends to the list once per flow; list order then defines the download order.
                assetFileBeanList.addAll(result.getData());
            }
            if (KwaiAssetsDownloaderManager.getInstance().getGlobalListener() != null) {
                // The global listener is told even when result is null because no list was
                // available.
                KwaiAssetsDownloaderManager.getInstance().getGlobalListener().onNeedDownloadFiles(result);
            }

            int listSize = assetFileBeanList.size();
            /**
             * 获取需要下载的资源
             * */
            AtomicInteger startIndex = new AtomicInteger(listSize);
            for (int i = 0; i < assetFileBeanList.size(); i++) {
                KwaiAssetFileBean assetFileBean = assetFileBeanList.get(i);
                if (!assetFileBean.isDownload()) {
                    startIndex.set(i);
                    break;
                }
            }

            for (int i = 0; i < assetFileBeanList.size(); i++) {
                KwaiAssetFileBean assetFileBean = assetFileBeanList.get(i);
                // Already-downloaded files are included, so remaining size is always this total
                // minus the manager's download size.
                getTotalSize += assetFileBean.getFileSize();
            }

            KwaiAssetsDownloaderManager.getInstance().log(String.format(
                    "parseAssetListFile: listSize: %s startIndex:%s downloadSize: %s",
                    listSize, startIndex, getTotalSize));
            // An empty list also lands here, since 0 >= 0, and finishes at once with nothing to
            // fetch.
            if (startIndex.get() >= listSize) {//文件列表都下载完成
                globalFinishCallback();
                DataReporter.reportLaunchDownload(false, null, KwaiAssetsDownloaderManager.getInstance().isFirstLaunchApp());
                return;
            }

            // On first launch, auto-download starts without the full-package progress view; on
            // later launches the view is shown.
            if (KwaiAssetsDownloaderManager.getInstance().isFirstLaunchApp()) {
                handleStartDownload(startIndex.get(), false);
            } else {
                handleStartDownload(startIndex.get(), true);

            }

        } catch (Exception e) {
            // Any failure while reading, comparing, saving or parsing reports 800001 to the global
            // listener, and no download starts.
            e.printStackTrace();
            KwaiAssetsDownloaderManager.getInstance().log("parseAssetListFile: " + e.getMessage());
            globalErrorCallback(800001, "parseAssetListFile: " + e.getMessage());
        }
    }

    private void checkDownloadFileMd5(KwaiAssetsResponseBean result, String jsonOypFileList) {
        // For each file in the new response that already exists on disk, finds the same filename
        // in the saved list's "data" array and deletes the local file when the new MD5 differs
        // from the saved one, so it is downloaded again. Files missing from the saved list are
        // kept.
        try {
            // With no saved list, as on a first run, there is nothing to compare and every local
            // file is kept.
            if (TextUtils.isEmpty(jsonOypFileList)) return;
            JSONObject object = new JSONObject(jsonOypFileList);
            JSONArray array = object.optJSONArray("data");
            if (array == null) return;
            for (KwaiAssetFileBean kwaiAssetFileBean : result.getData()) {
                String filename = kwaiAssetFileBean.getFilename();
                String assetDownloadPath = KwaiAssetsDownloaderManager.getInstance().getAssetsDownloaderConfig().getAssetDownloadPath(filename);
                File file = new File(assetDownloadPath);
                if (file.exists()) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        if (filename.equals(json.optString("filename"))) {
                            String md5 = json.optString("md5", "");
                            if (!kwaiAssetFileBean.getMd5().equals(md5)) {
                                file.delete();
                                KwaiAssetsDownloaderManager.getInstance().log("校验缓存文件Md5: delete:" + filename);
                            }
                            // Stops scanning the saved array at the first entry with a matching
                            // name.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A JSON error ends the remaining checks, and files deleted before it stay deleted.
            e.printStackTrace();
        }

    }

    private void handleStartDownload(final int startIndex, final boolean withLoadingUI) {

        // Decides whether the cellular reminder is needed before starting auto-download; the
        // reporting and receiver registration below run at once, even while the dialog is still
        // waiting for a choice.
        if (notShowDownloadRemindDialog()) {
            if (withLoadingUI) {
                showDownloadLoadingUI();
            }
            startAutoDownload(startIndex);
        } else {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    // Consent is re-checked on the UI thread, since it may have been given after
                    // notShowDownloadRemindDialog returned.
                    if (KwaiAssetsDownloaderManager.getInstance().isUserAgreedMobileDownload()) {
                        if (withLoadingUI) {
                            showDownloadLoadingUI();
                        }
                        startAutoDownload(startIndex);
                    } else {
                        showWifiRemindDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling only logs, and auto-download stays stopped until
                                // restartDownloadTask, showDownloadWithMobileDialog or
                                // downloadFullResource starts it.
                                KwaiAssetsDownloaderManager.getInstance().log("流量提醒,用户取消下载");
                            }
                        }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        KwaiAssetsDownloaderManager.getInstance().setUserHasAgreedMobileDownload();
                                        if (withLoadingUI) {
                                            showDownloadLoadingUI();
                                        }
                                        startAutoDownload(startIndex);
                                    }
                                },
                                fileSizeToM(getTotalSize - KwaiAssetsDownloaderManager.getInstance().getDownloadSize()));
                    }
                }
            });
        }
        // A connectivity receiver is registered only when the download starts on Wi-Fi with
        // cellular alerts enabled.
        if (NetworkUtil.isWIFIConnected(GlobalData.getContext()) && isDownloadDialogEnable()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            GlobalData.getContext().registerReceiver(new NetworkChangeReceiver(), filter);
        }
        initStartDownloadIndex = startIndex;
        List<String> needDownloadFile = new ArrayList<String>();
        // startIndex is the first missing index, so this collects every missing file for the
        // launch report.
        for (int index = startIndex; index < assetFileBeanList.size(); index++) {
            if (!assetFileBeanList.get(index).isDownload()) {
                needDownloadFile.add(assetFileBeanList.get(index).getFilename());
            }
        }
        DataReporter.reportLaunchDownload(true, needDownloadFile, KwaiAssetsDownloaderManager.getInstance().isFirstLaunchApp());

    }

    private boolean isDownloadSizeExceedLimit(double downloadSize) {
        // Uses >=, so remaining size exactly equal to the configured alert size triggers the
        // alert.
        return downloadSize >= kwaiAssetDownloaderConfig.getCellularAlertSize();
    }

    private boolean isDownloadDialogEnable() {
        return kwaiAssetDownloaderConfig.isCellularAlertEnable();
    }

    /**
     * WiFi下、未开启流量提醒或剩余下载量未超过提醒阈值时不弹流量提醒
     */
    private boolean notShowDownloadRemindDialog() {
        // No reminder on Wi-Fi, with alerts disabled, or when remaining size is below the alert
        // size. Example: on mobile data with alerts on, 500 total, 450 downloaded and alert size
        // 100 leave 50 remaining, so no dialog appears.
        return NetworkUtil.isWIFIConnected(GlobalData.getContext()) || !isDownloadDialogEnable() ||
                !isDownloadSizeExceedLimit(getTotalSize - KwaiAssetsDownloaderManager.getInstance().getDownloadSize());
    }

    private void showDownloadLoadingUI() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Prefers the main activity and falls back to the last tracked one; with neither,
                // the view is simply not shown.
                Activity activity = GlobalData.getMainActivity();
                if (activity == null) {
                    activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                }
                if (activity == null) {
                    KwaiAssetsDownloaderManager.getInstance().log("showDownloadLoading: activity is null");
                    return;
                }
                // The session snapshot is taken only when the view is created, so repeated calls
                // neither duplicate the view nor reset progress.
                if (kwaiDownloadingView == null) {
                    setThisTimeDownloadSize();
                    kwaiDownloadingView = new KwaiDownloadingView(activity);
                    ViewManager.getInstance().attachActivity(activity, kwaiDownloadingView);
                }
            }
        });
    }

    private void setThisTimeDownloadSize() {
        // Remaining bytes at view creation become the session total.
        thisTimeTotalDownloadSize = getTotalSize - KwaiAssetsDownloaderManager.getInstance().getDownloadSize();
        thisTimeSoFarDownloadSize = KwaiAssetsDownloaderManager.getInstance().getDownloadSize();
    }

    private void showLoading() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Only one loading view exists at a time; dismissLoading clears it so a later
                // synchronous request can show a new one.
                if (loadingView == null) {
                    loadingView = LoadingView.show(ActivityLifeCycleManager.getInstance().getLastActivity(), false);
                }
            }
        });
    }

    public boolean isDownloadFinished() {
        // A file counts as settled when it is downloaded or its stored attempt number has reached
        // getRetryTimes(), so files that ran out of retries do not block "finished". Example:
        // limit 3, a missing file whose last attempt was 3 counts as settled.
        boolean downloadFinish = true;
        final AssetsDownloaderConfig assetsDownloaderConfig = KwaiAssetsDownloaderManager.getInstance().getAssetsDownloaderConfig();
        for (int i = 0; i < assetFileBeanList.size(); i++) {
            KwaiAssetFileBean assetFileBean = assetFileBeanList.get(i);
            if (!assetFileBean.isDownload() && assetFileBean.getRetryTimes() < assetsDownloaderConfig.getRetryTimes()) {
                downloadFinish = false;
                break;
            }
        }

        /* download all */
        if (downloadFinish) {
            // Side effect: a finished check also moves the status to STATUS_FINISH.
            downloadStatus = KwaiAssetsDownloaderConstant.STATUS_FINISH;
        }
        return downloadFinish;
    }

    private KwaiBaseDownloadProxyTask download(final KwaiAssetFileBean assetFileBean, final int retryTimes,
                                               final IKwaiFileDownloadListener downloadListener) {
        final String downloadUrl = assetFileBean.getDownloadUrl();
        // Stores this attempt number on the bean, which startAutoDownload and isDownloadFinished
        // use to skip files that ran out of retries.
        assetFileBean.setRetryTimes(retryTimes);
        KwaiAssetsDownloaderManager.getInstance().log(String.format("start download downloadUrl:%s retryTimes %s", downloadUrl, retryTimes));

        // Each call gets its own proxy task, writing to the file's path from the downloader
        // config.
        KwaiBaseDownloadProxyTask task = KwaiFileDownloaderProxy.getTask();
        final String downloadFilePath = KwaiAssetsDownloaderManager.getInstance().getAssetsDownloaderConfig().getAssetDownloadPath(assetFileBean.getFilename());
        task.start(downloadUrl, downloadFilePath, new IKwaiFileDownloadListener() {
            @Override
            public void progress(final KwaiBaseDownloadProxyTask baseDownloadTask, final int soFarBytes, final int totalBytes) {
                // Every event is reposted to the worker, then passed to the caller's listener, the
                // full-download listener when present, and the global listener.
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.progress(task, soFarBytes, totalBytes);
                        }
                        if (downloadFullResourceListener != null) {
                            downloadFullResourceListener.progress(task, soFarBytes, totalBytes);
                        }
                        globalProcessCallback(baseDownloadTask, soFarBytes, totalBytes);
                    }
                });

            }

            @Override
            public void paused(final KwaiBaseDownloadProxyTask baseDownloadTask, final int soFarBytes, final int totalBytes) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.paused(baseDownloadTask, soFarBytes, totalBytes);
                        }
                        if (downloadFullResourceListener != null) {
                            downloadFullResourceListener.paused(baseDownloadTask, soFarBytes, totalBytes);
                        }
                    }
                });
            }

            @Override
            public void error(final KwaiBaseDownloadProxyTask baseDownloadTask, final int code, final String msg) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.error(baseDownloadTask, code, msg);
                        }
                        if (downloadFullResourceListener != null) {
                            downloadFullResourceListener.error(baseDownloadTask, code, msg);
                        }
                        globalErrorCallback(code, msg);
                    }
                });
            }

            @Override
            public void completed(final KwaiBaseDownloadProxyTask baseDownloadTask) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A completion counts only when the file exists and its hex MD5 equals the
                        // bean's; a mismatching file is deleted so the next attempt starts clean,
                        // and any exception also makes it invalid.
                        boolean isValid = false;
                        try {
                            isValid = true;
                            File file = new File(downloadFilePath);
                            if (file.exists()) {
                                String fileMd5 = MD5Utils.toHexString(MD5Utils.getFileMD5Digest(file));
                                if (TextUtils.isEmpty(fileMd5) || !fileMd5.equals(assetFileBean.getMd5())) {
                                    isValid = false;
                                    KwaiAssetsDownloaderManager.getInstance().log(
                                            String.format("md5校验失败: url: " + downloadUrl));
                                    file.delete(); //删除文件，以便再次下载
                                }
                            } else {
                                isValid = false;
                            }

                        } catch (Exception ex) {
                            isValid = false;
                            ex.printStackTrace();
                        }

                        if (isValid) {
                            try {
                                KwaiAssetsDownloaderManager.getInstance().log(String.format("download completed downloadUrl:%s", downloadUrl));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // An invalid completion reaches listeners as error 800005, so the single
                        // and auto paths take their retry branches.
                        if (downloadListener != null) {
                            if (isValid) {
                                downloadListener.completed(baseDownloadTask);
                            } else {
                                downloadListener.error(baseDownloadTask, 800005, "md5 check fail");
                            }
                        }

                        if (downloadFullResourceListener != null) {
                            if (isValid) {
                                downloadFullResourceListener.completed(task);
                            } else {
                                downloadFullResourceListener.error(baseDownloadTask, 800005, "md5 check fail");
                            }
                        }
                        // Reports the finished file with its byte count as both progress and
                        // total, then the downloaded-file count.
                        globalProcessCallback(baseDownloadTask, baseDownloadTask.getSoFarBytes(), baseDownloadTask.getSoFarBytes());
                        globalTotalFileProcessCallback();
                    }
                });

            }
        });
        // Set on every start, including retries.
        downloadStatus = KwaiAssetsDownloaderConstant.STATUS_DOWNLOADING;
        return task;
    }

    /**
     * 下载所有的资源文件
     */
    private void startAutoDownload(final int startIndex) {
        // On the worker, scans from startIndex, skips files that are downloaded, out of retries or
        // already running, and starts tasks until getMaxTaskCount are running. Example: max 3 with
        // two running from index 5, file 5 is running and 6 is done, so 7 starts and the next
        // missing file stops the loop.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                KwaiAssetsDownloaderManager.getInstance().log("auto download index:" + startIndex);
                final AssetsDownloaderConfig assetsDownloaderConfig = KwaiAssetsDownloaderManager.getInstance().getAssetsDownloaderConfig();
                for (int i = startIndex; i < assetFileBeanList.size(); i++) {
                    final KwaiAssetFileBean assetFileBean = assetFileBeanList.get(i);

                    if (assetFileBean.isDownload() || assetFileBean.getRetryTimes() >= assetsDownloaderConfig.getRetryTimes()) {
                        continue;
                    }

                    boolean isExist = false;
                    // A file is treated as already running when a task has the same URL.
                    for (KwaiBaseDownloadProxyTask kwaiFileDownloaderTask : autoDownloadTaskList) {
                        if (kwaiFileDownloaderTask.getDownloadUrl() != null
                                && kwaiFileDownloaderTask.getDownloadUrl().equals(assetFileBean.getDownloadUrl())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        continue;
                    }

                    if (autoDownloadTaskList.size() < KwaiAssetsDownloaderManager.getInstance().getAssetsDownloaderConfig().getMaxTaskCount()) {
                        doAutoDownload(assetFileBean, 0);
                        // Remembers the last started index so completions rescan from there.
                        autoDownloadIndex = i;
                    } else {
                        break;
                    }
                }
                int downloadCount = autoDownloadTaskList.size();
                KwaiAssetsDownloaderManager.getInstance().log("autoDownloadTaskList size:" + downloadCount);
                // Nothing running after the scan means nothing startable remains from startIndex;
                // files before it are not re-examined in this pass. The finish callback fires, and
                // the progress view either shows completion, reporting launch success when the
                // manager's size covers the total, or closes at once.
                if (autoDownloadTaskList.isEmpty()) {
                    globalFinishCallback();
                    if (KwaiAssetsDownloaderManager.getInstance().getDownloadSize() >= getTotalSize) {
                        handleDismissLoadingUI(true);
                        if (DataReporter.getCurrentDownloadType() == DataReporter.DownloadType.LAUNCH_DOWNLOAD) {
                            DataReporter.reportLaunchDownloadResult(1, KwaiAssetsDownloaderManager.getInstance().isFirstLaunchApp());
                        }

                    } else {
                        handleDismissLoadingUI(false);
                    }
                }
            }
        });
    }

    private void dismissLoading() {
        // Runs on the UI thread and clears the field so a later showLoading can create a new view.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    loadingView.removeSelf();
                    loadingView = null;
                }

            }
        });

    }

    private void doAutoDownload(final KwaiAssetFileBean assetFileBean, final int retryTimes) {

        // Attempts run from 0 to getRetryTimes(); past that the file is skipped and the scan
        // resumes from autoDownloadIndex. With a limit of 3 that allows four attempts, the same as
        // the single path.
        if (retryTimes > KwaiAssetsDownloaderManager.getInstance().getAssetsDownloaderConfig().getRetryTimes()) {
            KwaiAssetsDownloaderManager.getInstance().log("超过重试次数，继续后面下载任务：url:" + assetFileBean.getDownloadUrl());
            startAutoDownload(autoDownloadIndex);
            return;
        }
        KwaiBaseDownloadProxyTask task = download(assetFileBean, retryTimes, new IKwaiFileDownloadListener() {
            @Override
            public void progress(KwaiBaseDownloadProxyTask task, int soFarBytes, int totalBytes) {
                long downloadSize = KwaiAssetsDownloaderManager.getInstance().getDownloadSize();
                // Session progress is the manager's download size minus the snapshot, measured
                // against the session total.
                handleUpdateProgress(downloadSize - thisTimeSoFarDownloadSize, thisTimeTotalDownloadSize);
            }

            @Override
            public void paused(KwaiBaseDownloadProxyTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void error(KwaiBaseDownloadProxyTask task, int code, String msg) {
                // The failed task leaves the list before the retry starts, so the retry's new task
                // takes its slot. The error is reported under the current type without resetting
                // it.
                autoDownloadTaskList.remove(task);
                doAutoDownload(assetFileBean, retryTimes + 1);
                DataReporter.DownloadType currentDownloadType = DataReporter.getCurrentDownloadType();
                if (currentDownloadType == DataReporter.DownloadType.LAUNCH_DOWNLOAD) {
                    DataReporter.reportLaunchDownloadResult(code, KwaiAssetsDownloaderManager.getInstance().isFirstLaunchApp());
                } else if (currentDownloadType == DataReporter.DownloadType.ASSET_GET_DOWNLOAD) {
                    DataReporter.reportAssetGetDownloadResult(String.valueOf(code));
                } else if (currentDownloadType == DataReporter.DownloadType.ASSET_LACK_DOWNLOAD) {
                    DataReporter.reportAssetLackDownloadResult(String.valueOf(code));
                }
            }

            @Override
            public void completed(KwaiBaseDownloadProxyTask task) {
                // Completion frees a slot and posts a rescan from autoDownloadIndex to start the
                // next file.
                autoDownloadTaskList.remove(task);
                startAutoDownload(autoDownloadIndex);
            }
        });
        // This only runs on the worker, and task events are posted to the same worker, so the task
        // is listed before any of its callbacks are handled.
        autoDownloadTaskList.add(task);
    }


    private void globalProcessCallback(KwaiBaseDownloadProxyTask task, long soFarBytes, long totalBytes) {
        // Sends the file's own progress and then package progress as manager download size over
        // the listed total.
        IKwaiAssetDownloadGlobalListener iKwaiAssetDownloadGlobalListener = KwaiAssetsDownloaderManager.getInstance().getGlobalListener();
        if (iKwaiAssetDownloadGlobalListener != null) {
            iKwaiAssetDownloadGlobalListener.onItemFileProgress(task.getDownloadUrl(), soFarBytes, totalBytes);
            iKwaiAssetDownloadGlobalListener.onTotalProgress(KwaiAssetsDownloaderManager.getInstance().getDownloadSize(), getTotalSize);
        }

    }

    private void globalTotalFileProcessCallback() {
        // Reports downloaded files over all listed files.
        IKwaiAssetDownloadGlobalListener iKwaiAssetDownloadGlobalListener = KwaiAssetsDownloaderManager.getInstance().getGlobalListener();
        if (iKwaiAssetDownloadGlobalListener != null) {
            iKwaiAssetDownloadGlobalListener.onTotalFileProgress(getDownloadFileCount(), getTotalFileCount());
        }
    }

    private void globalErrorCallback(int code, String msg) {
        // Only reaches the global listener; per-request callbacks are handled by the download
        // listeners.
        IKwaiAssetDownloadGlobalListener iKwaiAssetDownloadGlobalListener = KwaiAssetsDownloaderManager.getInstance().getGlobalListener();
        if (iKwaiAssetDownloadGlobalListener != null) {
            iKwaiAssetDownloadGlobalListener.onError(code, msg);
        }
    }

    private void globalFinishCallback() {
        // Sets STATUS_FINISH before notifying. It is called when parsing finds nothing missing and
        // at the end of every auto pass that leaves no task running, so onFinish can fire more
        // than once.
        KwaiAssetsDownloaderManager.getInstance().log("assets download complete......");
        IKwaiAssetDownloadGlobalListener iKwaiAssetDownloadGlobalListener = KwaiAssetsDownloaderManager.getInstance().getGlobalListener();
        downloadStatus = KwaiAssetsDownloaderConstant.STATUS_FINISH;
        if (iKwaiAssetDownloadGlobalListener != null) {
            iKwaiAssetDownloadGlobalListener.onFinish();
        }
    }

    /**
     * 暂停下载任务
     */
    public void pauseDownloadTask() {
        // Pauses and forgets every running task, while the beans keep their state so later scans
        // start those files again. singleDownloadBeanMap is untouched, so queued single requests
        // survive a pause.
        KwaiAssetsDownloaderManager.getInstance().log("pauseDownloadTask");
        for (KwaiBaseDownloadProxyTask kwaiFileDownloaderTask : autoDownloadTaskList) {
            kwaiFileDownloaderTask.pause();
            KwaiAssetsDownloaderManager.getInstance().log("pauseAutoDownloadTask: " + kwaiFileDownloaderTask.getDownloadUrl());
        }
        autoDownloadTaskList.clear();

        if (singleDownloadTaskDownloading != null) {
            singleDownloadTaskDownloading.pause();
            KwaiAssetsDownloaderManager.getInstance().log("pauseSingleDownloadTask: " + singleDownloadTaskDownloading.getDownloadUrl());
            singleDownloadTaskDownloading = null;
        }
        downloadStatus = KwaiAssetsDownloaderConstant.STATUS_PAUSE;

    }

    public void restartDownloadTask() {
        // Resumes the newest queued single request if one exists, otherwise auto-download from
        // index 0.
        KwaiAssetsDownloaderManager.getInstance().log("restartDownloadTask");
        nextSingleDownload(null, true);
    }

    public void showDownloadWithMobileDialog() {
        // Only the remaining size is checked here; neither Wi-Fi nor the cellular alert switch is
        // consulted.
        if (!isDownloadSizeExceedLimit(getTotalSize - KwaiAssetsDownloaderManager.getInstance().getDownloadSize())) {
            return;
        }
        final long getTotalSize = this.getTotalSize;
        final long downloadSize = KwaiAssetsDownloaderManager.getInstance().getDownloadSize();
        KwaiAssetsDownloaderManager.getInstance().log("getTotalSize = " + getTotalSize + ", downloadSize = " + downloadSize);
        final long unDownloadSize = getTotalSize - downloadSize;

        int size = autoDownloadTaskList.size();
        // Estimates where the running batch began: last started index minus running count plus
        // one, clamped at 0. Example: last started 7 with three running gives 5.
        int startIndex = autoDownloadIndex - size + 1;
        if (startIndex < 0) {
            startIndex = 0;
        }

        final int finalStartIndex = startIndex;
        showWifiRemindDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwaiAssetsDownloaderManager.getInstance().log("流量提醒,用户取消下载");
                handleDismissLoadingUI(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwaiAssetsDownloaderManager.getInstance().setUserHasAgreedMobileDownload();
                // The progress view is shown only when this is not the first launch, matching
                // handleStartDownload.
                if (!KwaiAssetsDownloaderManager.getInstance().isFirstLaunchApp()){
                    showDownloadLoadingUI();
                }
                startAutoDownload(finalStartIndex);
            }
        }, fileSizeToM(unDownloadSize));

    }

    public void downloadFullResource() {
        // On the worker, if anything is still unsettled, pauses all tasks, queues an auto pass
        // from index 0 and installs the full-download listener. The pass runs later on the same
        // thread, so the listener is in place before any of its downloads begin.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean downloadFinish = isDownloadFinished();
                KwaiAssetsDownloaderManager.getInstance().log("downloadFullResource: downloadFinish:" + downloadFinish);
                if (!downloadFinish) {
                    pauseDownloadTask();
                    startAutoDownload(0);

                    downloadFullResourceListener = new IKwaiFileDownloadListener() {
                        @Override
                        public void progress(KwaiBaseDownloadProxyTask task, int soFarBytes, int totalBytes) {
                            long downloadSize = KwaiAssetsDownloaderManager.getInstance().getDownloadSize();
                            long downloadSize1 = downloadSize - thisTimeSoFarDownloadSize;
                            handleUpdateProgress(downloadSize1, thisTimeTotalDownloadSize);
                        }

                        @Override
                        public void paused(KwaiBaseDownloadProxyTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        public void error(KwaiBaseDownloadProxyTask task, int code, String msg) {
                            // For auto tasks this runs after the auto listener has removed the
                            // failed task and started its retry, so the list is empty only when no
                            // retry or other task is running.
                            if (autoDownloadTaskList.isEmpty()) {
                                handleDismissLoadingUI(KwaiAssetsDownloaderManager.getInstance().getDownloadSize() >= getTotalSize);
                                downloadFullResourceListener = null;
                            }
                            // A failure under ASSET_LACK_DOWNLOAD reports its code and resets the
                            // type.
                            if (DataReporter.getCurrentDownloadType() == DataReporter.DownloadType.ASSET_LACK_DOWNLOAD) {
                                DataReporter.reportAssetLackDownloadResult(String.valueOf(code));
                                DataReporter.resetDownloadType();
                            }
                        }

                        @Override
                        public void completed(KwaiBaseDownloadProxyTask task) {
                            // Evaluated after the auto listener has removed the finished task but
                            // before its posted rescan runs.
                            if (autoDownloadTaskList.isEmpty()) {
                                handleDismissLoadingUI(true);
                                downloadFullResourceListener = null;
                                if (DataReporter.getCurrentDownloadType() == DataReporter.DownloadType.ASSET_LACK_DOWNLOAD) {
                                    DataReporter.reportAssetLackDownloadResult("1");
                                    DataReporter.resetDownloadType();
                                }
                            }
                        }
                    };
                }
            }
        });
    }

    private void handleDismissLoadingUI(final boolean downloadFinish) {
        // Without a progress view there is nothing to close.
        if (kwaiDownloadingView == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // On finish, the bar is filled to 100 percent and removed one second later on the
                // main looper; otherwise it is removed at once.
                if (downloadFinish) {
                    updateProgressUI(getTotalSize, getTotalSize);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doDismissLoadingUi();

                        }
                    }, 1000);
                } else {
                    doDismissLoadingUi();
                }

            }
        });
    }

    private void doDismissLoadingUi() {
        // Both the delayed and the direct path check again, since the view may already have been
        // removed.
        if (kwaiDownloadingView == null) {
            return;
        }
        ViewManager.getInstance().detachedActivity(null, kwaiDownloadingView);
        kwaiDownloadingView = null;
        // Speed sampling starts over for the next progress view.
        lastSpeedBytes = 0;
        lastSpeedTime = 0;
    }

    private void handleUpdateProgress(final long soFarBytes, final long totalBytes) {
        // Refreshes at most once per second, but the reading that reaches the total always gets
        // through so the bar ends full.
        if (System.currentTimeMillis() - lastUpdateProgressTime >= 1000 || soFarBytes >= totalBytes) {
            lastUpdateProgressTime = System.currentTimeMillis();
            updateProgressUI(soFarBytes, totalBytes);
        }
        if (soFarBytes >= totalBytes) {
            // Reaching the session total closes the progress view with the completion delay.
            handleDismissLoadingUI(true);
        }
    }

    private void updateProgressUI(final long soFarBytes, final long totalBytes) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (kwaiDownloadingView != null) {
                    // Rounds the ratio to two decimals: 123 of 400 gives 0.3075, then 3075, then
                    // 30.75, so the bar gets 30 and the text shows 30.75%.
                    float processLong = (float) soFarBytes / (float) totalBytes;

                    float progress = Math.round(processLong * 100f * 100f) / 100f;
                    kwaiDownloadingView.setProgress((int) progress);
                    kwaiDownloadingView.setProgressTxt(replaceResString((GlobalData.isOverseaEnv() ? "Resources" : "下载资源"),
                            "allin_downloading_resource", "sKGAssetsDownloadResource") + "【" + fileSizeToM(soFarBytes) + "M / "
                            + fileSizeToM(totalBytes) + "M】");

                    kwaiDownloadingView.setSpeedTxt(replaceResString((GlobalData.isOverseaEnv() ? "Speed" : "当前速度"),
                            "allin_download_speed", "sKGAssetsDownloadSpeed")
                            + " " + getDownloadSpeed(soFarBytes) + " ("
                            + progress + "%)");
                }
            }
        });
    }

    private double fileSizeToM(long size) {
        // The integer divisions happen before widening to double, so whole megabytes are
        // truncated: 5,767,168 bytes gives 5.0.
        return size / 1024 / 1024;
    }

    private String getDownloadSpeed(long curSize) {
        // Speed is the byte increase since the previous sample divided by the seconds elapsed; a
        // zero interval divides by Integer.MAX_VALUE, so the speed comes out near zero.
        long increaseBytes = Math.max(0, curSize - lastSpeedBytes);
        long curTime = System.currentTimeMillis();
        float curSpeed = (float) increaseBytes / (float) ((0 == (curTime - lastSpeedTime)) ? (float) Integer.MAX_VALUE : (float) ((curTime - lastSpeedTime) / 1000f));
        curSpeed = (float) (Math.round(curSpeed * 100f) / 100f);

        lastSpeedTime = curTime;
        lastSpeedBytes = curSize;

        // Example: 2,097,152 more bytes over 2 seconds is 1,048,576 B/s, which falls in the last
        // band and prints "1.00M/S".
        if (curSpeed < 1024) {
            return String.format("%.2fB" + "/S", curSpeed);
        } else if (curSpeed >= 1024 && curSpeed < 1024 * 1024) {
            return String.format("%.2fKB" + "/S", curSpeed / 1024);
        } else if (curSpeed >= 1024 * 1024) {
            return String.format("%.2fM" + "/S", curSpeed / 1024 / 1024);
        }
        return "";
    }

    private void nextSingleDownload(final KwaiAssetFileBean assetFileBean, boolean startAutoDownload) {
        // The current single task is forgotten first, and a finished or abandoned bean is dropped
        // from the queue.
        singleDownloadTaskDownloading = null;
        if (assetFileBean != null) {
            singleDownloadBeanMap.remove(assetFileBean);
        }
        // With the queue empty, auto-download restarts from index 0 only when allowed; the
        // missing-resources dialog path passes false to hold it back.
        if (singleDownloadBeanMap == null || singleDownloadBeanMap.isEmpty()) {
            if (startAutoDownload) {
                startAutoDownload(0);
            }
        } else {
            // 取最后加入的单文件下载请求
            KwaiAssetFileBean temp = null;
            // The loop keeps the last key, which is the most recently added pending request, so
            // queued requests A, B and C resume with C.
            for (KwaiAssetFileBean item : singleDownloadBeanMap.keySet()) {
                temp = item;
            }
            final KwaiAssetFileBean finalTemp = temp;
            IKwaiAssetDownloader iKwaiAssetDownloader = singleDownloadBeanMap.get(finalTemp);
            doSingleDownload(finalTemp, 0, iKwaiAssetDownloader);
        }
    }

    private boolean isDiskSpaceNotEnough(long fileSize) {
        // Uses <=, so free space exactly equal to the file size counts as not enough.
        return DataUtil.getResidueDisk() <= fileSize;
    }

    private void showAssetUnavailableTooManyDialog(View.OnClickListener downLoadListener, double mSize) {
        // Without a network the dialog is not shown at all, and neither button listener ever runs.
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            return;
        }
        String dialogHintString;
        if (GlobalData.isOverseaEnv()){
         dialogHintString = "It is detected that many resources are missing at present.For a better game experience, the game needs to download the resource package:" + mSize + "M";
        }else{
         dialogHintString = "检测到当前缺失较多资源，为了更好的游戏体验，游戏需下载资源包:" + mSize + "M";

        }
        String translationNetWorkDownloadSize = replaceResString(dialogHintString,
                "allin_download_missing_res", "sKGAssetsDownloadAlertDownloadAllMsg");
        // The chosen string gets the size inserted for its "%s" placeholder; a string without a
        // placeholder is returned unchanged by String.format.
        String netWorkDownloadSize = String.format(translationNetWorkDownloadSize, mSize + "M");
        KwaiDownloadRemindView.showRemindView(replaceResString((GlobalData.isOverseaEnv() ? "Download resource package" : "下载资源包"),
                "allin_download_resource_pack", "sKGAssetsDownloadAlertTitle"),
                netWorkDownloadSize, replaceResString((GlobalData.isOverseaEnv() ? "Maybe Later" : "以后再说"),
                        "allin_download_maybe_later", "sKGAssetsDownloadAlertCancelButtonTitle"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, replaceResString((GlobalData.isOverseaEnv() ? "Download Now" : "立即下载"),
                        "allin_download_now", "sKGAssetsDownloadAlertSubmitButtonTitle"), downLoadListener);
    }


    private void showSpaceNotEnoughDialog(View.OnClickListener downLoadListener) {
        String dialogHintString;
        if (GlobalData.isOverseaEnv()){
            dialogHintString = "The current disk space is insufficient. Please clear the phone storage space before playing the game";
        }else{
            dialogHintString =   "当前磁盘空间不足，请清理手机存储空间后再进行游戏";

        }
        // The message can come from resources or a translation, and the button text from the
        // "allin_confirm" resource.
        KwaiDownloadSingleBtnDialog.showDialog(replaceResString(dialogHintString, "allin_download_insufficient_storage", "sKGAssetsDownloadDiskSpaceAlertMsg")
                , ResourceManager.getString(GlobalData.getContext(), "allin_confirm"), downLoadListener);
    }


    private void showWifiRemindDialog(View.OnClickListener cancelListener, View.OnClickListener confirmListener, double mSize) {
        // Without a network no dialog appears, so any flow waiting on the cancel or confirm
        // listener stays stopped.
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            return;
        }
        String dialogHintString;
        if (GlobalData.isOverseaEnv()){
            dialogHintString = "For a better game experience, the game needs to download the resource package:" + mSize + "M";
        }else{
            dialogHintString = "为了更好的游戏体验,游戏需下载资源包:" + mSize + "M";

        }
        String mobileDownloadSizeString = replaceResString(dialogHintString,
                "allin_download_resource_for_better_experience", "sKGAssetsDownloadAlertMsg");

        // Same placeholder substitution as the missing-resources dialog, with the remaining size
        // in whole megabytes.
        String netWorkDownloadSize = String.format(mobileDownloadSizeString, mSize + "M");
        KwaiDownloadRemindView.showRemindView(replaceResString((GlobalData.isOverseaEnv() ? "Download resource package" : "下载资源包"),
                "allin_download_resource_pack", "sKGAssetsDownloadAlertTitle"),
                netWorkDownloadSize, replaceResString((GlobalData.isOverseaEnv() ? "Maybe Later" : "以后再说"),
                        "allin_download_maybe_later", "sKGAssetsDownloadAlertCancelButtonTitle"), cancelListener,
                replaceResString((GlobalData.isOverseaEnv() ? "Download Now" : "立即下载"),
                        "allin_download_now", "sKGAssetsDownloadAlertSubmitButtonTitle"), confirmListener);
    }

    public String replaceResString(String defaultString, String resKey, String translationKey) {
        // Precedence: the AssetStringParser translation for translationKey, else the resource
        // string for resKey, else defaultString; "%s" is passed to the parser as the placeholder
        // marker.
        String splitChar = "%s";
        String translation = splitChar;
        String string = ResourceManager.getString(GlobalData.getContext(), resKey);
        defaultString = !TextUtils.isEmpty(string) ? string : defaultString;
        string = AssetStringParser.getStringWithPlaceholder(translationKey, splitChar);
        translation = !TextUtils.isEmpty(string) ? string : defaultString;
        return translation;
    }
}
