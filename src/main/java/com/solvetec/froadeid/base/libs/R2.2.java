package com.solvetec.froadeid.base.libs;

import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;

/*
 * Nested resource-id holder classes for drawables and dimensions.
 */
public final class R2 {

    /**
     * Each constant is a static final int set to a literal, so it is a compile-time constant. That
     * lets it appear in switch case labels and annotation attributes. It also means the value is
     * copied into every class that reads it when that class is compiled. If a value here changes,
     * callers built earlier keep the old number until they are recompiled too. Every id in this
     * class has the same high 16 bits, 0x7f09, and only the low 16-bit entry part varies. Entries
     * run from 0x0001 upward by one, in alphabetical order of the field names, with no gaps and no
     * repeats. A new entry that reuses a value would make two names resolve to the same resource.
     * Nothing in the language checks for this, so the numbering has to be kept unique by hand.
     */
    public static final class drawable {
        @DrawableRes public static final int abc_ab_share_pack_mtrl_alpha = 0x7f090001;
        @DrawableRes public static final int abc_action_bar_item_background_material = 0x7f090002;
        @DrawableRes public static final int abc_btn_borderless_material = 0x7f090003;
        @DrawableRes public static final int abc_btn_check_material = 0x7f090004;
        @DrawableRes public static final int abc_btn_check_to_on_mtrl_000 = 0x7f090005;
        @DrawableRes public static final int abc_btn_check_to_on_mtrl_015 = 0x7f090006;
        @DrawableRes public static final int abc_btn_colored_material = 0x7f090007;
        @DrawableRes public static final int abc_btn_default_mtrl_shape = 0x7f090008;
        @DrawableRes public static final int abc_btn_radio_material = 0x7f090009;
        @DrawableRes public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f09000a;
        @DrawableRes public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f09000b;
        @DrawableRes public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f09000c;
        @DrawableRes public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f09000d;
        @DrawableRes public static final int abc_cab_background_internal_bg = 0x7f09000e;
        @DrawableRes public static final int abc_cab_background_top_material = 0x7f09000f;
        @DrawableRes public static final int abc_cab_background_top_mtrl_alpha = 0x7f090010;
        @DrawableRes public static final int abc_control_background_material = 0x7f090011;
        @DrawableRes public static final int abc_dialog_material_background = 0x7f090012;
        @DrawableRes public static final int abc_edit_text_material = 0x7f090013;
        @DrawableRes public static final int abc_ic_ab_back_material = 0x7f090014;
        @DrawableRes public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f090015;
        @DrawableRes public static final int abc_ic_clear_material = 0x7f090016;
        @DrawableRes public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f090017;
        @DrawableRes public static final int abc_ic_go_search_api_material = 0x7f090018;
        @DrawableRes public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f090019;
        @DrawableRes public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f09001a;
        @DrawableRes public static final int abc_ic_menu_overflow_material = 0x7f09001b;
        @DrawableRes public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f09001c;
        @DrawableRes public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f09001d;
        @DrawableRes public static final int abc_ic_menu_share_mtrl_alpha = 0x7f09001e;
        @DrawableRes public static final int abc_ic_search_api_material = 0x7f09001f;
        @DrawableRes public static final int abc_ic_star_black_16dp = 0x7f090020;
        @DrawableRes public static final int abc_ic_star_black_36dp = 0x7f090021;
        @DrawableRes public static final int abc_ic_star_black_48dp = 0x7f090022;
        @DrawableRes public static final int abc_ic_star_half_black_16dp = 0x7f090023;
        @DrawableRes public static final int abc_ic_star_half_black_36dp = 0x7f090024;
        @DrawableRes public static final int abc_ic_star_half_black_48dp = 0x7f090025;
        @DrawableRes public static final int abc_ic_voice_search_api_material = 0x7f090026;
        @DrawableRes public static final int abc_item_background_holo_dark = 0x7f090027;
        @DrawableRes public static final int abc_item_background_holo_light = 0x7f090028;
        @DrawableRes public static final int abc_list_divider_material = 0x7f090029;
        @DrawableRes public static final int abc_list_divider_mtrl_alpha = 0x7f09002a;
        @DrawableRes public static final int abc_list_focused_holo = 0x7f09002b;
        @DrawableRes public static final int abc_list_longpressed_holo = 0x7f09002c;
        @DrawableRes public static final int abc_list_pressed_holo_dark = 0x7f09002d;
        @DrawableRes public static final int abc_list_pressed_holo_light = 0x7f09002e;
        @DrawableRes public static final int abc_list_selector_background_transition_holo_dark = 0x7f09002f;
        @DrawableRes public static final int abc_list_selector_background_transition_holo_light = 0x7f090030;
        @DrawableRes public static final int abc_list_selector_disabled_holo_dark = 0x7f090031;
        @DrawableRes public static final int abc_list_selector_disabled_holo_light = 0x7f090032;
        @DrawableRes public static final int abc_list_selector_holo_dark = 0x7f090033;
        @DrawableRes public static final int abc_list_selector_holo_light = 0x7f090034;
        @DrawableRes public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f090035;
        @DrawableRes public static final int abc_popup_background_mtrl_mult = 0x7f090036;
        @DrawableRes public static final int abc_ratingbar_indicator_material = 0x7f090037;
        @DrawableRes public static final int abc_ratingbar_material = 0x7f090038;
        @DrawableRes public static final int abc_ratingbar_small_material = 0x7f090039;
        @DrawableRes public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f09003a;
        @DrawableRes public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f09003b;
        @DrawableRes public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f09003c;
        @DrawableRes public static final int abc_scrubber_primary_mtrl_alpha = 0x7f09003d;
        @DrawableRes public static final int abc_scrubber_track_mtrl_alpha = 0x7f09003e;
        @DrawableRes public static final int abc_seekbar_thumb_material = 0x7f09003f;
        @DrawableRes public static final int abc_seekbar_tick_mark_material = 0x7f090040;
        @DrawableRes public static final int abc_seekbar_track_material = 0x7f090041;
        @DrawableRes public static final int abc_spinner_mtrl_am_alpha = 0x7f090042;
        @DrawableRes public static final int abc_spinner_textfield_background_material = 0x7f090043;
        @DrawableRes public static final int abc_switch_thumb_material = 0x7f090044;
        @DrawableRes public static final int abc_switch_track_mtrl_alpha = 0x7f090045;
        @DrawableRes public static final int abc_tab_indicator_material = 0x7f090046;
        @DrawableRes public static final int abc_tab_indicator_mtrl_alpha = 0x7f090047;
        @DrawableRes public static final int abc_text_cursor_material = 0x7f090048;
        @DrawableRes public static final int abc_text_select_handle_left_mtrl_dark = 0x7f090049;
        @DrawableRes public static final int abc_text_select_handle_left_mtrl_light = 0x7f09004a;
        @DrawableRes public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f09004b;
        @DrawableRes public static final int abc_text_select_handle_middle_mtrl_light = 0x7f09004c;
        @DrawableRes public static final int abc_text_select_handle_right_mtrl_dark = 0x7f09004d;
        @DrawableRes public static final int abc_text_select_handle_right_mtrl_light = 0x7f09004e;
        @DrawableRes public static final int abc_textfield_activated_mtrl_alpha = 0x7f09004f;
        @DrawableRes public static final int abc_textfield_default_mtrl_alpha = 0x7f090050;
        @DrawableRes public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f090051;
        @DrawableRes public static final int abc_textfield_search_default_mtrl_alpha = 0x7f090052;
        @DrawableRes public static final int abc_textfield_search_material = 0x7f090053;
        @DrawableRes public static final int abc_vector_test = 0x7f090054;
        @DrawableRes public static final int bg_clear_cache_dialog = 0x7f090055;
        @DrawableRes public static final int btn_selector = 0x7f090056;
        @DrawableRes public static final int common_bg_motion_image = 0x7f090057;
        @DrawableRes public static final int common_ic_closeto_silent = 0x7f090058;
        @DrawableRes public static final int common_ic_detection_silent = 0x7f090059;
        @DrawableRes public static final int common_ic_faraway_silent = 0x7f09005a;
        @DrawableRes public static final int common_ic_loading = 0x7f09005b;
        @DrawableRes public static final int common_ic_motion_step_done = 0x7f09005c;
        @DrawableRes public static final int common_ic_motion_step_ing = 0x7f09005d;
        @DrawableRes public static final int common_ic_motion_step_wait = 0x7f09005e;
        @DrawableRes public static final int common_ic_notice_silent = 0x7f09005f;
        @DrawableRes public static final int common_interaction_bg_toast = 0x7f090060;
        @DrawableRes public static final int common_right_arrow = 0x7f090061;
        @DrawableRes public static final int dialog_bg = 0x7f090062;
        /**
         * The trailing underscore is part of the field name. This is a separate constant with its
         * own id, so callers must use the name exactly as written.
         */
        @DrawableRes public static final int dialog_eid_common_bg_ = 0x7f090063;
        @DrawableRes public static final int eid_agree_license = 0x7f090064;
        @DrawableRes public static final int eid_bg_loading_dialog = 0x7f090065;
        @DrawableRes public static final int eid_change_pwd_btn_bg = 0x7f090066;
        @DrawableRes public static final int eid_change_pwd_btn_bg_selector = 0x7f090067;
        @DrawableRes public static final int eid_common_btn_bg = 0x7f090068;
        /**
         * This field differs from eid_common_btn_bg, the line above, only by the trailing
         * underscore. The two hold different ids, 0x7f090068 and 0x7f090069, so mixing them up
         * silently picks the other drawable instead of failing to compile.
         */
        @DrawableRes public static final int eid_common_btn_bg_ = 0x7f090069;
        @DrawableRes public static final int eid_common_btn_bg_selector = 0x7f09006a;
        @DrawableRes public static final int eid_common_vertical_withe_line = 0x7f09006b;
        @DrawableRes public static final int eid_common_withe_line = 0x7f09006c;
        @DrawableRes public static final int eid_del_normal = 0x7f09006d;
        /**
         * Field names, including spellings like this one and eid_keyborad_num_del_bg below, are
         * what callers reference. Renaming one breaks every caller that uses the old name.
         */
        @DrawableRes public static final int eid_keyboad_backspace_icon = 0x7f09006e;
        @DrawableRes public static final int eid_keyborad_num_del_bg = 0x7f09006f;
        @DrawableRes public static final int eid_pass_btn_new = 0x7f090070;
        @DrawableRes public static final int eid_pass_small_btn = 0x7f090071;
        @DrawableRes public static final int eid_password_background = 0x7f090072;
        @DrawableRes public static final int eid_shift_normal = 0x7f090073;
        @DrawableRes public static final int eid_shift_press = 0x7f090074;
        @DrawableRes public static final int eid_style_progress = 0x7f090075;
        @DrawableRes public static final int eid_symbols_del = 0x7f090076;
        @DrawableRes public static final int fft_eid_pay_sure_tv_background_cancel = 0x7f090077;
        @DrawableRes public static final int fft_eid_pay_sure_tv_background_confirm = 0x7f090078;
        @DrawableRes public static final int solvetec_img_eid_card = 0x7f090079;
        @DrawableRes public static final int solvetec_img_eid_phone = 0x7f09007a;
        @DrawableRes public static final int header_indicator_point = 0x7f09007b;
        @DrawableRes public static final int ic_common_back = 0x7f09007c;
        @DrawableRes public static final int ic_common_interaction_footer = 0x7f09007d;
        @DrawableRes public static final int icon_header_more = 0x7f09007e;
        @DrawableRes public static final int nfc_ptv_bg = 0x7f09007f;
        @DrawableRes public static final int notification_action_background = 0x7f090080;
        @DrawableRes public static final int notification_bg = 0x7f090081;
        @DrawableRes public static final int notification_bg_low = 0x7f090082;
        @DrawableRes public static final int notification_bg_low_normal = 0x7f090083;
        @DrawableRes public static final int notification_bg_low_pressed = 0x7f090084;
        @DrawableRes public static final int notification_bg_normal = 0x7f090085;
        @DrawableRes public static final int notification_bg_normal_pressed = 0x7f090086;
        @DrawableRes public static final int notification_icon_background = 0x7f090087;
        @DrawableRes public static final int notification_template_icon_bg = 0x7f090088;
        @DrawableRes public static final int notification_template_icon_low_bg = 0x7f090089;
        @DrawableRes public static final int notification_tile_bg = 0x7f09008a;
        @DrawableRes public static final int notify_panel_notification_icon_bg = 0x7f09008b;
        @DrawableRes public static final int ripple_circle_img_src = 0x7f09008c;
        @DrawableRes public static final int toast_bg = 0x7f09008d;
        @DrawableRes public static final int tooltip_frame_dark = 0x7f09008e;
        /**
         * This is the last drawable entry. There are 143 fields from 0x0001 to 0x008f, and 0x8f is
         * 143, so the count and the highest entry agree. A new entry added in alphabetical order
         * would shift every later value by one. Callers compiled against the old values would then
         * point at the wrong drawables until they are rebuilt.
         */
        @DrawableRes public static final int tooltip_frame_light = 0x7f09008f;
    }

