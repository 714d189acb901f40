package com.oblano;

public final class R {
    public static final class attr {
        public static final int simpleAlertDialogStyle = 0x7f01013f;
        public static final int sadTitleTextStyle = 0x7f010140;
        public static final int sadMessageTextStyle = 0x7f010141;
        public static final int sadButtonTextStyle = 0x7f010142;
        public static final int sadListItemTextStyle = 0x7f010143;
        public static final int sadListSelectorBackground = 0x7f010144;
        public static final int sadTitleSeparatorBackground = 0x7f010145;
        public static final int sadTitleSeparatorHeight = 0x7f010146;
        public static final int sadListChoiceIndicatorSingle = 0x7f010147;
        public static final int sadButtonTopDividerBackground = 0x7f010148;
        public static final int sadButtonVerticalDividerBackground = 0x7f010149;
        public static final int sadBackgroundFull = 0x7f01014a;
        public static final int sadBackgroundTop = 0x7f01014b;
        public static final int sadBackgroundMiddle = 0x7f01014c;
        public static final int sadBackgroundBottom = 0x7f01014d;
    }
    public static final class color {
        public static final int sad__black = 0x7f0c018e;
        public static final int sad__holo_blue = 0x7f0c018f;
        public static final int sad__holo_dark_divider = 0x7f0c0190;
        public static final int sad__holo_light_divider = 0x7f0c0191;
        public static final int sad__white = 0x7f0c0192;
    }
    public static final class dimen {
        public static final int sad__dialog_title_height = 0x7f0800e1;
        public static final int sad__dialog_title_separator_height = 0x7f0800e2;
        public static final int sad__simple_list_item_padding_left = 0x7f0800e3;
        public static final int sad__simple_list_item_padding_right = 0x7f0800e4;
    }
    public static final class drawable {
        public static final int sad__btn_radio_holo_dark = 0x7f0200b7;
        public static final int sad__btn_radio_holo_light = 0x7f0200b8;
        public static final int sad__btn_radio_off_disabled_focused_holo_dark = 0x7f0200b9;
        public static final int sad__btn_radio_off_disabled_focused_holo_light = 0x7f0200ba;
        public static final int sad__btn_radio_off_disabled_holo_dark = 0x7f0200bb;
        public static final int sad__btn_radio_off_disabled_holo_light = 0x7f0200bc;
        public static final int sad__btn_radio_off_focused_holo_dark = 0x7f0200bd;
        public static final int sad__btn_radio_off_focused_holo_light = 0x7f0200be;
        public static final int sad__btn_radio_off_holo_dark = 0x7f0200bf;
        public static final int sad__btn_radio_off_holo_light = 0x7f0200c0;
        public static final int sad__btn_radio_off_pressed_holo_dark = 0x7f0200c1;
        public static final int sad__btn_radio_off_pressed_holo_light = 0x7f0200c2;
        public static final int sad__btn_radio_on_disabled_focused_holo_dark = 0x7f0200c3;
        public static final int sad__btn_radio_on_disabled_focused_holo_light = 0x7f0200c4;
        public static final int sad__btn_radio_on_disabled_holo_dark = 0x7f0200c5;
        public static final int sad__btn_radio_on_disabled_holo_light = 0x7f0200c6;
        public static final int sad__btn_radio_on_focused_holo_dark = 0x7f0200c7;
        public static final int sad__btn_radio_on_focused_holo_light = 0x7f0200c8;
        public static final int sad__btn_radio_on_holo_dark = 0x7f0200c9;
        public static final int sad__btn_radio_on_holo_light = 0x7f0200ca;
        public static final int sad__btn_radio_on_pressed_holo_dark = 0x7f0200cb;
        public static final int sad__btn_radio_on_pressed_holo_light = 0x7f0200cc;
        public static final int sad__dialog_bottom_holo_dark = 0x7f0200cd;
        public static final int sad__dialog_bottom_holo_light = 0x7f0200ce;
        public static final int sad__dialog_full_holo_dark = 0x7f0200cf;
        public static final int sad__dialog_full_holo_light = 0x7f0200d0;
        public static final int sad__dialog_middle_holo_dark = 0x7f0200d1;
        public static final int sad__dialog_middle_holo_light = 0x7f0200d2;
        public static final int sad__dialog_top_holo_dark = 0x7f0200d3;
        public static final int sad__dialog_top_holo_light = 0x7f0200d4;
        public static final int sad__list_focused_holo = 0x7f0200d5;
        public static final int sad__list_longpressed_holo = 0x7f0200d6;
        public static final int sad__list_longpressed_holo_dark = 0x7f0200d7;
        public static final int sad__list_longpressed_holo_light = 0x7f0200d8;
        public static final int sad__list_pressed_holo_dark = 0x7f0200d9;
        public static final int sad__list_pressed_holo_light = 0x7f0200da;
        public static final int sad__list_pressed_jb_holo = 0x7f0200db;
        public static final int sad__list_selector_background_transition_holo_dark = 0x7f0200dc;
        public static final int sad__list_selector_background_transition_holo_light = 0x7f0200dd;
        public static final int sad__list_selector_background_transition_jb_holo_dark = 0x7f0200de;
        public static final int sad__list_selector_background_transition_jb_holo_light = 0x7f0200df;
        public static final int sad__list_selector_disabled_holo_dark = 0x7f0200e0;
        public static final int sad__list_selector_disabled_holo_light = 0x7f0200e1;
        public static final int sad__list_selector_focused_holo_dark = 0x7f0200e2;
        public static final int sad__list_selector_focused_holo_light = 0x7f0200e3;
        public static final int sad__list_selector_holo_dark = 0x7f0200e4;
        public static final int sad__list_selector_holo_light = 0x7f0200e5;
        public static final int sad__list_selector_jb_holo_dark = 0x7f0200e6;
        public static final int sad__list_selector_jb_holo_light = 0x7f0200e7;
    }
    public static final class id {
        public static final int bar = 0x7f0e013f;
        public static final int bar_wrapper = 0x7f0e013e;
        public static final int body = 0x7f0e0140;
        public static final int button_divider = 0x7f0e0147;
        public static final int button_divider_neutral = 0x7f0e014a;
        public static final int button_divider_top = 0x7f0e0143;
        public static final int button_negative = 0x7f0e0145;
        public static final int button_negative_label = 0x7f0e0146;
        public static final int button_neutral = 0x7f0e0148;
        public static final int button_neutral_label = 0x7f0e0149;
        public static final int button_positive = 0x7f0e014b;
        public static final int button_positive_label = 0x7f0e014c;
        public static final int fill_parent = 0x7f0e0060;
        public static final int footer = 0x7f0e0144;
        public static final int header = 0x7f0e013d;
        public static final int icon = 0x7f0e006c;
        public static final int list = 0x7f0e0142;
        public static final int match_parent = 0x7f0e0061;
        public static final int message = 0x7f0e0101;
        public static final int title = 0x7f0e006d;
        public static final int view = 0x7f0e0141;
        public static final int wrap_content = 0x7f0e003b;
    }
    public static final class layout {
        public static final int sad__dialog_simple = 0x7f040065;
        public static final int sad__dialog_simple_footer = 0x7f040066;
        public static final int sad__dialog_view_editor = 0x7f040067;
    }
    public static final class string {
        public static final int sad__icon_description = 0x7f070091;
    }
    public static final class style {
        public static final int TextAppearance = 0x7f09010c;
        public static final int TextAppearance_SimpleAlertDialog = 0x7f090145;
        public static final int TextAppearance_SimpleAlertDialog_Light = 0x7f090146;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget = 0x7f090147;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget_Button = 0x7f090148;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget_ListItem = 0x7f090149;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget_Message = 0x7f09014a;
        public static final int TextAppearance_SimpleAlertDialog_Light_Widget_Title = 0x7f09014b;
        public static final int TextAppearance_SimpleAlertDialog_Widget = 0x7f09014c;
        public static final int TextAppearance_SimpleAlertDialog_Widget_Button = 0x7f09014d;
        public static final int TextAppearance_SimpleAlertDialog_Widget_ListItem = 0x7f09014e;
        public static final int TextAppearance_SimpleAlertDialog_Widget_Message = 0x7f09014f;
        public static final int TextAppearance_SimpleAlertDialog_Widget_Title = 0x7f090150;
        public static final int Theme = 0x7f090156;
        public static final int Theme_SimpleAlertDialog = 0x7f090044;
        public static final int Theme_SimpleAlertDialogBase = 0x7f09016c;
        public static final int Theme_SimpleAlertDialogBase_Light = 0x7f09016d;
        public static final int Theme_SimpleAlertDialog_Light = 0x7f090045;
    }
    public static final class styleable {
        public static final int[] SimpleAlertDialog = {
            0x7f01013f
        };
        public static final int[] SimpleAlertDialogStyle = {
            0x7f010140, 0x7f010141, 0x7f010142, 0x7f010143,
            0x7f010144, 0x7f010145, 0x7f010146, 0x7f010147,
            0x7f010148, 0x7f010149, 0x7f01014a, 0x7f01014b,
            0x7f01014c, 0x7f01014d
        };
        public static final int SimpleAlertDialogStyle_sadBackgroundBottom = 13;
        public static final int SimpleAlertDialogStyle_sadBackgroundFull = 10;
        public static final int SimpleAlertDialogStyle_sadBackgroundMiddle = 12;
        public static final int SimpleAlertDialogStyle_sadBackgroundTop = 11;
        public static final int SimpleAlertDialogStyle_sadButtonTextStyle = 2;
        public static final int SimpleAlertDialogStyle_sadButtonTopDividerBackground = 8;
        public static final int SimpleAlertDialogStyle_sadButtonVerticalDividerBackground = 9;
        public static final int SimpleAlertDialogStyle_sadListChoiceIndicatorSingle = 7;
        public static final int SimpleAlertDialogStyle_sadListItemTextStyle = 3;
        public static final int SimpleAlertDialogStyle_sadListSelectorBackground = 4;
        public static final int SimpleAlertDialogStyle_sadMessageTextStyle = 1;
        public static final int SimpleAlertDialogStyle_sadTitleSeparatorBackground = 5;
        public static final int SimpleAlertDialogStyle_sadTitleSeparatorHeight = 6;
        public static final int SimpleAlertDialogStyle_sadTitleTextStyle = 0;
        public static final int SimpleAlertDialog_simpleAlertDialogStyle = 0;
    }
}
