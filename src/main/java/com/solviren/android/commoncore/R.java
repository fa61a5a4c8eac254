package com.solviren.android.commoncore;

public final class R {

    private R() {}

    public static final class attr {
        public static final int font = 0x7f02007a;
        public static final int fontProviderAuthority = 0x7f02007c;
        public static final int fontProviderCerts = 0x7f02007d;
        public static final int fontProviderFetchStrategy = 0x7f02007e;
        public static final int fontProviderFetchTimeout = 0x7f02007f;
        public static final int fontProviderPackage = 0x7f020080;
        public static final int fontProviderQuery = 0x7f020081;
        public static final int fontStyle = 0x7f020082;
        public static final int fontWeight = 0x7f020084;

        private attr() {}
    }

    public static final class color {

        public static final int notification_action_color_filter = 0x7f040045;
        public static final int notification_icon_bg_color = 0x7f040046;
        public static final int ripple_material_light = 0x7f040050;
        public static final int secondary_text_default_material_light = 0x7f040052;

        private color() {}
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 0x7f05004b;
        public static final int compat_button_inset_vertical_material = 0x7f05004c;
        public static final int compat_button_padding_horizontal_material = 0x7f05004d;
        public static final int compat_button_padding_vertical_material = 0x7f05004e;
        public static final int compat_control_corner_material = 0x7f05004f;
        public static final int notification_action_icon_size = 0x7f05006c;
        public static final int notification_action_text_size = 0x7f05006d;
        public static final int notification_big_circle_margin = 0x7f05006e;
        public static final int notification_content_margin_start = 0x7f05006f;
        public static final int notification_large_icon_height = 0x7f050070;
        public static final int notification_large_icon_width = 0x7f050071;
        public static final int notification_main_column_padding_top = 0x7f050072;
        public static final int notification_media_narrow_margin = 0x7f050073;
        public static final int notification_right_icon_size = 0x7f050074;
        public static final int notification_right_side_padding_top = 0x7f050075;
        public static final int notification_small_icon_background_padding = 0x7f050076;
        public static final int notification_small_icon_size_as_large = 0x7f050077;
        public static final int notification_subtext_size = 0x7f050078;
        public static final int notification_top_pad = 0x7f050079;
        public static final int notification_top_pad_large_text = 0x7f05007a;

        private dimen() {}
    }

    public static final class drawable {

        public static final int notification_action_background = 0x7f060074;
        public static final int notification_bg = 0x7f060075;
        public static final int notification_bg_low = 0x7f060076;
        public static final int notification_bg_low_normal = 0x7f060077;
        public static final int notification_bg_low_pressed = 0x7f060078;
        public static final int notification_bg_normal = 0x7f060079;
        public static final int notification_bg_normal_pressed = 0x7f06007a;
        public static final int notification_icon_background = 0x7f06007b;
        public static final int notification_template_icon_bg = 0x7f06007c;
        public static final int notification_template_icon_low_bg = 0x7f06007d;
        public static final int notification_tile_bg = 0x7f06007e;
        public static final int notify_panel_notification_icon_bg = 0x7f06007f;

        private drawable() {}
    }

    public static final class layout {

        public static final int notification_action = 0x7f090028;
        public static final int notification_action_tombstone = 0x7f090029;
        public static final int notification_template_custom_big = 0x7f09002a;
        public static final int notification_template_icon_group = 0x7f09002b;
        public static final int notification_template_part_chronometer = 0x7f09002c;
        public static final int notification_template_part_time = 0x7f09002d;

        private layout() {}
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f030000;

        private bool() {}
    }

    public static final class id {

        public static final int action_container = 0x7f07000d;
        public static final int action_divider = 0x7f07000f;
        public static final int action_image = 0x7f070010;
        public static final int action_text = 0x7f070017;
        public static final int actions = 0x7f070018;
        public static final int async = 0x7f07001e;
        public static final int blocking = 0x7f070022;
        public static final int chronometer = 0x7f07002b;
        public static final int forever = 0x7f070041;
        public static final int icon = 0x7f070047;
        public static final int icon_group = 0x7f070048;
        public static final int info = 0x7f07004a;
        public static final int italic = 0x7f07004e;
        public static final int line1 = 0x7f070062;
        public static final int line3 = 0x7f070063;
        public static final int normal = 0x7f07006e;
        public static final int notification_background = 0x7f07006f;
        public static final int notification_main_column = 0x7f070070;
        public static final int notification_main_column_container = 0x7f070071;
        public static final int right_icon = 0x7f07007a;
        public static final int right_side = 0x7f07007b;
        public static final int text = 0x7f0700bb;
        public static final int text2 = 0x7f0700bc;
        public static final int time = 0x7f0700c7;
        public static final int title = 0x7f0700c8;

        private id() {}
    }

    public static final class integer {

        public static final int status_bar_notification_info_maxnum = 0x7f080004;

        private integer() {}
    }

    public static final class string {

        public static final int app_name = 0x7f0c0027;
        public static final int status_bar_notification_info_overflow = 0x7f0c0046;

        private string() {}
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 0x7f0d00ef;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d00f0;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d00f1;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d00f2;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d00f3;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d015b;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d015c;

        private style() {}
    }

    public static final class styleable {

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
            0x01010570, 0x7f02007a, 0x7f020082, 0x7f020083,
            0x7f020084, 0x7f020194
        };

        public static final int[] FontFamily = {
            0x7f02007c, 0x7f02007d, 0x7f02007e, 0x7f02007f,
            0x7f020080, 0x7f020081
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {}
    }
}
