package com.kwai.sdk.google;

public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static final int kwai_google_login_no_app = 2131886444;
    }
}
