/*
 * Keeps so files on disk in step with a server list. startSoUpdate clears the shared result lists,
 * loads the local config (file name to version and framework) from a cache file or the bundled
 * asset, and requests the remote list. Entries are chosen by version and CPU ABI into a map keyed
 * by file name. Matching pre-downloaded files are copied in; the rest go to startDownload, which
 * runs up to three downloads at once, retries, MD5-checks, copies each file into the load
 * directory and saves the updated config. startPreDownload uses the same download path with a null
 * listener and keeps its files in a separate directory.
 */
package com.kwai.common.assetsdownloader.sodownload;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.GlobalData;
import com.kwai.common.assetsdownloader.AssetStringParser;
import com.kwai.common.assetsdownloader.KwaiAssetsDownloaderConstant;
import com.kwai.common.assetsdownloader.bean.KwaiSoDownloadDataBean;
import com.kwai.common.assetsdownloader.bean.KwaiSoResponseBean;
import com.kwai.common.assetsdownloader.download.KwaiFileDownloaderProxy;
import com.kwai.common.assetsdownloader.download.proxy.KwaiBaseDownloadProxyTask;
import com.kwai.common.assetsdownloader.listener.IKwaiFileDownloadListener;
import com.kwai.common.assetsdownloader.listener.IKwaiSoUpdateListener;
import com.kwai.common.assetsdownloader.request.IKwaiSoInfoDownloaderRequest;
import com.kwai.common.assetsdownloader.view.KwaiDownloadRemindView;
import com.kwai.common.assetsdownloader.view.KwaiSoDownloadProcessView;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.FileUtil;
import com.kwai.common.utils.IOUtils;
import com.kwai.common.utils.MD5Utils;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance (see getInstance) holds all per-run state in its fields, so overlapping runs
 * would share them; isTaskDownloading is the gate checked in startSoUpdate.
 */
public class KwaiSoDownloadTask {
  private static final String TAG = KwaiSoDownloadTask.class.getSimpleName();
  /**
   * Attempts are counted from 0, so a file gets up to four tries (retryTimes 0 to 3) before
   * download gives up on it.
   */
  private static final int MAX_RETRY_TIMES = 3; //每个下载任务异常重试次数
  private static final String ASSET_SO_FILE = "allin_asset_so_info.json"; //so补丁列表
  private static final String JSON_KEY_VERSION = "version"; //配置数据 version 字段
  private static final String JSON_KEY_FRAMEWORK = "framework"; //配置数据 framework 字段，架构判断
  /**
   * Set to true by startSoUpdate when a run starts; the pre-download path neither checks nor sets
   * it.
   */
  public static AtomicBoolean isTaskDownloading = new AtomicBoolean(false); //是否正在下载
  /**
   * Caps how many entries startDownload starts at once; startNextDownload then starts one waiting
   * entry each time one leaves the queue, so the count in flight stays at or below this.
   */
  private static final int MAX_DOWNLOAD_TASKS = 3; //同时下载任务数
  private final List<KwaiSoDownloadDataBean> mDownloadSuccessList = new LinkedList<>(); //下载成功的列表
  private final List<KwaiSoDownloadDataBean> mDownloadFailList = new LinkedList<>(); //下载失败的列表
  /**
   * Tasks now running: added after start and removed on error or completion, so getDownloadSize
   * sums only bytes of files still in flight.
   */
  private List<KwaiBaseDownloadProxyTask> mDownloadTaskList = new LinkedList<>(); //下载队列
  private String mUpdateType = ""; //更新类型
  /**
   * Maps each file name to an object with version and framework keys; loaded by startSoUpdate,
   * then changed and saved by copyTempFileToTargetDir after each copied file.
   */
  private JSONObject mLocalSoJSON = null; //本地so配置信息
  /**
   * Byte sum of the files left to fetch after pre-downloaded ones are copied; the denominator of
   * the progress view.
   */
  private long mTotalSize = 0; //更新文件大小

  private KwaiSoDownloadTask() {
  }

  /**
   * Lazily created through the holder class below.
   */
  public static KwaiSoDownloadTask getInstance() {
    return KwaiSoDownloadTaskHolder.INSTANCE;
  }

  public String getSoDownloadRootDir() {
    return getFileAllinSDKRootDir() + "/hotfixDataDir";
  }

  /**
   * Base directory under the app's internal files dir; every other path here is built from it.
   */
  public String getFileAllinSDKRootDir() {
    return GlobalData.getContext().getFilesDir().getAbsolutePath() + "/allinsdk";
  }

  public void log(String log) {
    Flog.d(TAG, log);
  }

  public void logLocalJSON() {
    if (mLocalSoJSON != null) {
      log("download complete 本地so配置文件：" + mLocalSoJSON.toString());
    }
  }

