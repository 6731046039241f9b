package com.solvetec.froadeid.base.libs;

import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;

/**
 * Holds the resource IDs as static final ints with constant initializers, so each field is a
 * compile-time constant. It can therefore appear in annotation arguments and in switch case
 * labels. Its number is also copied into every class that reads it, so code built against an older
 * copy keeps the old number until it is recompiled.
 */
public final class R2 {

    /**
     * Color resource IDs. Every value here shares the top two bytes 0x7f06, and the low 16 bits
     * count up from 1 with no gaps. A name can only be reached as R2.color.name, so a field with
     * the same name in another nested class is a separate constant with its own number.
     */
    public static final class color {
        /**
         * Each value reads as 0xPPTTEEEE in Android's resource ID layout: PP is the package byte
         * (0x7f for the app's own resources), TT is the type byte, and EEEE is the entry index
         * within that type. For 0x7f060001, the package is 0x7f, the type is 0x06, and the entry
         * is 1.
         */
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_dark = 0x7f060001;
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_light = 0x7f060002;
        @ColorRes
        public static final int abc_btn_colored_borderless_text_material = 0x7f060003;
        @ColorRes
        public static final int abc_btn_colored_text_material = 0x7f060004;
        @ColorRes
        public static final int abc_color_highlight_material = 0x7f060005;
        @ColorRes
        public static final int abc_hint_foreground_material_dark = 0x7f060006;
        @ColorRes
        public static final int abc_hint_foreground_material_light = 0x7f060007;
        @ColorRes
        public static final int abc_input_method_navigation_guard = 0x7f060008;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_dark = 0x7f060009;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_light = 0x7f06000a;
        @ColorRes
        public static final int abc_primary_text_material_dark = 0x7f06000b;
        @ColorRes
        public static final int abc_primary_text_material_light = 0x7f06000c;
        @ColorRes
        public static final int abc_search_url_text = 0x7f06000d;
        @ColorRes
        public static final int abc_search_url_text_normal = 0x7f06000e;
        @ColorRes
        public static final int abc_search_url_text_pressed = 0x7f06000f;
        @ColorRes
        public static final int abc_search_url_text_selected = 0x7f060010;
        @ColorRes
        public static final int abc_secondary_text_material_dark = 0x7f060011;
        @ColorRes
        public static final int abc_secondary_text_material_light = 0x7f060012;
        @ColorRes
        public static final int abc_tint_btn_checkable = 0x7f060013;
        @ColorRes
        public static final int abc_tint_default = 0x7f060014;
        @ColorRes
        public static final int abc_tint_edittext = 0x7f060015;
        @ColorRes
        public static final int abc_tint_seek_thumb = 0x7f060016;
        @ColorRes
        public static final int abc_tint_spinner = 0x7f060017;
        @ColorRes
        public static final int abc_tint_switch_thumb = 0x7f060018;
        @ColorRes
        public static final int abc_tint_switch_track = 0x7f060019;
        @ColorRes
        public static final int accent_material_dark = 0x7f06001a;
        @ColorRes
        public static final int accent_material_light = 0x7f06001b;
        /**
         * Worked number: 0x7f06001c splits into type 0x06 and entry 0x001c, which is 28. This is
         * the 28th color in the list, one after accent_material_light at 0x1b, which is 27.
         */
        @ColorRes
        public static final int address_text_color = 0x7f06001c;
        @ColorRes
        public static final int address_text_orange = 0x7f06001d;
        @ColorRes
        public static final int app_gray_color = 0x7f06001e;
        @ColorRes
        public static final int background_floating_material_dark = 0x7f06001f;
        @ColorRes
        public static final int background_floating_material_light = 0x7f060020;
        @ColorRes
        public static final int background_material_dark = 0x7f060021;
        @ColorRes
        public static final int background_material_light = 0x7f060022;
        @ColorRes
        public static final int black = 0x7f060023;
        @ColorRes
        public static final int bright_foreground_disabled_material_dark = 0x7f060024;
        @ColorRes
        public static final int bright_foreground_disabled_material_light = 0x7f060025;
        @ColorRes
        public static final int bright_foreground_inverse_material_dark = 0x7f060026;
        @ColorRes
        public static final int bright_foreground_inverse_material_light = 0x7f060027;
        @ColorRes
        public static final int bright_foreground_material_dark = 0x7f060028;
        @ColorRes
        public static final int bright_foreground_material_light = 0x7f060029;
        @ColorRes
        public static final int button_material_dark = 0x7f06002a;
        @ColorRes
        public static final int button_material_light = 0x7f06002b;
        /**
         * The same name appears in attr with a different number: colorAccent here is 0x7f06002c,
         * while R2.attr.colorAccent is 0x7f040053. The two are not interchangeable. This one names
         * a color value; the attr one names a theme attribute that must be resolved through a
         * theme first.
         */
        @ColorRes
        public static final int colorAccent = 0x7f06002c;
        @ColorRes
        public static final int colorPrimary = 0x7f06002d;
        @ColorRes
        public static final int colorPrimaryDark = 0x7f06002e;
        @ColorRes
        public static final int common_interaction_dark_blue = 0x7f06002f;
        @ColorRes
        public static final int common_interaction_dark_gray = 0x7f060030;
        @ColorRes
        public static final int common_interaction_ginger_yellow = 0x7f060031;
        @ColorRes
        public static final int common_interaction_light_gray = 0x7f060032;
        @ColorRes
        public static final int common_interaction_light_gray_text = 0x7f060033;
        @ColorRes
        public static final int common_interaction_light_warm_gray = 0x7f060034;
        @ColorRes
        public static final int common_interaction_little_dark_gray = 0x7f060035;
        @ColorRes
        public static final int common_interaction_transparent_ginger_yellow = 0x7f060036;
        @ColorRes
        public static final int common_light_gray = 0x7f060037;
        @ColorRes
        public static final int common_status_bar_background_color = 0x7f060038;
        @ColorRes
        public static final int common_title_font_color = 0x7f060039;
        @ColorRes
        public static final int cyan = 0x7f06003a;
        @ColorRes
        public static final int dim_foreground_disabled_material_dark = 0x7f06003b;
        @ColorRes
        public static final int dim_foreground_disabled_material_light = 0x7f06003c;
        @ColorRes
        public static final int dim_foreground_material_dark = 0x7f06003d;
        @ColorRes
        public static final int dim_foreground_material_light = 0x7f06003e;
        @ColorRes
        public static final int eid_common_btn_bg_color = 0x7f06003f;
        @ColorRes
        public static final int eid_common_btn_bg_color_un = 0x7f060040;
        @ColorRes
        public static final int eid_common_tittle_black = 0x7f060041;
        @ColorRes
        public static final int eid_loading_text_bg = 0x7f060042;
        @ColorRes
        public static final int error_color_material = 0x7f060043;
        @ColorRes
        public static final int error_color_material_dark = 0x7f060044;
        @ColorRes
        public static final int error_color_material_light = 0x7f060045;
        @ColorRes
        public static final int fft_eid_change_pin_btn_ok_pressed_color = 0x7f060046;
        @ColorRes
        public static final int fft_eid_keyboard_btn_pressed_color = 0x7f060047;
        @ColorRes
        public static final int fft_eid_keyboard_dialog_tv_cancel_color = 0x7f060048;
        @ColorRes
        public static final int fft_eid_keyboard_dialog_tv_confirm_color = 0x7f060049;
        @ColorRes
        public static final int fft_eid_keyboard_tv_ok_color = 0x7f06004a;
        @ColorRes
        public static final int fft_eid_pay_sure_tv_cancel_color = 0x7f06004b;
        @ColorRes
        public static final int fft_eid_pay_sure_tv_confirm_color = 0x7f06004c;
        @ColorRes
        public static final int fft_eid_sign_act_btn_cancel_normal_color = 0x7f06004d;
        @ColorRes
        public static final int fft_eid_sign_act_btn_cancel_pressed_color = 0x7f06004e;
        @ColorRes
        public static final int fft_eid_sign_act_btn_confirm_normal_color = 0x7f06004f;
        @ColorRes
        public static final int fft_eid_sign_act_btn_confirm_pressed_color = 0x7f060050;
        @ColorRes
        public static final int foreground_material_dark = 0x7f060051;
        @ColorRes
        public static final int foreground_material_light = 0x7f060052;
        @ColorRes
        public static final int solvetec_black = 0x7f060053;
        @ColorRes
        public static final int solvetec_blue = 0x7f060054;
        @ColorRes
        public static final int solvetec_frame_stoken = 0x7f060055;
        @ColorRes
        public static final int solvetec_gray = 0x7f060056;
        @ColorRes
        public static final int solvetec_keyboard_num_del_bg_color = 0x7f060057;
        @ColorRes
        public static final int solvetec_password_btn_back1 = 0x7f060058;
        @ColorRes
        public static final int solvetec_password_btn_back2 = 0x7f060059;
        @ColorRes
        public static final int solvetec_password_btn_stoken = 0x7f06005a;
        @ColorRes
        public static final int solvetec_red = 0x7f06005b;
        @ColorRes
        public static final int solvetec_transparent = 0x7f06005c;
        @ColorRes
        public static final int solvetec_white = 0x7f06005d;
        @ColorRes
        public static final int gesture_text_color = 0x7f06005e;
        @ColorRes
        public static final int highlighted_text_material_dark = 0x7f06005f;
        @ColorRes
        public static final int highlighted_text_material_light = 0x7f060060;
        @ColorRes
        public static final int keyboard_bg_color = 0x7f060061;
        @ColorRes
        public static final int layout_bg = 0x7f060062;
        @ColorRes
        public static final int little_gray = 0x7f060063;
        @ColorRes
        public static final int material_blue_grey_800 = 0x7f060064;
        @ColorRes
        public static final int material_blue_grey_900 = 0x7f060065;
        @ColorRes
        public static final int material_blue_grey_950 = 0x7f060066;
        @ColorRes
        public static final int material_deep_teal_200 = 0x7f060067;
        @ColorRes
        public static final int material_deep_teal_500 = 0x7f060068;
        @ColorRes
        public static final int material_grey_100 = 0x7f060069;
        @ColorRes
        public static final int material_grey_300 = 0x7f06006a;
        /**
         * The IDs rise in character order of the names, not numeric order. That is why
         * material_grey_50 (0x6b) comes after material_grey_300 (0x6a) and before
         * material_grey_600 (0x6c).
         */
        @ColorRes
        public static final int material_grey_50 = 0x7f06006b;
        @ColorRes
        public static final int material_grey_600 = 0x7f06006c;
        @ColorRes
        public static final int material_grey_800 = 0x7f06006d;
        @ColorRes
        public static final int material_grey_850 = 0x7f06006e;
        @ColorRes
        public static final int material_grey_900 = 0x7f06006f;
        @ColorRes
        public static final int nfc_read_card_alpha_bg = 0x7f060070;
        @ColorRes
        public static final int notification_action_color_filter = 0x7f060071;
        @ColorRes
        public static final int notification_icon_bg_color = 0x7f060072;
        @ColorRes
        public static final int notification_material_background_media_default_color = 0x7f060073;
        @ColorRes
        public static final int primary_dark_material_dark = 0x7f060074;
        @ColorRes
        public static final int primary_dark_material_light = 0x7f060075;
        @ColorRes
        public static final int primary_material_dark = 0x7f060076;
        @ColorRes
        public static final int primary_material_light = 0x7f060077;
        @ColorRes
        public static final int primary_text_default_material_dark = 0x7f060078;
        @ColorRes
        public static final int primary_text_default_material_light = 0x7f060079;
        @ColorRes
        public static final int primary_text_disabled_material_dark = 0x7f06007a;
        @ColorRes
        public static final int primary_text_disabled_material_light = 0x7f06007b;
        @ColorRes
        public static final int red = 0x7f06007c;
        @ColorRes
        public static final int ripple_material_dark = 0x7f06007d;
        @ColorRes
        public static final int ripple_material_light = 0x7f06007e;
        @ColorRes
        public static final int sdk_dexter_solvetec_frame_btn_bg = 0x7f06007f;
        @ColorRes
        public static final int sdk_solvetec_frame_background = 0x7f060080;
        @ColorRes
        public static final int secondary_text_default_material_dark = 0x7f060081;
        @ColorRes
        public static final int secondary_text_default_material_light = 0x7f060082;
        @ColorRes
        public static final int secondary_text_disabled_material_dark = 0x7f060083;
        @ColorRes
        public static final int secondary_text_disabled_material_light = 0x7f060084;
        @ColorRes
        public static final int switch_thumb_disabled_material_dark = 0x7f060085;
        @ColorRes
        public static final int switch_thumb_disabled_material_light = 0x7f060086;
        @ColorRes
        public static final int switch_thumb_material_dark = 0x7f060087;
        @ColorRes
        public static final int switch_thumb_material_light = 0x7f060088;
        @ColorRes
        public static final int switch_thumb_normal_material_dark = 0x7f060089;
        @ColorRes
        public static final int switch_thumb_normal_material_light = 0x7f06008a;
        @ColorRes
        public static final int theme_color = 0x7f06008b;
        @ColorRes
        public static final int title_bg_color = 0x7f06008c;
        @ColorRes
        public static final int toast_gray = 0x7f06008d;
        @ColorRes
        public static final int tooltip_background_dark = 0x7f06008e;
        @ColorRes
        public static final int tooltip_background_light = 0x7f06008f;
        @ColorRes
        public static final int translucent = 0x7f060090;
        @ColorRes
        public static final int white = 0x7f060091;
        @ColorRes
        public static final int white_line_color = 0x7f060092;
        /**
         * Last color entry. 0x93 is 147, so this class holds 147 colors numbered 1 through 147. A
         * value must equal the ID the packaged resource table gives the same name, or a lookup
         * returns a different resource or none.
         */
        @ColorRes
        public static final int white_transparent = 0x7f060093;
    }

