/*
 * Holds an asset list response: its file entries, its result code and the raw JSON stored with
 * setJson.
 */
package com.kwai.common.assetsdownloader.bean;

import java.util.ArrayList;
import java.util.List;

public class KwaiAssetsResponseBean {
    private List<KwaiAssetFileBean> data;
    private String originJSON;
    private int result;

    public List<KwaiAssetFileBean> getData() {
        // When data is null it returns a fresh empty list that is not stored, so anything added to
        // it is lost.
        return data == null ? new ArrayList<KwaiAssetFileBean>() : data;
    }

    public String getOriginJSON() {
        return originJSON;
    }

    public int getResult() {
        return result;
    }

    public boolean isSuccess() {
        return result == 1;
    }

    public void setJson(String originJSON) {
        this.originJSON = originJSON;
    }
}
