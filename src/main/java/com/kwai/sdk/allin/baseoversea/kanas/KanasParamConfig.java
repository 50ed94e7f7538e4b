package com.kwai.sdk.allin.baseoversea.kanas;

/**
 * Settings KanasManager.init starts Kanas with: the app id, the tag of its own log lines, whether
 * it should start Azeroth itself, the oversea environment name, where the device id comes from (so
 * it follows the privacy state) and who hears about logged events and errors.
 */
public class KanasParamConfig {

    private String appId = "";
    private String logTag = "Kanas";
    private boolean needInitAzeroth;
    private String overseaEnv = "";
    private KanasPrivacyListener privacyListener;
    private KanasLoggerListener kanasLoggerListener;

    /**
     * Asked for the device id each time Kanas keeps an event.
     */
    public interface KanasPrivacyListener {
        String getDeviceId();
    }

    /**
     * onLogEvent(kind, action) after each event handed to Kanas; onError when starting Kanas or
     * handing it an event failed.
     */
    public interface KanasLoggerListener {
        void onError(Throwable throwable);

        void onLogEvent(String kind, String action);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public boolean isNeedInitAzeroth() {
        return needInitAzeroth;
    }

    public void setNeedInitAzeroth(boolean needInitAzeroth) {
        this.needInitAzeroth = needInitAzeroth;
    }

    public String getOverseaEnv() {
        return overseaEnv;
    }

    public void setOverseaEnv(String overseaEnv) {
        this.overseaEnv = overseaEnv;
    }

    public KanasPrivacyListener getPrivacyListener() {
        return privacyListener;
    }

    public void setPrivacyListener(KanasPrivacyListener privacyListener) {
        this.privacyListener = privacyListener;
    }

    public KanasLoggerListener getKanasLoggerListener() {
        return kanasLoggerListener;
    }

    public void setKanasLoggerListener(KanasLoggerListener kanasLoggerListener) {
        this.kanasLoggerListener = kanasLoggerListener;
    }
}
