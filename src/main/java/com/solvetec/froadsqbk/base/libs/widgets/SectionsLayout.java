/*
 * Splits a string on single spaces and lays the pieces out as equal-width, centered, single-line
 * text cells in a row, for example "6222 0200 1234" becomes three cells. Each non-empty setText
 * replaces all cells; an empty or null text leaves the previous cells in place.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

public class SectionsLayout extends LinearLayout {

    private String text;
    private String[] sections;

    public SectionsLayout(Context context) {
        super(context);
    }

    public SectionsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SectionsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SectionsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void rebuildSections() {
        removeAllViews();
        for (int i = 0; i < sections.length; i++) {
            addSectionView(sections[i]);
        }
    }

    private void addSectionView(String string) {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setText(string);
        // The float setTextSize overload uses scaled pixels, so this is 16sp. Overlong pieces end
        // in an ellipsis.
        textView.setTextSize(16.0f);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives each cell an equal share of the row; -2 is WRAP_CONTENT
        // height.
        addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0F));
    }

    public void setText(String text) {
        this.text = text;
        if (StringUtils.isEmpty(text)) {
            return;
        }
        // Splitting on a single space turns consecutive spaces into empty cells, for example "a
        // b" gives "a", "", "b". Trailing spaces add no cells.
        sections = this.text.split(" ");
        rebuildSections();
    }
}
