/*
 * Each build copies the builder's current values into a new task event. Numbers left unset stay
 * zero and realtime stays false, while the texts, parameters and common parameters stay null; no
 * field is checked or given a default.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;

/**
 * Stand-in for the Kanas log library's task event, called members only.
 */
public class Task {

    public final CommonParams commonParams;
    public final String action;
    public final String details;
    public final boolean realtime;
    public final Bundle params;
    public final int operationType;
    public final String sessionId;
    public final int status;
    public final int type;

    private Task(Builder builder) {
        commonParams = builder.commonParams;
        action = builder.action;
        details = builder.details;
        realtime = builder.realtime;
        params = builder.params;
        operationType = builder.operationType;
        sessionId = builder.sessionId;
        status = builder.status;
        type = builder.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private CommonParams commonParams;
        private String action;
        private String details;
        private boolean realtime;
        private Bundle params;
        private int operationType;
        private String sessionId;
        private int status;
        private int type;

        public Builder commonParams(CommonParams commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder realtime(boolean realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder params(Bundle params) {
            this.params = params;
            return this;
        }

        public Builder operationType(int operationType) {
            this.operationType = operationType;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Task build() {
            return new Task(this);
        }
    }
}
