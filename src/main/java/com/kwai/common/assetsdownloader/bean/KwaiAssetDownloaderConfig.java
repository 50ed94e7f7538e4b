/*
 * Holds the server response for download settings: code, msg and an optional data block. Its
 * getters return fixed defaults when the data block is missing: alert size 0, trigger count 2,
 * mobile alert off.
 */
package com.kwai.common.assetsdownloader.bean;

public class KwaiAssetDownloaderConfig {
    private int code;
    private ConfigBean data;
    private String msg;

    public double getCellularAlertSize() {
        double size = 0;
        if (data != null) {
            size = data.mobileDataAlertLimit;
        }
        return size;
    }

    public int getCode() {
        return code;
    }

    public ConfigBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getTriggerAssetUnavailableTimes() {
        // The default of 2 applies only when data is null; when data is present, its field is
        // returned unchanged, even 0.
        int times = 2;
        if (data != null) {
            times = data.assetDownloadTriggerForegroundCount;
        }
        return times;
    }

    public boolean isCellularAlertEnable() {
        boolean isSwitch = false;
        if (data != null) {
            isSwitch = data.mobileDataAlertSwitch;
        }
        return isSwitch;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ConfigBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    static class ConfigBean {
        public int assetDownloadTriggerForegroundCount;
        public double mobileDataAlertLimit;
        public boolean mobileDataAlertSwitch;
    }
}
