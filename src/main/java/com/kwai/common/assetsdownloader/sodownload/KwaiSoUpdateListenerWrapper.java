/*
 * Sits between the so download task and the caller's listener. On each result it clears the shared
 * downloading flag, reports the outcome together with the local so versions and the update type,
 * and on code 1 logs the local JSON and starts a pre-download from the data bean set earlier. The
 * caller's listener, if there is one, is then invoked on the UI thread with the same arguments.
 */
package com.kwai.common.assetsdownloader.sodownload;

import com.kwai.common.assetsdownloader.bean.KwaiSoDownloadDataBean;
import com.kwai.common.assetsdownloader.bean.KwaiSoResponseBean;
import com.kwai.common.assetsdownloader.listener.IKwaiSoUpdateListener;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.utils.ThreadUtil;

import java.util.HashMap;
import java.util.List;

public class KwaiSoUpdateListenerWrapper implements IKwaiSoUpdateListener {
    private IKwaiSoUpdateListener iKwaiSoUpdateListener;
    /**
     * Passed to startPreDownload on a code-1 result; null unless setDataBean was called first.
     */
    private KwaiSoResponseBean.DataBean mDataBean;

    public KwaiSoUpdateListenerWrapper(IKwaiSoUpdateListener listener) {
        iKwaiSoUpdateListener = listener;
    }

    @Override
    public void onResult(final int code,final String message,final String updateType,final List<KwaiSoDownloadDataBean> preSuccessResult,final List<KwaiSoDownloadDataBean> preFailResult) {
        // Cleared before anything else, so the flag is reset even when no listener is set and
        // whatever the code is.
        KwaiSoDownloadTask.isTaskDownloading.set(false);

        HashMap<String, String> map = new HashMap<>();
        KwaiSoDownloadTask.getInstance().addLocalSoVersion(map);
        map.put("updateType", KwaiSoDownloadTask.getInstance().getUpdateType());
        // The report carries the raw code as a string, for example 1 becomes "1".
        map.put("result", "" + code);
        SDKReport.report("allin_sdk_hot_update_start_click", map);

        if (code == 1) {
            //下载成功
            KwaiSoDownloadTask.getInstance().logLocalJSON();
            KwaiSoDownloadTask.getInstance().startPreDownload(mDataBean);
        }

        if (iKwaiSoUpdateListener != null){
            // Everything above runs on the calling thread; only the log line and the caller's
            // callback move to the UI thread.
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    // A null list counts as empty, so a null success list with three failures logs
                    // successSize=0,failSize=3; the lists themselves are passed on unchanged,
                    // nulls included.
                    int successSize = preSuccessResult == null ? 0 : preSuccessResult.size();
                    int failSize = preFailResult == null ? 0 : preFailResult.size();
                    KwaiSoDownloadTask.getInstance().log(String.format("so download result code=%s,msg=%s,updateType=%s,successSize=%s,failSize=%s", code, message, updateType, successSize, failSize));
                    iKwaiSoUpdateListener.onResult(code, message, updateType, preSuccessResult, preFailResult);
                }
            });
        }
    }

    public void setDataBean(KwaiSoResponseBean.DataBean dataBean) {
        mDataBean = dataBean;
    }
}
