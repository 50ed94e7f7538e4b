package org.cocos2dx.lib;

public final class R {
    private R() {
    }

    public static final class string {

        private string() {
        }

        public final static int done   = 0x7F0E0023;
        public final static int send   = 0x7F0E0059;
        public final static int go     = 0x7F0E0028;
        public final static int next   = 0x7F0E0051;
        public final static int search = 0x7F0E0057;
    }
}
