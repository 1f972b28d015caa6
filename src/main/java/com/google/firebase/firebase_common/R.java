package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamily = new int[]{
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery
        };
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = new int[]{
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130903293,
                2130903301,
                2130903302,
                2130903303,
                2130903634
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689738;
        public static final int TextAppearance_Compat_Notification_Info = 2131689739;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689740;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689741;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689742;
        public static final int TextAppearance_Compat_Notification_Media = 2131689743;
        public static final int TextAppearance_Compat_Notification_Time = 2131689744;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689745;
        public static final int TextAppearance_Compat_Notification_Title = 2131689746;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689747;
        public static final int Widget_Compat_NotificationActionContainer = 2131689870;
        public static final int Widget_Compat_NotificationActionText = 2131689871;

        private style() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131624130;
        public static final int status_bar_notification_info_overflow = 2131624267;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427448;
        public static final int notification_action_tombstone = 2131427449;
        public static final int notification_media_action = 2131427450;
        public static final int notification_media_cancel_action = 2131427451;
        public static final int notification_template_big_media = 2131427452;
        public static final int notification_template_big_media_custom = 2131427453;
        public static final int notification_template_big_media_narrow = 2131427454;
        public static final int notification_template_big_media_narrow_custom = 2131427455;
        public static final int notification_template_custom_big = 2131427456;
        public static final int notification_template_icon_group = 2131427457;
        public static final int notification_template_lines_media = 2131427458;
        public static final int notification_template_media = 2131427459;
        public static final int notification_template_media_custom = 2131427460;
        public static final int notification_template_part_chronometer = 2131427461;
        public static final int notification_template_part_time = 2131427462;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int google_play_services_version = 2131296266;
        public static final int status_bar_notification_info_maxnum = 2131296270;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230759;
        public static final int action_container = 2131230767;
        public static final int action_divider = 2131230769;
        public static final int action_image = 2131230770;
        public static final int action_text = 2131230777;
        public static final int actions = 2131230778;
        public static final int async = 2131230804;
        public static final int blocking = 2131230812;
        public static final int cancel_action = 2131230848;
        public static final int chronometer = 2131230868;
        public static final int end_padder = 2131230925;
        public static final int forever = 2131230988;
        public static final int icon = 2131231013;
        public static final int icon_group = 2131231014;
        public static final int info = 2131231127;
        public static final int italic = 2131231137;
        public static final int line1 = 2131231146;
        public static final int line3 = 2131231147;
        public static final int media_actions = 2131231185;
        public static final int normal = 2131231226;
        public static final int notification_background = 2131231227;
        public static final int notification_main_column = 2131231228;
        public static final int notification_main_column_container = 2131231229;
        public static final int right_icon = 2131231266;
        public static final int right_side = 2131231267;
        public static final int status_bar_latest_event_content = 2131231343;
        public static final int text = 2131231356;
        public static final int text2 = 2131231358;
        public static final int time = 2131231367;
        public static final int title = 2131231369;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165600;
        public static final int notification_bg = 2131165601;
        public static final int notification_bg_low = 2131165602;
        public static final int notification_bg_low_normal = 2131165603;
        public static final int notification_bg_low_pressed = 2131165604;
        public static final int notification_bg_normal = 2131165605;
        public static final int notification_bg_normal_pressed = 2131165606;
        public static final int notification_icon_background = 2131165607;
        public static final int notification_template_icon_bg = 2131165608;
        public static final int notification_template_icon_low_bg = 2131165609;
        public static final int notification_tile_bg = 2131165610;
        public static final int notify_panel_notification_icon_bg = 2131165611;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131100537;
        public static final int compat_button_inset_vertical_material = 2131100538;
        public static final int compat_button_padding_horizontal_material = 2131100539;
        public static final int compat_button_padding_vertical_material = 2131100540;
        public static final int compat_control_corner_material = 2131100541;
        public static final int notification_action_icon_size = 2131100582;
        public static final int notification_action_text_size = 2131100583;
        public static final int notification_big_circle_margin = 2131100584;
        public static final int notification_content_margin_start = 2131100585;
        public static final int notification_large_icon_height = 2131100586;
        public static final int notification_large_icon_width = 2131100587;
        public static final int notification_main_column_padding_top = 2131100588;
        public static final int notification_media_narrow_margin = 2131100589;
        public static final int notification_right_icon_size = 2131100590;
        public static final int notification_right_side_padding_top = 2131100591;
        public static final int notification_small_icon_background_padding = 2131100592;
        public static final int notification_small_icon_size_as_large = 2131100593;
        public static final int notification_subtext_size = 2131100594;
        public static final int notification_top_pad = 2131100595;
        public static final int notification_top_pad_large_text = 2131100596;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034241;
        public static final int notification_icon_bg_color = 2131034242;
        public static final int notification_material_background_media_default_color = 2131034243;
        public static final int primary_text_default_material_dark = 2131034254;
        public static final int ripple_material_light = 2131034259;
        public static final int secondary_text_default_material_dark = 2131034260;
        public static final int secondary_text_default_material_light = 2131034261;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903293;
        public static final int fontProviderAuthority = 2130903295;
        public static final int fontProviderCerts = 2130903296;
        public static final int fontProviderFetchStrategy = 2130903297;
        public static final int fontProviderFetchTimeout = 2130903298;
        public static final int fontProviderPackage = 2130903299;
        public static final int fontProviderQuery = 2130903300;
        public static final int fontStyle = 2130903301;
        public static final int fontWeight = 2130903303;

        private attr() {
        }
    }
}
