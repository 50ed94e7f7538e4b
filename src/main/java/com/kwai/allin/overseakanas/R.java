package com.kwai.allin.overseakanas;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int shape_dialog_azeroth_sdk_upgrade = 2131231178;

        private drawable() {
        }
    }

    public static final class id {
        public static final int kanas_debug_layout_page_info = 2131362127;
        public static final int kanas_debug_tv_copy_page_info = 2131362128;
        public static final int kanas_debug_tv_page_info = 2131362129;

        private id() {
        }
    }

    public static final class layout {
        public static final int view_page_info = 2131558697;

        private layout() {
        }
    }

    public static final class raw {
        public static final int in_ca = 2131820545;
        public static final int out_ca = 2131820547;
        public static final int root_ca = 2131820548;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886225;
        public static final int scheme_debug_logger_activity = 2131886688;

        private string() {
        }
    }
}
