package com.evtevel.android.appupdater;

public final class R {
	public static final class color {
        public static final int notification_default_background=0x7f0d0059;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090003;
    }
    public static final class string {
        public static final int APP_URL_KEY=0x7f07002b;

        public static final int APP_VERSION_KEY=0x7f07002c;

        public static final int SETTING_VALUE_DELIMITER=0x7f07002d;

        public static final int app_name=0x7f07003f;

		public static final int message_downloading_update=0x7f0700cd;

		public static final int update_downloader_default_title=0x7f070142;

		public static final int update_notif_default_text=0x7f070144;

        public static final int update_notif_default_title=0x7f070145;
    }
    public static final class layout {
        public static final int activity_notification_result=0x7f030034;
        public static final int notification_layout_ltr=0x7f03005f;
        public static final int notification_layout_rtl=0x7f030060;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020081;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f08000f;
    }
    public static final class integer {
        public static final int NOTIFICATION_ID=0x7f0b0001;
    }
    public static final class id {
        public static final int notif_icon=0x7f0e020d;
        public static final int notif_text=0x7f0e020f;
        public static final int notif_title=0x7f0e020e;
        public static final int notification_container=0x7f0e020c;
        public static final int txt_notif_message=0x7f0e012f;
	}
}
