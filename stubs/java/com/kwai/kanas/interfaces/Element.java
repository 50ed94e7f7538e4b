/*
 * Each build copies the builder's current values, so one builder can give several events. Fields
 * left unset stay null, or false for realtime.
 */
package com.kwai.kanas.interfaces;

import android.os.Bundle;

/**
 * Stand-in for the Kanas log library's element (show) event, called members only.
 */
public class Element {

    public final CommonParams commonParams;
    public final String action;
    public final String details;
    public final boolean realtime;
    public final Bundle params;

    private Element(Builder builder) {
        commonParams = builder.commonParams;
        action = builder.action;
        details = builder.details;
        realtime = builder.realtime;
        params = builder.params;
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

        public Element build() {
            return new Element(this);
        }
    }
}
