package com.kwai.sdk.allin.baseoversea.kanas;

import android.os.Bundle;

/**
 * One event for KanasManager.reportData: its Kanas kind, the action and params, and the task,
 * page and launch fields that kind uses.
 */
public class KanasLogData {
    private KanasLogType kanasLogType;
    private String action;
    private Bundle params;
    private String details;
    private String subBiz;
    private boolean realTime;
    private int type;
    private int status;
    private int operationType;
    private String sessionId;
    private long createTime;
    private String name;
    private int actionType;
    private int mode;
    private int source;

    public KanasLogType getKanasLogType() {
        return kanasLogType;
    }

    public void setKanasLogType(KanasLogType kanasLogType) {
        this.kanasLogType = kanasLogType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSubBiz() {
        return subBiz;
    }

    public void setSubBiz(String subBiz) {
        this.subBiz = subBiz;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
