package com.didi.dr.message;

public final class R {
    public static final class string {
        public static final int app_name = 2131755113;
        public static final int device = 2131755189;
        public static final int start_activity_failed = 2131755944;

        private string() {
        }
    }
}
