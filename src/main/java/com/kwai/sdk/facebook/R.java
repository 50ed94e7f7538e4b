package com.kwai.sdk.facebook;

public final class R {
    private R() {}
    public static final class id {
        private id() {}
        public static final int info = 2131362105;
        public static final int login_button = 2131362191;
    }

    public static final class layout {
        private layout() {}
        public static final int facebook_activity_login = 2131558487;
    }
}
