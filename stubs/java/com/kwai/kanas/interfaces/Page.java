/*
 * Each build copies the builder's current values into a new page event. Numbers left unset stay
 * zero, and the name, details, parameters and common parameters stay null.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;

/**
 * Stand-in for the Kanas log library's page (current page) event, called members only.
 */
public class Page {

    public final CommonParams commonParams;
    public final int actionType;
    public final String name;
    public final int status;
    public final long createDuration;
    public final Bundle params;
    public final String details;

    private Page(Builder builder) {
        commonParams = builder.commonParams;
        actionType = builder.actionType;
        name = builder.name;
        status = builder.status;
        createDuration = builder.createDuration;
        params = builder.params;
        details = builder.details;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private CommonParams commonParams;
        private int actionType;
        private String name;
        private int status;
        private long createDuration;
        private Bundle params;
        private String details;

        public Builder commonParams(CommonParams commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public Builder actionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder createDuration(long createDuration) {
            this.createDuration = createDuration;
            return this;
        }

        public Builder params(Bundle params) {
            this.params = params;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Page build() {
            return new Page(this);
        }
    }
}
