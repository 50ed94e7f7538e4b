/*
 * Holds one report event and the two builders that make it. Each builder creates its LogData with
 * the LogType at once; its setters write straight into that instance, and build() stamps the time
 * and returns that same object rather than a copy.
 */
package com.kwai.common.internal.log.model;

import android.os.Bundle;

import com.kwai.common.internal.report.IReportData;

/**
 * One report event as the log services (ILog.report) take it: the action name, its params
 * bundle and the task fields. Built with createTaskBuilder (TASK events, what SDKReport sends) or
 * createCustomBuilder (CUSTOM events with a detail text). The params bundle is never null, as the
 * services and LogImpl add their fields to it in place. KanasLogData fills the fields one by one.
 */
public class LogData implements IReportData {
    /**
     * Fixed by the constructor; the builders give TASK or CUSTOM, and no setter changes it later.
     */
    protected LogType kanasType;
    protected String action;
    protected Bundle params = new Bundle();
    protected String details;
    /**
     * No builder here sets subBiz, name, actionType, mode or source, so they stay null or 0 unless
     * a subclass fills them in.
     */
    protected String subBiz;
    protected boolean realTime;
    protected int type;
    protected int status;
    protected int operationType;
    protected String sessionId;
    protected long createTime;
    protected String name;
    protected int actionType;
    protected int mode;
    protected int source;

    /**
     * Protected, so only the builders and subclasses choose the type.
     */
    protected LogData(LogType kanasType) {
        this.kanasType = kanasType;
    }

    public static TaskBuilder createTaskBuilder() {
        return new TaskBuilder();
    }

    public static CustomBuilder createCustomBuilder(String action, String detail) {
        return new CustomBuilder(action, detail);
    }

    @Override
    public String getAction() {
        return action;
    }

    public LogType getKanasType() {
        return kanasType;
    }

    public Bundle getParams() {
        return params;
    }

    public String getDetails() {
        return details;
    }

    public String getSubBiz() {
        return subBiz;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * When build() ran, in milliseconds.
     */
    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public int getActionType() {
        return actionType;
    }

    public int getMode() {
        return mode;
    }

    public int getSource() {
        return source;
    }

    public static class TaskBuilder {
        /**
         * Setter calls made after build() still change the event already handed out, because the
         * builder keeps that instance.
         */
        private final LogData data = new LogData(LogType.TASK);

        public TaskBuilder action(String action) {
            data.action = action;
            return this;
        }

        /**
         * A null bundle keeps the empty one.
         */
        public TaskBuilder params(Bundle params) {
            if (params != null) {
                // The caller's bundle is used as it is, not copied, so later changes the caller
                // makes to it show in the event.
                data.params = params;
            }
            return this;
        }

        public TaskBuilder realTime(boolean realTime) {
            data.realTime = realTime;
            return this;
        }

        public TaskBuilder sessionId(String sessionId) {
            data.sessionId = sessionId;
            return this;
        }

        public TaskBuilder status(int status) {
            data.status = status;
            return this;
        }

        public TaskBuilder operationType(int operationType) {
            data.operationType = operationType;
            return this;
        }

        public TaskBuilder type(int type) {
            data.type = type;
            return this;
        }

        public TaskBuilder detail(String detail) {
            data.details = detail;
            return this;
        }

        public LogData build() {
            // Calling build() twice returns the same object, with the second call's time.
            data.createTime = System.currentTimeMillis();
            return data;
        }
    }

    public static class CustomBuilder {
        private final LogData data = new LogData(LogType.CUSTOM);

        /**
         * Package-private, so outside code goes through createCustomBuilder. A CUSTOM event
         * carries only its action, detail and time; its params stay the empty bundle.
         */
        CustomBuilder(String action, String detail) {
            data.action = action;
            data.details = detail;
        }

        public LogData build() {
            data.createTime = System.currentTimeMillis();
            return data;
        }
    }
}