  //存放 预加载的文件目录
  private String getSoDownloadPreDownloadDir(String fileName) {
    // fileName is appended with no separator, so names are expected to start with '/': '/lib/a.so'
    // gives .../allinsdk/preDownload/lib/a.so, and an empty name gives the directory itself.
    return getFileAllinSDKRootDir() + "/preDownload" + fileName;
  }

  //存放 正在下载的临时文件目录
  private String getSoDownloadTempDir(String fileName) {
    return getFileAllinSDKRootDir() + "/temp" + fileName;
  }

  //复制成功的文件到加载目录
  private String getSoDownloadFileDir(String fileName) {
    // The load copy: '/lib/a.so' becomes .../allinsdk/hotfixDataDir/lib/a.so.
    return  getSoDownloadRootDir() + fileName;
  }

  //获取缓存的本地配置信息
  private String getCacheAssetSoFile() {
    // Same name as the bundled asset; readLocalSoFile prefers this copy, which holds the versions
    // of files already updated.
    return getFileAllinSDKRootDir() + "/allin_asset_so_info.json";
  }

  private String getCpuABI() {
    return Build.CPU_ABI;
  }

  public String getUpdateType() {
    return mUpdateType;
  }

  public String getDownloadSoFramework() {
    return getCpuABI();
  }