    public static final class bool {
        @BoolRes
        public static final int abc_action_bar_embed_tabs = 0x7f050001;
        @BoolRes
        public static final int abc_allow_stacked_button_bar = 0x7f050002;
        @BoolRes
        public static final int abc_config_actionMenuItemAllCaps = 0x7f050003;
        @BoolRes
        public static final int abc_config_closeDialogWhenTouchOutside = 0x7f050004;
        @BoolRes
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f050005;
    }

    public static final class attr {
        @AttrRes
        public static final int actionBarDivider = 0x7f040001;
        @AttrRes
        public static final int actionBarItemBackground = 0x7f040002;
        @AttrRes
        public static final int actionBarPopupTheme = 0x7f040003;
        @AttrRes
        public static final int actionBarSize = 0x7f040004;
        @AttrRes
        public static final int actionBarSplitStyle = 0x7f040005;
        @AttrRes
        public static final int actionBarStyle = 0x7f040006;
        @AttrRes
        public static final int actionBarTabBarStyle = 0x7f040007;
        @AttrRes
        public static final int actionBarTabStyle = 0x7f040008;
        @AttrRes
        public static final int actionBarTabTextStyle = 0x7f040009;
        @AttrRes
        public static final int actionBarTheme = 0x7f04000a;
        @AttrRes
        public static final int actionBarWidgetTheme = 0x7f04000b;
        @AttrRes
        public static final int actionButtonStyle = 0x7f04000c;
        @AttrRes
        public static final int actionDropDownStyle = 0x7f04000d;
        @AttrRes
        public static final int actionLayout = 0x7f04000e;
        @AttrRes
        public static final int actionMenuTextAppearance = 0x7f04000f;
        @AttrRes
        public static final int actionMenuTextColor = 0x7f040010;
        @AttrRes
        public static final int actionModeBackground = 0x7f040011;
        @AttrRes
        public static final int actionModeCloseButtonStyle = 0x7f040012;
        @AttrRes
        public static final int actionModeCloseDrawable = 0x7f040013;
        @AttrRes
        public static final int actionModeCopyDrawable = 0x7f040014;
        @AttrRes
        public static final int actionModeCutDrawable = 0x7f040015;
        @AttrRes
        public static final int actionModeFindDrawable = 0x7f040016;
        @AttrRes
        public static final int actionModePasteDrawable = 0x7f040017;
        @AttrRes
        public static final int actionModePopupWindowStyle = 0x7f040018;
        @AttrRes
        public static final int actionModeSelectAllDrawable = 0x7f040019;
        @AttrRes
        public static final int actionModeShareDrawable = 0x7f04001a;
        @AttrRes
        public static final int actionModeSplitBackground = 0x7f04001b;
        @AttrRes
        public static final int actionModeStyle = 0x7f04001c;
        @AttrRes
        public static final int actionModeWebSearchDrawable = 0x7f04001d;
        @AttrRes
        public static final int actionOverflowButtonStyle = 0x7f04001e;
        @AttrRes
        public static final int actionOverflowMenuStyle = 0x7f04001f;
        @AttrRes
        public static final int actionProviderClass = 0x7f040020;
        @AttrRes
        public static final int actionViewClass = 0x7f040021;
        @AttrRes
        public static final int activityChooserViewStyle = 0x7f040022;
        @AttrRes
        public static final int alertDialogButtonGroupStyle = 0x7f040023;
        @AttrRes
        public static final int alertDialogCenterButtons = 0x7f040024;
        @AttrRes
        public static final int alertDialogStyle = 0x7f040025;
        @AttrRes
        public static final int alertDialogTheme = 0x7f040026;
        @AttrRes
        public static final int allowStacking = 0x7f040027;
        @AttrRes
        public static final int alpha = 0x7f040028;
        @AttrRes
        public static final int alphabeticModifiers = 0x7f040029;
        @AttrRes
        public static final int arrowHeadLength = 0x7f04002a;
        @AttrRes
        public static final int arrowShaftLength = 0x7f04002b;
        @AttrRes
        public static final int autoCompleteTextViewStyle = 0x7f04002c;
        @AttrRes
        public static final int autoSizeMaxTextSize = 0x7f04002d;
        @AttrRes
        public static final int autoSizeMinTextSize = 0x7f04002e;
        @AttrRes
        public static final int autoSizePresetSizes = 0x7f04002f;
        @AttrRes
        public static final int autoSizeStepGranularity = 0x7f040030;
        @AttrRes
        public static final int autoSizeTextType = 0x7f040031;
        @AttrRes
        public static final int background = 0x7f040032;
        @AttrRes
        public static final int backgroundSplit = 0x7f040033;
        @AttrRes
        public static final int backgroundStacked = 0x7f040034;
        @AttrRes
        public static final int backgroundTint = 0x7f040035;
        @AttrRes
        public static final int backgroundTintMode = 0x7f040036;
        @AttrRes
        public static final int barLength = 0x7f040037;
        @AttrRes
        public static final int barrierAllowsGoneWidgets = 0x7f040038;
        @AttrRes
        public static final int barrierDirection = 0x7f040039;
        @AttrRes
        public static final int border_color = 0x7f04003a;
        @AttrRes
        public static final int border_width = 0x7f04003b;
        @AttrRes
        public static final int borderlessButtonStyle = 0x7f04003c;
        @AttrRes
        public static final int buttonBarButtonStyle = 0x7f04003d;
        @AttrRes
        public static final int buttonBarNegativeButtonStyle = 0x7f04003e;
        @AttrRes
        public static final int buttonBarNeutralButtonStyle = 0x7f04003f;
        @AttrRes
        public static final int buttonBarPositiveButtonStyle = 0x7f040040;
        @AttrRes
        public static final int buttonBarStyle = 0x7f040041;
        @AttrRes
        public static final int buttonGravity = 0x7f040042;
        @AttrRes
        public static final int buttonIconDimen = 0x7f040043;
        @AttrRes
        public static final int buttonPanelSideLayout = 0x7f040044;
        @AttrRes
        public static final int buttonStyle = 0x7f040045;
        @AttrRes
        public static final int buttonStyleSmall = 0x7f040046;
        @AttrRes
        public static final int buttonTint = 0x7f040047;
        @AttrRes
        public static final int buttonTintMode = 0x7f040048;
        @AttrRes
        public static final int chainUseRtl = 0x7f040049;
        @AttrRes
        public static final int checkboxStyle = 0x7f04004a;
        @AttrRes
        public static final int checkedTextViewStyle = 0x7f04004b;
        @AttrRes
        public static final int circle_color = 0x7f04004c;
        @AttrRes
        public static final int circle_width = 0x7f04004d;
        @AttrRes
        public static final int closeIcon = 0x7f04004e;
        @AttrRes
        public static final int closeItemLayout = 0x7f04004f;
        @AttrRes
        public static final int collapseContentDescription = 0x7f040050;
        @AttrRes
        public static final int collapseIcon = 0x7f040051;
        /**
         * The field is named color, the same as the nested class R2.color. Java keeps them apart
         * because R2.attr.color is a field inside attr, and R2.color is a class. The number
         * 0x7f040052 is an attribute ID and must not be used as a color ID.
         */
        @AttrRes
        public static final int color = 0x7f040052;
        /**
         * Pairs with R2.color.colorAccent, but the number differs: 0x7f040053 here versus
         * 0x7f06002c there. The type byte (04 versus 06) tells the two apart if a raw number turns
         * up in a log.
         */
        @AttrRes
        public static final int colorAccent = 0x7f040053;
        @AttrRes
        public static final int colorBackgroundFloating = 0x7f040054;
        @AttrRes
        public static final int colorButtonNormal = 0x7f040055;
        @AttrRes
        public static final int colorControlActivated = 0x7f040056;
        @AttrRes
        public static final int colorControlHighlight = 0x7f040057;
        @AttrRes
        public static final int colorControlNormal = 0x7f040058;
        @AttrRes
        public static final int colorError = 0x7f040059;
        @AttrRes
        public static final int colorPrimary = 0x7f04005a;
        @AttrRes
        public static final int colorPrimaryDark = 0x7f04005b;
        @AttrRes
        public static final int colorSwitchThumbNormal = 0x7f04005c;
        /**
         * Sorts after colorSwitchThumbNormal because '_' (0x5F) comes after 'S' (0x53) in
         * character order. Mixed naming styles still follow that single ordering, and the IDs rise
         * with it.
         */
        @AttrRes
        public static final int color_style = 0x7f04005d;
        @AttrRes
        public static final int commitIcon = 0x7f04005e;
        /**
         * constraintSet (0x5f) precedes constraint_referenced_ids (0x60) by the same rule: 'S'
         * sorts before '_'.
         */
        @AttrRes
        public static final int constraintSet = 0x7f04005f;
        @AttrRes
        public static final int constraint_referenced_ids = 0x7f040060;
        @AttrRes
        public static final int content = 0x7f040061;
        @AttrRes
        public static final int contentDescription = 0x7f040062;
        @AttrRes
        public static final int contentInsetEnd = 0x7f040063;
        @AttrRes
        public static final int contentInsetEndWithActions = 0x7f040064;
        @AttrRes
        public static final int contentInsetLeft = 0x7f040065;
        @AttrRes
        public static final int contentInsetRight = 0x7f040066;
        @AttrRes
        public static final int contentInsetStart = 0x7f040067;
        @AttrRes
        public static final int contentInsetStartWithNavigation = 0x7f040068;
        /**
         * Last attribute entry. 0x69 is 105, so this class holds 105 attributes numbered 1 through
         * 105. Across all three classes, a number is unique once the type byte is included, so two
         * fields with the same name in different classes never share a value.
         */
        @AttrRes
        public static final int controlBackground = 0x7f040069;
    }

}
