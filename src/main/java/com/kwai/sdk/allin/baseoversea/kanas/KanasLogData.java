/*
 * Each setter writes straight into the LogData field of the same name, so a caller sets only the
 * fields its event needs and leaves the rest as LogData's constructor set them.
 */
package com.kwai.sdk.allin.baseoversea.kanas;

import android.os.Bundle;

import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.log.model.LogType;

/**
 * One event for KanasManager.reportData: a LogData whose fields are set one by one; its Kanas kind
 * is the LogType of the same name.
 */
public class KanasLogData extends LogData {

    public KanasLogData() {
        // LogData's constructor gets null here, and the setters below fill in the event
        // afterwards.
        super(null);
    }

    public void setKanasLogType(KanasLogType kanasLogType) {
        // The mapping goes by constant name, so every KanasLogType constant needs a LogType
        // constant with the same name, or valueOf throws IllegalArgumentException; a null argument
        // throws NullPointerException. KanasManager.reportData drops an event whose kanasType is
        // still null.
        kanasType = LogType.valueOf(kanasLogType.name());
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setSubBiz(String subBiz) {
        this.subBiz = subBiz;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
