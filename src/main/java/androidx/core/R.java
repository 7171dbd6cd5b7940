package androidx.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130968615;
        public static final int font = 2130968807;
        public static final int fontProviderAuthority = 2130968809;
        public static final int fontProviderCerts = 2130968810;
        public static final int fontProviderFetchStrategy = 2130968811;
        public static final int fontProviderFetchTimeout = 2130968812;
        public static final int fontProviderPackage = 2130968813;
        public static final int fontProviderQuery = 2130968814;
        public static final int fontStyle = 2130968815;
        public static final int fontVariationSettings = 2130968816;
        public static final int fontWeight = 2130968817;
        public static final int ttcIndex = 2130969133;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099839;
        public static final int notification_icon_bg_color = 2131099840;
        public static final int ripple_material_light = 2131099859;
        public static final int secondary_text_default_material_light = 2131099862;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131166042;
        public static final int compat_button_inset_vertical_material = 2131166043;
        public static final int compat_button_padding_horizontal_material = 2131166044;
        public static final int compat_button_padding_vertical_material = 2131166045;
        public static final int compat_control_corner_material = 2131166046;
        public static final int compat_notification_large_icon_max_height = 2131166047;
        public static final int compat_notification_large_icon_max_width = 2131166048;
        public static final int notification_action_icon_size = 2131166216;
        public static final int notification_action_text_size = 2131166217;
        public static final int notification_big_circle_margin = 2131166218;
        public static final int notification_content_margin_start = 2131166219;
        public static final int notification_large_icon_height = 2131166220;
        public static final int notification_large_icon_width = 2131166221;
        public static final int notification_main_column_padding_top = 2131166222;
        public static final int notification_media_narrow_margin = 2131166223;
        public static final int notification_right_icon_size = 2131166224;
        public static final int notification_right_side_padding_top = 2131166225;
        public static final int notification_small_icon_background_padding = 2131166226;
        public static final int notification_small_icon_size_as_large = 2131166227;
        public static final int notification_subtext_size = 2131166228;
        public static final int notification_top_pad = 2131166229;
        public static final int notification_top_pad_large_text = 2131166230;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230949;
        public static final int notification_bg = 2131230950;
        public static final int notification_bg_low = 2131230951;
        public static final int notification_bg_low_normal = 2131230952;
        public static final int notification_bg_low_pressed = 2131230953;
        public static final int notification_bg_normal = 2131230954;
        public static final int notification_bg_normal_pressed = 2131230955;
        public static final int notification_icon_background = 2131230956;
        public static final int notification_template_icon_bg = 2131230957;
        public static final int notification_template_icon_low_bg = 2131230958;
        public static final int notification_tile_bg = 2131230959;
        public static final int notify_panel_notification_icon_bg = 2131230960;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361807;
        public static final int action_divider = 2131361809;
        public static final int action_image = 2131361810;
        public static final int action_text = 2131361816;
        public static final int actions = 2131361817;
        public static final int async = 2131361831;
        public static final int blocking = 2131361837;
        public static final int chronometer = 2131361869;
        public static final int forever = 2131361939;
        public static final int icon = 2131361964;
        public static final int icon_group = 2131361965;
        public static final int info = 2131361971;
        public static final int italic = 2131361977;
        public static final int line1 = 2131361999;
        public static final int line3 = 2131362000;
        public static final int normal = 2131362042;
        public static final int notification_background = 2131362043;
        public static final int notification_main_column = 2131362044;
        public static final int notification_main_column_container = 2131362045;
        public static final int right_icon = 2131362088;
        public static final int right_side = 2131362089;
        public static final int tag_transition_group = 2131362167;
        public static final int tag_unhandled_key_event_manager = 2131362168;
        public static final int tag_unhandled_key_listeners = 2131362169;
        public static final int text = 2131362170;
        public static final int text2 = 2131362171;
        public static final int time = 2131362180;
        public static final int title = 2131362181;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427343;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558510;
        public static final int notification_action_tombstone = 2131558511;
        public static final int notification_template_custom_big = 2131558518;
        public static final int notification_template_icon_group = 2131558519;
        public static final int notification_template_part_chronometer = 2131558523;
        public static final int notification_template_part_time = 2131558524;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755339;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820852;
        public static final int TextAppearance_Compat_Notification_Info = 2131820853;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820855;
        public static final int TextAppearance_Compat_Notification_Time = 2131820858;
        public static final int TextAppearance_Compat_Notification_Title = 2131820860;
        public static final int Widget_Compat_NotificationActionContainer = 2131821064;
        public static final int Widget_Compat_NotificationActionText = 2131821065;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {16843173, 16843551, R.attr.alpha};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColorItem_android_color = 0;
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        private styleable() {
        }
    }
}
