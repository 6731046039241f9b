/*
 * Builds a plain title bar with a title text, a logo image and three text buttons on each side,
 * and offers setters that style the bar and fill the buttons. initView binds every child view, so
 * the other methods, since each one dereferences those fields, must run after it. Button setters
 * share one pattern: text that StringUtil.isEmpty rejects blanks the label and removes its
 * listener; any other text gets a dp size span over the whole string. Overloads with a listener
 * install it, while those without one leave the current listener in place.
 */
package com.brinevik.mbank.app.view.title.na;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.view.title.TitleBarbaseView;
import com.brinevik.utils.StringUtil;

public class TitleBarView extends TitleBarbaseView {

    /**
     * Root container of the bar. Every background setter and setImmersion act on it.
     */
    private RelativeLayout titleBarRLayout;
    private TextView titleTextView;
    private ImageView logoIView;
    private TextView left01Btn;
    private TextView left02Btn;
    private TextView left03Btn;
    private TextView right01Btn;
    private TextView right02Btn;
    private TextView right03Btn;
    public TitleBarView(Activity acitivity) {
        super(acitivity);
    }

    @Override
    public void updateBgColor(int bg_clor) {
        // Unlike setBgColor, this applies the color unconditionally, so 0 (fully transparent) is
        // honored here.
        titleBarRLayout.setBackgroundColor(bg_clor);
    }

    @Override
    public void updateTextColor(int text_color) {
        // Delegates to setTextColor, so a 0 color is ignored here as well.
        setTextColor(text_color);
    }

    @Override
    public void setBgImage(int imageResources) {
        titleBarRLayout.setBackgroundResource(imageResources);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.title_layout;
    }

    @Override
    protected void initView() {
        titleBarRLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
        titleTextView = (TextView) findViewById(R.id.tvTopTextTitle);
        logoIView = (ImageView) findViewById(R.id.iv_main_logo);
        left01Btn = (TextView) findViewById(R.id.tv_left_01);
        left02Btn = (TextView) findViewById(R.id.tv_left_02);
        left03Btn = (TextView) findViewById(R.id.tv_left_03);
        right01Btn = (TextView) findViewById(R.id.tv_right_01);
        right02Btn = (TextView) findViewById(R.id.tv_right_02);
        right03Btn= (TextView) findViewById(R.id.tv_right_03);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    public void setBgColor(int bg_clor) {

        // 0 is skipped and leaves the current background. Because 0 is also fully transparent, a
        // transparent bar needs updateBgColor instead.
        if (bg_clor != 0) {
            titleBarRLayout.setBackgroundColor(bg_clor);
        }
    }

    /**
     * Sets a drawable background, then fades it. Alpha runs from 0 (invisible) to 255 (opaque);
     * for example, 128 gives about half. mutate() gives this view its own drawable state, so the
     * alpha change does not reach other views using the same resource. resId must name a drawable,
     * because the background is read back and used directly.
     */
    public void setBgColorExtra(int resId, int alpah) {
        titleBarRLayout.setBackgroundResource(resId);
        Drawable d = titleBarRLayout.getBackground();
        d.mutate().setAlpha(alpah);

    }


    @Override
    public void setTextColor(int text_color) {
        // A 0 color is treated as unset and leaves every label unchanged. Otherwise the title and
        // all six buttons get the same color, while the logo image is untouched.
        if (text_color != 0) {
            titleTextView.setTextColor(text_color);
            left01Btn.setTextColor(text_color);
            left02Btn.setTextColor(text_color);
            right01Btn.setTextColor(text_color);
            right02Btn.setTextColor(text_color);
            right03Btn.setTextColor(text_color);
            left03Btn.setTextColor(text_color);
        }
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public void setTitleIcon(int iconID) {
        logoIView.setImageResource(iconID);
    }


    /**
     * The span's second argument is true, so size is in dp, and 0 means the default 22;
     * setLeft01Btn("Back", 0, l) renders 22dp text. SPAN_INCLUSIVE_INCLUSIVE across the whole
     * string also sizes text inserted at either end later. Rejected text empties the button and
     * detaches its listener.
     */
    public void setLeft01Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            left01Btn.setText("");
            left01Btn.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            left01Btn.setText(spannable);
            left01Btn.setOnClickListener(onClickListener); //设置点击事件
        }
    }

