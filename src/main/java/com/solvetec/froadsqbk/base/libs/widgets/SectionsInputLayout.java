/*
 * Draws a fixed-length code entry as a row of equal boxes separated by thin vertical dividers,
 * each box able to show a dot. setSectionCount rebuilds the boxes and records each dot ImageView
 * in sectionDots in left-to-right order. setValue then fills the first dots according to the
 * length of the entered value. Only the length of the value is used, never its characters.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class SectionsInputLayout extends LinearLayout {

    private static final int POSITION_FIRST = 0;
    private static final int POSITION_MIDDLE = 1;
    private static final int POSITION_LAST = 2;

    /**
     * One ImageView per section, in display order; setValue indexes this list directly.
     */
    private List<ImageView> sectionDots;

    private TextWatcher textWatcher;

    public SectionsInputLayout(Context context) {
        super(context);
        initViews();
    }

    public SectionsInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SectionsInputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SectionsInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * add a vertical divider line
     */
    private void addDivider() {
        Context context = getContext();
        View divider = new View(context);
        // Width is 2 pixels and height is -1, which is MATCH_PARENT. The 13dp top and bottom
        // margins keep the line short of the box edges.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(2, -1);
        dividerParams.setMargins(0, DisplayUtils.dpToPx(context, 13.0F), 0, DisplayUtils.dpToPx(context, 13.0F));
        divider.setBackgroundResource(R.color.sq_base_light_gray);
        addView(divider, dividerParams);
    }

    /**
     * add a section
     */
    private void addSection(int position) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        ImageView dotView = new ImageView(getContext());
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(dotView, dotParams);
        // Zero width with weight 1 shares the row width equally among the sections; the -1 height
        // is MATCH_PARENT.
        LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
        addView(linearLayout, sectionParams);
        // Every section except the last is followed by a divider, so n sections produce n - 1
        // dividers.
        if (position != POSITION_LAST) {
            addDivider();
        }
        sectionDots.add(dotView);
    }

    private void initViews() {
        sectionDots = new ArrayList<>();
        // Lets the row take focus from touch.
        setFocusableInTouchMode(true);
        setFocusable(true);
    }

    public void setValue(String value) {
        int childCount = sectionDots.size();
        // Dots are capped at the section count. For example, with 6 sections, "123" fills dots 0
        // to 2 and clears 3 to 5, while an 8-character value fills all 6. An empty or null value
        // clears every dot, and before setSectionCount the list is empty and nothing changes.
        int dotCount = Math.min(StringUtils.isEmpty(value) ? 0 : value.length(), childCount);
        for (int i = 0; i < childCount; i++) {
            if (i < dotCount) {
                sectionDots.get(i).setImageResource(R.drawable.sq_base_common_point);
            } else {
                sectionDots.get(i).setImageDrawable(null);
            }
        }
    }

    public void setSectionCount(int sectionCount) {
        // Counts below 2 are ignored and keep the existing sections, so a one-box layout can never
        // be built.
        if (sectionCount < 2) {
            return;
        }
        // Clears both the views and the dot list before rebuilding, so indices in sectionDots stay
        // aligned with the new boxes.
        removeAllViews();
        sectionDots.clear();
        setBackgroundResource(R.drawable.sq_base_sections_input_shape);
        for (int i = 0; i < sectionCount; i++) {
            if (i == 0) {
                addSection(POSITION_FIRST);
            } else if (i == sectionCount - 1) {
                addSection(POSITION_LAST);
            } else {
                addSection(POSITION_MIDDLE);
            }
        }
    }
}
