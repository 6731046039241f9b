/*
 * Holds the views of one spinner row, stored as the row's tag for reuse.
 */
package com.brinevik.weight.spinner;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 下拉列表中selector item布局
 *
 */
public class SpinnerItemView{

    public ImageView datail_image;
    public TextView datail_type;

}
