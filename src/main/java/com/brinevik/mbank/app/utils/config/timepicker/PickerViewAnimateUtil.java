package com.brinevik.mbank.app.utils.config.timepicker;

import android.view.Gravity;

import com.brinevik.mbank.app.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default animation resource when not defined by the user
     *
     * @param gravity         which gravity you used for the pickerView
     * @param IS_INAnimation true for animIn, false for animOut
     * @return Animation Resource ID
     */
    public static int getAnimationResource(int gravity, boolean IS_INAnimation) {

        // Only Gravity.BOTTOM maps to a slide animation. Every other gravity yields INVALID (-1),
        // so check the result before using it as a resource ID.
        switch (gravity) {
            case Gravity.BOTTOM:
                return IS_INAnimation ? R.anim.slide_in_bottom
                        : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