    public void setLeft02Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            left02Btn.setText("");
            left02Btn.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            left02Btn.setText(spannable);
            left02Btn.setOnClickListener(onClickListener); //设置点击事件
        }
    }

    /**
     * Same contract as setLeft01Btn for the third left slot. A null listener with non-empty text
     * shows the label with no click action.
     */
    public void setLeft03Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            left03Btn.setText("");
            left03Btn.setOnClickListener(null);
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            left03Btn.setText(spannable);
            left03Btn.setOnClickListener(onClickListener);
        }
    }

    public void setRight01Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            right01Btn.setText("");
            right01Btn.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            right01Btn.setText(spannable);
            right01Btn.setOnClickListener(onClickListener); //设置点击事件
        }
    }

    public void setRight02Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            right02Btn.setText("");
            right02Btn.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            right02Btn.setText(spannable);
            right02Btn.setOnClickListener(onClickListener);
        }
    }

    public void setRight03Btn(String str, int size, View.OnClickListener onClickListener) {
        if (StringUtil.isEmpty(str)) {
            right03Btn.setText("");
            right03Btn.setOnClickListener(null);
        }else{
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            right03Btn.setText(spannable);
            right03Btn.setOnClickListener(onClickListener);
        }
    }


    /**
     * Label-only overload. Non-empty text is restyled, but a listener set by an earlier
     * three-argument call stays attached, so the button keeps responding. Only rejected text
     * removes it.
     */
    public void setLeft01Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            left01Btn.setText("");
            left01Btn.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            left01Btn.setText(spannable);
        }
    }

    public void setLeft02Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            left02Btn.setText("");
            left02Btn.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            left02Btn.setText(spannable);
        }
    }

    public void setLeft03Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            left03Btn.setText("");
            left03Btn.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            left03Btn.setText(spannable);
        }
    }

    public void setRight01Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            right01Btn.setText("");
            right01Btn.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            right01Btn.setText(spannable);
        }
    }

    public void setRight02Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            right02Btn.setText("");
            right02Btn.setOnClickListener(null);  //设置点击事件为空
        } else {
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            right02Btn.setText(spannable);
        }
    }

    public void setRight03Btn(String str, int size) {
        if (StringUtil.isEmpty(str)) {
            right03Btn.setText("");
            right03Btn.setOnClickListener(null);
        }else{
            Spannable spannable = new SpannableString(str);
            spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  //设置字体大小
            right03Btn.setText(spannable);
        }
    }

    public String getRight01Btntext() {
        // Returns the visible label as a plain string with spans dropped and surrounding
        // whitespace trimmed, so a button blanked by a setter yields "".
        String strRightBtnText = right01Btn.getText().toString().trim();
        return strRightBtnText;
    }

    /**
     * Unlike setRight01Btn, this makes no empty check and never touches the listener; it only
     * swaps the label. For example, setRight01Btntext("Done", 0) shows Done at 22dp and keeps the
     * current listener.
     */
    public void setRight01Btntext(String strRightBtnText, int size) {
        Spannable spannable = new SpannableString(strRightBtnText);
        spannable.setSpan(new AbsoluteSizeSpan(size == 0 ? 22 : size, true), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        right01Btn.setText(spannable);

    }

    public void setImmersion() {
        // Reserves the status bar area inside the bar. Height is 50dp plus the status bar height,
        // and the top padding equals the status bar height, so the 50dp content strip sits below
        // it. With 150px for 50dp and a 72px status bar, that is 222px in total with 72px padding.
        // The LinearLayout params require a LinearLayout parent, and the 5dp side padding
        // overrides the layout file's.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity));
        titleBarRLayout.setLayoutParams(lp);
        titleBarRLayout.setPadding(ScreenUtils.dpToPx(5, activity.getResources()), ScreenUtils.getStatusBarHeight(activity), ScreenUtils.dpToPx(5, activity.getResources()), 0);
    }

}
