/*
 * Holds a download list response: a result code, two message fields and a data block. The data
 * block carries the main and pre-download item lists, an update type and SDK settings. Getters
 * return empty replacements instead of null; only getSdkConfig stores the replacement it creates.
 */
package com.kwai.common.assetsdownloader.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class KwaiSoResponseBean {
    private DataBean data;
    private String error_msg;
    private String msg;
    private int result;

    public static class DataBean {
        private List<KwaiSoDownloadDataBean> list;
        private List<KwaiSoDownloadDataBean> preDownloadList;
        private SDKConfig sdkConfig;
        private String updateType = "";

        /**
         * Returns a new empty list on each call while list is null; that list is not stored.
         */
        public List<KwaiSoDownloadDataBean> getList() {
            return this.list == null ? new ArrayList<KwaiSoDownloadDataBean>() : this.list;
        }

        public List<KwaiSoDownloadDataBean> getPreList() {
            return this.preDownloadList == null ? new ArrayList<KwaiSoDownloadDataBean>() : this.preDownloadList;
        }

        public SDKConfig getSdkConfig() {
            // Creates the settings once and keeps them, so later calls share one instance whose
            // switches are false and whose limit is 0.
            if (this.sdkConfig == null) {
                this.sdkConfig = new SDKConfig();
            }
            return this.sdkConfig;
        }

        public String getUpdateType() {
            return this.updateType;
        }

        public void setList(List<KwaiSoDownloadDataBean> list) {
            this.list = list;
        }

        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }
    }

    public static class SDKConfig {
        private long mobileDataAlertLimit;
        private boolean mobileDataAlertSwitch;
        private boolean soDownloadSwitch;

        public long getMobileDataAlertLimit() {
            return this.mobileDataAlertLimit;
        }

        public boolean isMobileDataAlertSwitch() {
            return this.mobileDataAlertSwitch;
        }

        public boolean isSoDownloadSwitch() {
            return this.soDownloadSwitch;
        }
    }

    public DataBean getData() {
        // When data is null, each call returns a new DataBean that is not stored, so changes made
        // through setList or setUpdateType on it are lost.
        return this.data == null ? new DataBean() : this.data;
    }

    /**
     * Prefers msg and falls back to error_msg, then to "". For example, an empty msg with
     * error_msg "timeout" returns "timeout".
     */
    public String getMsg() {
        if (TextUtils.isEmpty(this.msg)) {
            return !TextUtils.isEmpty(this.error_msg) ? this.error_msg : "";
        } else {
            return this.msg;
        }
    }

    public int getResult() {
        return this.result;
    }

    public boolean isSuccess() {
        // Only result 1 counts as success; every other code, including 0 when the field is unset,
        // is a failure.
        return this.result == 1;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
