/*
 * Mutable result of an asset path lookup, with a code, a message and a path; the manager uses 1
 * for success and 800003 for failure.
 */
package com.kwai.common.assetsdownloader.bean;

public class KwaiDownloadResultBean {
    private String msg = "";
    private String downloadPath;
    private int result;

    /**
     * The path starts empty and is filled only by setDownloadPath or setDownloadResult.
     */
    public KwaiDownloadResultBean(int result, String msg) {
        this.downloadPath = "";
        this.result = result;
        this.msg = msg;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getResult() {
        return this.result;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * Sets all three fields together, so the lookup callbacks never leave a result half updated.
     */
    public void setDownloadResult(int result, String msg, String downloadPath) {
        this.result = result;
        this.msg = msg;
        this.downloadPath = downloadPath;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "KwaiDownloadResultBean{result=" + this.result + ", msg='" + this.msg + '\'' + ", downloadPath='" + this.downloadPath + '\'' + '}';
    }
}
