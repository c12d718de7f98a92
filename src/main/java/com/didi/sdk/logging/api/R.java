package com.didi.sdk.logging.api;

/**
 * 提供所使用的资源ID；
 */
public final class R {

    public static final class id {

        private id() {
        }


        public static final int action_container = 2131296323;

        public static final int action_divider = 2131296325;

        public static final int action_image = 2131296326;

        public static final int action_text = 2131296332;

        public static final int actions = 2131296333;

        public static final int async = 2131296380;

        public static final int blocking = 2131296407;

        public static final int chronometer = 2131296502;

        public static final int forever = 2131296754;

        public static final int icon = 2131296792;

        public static final int icon_group = 2131296793;

        public static final int info = 2131296840;

        public static final int italic = 2131296844;

        public static final int line1 = 2131296961;

        public static final int line3 = 2131296962;

        public static final int normal = 2131297132;

        public static final int notification_background = 2131297134;

        public static final int notification_main_column = 2131297135;

        public static final int notification_main_column_container = 2131297136;

        public static final int right_icon = 2131297244;

        public static final int right_side = 2131297245;

        public static final int text = 2131297388;

        public static final int text2 = 2131297389;

        public static final int time = 2131297498;

        public static final int title = 2131297506;
    }

    public static final class string {

        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131755945;
    }

    public static final class layout {

        private layout() {
        }

        public static final int notification_action = 2131493149;

        public static final int notification_action_tombstone = 2131493150;

        public static final int notification_template_custom_big = 2131493157;

        public static final int notification_template_icon_group = 2131493158;

        public static final int notification_template_part_chronometer = 2131493162;

        public static final int notification_template_part_time = 2131493163;
    }

    public static final class integer {

        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131361817;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int notification_action_background = 2131231344;

        public static final int notification_bg = 2131231345;

        public static final int notification_bg_low = 2131231346;

        public static final int notification_bg_low_normal = 2131231347;

        public static final int notification_bg_low_pressed = 2131231348;

        public static final int notification_bg_normal = 2131231349;

        public static final int notification_bg_normal_pressed = 2131231350;

        public static final int notification_icon_background = 2131231351;

        public static final int notification_template_icon_bg = 2131231352;

        public static final int notification_template_icon_low_bg = 2131231353;

        public static final int notification_tile_bg = 2131231354;

        public static final int notify_panel_notification_icon_bg = 2131231355;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165355;

        public static final int compat_button_inset_vertical_material = 2131165356;

        public static final int compat_button_padding_horizontal_material = 2131165357;

        public static final int compat_button_padding_vertical_material = 2131165358;

        public static final int compat_control_corner_material = 2131165359;

        public static final int notification_action_icon_size = 2131165829;

        public static final int notification_action_text_size = 2131165830;

        public static final int notification_big_circle_margin = 2131165831;

        public static final int notification_content_margin_start = 2131165832;

        public static final int notification_large_icon_height = 2131165833;

        public static final int notification_large_icon_width = 2131165834;

        public static final int notification_main_column_padding_top = 2131165835;

        public static final int notification_media_narrow_margin = 2131165836;

        public static final int notification_right_icon_size = 2131165837;

        public static final int notification_right_side_padding_top = 2131165838;

        public static final int notification_small_icon_background_padding = 2131165839;

        public static final int notification_small_icon_size_as_large = 2131165840;

        public static final int notification_subtext_size = 2131165841;

        public static final int notification_top_pad = 2131165842;

        public static final int notification_top_pad_large_text = 2131165843;
    }

    public static final class color {

        private color() {
        }

        public static final int notification_action_color_filter = 2131100029;

        public static final int notification_icon_bg_color = 2131100030;

        public static final int ripple_material_light = 2131100056;

        public static final int secondary_text_default_material_light = 2131100062;
    }

    public static final class attr {

        private attr() {
        }

        public static final int font = 2130969013;

        public static final int fontProviderAuthority = 2130969015;

        public static final int fontProviderCerts = 2130969016;

        public static final int fontProviderFetchStrategy = 2130969017;

        public static final int fontProviderFetchTimeout = 2130969018;

        public static final int fontProviderPackage = 2130969019;

        public static final int fontProviderQuery = 2130969020;

        public static final int fontStyle = 2130969021;

        public static final int fontWeight = 2130969023;
    }

    public static final class bool {

        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class style {

        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131820935;

        public static final int TextAppearance_Compat_Notification_Info = 2131820936;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131820938;

        public static final int TextAppearance_Compat_Notification_Time = 2131820941;

        public static final int TextAppearance_Compat_Notification_Title = 2131820943;

        public static final int Widget_Compat_NotificationActionContainer = 2131821177;

        public static final int Widget_Compat_NotificationActionText = 2131821178;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] FontFamily = {2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020};

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969013,
                2130969021, 2130969022, 2130969023, 2130969818};

        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;
    }
}