    /**
     * Dimension ids use the same layout as the drawable class above, but with 0x7f08 as the fixed
     * high 16 bits instead of 0x7f09. Because the second byte differs, no dimension id can equal a
     * drawable id, even where the low entry numbers match. The lowercase class name mirrors the
     * resource type, so references read as R2.dimen.name.
     */
    public static final class dimen {
        @DimenRes public static final int abc_action_bar_content_inset_material = 0x7f080001;
        @DimenRes public static final int abc_action_bar_content_inset_with_nav = 0x7f080002;
        @DimenRes public static final int abc_action_bar_default_height_material = 0x7f080003;
        @DimenRes public static final int abc_action_bar_default_padding_end_material = 0x7f080004;
        @DimenRes public static final int abc_action_bar_default_padding_start_material = 0x7f080005;
        @DimenRes public static final int abc_action_bar_elevation_material = 0x7f080006;
        @DimenRes public static final int abc_action_bar_icon_vertical_padding_material = 0x7f080007;
        @DimenRes public static final int abc_action_bar_overflow_padding_end_material = 0x7f080008;
        @DimenRes public static final int abc_action_bar_overflow_padding_start_material = 0x7f080009;
        @DimenRes public static final int abc_action_bar_progress_bar_size = 0x7f08000a;
        @DimenRes public static final int abc_action_bar_stacked_max_height = 0x7f08000b;
        @DimenRes public static final int abc_action_bar_stacked_tab_max_width = 0x7f08000c;
        @DimenRes public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f08000d;
        @DimenRes public static final int abc_action_bar_subtitle_top_margin_material = 0x7f08000e;
        @DimenRes public static final int abc_action_button_min_height_material = 0x7f08000f;
        @DimenRes public static final int abc_action_button_min_width_material = 0x7f080010;
        @DimenRes public static final int abc_action_button_min_width_overflow_material = 0x7f080011;
        @DimenRes public static final int abc_alert_dialog_button_bar_height = 0x7f080012;
        @DimenRes public static final int abc_alert_dialog_button_dimen = 0x7f080013;
        @DimenRes public static final int abc_button_inset_horizontal_material = 0x7f080014;
        @DimenRes public static final int abc_button_inset_vertical_material = 0x7f080015;
        @DimenRes public static final int abc_button_padding_horizontal_material = 0x7f080016;
        @DimenRes public static final int abc_button_padding_vertical_material = 0x7f080017;
        @DimenRes public static final int abc_cascading_menus_min_smallest_width = 0x7f080018;
        @DimenRes public static final int abc_config_prefDialogWidth = 0x7f080019;
        @DimenRes public static final int abc_control_corner_material = 0x7f08001a;
        @DimenRes public static final int abc_control_inset_material = 0x7f08001b;
        @DimenRes public static final int abc_control_padding_material = 0x7f08001c;
        @DimenRes public static final int abc_dialog_corner_radius_material = 0x7f08001d;
        @DimenRes public static final int abc_dialog_fixed_height_major = 0x7f08001e;
        @DimenRes public static final int abc_dialog_fixed_height_minor = 0x7f08001f;
        @DimenRes public static final int abc_dialog_fixed_width_major = 0x7f080020;
        @DimenRes public static final int abc_dialog_fixed_width_minor = 0x7f080021;
        @DimenRes public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f080022;
        @DimenRes public static final int abc_dialog_list_padding_top_no_title = 0x7f080023;
        @DimenRes public static final int abc_dialog_min_width_major = 0x7f080024;
        @DimenRes public static final int abc_dialog_min_width_minor = 0x7f080025;
        @DimenRes public static final int abc_dialog_padding_material = 0x7f080026;
        @DimenRes public static final int abc_dialog_padding_top_material = 0x7f080027;
        @DimenRes public static final int abc_dialog_title_divider_material = 0x7f080028;
        @DimenRes public static final int abc_disabled_alpha_material_dark = 0x7f080029;
        @DimenRes public static final int abc_disabled_alpha_material_light = 0x7f08002a;
        @DimenRes public static final int abc_dropdownitem_icon_width = 0x7f08002b;
        @DimenRes public static final int abc_dropdownitem_text_padding_left = 0x7f08002c;
        @DimenRes public static final int abc_dropdownitem_text_padding_right = 0x7f08002d;
        @DimenRes public static final int abc_edit_text_inset_bottom_material = 0x7f08002e;
        @DimenRes public static final int abc_edit_text_inset_horizontal_material = 0x7f08002f;
        @DimenRes public static final int abc_edit_text_inset_top_material = 0x7f080030;
        @DimenRes public static final int abc_floating_window_z = 0x7f080031;
        @DimenRes public static final int abc_list_item_padding_horizontal_material = 0x7f080032;
        @DimenRes public static final int abc_panel_menu_list_width = 0x7f080033;
        @DimenRes public static final int abc_progress_bar_height_material = 0x7f080034;
        @DimenRes public static final int abc_search_view_preferred_height = 0x7f080035;
        @DimenRes public static final int abc_search_view_preferred_width = 0x7f080036;
        @DimenRes public static final int abc_seekbar_track_background_height_material = 0x7f080037;
        @DimenRes public static final int abc_seekbar_track_progress_height_material = 0x7f080038;
        @DimenRes public static final int abc_select_dialog_padding_start_material = 0x7f080039;
        @DimenRes public static final int abc_switch_padding = 0x7f08003a;
        @DimenRes public static final int abc_text_size_body_1_material = 0x7f08003b;
        @DimenRes public static final int abc_text_size_body_2_material = 0x7f08003c;
        @DimenRes public static final int abc_text_size_button_material = 0x7f08003d;
        @DimenRes public static final int abc_text_size_caption_material = 0x7f08003e;
        @DimenRes public static final int abc_text_size_display_1_material = 0x7f08003f;
        @DimenRes public static final int abc_text_size_display_2_material = 0x7f080040;
        @DimenRes public static final int abc_text_size_display_3_material = 0x7f080041;
        @DimenRes public static final int abc_text_size_display_4_material = 0x7f080042;
        @DimenRes public static final int abc_text_size_headline_material = 0x7f080043;
        @DimenRes public static final int abc_text_size_large_material = 0x7f080044;
        @DimenRes public static final int abc_text_size_medium_material = 0x7f080045;
        @DimenRes public static final int abc_text_size_menu_header_material = 0x7f080046;
        @DimenRes public static final int abc_text_size_menu_material = 0x7f080047;
        @DimenRes public static final int abc_text_size_small_material = 0x7f080048;
        @DimenRes public static final int abc_text_size_subhead_material = 0x7f080049;
        @DimenRes public static final int abc_text_size_subtitle_material_toolbar = 0x7f08004a;
        @DimenRes public static final int abc_text_size_title_material = 0x7f08004b;
        @DimenRes public static final int abc_text_size_title_material_toolbar = 0x7f08004c;
        @DimenRes public static final int all_permission_button_margin_right = 0x7f08004d;
        @DimenRes public static final int app_title_btn_font_size = 0x7f08004e;
        @DimenRes public static final int app_title_font_size = 0x7f08004f;
        @DimenRes public static final int app_title_height = 0x7f080050;
        /**
         * Like every field here, this holds a resource id, not the dimension itself. The number
         * 0x7f080051 has no meaning as a size or density. The actual value has to be read through
         * the platform Resources lookup for this id.
         */
        @DimenRes public static final int base_dpi = 0x7f080051;
        @DimenRes public static final int button_height = 0x7f080052;
        @DimenRes public static final int button_text_size = 0x7f080053;
        @DimenRes public static final int button_width = 0x7f080054;
        /**
         * This is the last dimension entry. There are 85 fields from 0x0001 to 0x0055, and 0x55 is
         * 85. Inserting a field in alphabetical order would shift every value after the insertion
         * point. Callers compiled earlier keep the old inlined numbers until they are recompiled.
         */
        @DimenRes public static final int common_confirm_btn_corner = 0x7f080055;
    }
}
