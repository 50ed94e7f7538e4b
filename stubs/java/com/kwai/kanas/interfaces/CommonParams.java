/*
 * Each build copies the builder's values into an immutable holder. Anything left unset stays an
 * empty text, or false for realtime.
 */
package com.kwai.kanas.interfaces;

/**
 * Stand-in for the Kanas log library's common event parameters, called members only.
 */
public class CommonParams {

    private final String mSdkName;
    private final String mSubBiz;
    private final boolean mRealtime;

    private CommonParams(Builder builder) {
        mSdkName = builder.sdkName;
        mSubBiz = builder.subBiz;
        mRealtime = builder.realtime;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String sdkName() {
        return mSdkName;
    }

    public String subBiz() {
        return mSubBiz;
    }

    public boolean realtime() {
        return mRealtime;
    }

    public static class Builder {
        private String sdkName = "";
        private String subBiz = "";
        private boolean realtime;

        public Builder sdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public Builder subBiz(String subBiz) {
            this.subBiz = subBiz;
            return this;
        }

        public Builder realtime(boolean realtime) {
            this.realtime = realtime;
            return this;
        }

        public CommonParams build() {
            return new CommonParams(this);
        }
    }
}