  /**
   * Copies each config entry's version into map under its file name for reports; entries whose
   * value is not a JSON object are skipped, and a missing version gives an empty string from
   * optString.
   */
  public void addLocalSoVersion(HashMap<String, String> map) {
    try {
      if (mLocalSoJSON != null) {
        Iterator<String> keys = mLocalSoJSON.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          JSONObject keyObject = mLocalSoJSON.optJSONObject(key);
          if (keyObject != null) {
            map.put(key, keyObject.optString(JSON_KEY_VERSION));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Picks the text in rising priority: the default, then a non-empty resource string named
   * resName, then a non-empty result from AssetStringParser for key. The dialog content is later
   * passed to String.format with one argument, so whichever text wins must hold a single %s.
   */
  public String replaceResString(String defaultStr, String resName, String key) {
    String tips = defaultStr;
    String soUpdateTitle = ResourceManager.getString(GlobalData.getContext(), resName);
    if (!TextUtils.isEmpty(soUpdateTitle)) {
      tips = soUpdateTitle;
    }
    String strTitleOpenJson = AssetStringParser.getStringWithPlaceholder(key, "%s");
    if (!TextUtils.isEmpty(strTitleOpenJson)) {
      tips = strTitleOpenJson;
    }
    return tips;
  }

  public String byteToMStr(long size) {
    // Integer division first truncates to whole kilobytes, then float division gives megabytes:
    // 1,572,864 bytes is 1536 KB, 1.5 MB, '1.50'. Anything under 0.01 MB, 0 included, shows as
    // '0.01'; String.format uses the default locale for the decimal sign.
    float sizeM = size / 1024L / 1024.0f;
    sizeM = Math.max(0.01f, sizeM);
    return String.format("%.2f", sizeM);
  }

  /**
   * 获取下载列表
   * @param listener
   */
  public void startGetSoHotUpdateInfo(final IKwaiSoUpdateListener listener) {
    log("getSoHotUpdateInfo invoke");
    // Reports the current local versions before the request is sent.
    updateRequestReport();
    KwaiHttp.ins().create(IKwaiSoInfoDownloaderRequest.class)
        .requestSoInfo(DataUtil.getAppId()).subscribe(new KwaiHttp.KwaiHttpSubscriber<KwaiSoResponseBean>() {
      @Override
      public void onFailure(Exception e) {
        // A request failure ends the run with code 800010 and the lists startSoUpdate has just
        // emptied.
        e.printStackTrace();
        log("getSoHotUpdateInfo onFailure:" + e.getMessage());
        if (listener != null) {
          listener.onResult(800010, e.getMessage(),
              mUpdateType, mDownloadSuccessList, mDownloadFailList);
        }
      }

      @Override
      public void onResponse(final KwaiSoResponseBean result) {
        // The update type is stored before the success check, so even the failure callback below
        // carries it; '1' later selects the forced-update texts and the progress view.
        mUpdateType = result.getData().getUpdateType();
        log(String.format("getSoHotUpdateInfo onResponse: code=%s, msg=%s,updateType=%s",
            result.getResult(), result.getMsg(), mUpdateType));
        if (result.isSuccess()) {
          // Parsing, MD5 checks and file copies run in the task given to ThreadUtil.execute, not
          // in this callback.
          ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
              parseSoHotUpdateResponse(result.getData(), listener);
            }
          });
        } else if (listener != null){
          // A non-success response passes the server's own result code and message through.
          listener.onResult(result.getResult(), result.getMsg(), mUpdateType,
              mDownloadSuccessList, mDownloadFailList);
        }
      }
    });
  }

  /**
   * so预加载能力
   * @param dataBean
   */
  public void startPreDownload(final KwaiSoResponseBean.DataBean dataBean) {
    // Works only in the preDownload directory and calls startDownload with a null listener, which
    // is how startDownload and download tell this mode apart: files stay in preDownload, nothing
    // is copied and no result is reported.
    ThreadUtil.execute(new Runnable() {
      @Override
      public void run() {
        try {
          if (dataBean == null) {
            return;
          }
          List<KwaiSoDownloadDataBean> preDownList = dataBean.getPreList();
          // An empty list deletes the whole preDownload directory, dropping files cached by
          // earlier calls.
          if (preDownList.isEmpty()) {
            log("startPreDownload 预加载列表为空");
            IOUtils.deletePath(getSoDownloadPreDownloadDir(""));
            return;
          }
          HashMap<String, KwaiSoDownloadDataBean> preDownloadMap = new LinkedHashMap<>();
          for (KwaiSoDownloadDataBean responseBean: preDownList) {
            //判断当前机型架构是否匹配
            boolean framworkDown = TextUtils.isEmpty(responseBean.getFramework()) ||
                getCpuABI().equals(responseBean.getFramework());
            // An entry with no framework is taken on every device; otherwise the ABI must match
            // exactly, case-sensitive, unlike the config check in parseSoHotUpdateResponse.
            if (!framworkDown) {
              continue;
            }
            boolean isDownload = false;
            String fileName = responseBean.getFileName();
            // Rejects names that would resolve outside any of the three directories before a path
            // is built from them.
            if (!isFileNameInsideDirs(fileName)) {
              log("startPreDownload 文件路径无效：" + fileName);
              continue;
            }
            String tempPath = getSoDownloadPreDownloadDir(fileName);
            // A file already present is kept only if its MD5 matches; a mismatch or a read error
            // leaves isDownload false, so the entry is queued again.
            if (isFileExists(tempPath)) {
              try {
                //老文件校验是否一致
                String tempMd5 = MD5Utils.toHexString(MD5Utils.getFileMD5Digest(new File(tempPath)));
                if (tempMd5.equals(responseBean.getFileMd5())) {
                  log("startPreDownload 文件已经缓存：" + fileName);
                  isDownload = true;
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            if (!isDownload) {
              // Keyed by file name, so a later entry with the same name replaces the earlier one's
              // value.
              preDownloadMap.put(fileName, responseBean);
              log("添加预下载文件：" + fileName + " version:" +  responseBean.getVersion());
            }
          }
          if (preDownloadMap.isEmpty()) {
            log("无需要预下载的文件");
          } else {
            startDownload(preDownloadMap, null);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Entry point for a real update; an exception thrown in this method is only printed, and no
   * result is sent for it.
   */
  public void startSoUpdate(final IKwaiSoUpdateListener listener) {
    try {
      final IKwaiSoUpdateListener copyListener = new KwaiSoUpdateListenerWrapper(listener);
      log("startSoUpdate invoke: isDownloading:" + isTaskDownloading.get());
      // The flag is read and then set in two steps; a call while it is true logs and returns
      // without calling the listener.
      if (isTaskDownloading.get()) {
        log("正在下载中,请勿重复提交......");
        return;
      } else {
        isTaskDownloading.set(true);
      }

      // Resets per-run state so the previous run's entries, type and total do not carry into this
      // run's results and progress.
      mDownloadSuccessList.clear();
      mDownloadFailList.clear();
      mUpdateType = "";
      mTotalSize = 0;
      mDownloadTaskList.clear();
      String soDownloadRootDir = getSoDownloadRootDir();
      File rootDirFile = new File(soDownloadRootDir);
      if (!rootDirFile.exists()) {
        rootDirFile.mkdirs();
      }
      try {
        // Must be loaded before the request, because parseSoHotUpdateResponse iterates
        // mLocalSoJSON with no null check. A malformed cache or asset ends the run with 800009.
        mLocalSoJSON = readLocalSoFile();
      } catch (JSONException e) {
        copyListener.onResult(800009, "so本地配置文件解析失败", mUpdateType, mDownloadSuccessList, mDownloadFailList);
        e.printStackTrace();
        return;
      }
      // An empty object, which readLocalSoFile returns when the asset is absent, counts as having
      // no config: 800008.
      if (mLocalSoJSON == null || !mLocalSoJSON.keys().hasNext()) {
        copyListener.onResult(800008, "so本地配置文件不存在",
            mUpdateType, mDownloadSuccessList, mDownloadFailList);
        return;
      }

      startGetSoHotUpdateInfo(copyListener);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void parseSoHotUpdateResponse(KwaiSoResponseBean.DataBean result, final IKwaiSoUpdateListener listener) {
    boolean switchOpen = result.getSdkConfig().isSoDownloadSwitch();
    log("parseSoHotUpdateResponse invoke allSwitchL" + switchOpen);
    // With the switch off nothing is downloaded and 800011 is sent; listener is used directly
    // here, and from startSoUpdate it is always the wrapper built there.
    if (!switchOpen) {
      listener.onResult(800011, "so热更开关未开启",
          mUpdateType, mDownloadSuccessList, mDownloadFailList);
      return;
    }

    //架构判断
    boolean framworkDown = false;
    String cpuFramework = getCpuABI();
    log("parseSoHotUpdateResponse: cpu abi: " + cpuFramework);
    final HashMap<String, KwaiSoDownloadDataBean> needDownMap = new LinkedHashMap<>();
    // The wrapper receives the response data before any result is sent through it.
    if (listener instanceof KwaiSoUpdateListenerWrapper) {
      ((KwaiSoUpdateListenerWrapper) listener).setDataBean(result);
    }
    // framworkDown becomes true if any local entry's framework equals the device ABI ignoring
    // case; an empty ABI leaves it false.
    Iterator<String> keys = mLocalSoJSON.keys();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      JSONObject keyObject = mLocalSoJSON.optJSONObject(key);
      String framework = "";
      if (keyObject != null && !TextUtils.isEmpty(cpuFramework)) {
        framework = keyObject.optString(JSON_KEY_FRAMEWORK);
        if (cpuFramework.equalsIgnoreCase(framework)) {
          framworkDown = true;
          break;
        }
      }
    }
    log("parseSoHotUpdateResponse: cpu abi match: " + framworkDown);

    List<KwaiSoDownloadDataBean> infoList = result.getList();
    // Selection with device ABI arm64-v8a: an entry with no framework always goes to
    // addDownloadDataBean; if some local entry is arm64-v8a, only remote arm64-v8a entries are
    // added; if none is, for example all local entries are armeabi-v7a, entries of every framework
    // are added and same-named ones overwrite each other.
    for (KwaiSoDownloadDataBean responseBean: infoList) {
      String fileName = responseBean.getFileName();
      String framework = responseBean.getFramework();
      // A file missing from the local config gets version '', so any non-empty remote version
      // counts as new.
      JSONObject keyObject = mLocalSoJSON.optJSONObject(fileName);
      String version = "";
      if (keyObject != null) {
        version = keyObject.optString(JSON_KEY_VERSION, "");
      }
      if (TextUtils.isEmpty(framework)) {
        addDownloadDataBean(needDownMap, version, responseBean);
      } else {
        if (framworkDown) {
          if (cpuFramework.equals(framework)) {
            addDownloadDataBean(needDownMap, version, responseBean);
          }
        } else {
          addDownloadDataBean(needDownMap, version, responseBean);
        }
      }
    }

    // Must run before the size sum, so files already pre-downloaded are copied in, recorded as
    // successes and left out of mTotalSize.
    checkPreDownloadFile(needDownMap);

    for (KwaiSoDownloadDataBean kwaiSoDownloadDataBean: needDownMap.values()) {
      log("下载文件:" + kwaiSoDownloadDataBean.getFileName() + " version:"+kwaiSoDownloadDataBean.getVersion());
    }

    // Nothing left to fetch still counts as success, code 1; the success list may hold files just
    // copied from preDownload.
    if (needDownMap.isEmpty()) {
      // there is no file need for update
      if (listener != null) {
        listener.onResult(1, "SUCCESS",
            mUpdateType, mDownloadSuccessList, mDownloadFailList);
      }
    } else {
      long fileSize = 0;
      for (KwaiSoDownloadDataBean dataBean : needDownMap.values()) {
        fileSize += dataBean.getFileSize();
      }
      mTotalSize = fileSize;
      // The dialog is only considered off Wi-Fi; on Wi-Fi, or at or below the size limit, the
      // download starts without asking.
      boolean isWifi = NetworkUtil.isWIFIConnected(GlobalData.getContext());
      log("需要更新的文件数量:" + needDownMap.size()  + " 大小:" + mTotalSize + " isWifi:" +isWifi);
      if (!isWifi && isDownloadDialogEnable(mTotalSize, result.getSdkConfig())) {
        String title = "发现新版本";
        // Each text goes through replaceResString, so a resource or AssetStringParser text
        // replaces the default.
        title = replaceResString(title, "allin_so_update_dialog_title", "sKGAssetSoUpdateDialogTitle");
        String content = "资源大小:%sM\n建议在WIFI环境下更新";
        content = replaceResString(content, "allin_so_update_dialog_content",
            "sKGAssetSoUpdateDialogContent");
        String cancelText = "暂不更新";
        cancelText = replaceResString(cancelText, "allin_so_update_dialog_cancel",
            "sKGAssetSoUpdateDialogCancel");
        String confirmText = "后台下载";
        confirmText = replaceResString(confirmText, "allin_so_update_dialog_confirm",
            "sKGAssetSoUpdateDialogConfirm");
        content = String.format(content, byteToMStr(mTotalSize));
         // Update type '1' swaps the button texts for the forced variants; the same value shows
         // the progress view in startDownload.
         if (mUpdateType.equals("1")) {
           cancelText = "退出";
           cancelText = replaceResString(cancelText, "allin_so_update_dialog_cancel_force",
               "sKGAssetSoUpdateDialogCancelForce");
           confirmText = "更新";
           confirmText = replaceResString(confirmText, "allin_so_update_dialog_confirm_force",
               "sKGAssetSoUpdateDialogConfirmForce");
        }
        KwaiDownloadRemindView.showRemindView(title, content, cancelText, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Cancel ends the run with 800007 and reports the refusal; nothing is downloaded.
            if (listener != null) {
              listener.onResult(800007,
                  "用户取消", mUpdateType, mDownloadSuccessList, mDownloadFailList);
            }
            HashMap<String, String> map = new HashMap<>();
            addLocalSoVersion(map);
            map.put("updateType", mUpdateType);
            SDKReport.report("allin_sdk_hot_update_refuse_click", map);
          }
        }, confirmText, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Confirm takes the same download path as the no-dialog branch, then reports the
            // click.
            startDownload(needDownMap, listener);
            HashMap<String, String> map = new HashMap<>();
            addLocalSoVersion(map);
            map.put("updateType", mUpdateType);
            SDKReport.report("allin_sdk_hot_update_start_click", map);
          }
        });
      } else {
        startDownload(needDownMap, listener);
      }
    }
  }

  /**
   * Adds an entry only when its name stays inside all three directories and its version differs
   * from oldVersion; an equal version means the local file is current.
   */
  private void addDownloadDataBean(HashMap<String, KwaiSoDownloadDataBean> needDownMap, String oldVersion, KwaiSoDownloadDataBean soDownloadDataBean) {
    String fileName = soDownloadDataBean.getFileName();
    String version = soDownloadDataBean.getVersion();
    if (!isFileNameInsideDirs(fileName)) {
      log("addDownloadDataBean 文件路径无效：" + fileName);
      return;
    }
    if (!version.equals(oldVersion)) {
      needDownMap.put(fileName, soDownloadDataBean);
    }
  }

  /**
   * A name is accepted only if the load, temp and preDownload paths built from it all resolve
   * inside their own directories.
   */
  private boolean isFileNameInsideDirs(String fileName) {
    if (fileName == null) {
      return false;
    }
    try {
      return isPathInsideDir(getSoDownloadFileDir(fileName), getSoDownloadRootDir())
          && isPathInsideDir(getSoDownloadTempDir(fileName), getSoDownloadTempDir(""))
          && isPathInsideDir(getSoDownloadPreDownloadDir(fileName), getSoDownloadPreDownloadDir(""));
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Canonical paths resolve '..' and links before the prefix test, and the trailing separator
   * stops a sibling from matching: with base .../temp, '/../x' resolves to .../allinsdk/x and
   * fails, 'x' gives .../tempx and fails, and '' gives the directory itself, which also fails.
   */
  private boolean isPathInsideDir(String path, String baseDir) throws IOException {
    String basePath = new File(baseDir).getCanonicalPath() + File.separator;
    return new File(path).getCanonicalPath().startsWith(basePath);
  }

  private void updateRequestReport() {
    HashMap<String, String> map = new HashMap<>();
    addLocalSoVersion(map);
    SDKReport.report("allin_sdk_hot_update_request", map);
  }

  private JSONObject readLocalSoFile() throws JSONException {
    boolean isFileExits = false;
    try {
      // Only the top level of the assets is listed; if the bundled config is not there, an empty
      // object is returned even when a cache file exists.
      for (String file : GlobalData.getContext().getAssets().list("")) {
        if (ASSET_SO_FILE.equals(file)) {
          isFileExits = true;
          break;
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (!isFileExits) {
      return new JSONObject();
    }
    File file = new File(getCacheAssetSoFile());
    // A non-empty cache wins over the asset, so versions written by earlier updates persist; a
    // malformed cache throws JSONException out to startSoUpdate.
    if (file.exists()) {
      String localSoInfo = FileUtil.readFile(file);
      if (!TextUtils.isEmpty(localSoInfo)) {
        log("loadLocalSoFile: 本地so配置文件" + localSoInfo);
        return new JSONObject(localSoInfo);
      }
    }
    String localSoInfo = FileUtil.readAssetFileToString(ASSET_SO_FILE);
    log("loadLocalSoFile: 本地so配置文件:" + localSoInfo);
    if (!TextUtils.isEmpty(localSoInfo)) {
      JSONObject jsonObject = new JSONObject(localSoInfo);
      log("复制本地so文件到缓存目录...");
      // The asset is copied to the cache on first use, so later updates edit that copy rather than
      // the read-only asset.
      FileUtil.saveFile(jsonObject.toString(), file.getAbsolutePath());
      return jsonObject;
    } else {
      return new JSONObject();
    }
  }

  //检测预下载目录中已完整下载的文件，复制到加载目录并从下载列表移除
  private void checkPreDownloadFile(HashMap<String, KwaiSoDownloadDataBean> needDownloadMap) {
    if (needDownloadMap != null) {
      // Entries are removed through the iterator during the loop; each entry's exception is caught
      // on its own so one bad file does not stop the others.
      Iterator<Map.Entry<String, KwaiSoDownloadDataBean>> iterator = needDownloadMap.entrySet().iterator();
      while (iterator.hasNext()) {
        try {
          Map.Entry<String, KwaiSoDownloadDataBean> entry = iterator.next();
          KwaiSoDownloadDataBean downloadDataBean = entry.getValue();
          String tempPath = getSoDownloadPreDownloadDir(downloadDataBean.getFileName());
          if (isFileExists(tempPath)) {
            //预下载的文件判断是否完整
            File file = new File(tempPath);
            String fileMd5 = MD5Utils.toHexString(MD5Utils.getFileMD5Digest(file));
            // A mismatching or partial pre-download is left in place and its entry stays in the
            // map, to be downloaded into temp.
            if (downloadDataBean.getFileMd5().equals(fileMd5)) {
              log("checkPreDownloadFile: 复制预加载文件：" + downloadDataBean.getFileName());
              copyTempFileToTargetDir(getSoDownloadPreDownloadDir(downloadDataBean.getFileName()), downloadDataBean);
              // Removed after the copy call even if the copy failed; in that case
              // copyTempFileToTargetDir has put the entry in the fail list.
              iterator.remove();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private boolean isFileExists(String path ) {
    // Any exception during the check counts as the file not existing.
    try {
      File file = new File(path);
      if (file.exists()) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private boolean isDownloadDialogEnable(long downloadSize, KwaiSoResponseBean.SDKConfig sdkConfig) {
    boolean isDialogSwitche = sdkConfig.isMobileDataAlertSwitch();
    if (!isDialogSwitche) {
      //未开启弹框
      return false;
    }
    long dialogMaxSize = sdkConfig.getMobileDataAlertLimit();
    // Strictly greater: with a limit of 10485760 bytes, exactly 10485760 shows no dialog and one
    // byte more does.
    return downloadSize > dialogMaxSize;
  }

  private void startDownload(HashMap<String, KwaiSoDownloadDataBean> needDownloadMap, final IKwaiSoUpdateListener listener) {
    // A null listener marks pre-download mode for download and startNextDownload too.
    boolean isPreDownload = listener == null;
    log("startDownload invoke start isPreDownload:" + isPreDownload);
    List<KwaiSoDownloadDataBean> downloadingSoList = new LinkedList<>();
    // This new list is the queue shared by every callback of this call, and startNextDownload
    // locks the same object. Holding it while the first tasks start keeps a fast finisher's
    // startNextDownload from changing the list before the loop reads its entries.
    synchronized (downloadingSoList) {
      downloadingSoList.addAll(needDownloadMap.values());
      // Five files start entries 0 to 2 now; the other two wait with their initial status until
      // startNextDownload picks them.
      final int taskSize = Math.min(downloadingSoList.size(), MAX_DOWNLOAD_TASKS);
      if (mUpdateType.equals("1") && !isPreDownload) {
        //强制更新显示进度框
        KwaiSoDownloadProcessView.showProcessView(null);
      }
      for (int i = 0; i < taskSize; i++) {
        download(downloadingSoList, downloadingSoList.get(i), 0, listener, isPreDownload);
      }
    }
  }

  private void download(final List<KwaiSoDownloadDataBean> downloadingSoList, final KwaiSoDownloadDataBean downloadDataBean, final int retryTimes, final IKwaiSoUpdateListener listener, final boolean isPredownload) {
    // retryTimes counts earlier failures, so the fifth call for a file (retryTimes 4) gives up: in
    // a real run it goes to the fail list, and in either mode it leaves the queue so the next
    // entry can start.
    if (retryTimes > MAX_RETRY_TIMES) {
      // error max retry times,next task start
      log("超过重试次数，继续后面下载任务：url:" + downloadDataBean.getFileAddr());
      if (!isPredownload) {
        addFailDownload(downloadDataBean);
      }
      startNextDownload(downloadingSoList, downloadDataBean, listener, isPredownload);
      return;
    }
    final String downloadUrl = downloadDataBean.getFileAddr();
    // Pre-downloads land directly in preDownload; update downloads land in temp and are copied to
    // the load directory after the MD5 check.
    final String downloadFilePath = isPredownload ? getSoDownloadPreDownloadDir(downloadDataBean.getFileName()): getSoDownloadTempDir(downloadDataBean.getFileName());
    final KwaiBaseDownloadProxyTask task = KwaiFileDownloaderProxy.getTask();
    log("download start:" + downloadUrl);
    // Marking DOWNLOADING keeps startNextDownload, which picks only STATUS_UNKNOWN entries, from
    // starting this file twice.
    downloadDataBean.setDownloadStatus(KwaiAssetsDownloaderConstant.STATUS_DOWNLOADING);
    task.start(downloadUrl, downloadFilePath, new IKwaiFileDownloadListener() {
      @Override public void progress(KwaiBaseDownloadProxyTask downloadTask, int soFarBytes,
          int totalBytes) {
        // Progress covers the whole run, not this file: finished sizes plus running bytes over
        // mTotalSize.
        KwaiSoDownloadProcessView.processChange(getDownloadSize(), mTotalSize);
      }

      @Override public void paused(KwaiBaseDownloadProxyTask downloadTask, int soFarBytes,
          int originSoFarBytes) {
        log("download pause:" + downloadUrl);
      }

      @Override public void error(KwaiBaseDownloadProxyTask downloadTask, int errorCode,
          String msg) {
        log("download error:" + downloadUrl + " retryTimes:" + retryTimes + " code:" + errorCode + " msg:" + msg);
        // Retries at once with the count raised; the entry stays in the queue, so the run cannot
        // finish until it succeeds or gives up.
        downloadDataBean.setDownloadStatus(KwaiAssetsDownloaderConstant.STATUS_ERROR);
        removeDownloadTask(task);
        download(downloadingSoList, downloadDataBean,retryTimes + 1, listener, isPredownload);
      }

      @Override public void completed(KwaiBaseDownloadProxyTask downloadTask) {
        log("download completed:" + downloadUrl);
        // Removed before hashing, so until the copy adds it to the success list this file's bytes
        // count in neither term of getDownloadSize.
        removeDownloadTask(task);
        ThreadUtil.execute(new Runnable() {
          @Override public void run() {
            boolean isSuccess = false;
            try {
              // Only a matching MD5 moves the entry on; the hash runs in a separate task from this
              // callback.
              String fileMd5 = MD5Utils.toHexString(MD5Utils.getFileMD5Digest(new File(downloadFilePath)));
              if (fileMd5.equals(downloadDataBean.getFileMd5())) {
                downloadDataBean.setDownloadStatus(KwaiAssetsDownloaderConstant.STATUS_FINISH);
                if (!isPredownload) {
                  // A failed copy is put in the fail list inside copyTempFileToTargetDir, yet
                  // isSuccess still becomes true, so no retry follows.
                  copyTempFileToTargetDir(getSoDownloadTempDir(downloadDataBean.getFileName()), downloadDataBean);
                }
                startNextDownload(downloadingSoList, downloadDataBean, listener, isPredownload);
                isSuccess = true;
              } else {
                log("download completed md5 check error:" + downloadUrl);
              }
            } catch (Exception e) {
              e.printStackTrace();
              log("download completed error:" + e.getMessage());
            }
            // Both a hash mismatch and an exception lead to another attempt counted against the
            // same retry limit.
            if (!isSuccess) {
              //md5 check error or exception, retry
              download(downloadingSoList, downloadDataBean,retryTimes + 1, listener, isPredownload);
            }
          }
        });
      }
    });
    // Registered so getDownloadSize can read its bytes while it runs.
    this.addDownloadTask(task);
  }

  private void addDownloadTask(KwaiBaseDownloadProxyTask task) {
    synchronized (mDownloadTaskList) {
      mDownloadTaskList.add(task);
    }
  }

  private void removeDownloadTask(KwaiBaseDownloadProxyTask task) {
    synchronized (mDownloadTaskList) {
      mDownloadTaskList.remove(task);
    }
  }

  private void addSuccessDownload(KwaiSoDownloadDataBean downloadDataBean) {
    synchronized (mDownloadSuccessList) {
      mDownloadSuccessList.add(downloadDataBean);
    }
  }

  private void addFailDownload(KwaiSoDownloadDataBean downloadDataBean) {
    synchronized (mDownloadFailList) {
      mDownloadFailList.add(downloadDataBean);
    }
  }

  /**
   * Called once per file when it finishes or gives up; the run ends only when this removes the
   * last entry, so with five files it ends on the fifth call.
   */
  private void startNextDownload(List<KwaiSoDownloadDataBean> downloadingSoList, KwaiSoDownloadDataBean currentDownloadDataBean,
      IKwaiSoUpdateListener listener, boolean isPredownload) {
      synchronized (downloadingSoList) {
        boolean allFinish = true;
        // Only finished or abandoned entries are removed here, so a file still retrying keeps the
        // run open.
        downloadingSoList.remove(currentDownloadDataBean);
        if (!downloadingSoList.isEmpty()) {
          //仍有任务在下载或等待下载
          allFinish = false;
          // Starts at most one waiting entry, keeping the number in flight level; entries with any
          // status other than STATUS_UNKNOWN are passed over.
          for (int i = 0; i < downloadingSoList.size(); i++) {
            KwaiSoDownloadDataBean downloadDataBean = downloadingSoList.get(i);
            if (downloadDataBean.getDownloadStatus() == KwaiAssetsDownloaderConstant.STATUS_UNKNOWN) {
              // A newly started file begins with its own retry count of 0.
              download(downloadingSoList, downloadDataBean, 0, listener, isPredownload);
              break;
            }
          }
        }

        // Code 1 is sent even when some files ended in the fail list; callers tell them apart
        // through the two lists.
        if (allFinish) {
          if (!isPredownload) {
            KwaiSoDownloadProcessView.dismissProcessView();
            if (listener != null) {
              listener.onResult(1, "SUCCESS", mUpdateType,
                  mDownloadSuccessList, mDownloadFailList);
            }
          } else {
            log("预下载完成");
          }
        }
      }
  }

  //复制成功下载的文件到下载目录中
  private void copyTempFileToTargetDir(String tempFilePath, KwaiSoDownloadDataBean downloadDataBean) {
    // Copies a verified file into the load directory, then records its version, so a file whose
    // copy failed keeps its old version in the config.
    try {
      String fileName = downloadDataBean.getFileName();
      String downloadFileDir = getSoDownloadFileDir(fileName);
      File downloadFile = new File(downloadFileDir);
      File downloadFileParentDir = downloadFile.getParentFile();
      // Names may include subdirectories, so missing parent directories are created first.
      if (!downloadFileParentDir.exists()) {
        downloadFileParentDir.mkdirs();
      }
      boolean copySuccess = FileUtil.copyFile(tempFilePath, downloadFileDir);
      if (copySuccess) {
        // The temp or preDownload file is deleted only after a successful copy.
        new File(tempFilePath).delete();
      } else {
        log("copyTempFileToTargetDir copy error:" + fileName);
        addFailDownload(downloadDataBean);
        return;
      }
      //更新JSON数据配置
      JSONObject keyObject = mLocalSoJSON.optJSONObject(fileName);
      JSONObject copyFileObject = null;
      if (keyObject != null) {
        keyObject.put(JSON_KEY_VERSION, downloadDataBean.getVersion());
      } else {
        copyFileObject = new JSONObject();
        copyFileObject.put(JSON_KEY_VERSION, downloadDataBean.getVersion());
        copyFileObject.put(JSON_KEY_FRAMEWORK, downloadDataBean.getFramework());
      }
      // Saves the whole config after each file under the config object's lock, as several
      // completion tasks may copy files at once; this saved cache is what readLocalSoFile loads on
      // the next run.
      synchronized (mLocalSoJSON) {
        mLocalSoJSON.put(fileName, copyFileObject != null ? copyFileObject : keyObject);
        FileUtil.saveFile(mLocalSoJSON.toString(), getCacheAssetSoFile());
      }
      addSuccessDownload(downloadDataBean);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A 2 MB file already copied plus running tasks at 300 KB and 500 KB gives 2 MB plus 800 KB,
   * shown against mTotalSize.
   */
  private long getDownloadSize() {
    //so更新大小
    long size = 0;
    try {
      synchronized (mDownloadSuccessList) {
        for (int i = 0; i < mDownloadSuccessList.size(); i++) {
          KwaiSoDownloadDataBean bean = mDownloadSuccessList.get(i);
          size += bean.getFileSize();
        }
      }
      synchronized (mDownloadTaskList) {
        for (int i = 0; i < mDownloadTaskList.size(); i++) {
          KwaiBaseDownloadProxyTask bean = mDownloadTaskList.get(i);
          size += bean.getSoFarBytes();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return size;
  }

  /**
   * INSTANCE is created the first time getInstance touches this class, and JVM class
   * initialization makes that happen once.
   */
  private static class KwaiSoDownloadTaskHolder {
    private static final KwaiSoDownloadTask INSTANCE = new KwaiSoDownloadTask();
  }
}
