/*
 * Reduces an ImageView scale type to two cases. The FIT_* modes and CENTER_INSIDE keep the whole
 * image inside the view and map to FIT_INSIDE. Every other mode, including CENTER and MATRIX, maps
 * to CROP.
 */
package com.brinevik.universalimageloader.core.assist;

import android.widget.ImageView;

public enum ViewScaleType {
    FIT_INSIDE,
    CROP;

    private ViewScaleType() {
    }

    public static ViewScaleType fromImageView(ImageView imageView) {
        switch(imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
