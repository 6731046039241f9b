package com.brinevik.mbank.app.utils.config.pickerview.utils;

import android.view.Gravity;

import com.brinevik.mbank.app.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default animation resource when not defined by the user
     *
     * @param gravity     which gravity you used for the pickerView
     * @param isInAnim true for animIn, false for animOut
     * @return Animation Resource ID
     */
    public static int getAnimationResource(int gravity, boolean isInAnim) {

        // Only bottom gravity has a default slide animation. Any other gravity returns INVALID
        // (-1), which callers must not use as a resource ID.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnim ? R.anim.pickerview_slide_in_bottom
                        : R.anim.pickerview_slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
