package com.didi.sdk.push.core;

/**
 * Push通道所需要用到的资源简单定义
 */
public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755113;

        private string() {
        }
    }

    public static final class layout {
        public static final int activity_check_state = 2131492901;
        public static final int activity_print_log = 2131492930;
        public static final int window_push_state = 2131493233;

        private layout() {
        }
    }

    public static final class id {
        public static final int copy_button = 2131296588;

        public static final int info = 2131296840;

        public static final int log_activity = 2131297001;
        public static final int log_infos = 2131297002;

        public static final int push_log = 2131297201;
        public static final int push_state = 2131297202;

        public static final int refresh_btn = 2131297219;

        public static final int scroll_view = 2131297279;

        public static final int show_push_window = 2131297316;

        public static final int start_push = 2131297346;

        public static final int stop_push = 2131297358;

        private id() {
        }
    }
}
