package com.kwai.common.assetsdownloader.listener;

import com.kwai.common.assetsdownloader.bean.KwaiSoDownloadDataBean;

import java.util.List;

/**
 * Result of a so update. Either file list may be null, as the wrapper checks before sizing them.
 */
public interface IKwaiSoUpdateListener {
    /**
     * @param code             结果码
     * @param message          信息
     * @param updateType       更新类型
     * @param preSuccessResult 下载成功的文件
     * @param preFailResult    下载失败的文件
     */
    void onResult(int code, String message, String updateType, List<KwaiSoDownloadDataBean> preSuccessResult, List<KwaiSoDownloadDataBean> preFailResult);

}
