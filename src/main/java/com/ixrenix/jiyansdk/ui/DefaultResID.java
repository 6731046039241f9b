package com.ixrenix.jiyansdk.ui;

import com.brinevik.mbank.app.R;

/**
 * The one-click login screens' resources by name: each ResID names R_type_name of the app's R;
 * getID gives its id, 0 where the app holds no such resource.
 */
public class DefaultResID {

    public enum ResID {
        R_layout_loaddialog, R_layout_logindialog_landscape_lr, R_layout_logindialog_portrait,
        R_layout_loginfullscreen_landscape_lr, R_layout_loginfullscreen_portrait, R_anim_alpha_out,
        R_id_progress_tip, R_id_progress_animate_view_container, R_id_progress_view,
        R_id_ctrl_container, R_id_dialog_background, R_id_dialog_back_image, R_id_nav_bar,
        R_id_nav_bar_title, R_id_background_view, R_id_background_image, R_id_login_image,
        R_id_close_button, R_id_slogan_text, R_id_phone_number_text, R_id_one_click_button,
        R_id_switch_account_button, R_id_custom_view, R_id_privacy_clause,
        R_id_privacy_check_button, R_id_privacy_text
    }

    public static int getID(ResID id) {
        String[] parts = id.name().split("_", 3);
        try {
            return Class.forName(R.class.getName() + "$" + parts[1]).getField(parts[2]).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
