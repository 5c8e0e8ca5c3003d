package com.mivavo.app;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int gcm_defaultSenderId = 0x7f100047;
        public static int google_api_key = 0x7f100048;
        public static int google_app_id = 0x7f100049;
        public static int google_crash_reporting_api_key = 0x7f10004a;
        public static int google_storage_bucket = 0x7f10004b;
        public static int project_id = 0x7f1000b8;
        public static int push_notification_channel_description = 0x7f1000b9;
        public static int push_notification_channel_id = 0x7f1000ba;
        public static int push_notification_channel_name = 0x7f1000bb;
        public static int push_notification_fallback_body = 0x7f1000bc;

        private string() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int activity_splash = 0x7f0b001d;
        public static int no_internet = 0x7f0b0063;

        private layout() {
        }
    }

    public static final class id {
        public static int noNetIcon = 0x7f08013c;
        public static int webview = 0x7f0801f1;

        private id() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f0700a6;
        public static int ic_launcher_foreground = 0x7f0700a7;
        public static int ic_no_internet = 0x7f0700af;
        public static int ic_stat_notification = 0x7f0700b1;
        public static int logo_mda = 0x7f0700b3;

        private drawable() {
        }
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int ic_launcher_background = 0x7f05006b;
        public static int white = 0x7f050312;

        private color() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_background = 0x7f0d0001;
        public static int ic_launcher_foreground = 0x7f0d0002;
        public static int ic_launcher_round = 0x7f0d0003;

        private mipmap() {
        }
    }

    public static final class style {
        public static int Base_Theme_SchoolERP = 0x7f110078;
        public static int Theme_SchoolERP = 0x7f110275;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
        public static int file_paths = 0x7f130002;

        private xml() {
        }
    }
}
