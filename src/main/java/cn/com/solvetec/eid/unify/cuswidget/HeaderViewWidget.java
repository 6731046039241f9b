package cn.com.solvetec.eid.unify.cuswidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solvetec.eid.unify.manager.DeviceInfoManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.R;

/**
 * 页面统一标题头widget
 */
public class HeaderViewWidget extends RelativeLayout {

    private static final String TAG = "HeaderViewWidget";
    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_DARK = 1;
    private TextView defaultPlaceHolder;

    private LinearLayout leftLayout;
    private TextView leftText;
    private ImageView leftIconView;

    private LinearLayout rightLayout;
    private TextView rightText;
    private ImageView rightIconView;

    private RelativeLayout rightSecondLayout;
    private ImageView rightSecondIconView;
    private TextView rightSecondIndicator;
    /**
     * Fallback title size used by resolveDimension when titleTextSize is absent; setTextSize reads
     * it as sp.
     */
    private float defaultTitleSize = 18;
    private int colorStyle;

    private TextView titleText;
    private LinearLayout titleLayout;
    private ImageView titleRightIconView;

    /**
     * The four-argument RelativeLayout constructor exists only from API 21.
     */
    @TargetApi(value = 21)
    public HeaderViewWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public HeaderViewWidget(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initAttributes(context, attrs);
    }

    public HeaderViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * This constructor does not call initAttributes, so the child view fields stay null. The
     * setters dereference those fields, so they need one of the constructors that take attributes.
     */
    public HeaderViewWidget(Context context) {
        super(context);
    }

    /**
     * Returns the referenced resource id, or 0 when the attribute is absent. Callers show a view
     * only for an id greater than 0.
     */
    private int resolveResourceId(TypedArray ta, int index) {
        int mipmap = ta.getResourceId(index, 0);
        return mipmap;
    }

    /**
     * Every attribute is read first. The three groups are then built in order (left, title,
     * right), each added to this RelativeLayout with its own rules. The title size is resolved
     * before ta.recycle(), and any new attribute read must also stay before that call.
     */
    private void initAttributes(final Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.header);
        colorStyle = ta.getInt(R.styleable.header_color_style, 0);
        int left = resolveResourceId(ta, R.styleable.header_leftIcon);
        int right = resolveResourceId(ta, R.styleable.header_rightIcon);
        int titleIcon = resolveResourceId(ta, R.styleable.header_titleIcon);

        int leftBkg = resolveResourceId(ta, R.styleable.header_leftIconBkg);
        int rightBkg = resolveResourceId(ta, R.styleable.header_rightIconBkg);

        String titleText = resolveString(ta, R.styleable.header_titleText);
        String leftText = resolveString(ta, R.styleable.header_leftText);
        String rightText = resolveString(ta, R.styleable.header_rightText);

        int right2 = resolveResourceId(ta, R.styleable.header_rightSecondIcon);

        int titleRighticon = resolveResourceId(ta, R.styleable.header_titleIconRight);
        // The default of 1.0 leaves the background fully opaque.
        float alphaRate = ta.getFloat(R.styleable.header_startAlpha, 1.0f);
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftIconView = new ImageView(context);
        leftIconView.setImageResource(left);
        // The back icon box is 13x21 times the device scale. For example, scale 3 gives 39x63 px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (13 * DeviceInfoManager.getInstance().getScale()), (int) (21 * DeviceInfoManager.getInstance().getScale()));
        leftLayout.addView(leftIconView, lp);
        leftIconView.setVisibility(left > 0 ? VISIBLE : GONE);
        leftIconView.setBackgroundResource(leftBkg);
        this.leftText = new TextView(context);
        this.leftText.setText(leftText);
        this.leftText.setTextSize(16);
        this.leftText.setTextColor(getResources().getColor(R.color.common_title_font_color));
        LinearLayout.LayoutParams ltlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftLayout.addView(this.leftText, ltlp);
        this.leftText.setVisibility(StringUtil.isNotEmpty(leftText) ? View.VISIBLE : View.GONE);
        // The left group fills the header height at the parent's left edge, 5dp in. Its 10dp side
        // padding is part of the group, so taps there reach the listener set by
        // setLeftOnClickListener.
        LayoutParams leftlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftlp.addRule(ALIGN_PARENT_LEFT);
        leftlp.addRule(CENTER_VERTICAL);
        leftlp.leftMargin = DeviceInfoManager.getInstance().dip2px(5);
        leftLayout.setPadding(DeviceInfoManager.getInstance().dip2px(10), 0, DeviceInfoManager.getInstance().dip2px(10), 0);
        addView(leftLayout, leftlp);

        //title
        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(CENTER_VERTICAL);
        this.titleText = new TextView(context);
        this.titleText.getPaint().setFakeBoldText(true);
        this.titleText.setText(titleText);
        // Resolves to 18 when titleTextSize is not set.
        float titleSize = resolveDimension(ta, R.styleable.header_titleTextSize);
        this.titleText.setTextSize(titleSize);
        this.titleText.setTextColor(getResources().getColor(R.color.common_title_font_color));
        this.titleText.setSingleLine();
        // The drawable is bounded to a 28dp square because setCompoundDrawables draws with the
        // bounds already set on the drawable.
        if (titleIcon > 0) {
            //title左侧drawable
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable titleleft = context.getDrawable(titleIcon);
                titleleft.setBounds(0, 0, DeviceInfoManager.getInstance().dip2px(28), DeviceInfoManager.getInstance().dip2px(28));
                this.titleText.setCompoundDrawables(titleleft, null, null, null);
            } else {
                Drawable titleleft = context.getResources().getDrawable(titleIcon);
                titleleft.setBounds(0, 0, DeviceInfoManager.getInstance().dip2px(28), DeviceInfoManager.getInstance().dip2px(28));
                this.titleText.setCompoundDrawables(titleleft, null, null, null);
            }
        }

        LinearLayout.LayoutParams ttlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayout.addView(this.titleText, ttlp);
        this.titleText.setGravity(Gravity.CENTER);
        // With no titleText attribute the text view is hidden, but titleLayout stays visible.
        this.titleText.setVisibility(StringUtil.isNotEmpty(titleText) ? View.VISIBLE : View.GONE);
        //动态调整标题宽度
        this.titleText.post(new Runnable() {
            @Override
            public void run() {
                int width = HeaderViewWidget.this.titleText.getWidth();
                //标题宽度超过255dp时限定为255dp
                int maxWidth = (int) (255 * DeviceInfoManager.getInstance().getScale());
                if (width > maxWidth) {
                    HeaderViewWidget.this.titleText.setWidth(maxWidth);
                }
            }
        });

        this.titleRightIconView = new ImageView(context);
        this.titleRightIconView.setImageResource(titleRighticon);
        LinearLayout.LayoutParams ttilp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ttilp.leftMargin = DeviceInfoManager.getInstance().dip2px(5);
        titleLayout.addView(titleRightIconView, ttilp);
        // Shown only when the titleIconRight attribute gives a resource id.
        titleRightIconView.setVisibility(titleRighticon > 0 ? VISIBLE : GONE);

        // The title group is centered both ways in the header, whatever width the side groups
        // take.
        LayoutParams ttlap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ttlap.addRule(CENTER_HORIZONTAL);
        ttlap.addRule(CENTER_VERTICAL);
        // The title right icon is drawn at half size. Scaling affects only drawing, so layout
        // still reserves the image's full size.
        titleRightIconView.setScaleX(0.5f);
        titleRightIconView.setScaleY(0.5f);
        addView(titleLayout, ttlap);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightIconView = new ImageView(context);
        rightIconView.setImageResource(right);
        rightIconView.setBackgroundResource(rightBkg);
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLayout.addView(rightIconView, rp);
        // Shown only when the rightIcon attribute gives a resource id.
        rightIconView.setVisibility(right > 0 ? VISIBLE : GONE);
        this.rightText = new TextView(context);
        this.rightText.setText(rightText);
        this.rightText.setTextSize(16);
        this.rightText.setTextColor(getResources().getColor(R.color.common_title_font_color));
        LinearLayout.LayoutParams rtlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //左右padding值
        rightLayout.setPadding(DeviceInfoManager.getInstance().dip2px(10), 0, DeviceInfoManager.getInstance().dip2px(10), 0);
        rightLayout.addView(this.rightText, rtlp);
        this.rightText.setVisibility(StringUtil.isNotEmpty(rightText) ? View.VISIBLE : View.GONE);
        rightSecondLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams rsllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins here and on rp2 are raw pixels, not converted with dip2px like the other sizes.
        rsllp.setMargins(10, 0, 0, 0);//左边距
        rightLayout.addView(rightSecondLayout, rsllp);

        rightSecondIconView = new ImageView(context);
        // The id lets the indicator below align to this icon through ALIGN_RIGHT.
        rightSecondIconView.setId(R.id.header_view_right_msg_tv);
        rightSecondIconView.setImageResource(right2);
        // Uses the same rightIconBkg background as the first right icon.
        rightSecondIconView.setBackgroundResource(rightBkg);
        LayoutParams rp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp2.setMargins(0, 0, 8, 0);//右边距
        rightSecondLayout.addView(rightSecondIconView, rp2);
        rightSecondIconView.setVisibility(right2 > 0 ? VISIBLE : GONE);

        rightSecondIndicator = new TextView(context);
        rightSecondIndicator.setGravity(Gravity.CENTER);
        rightSecondIndicator.setBackgroundResource(R.drawable.header_indicator_point);
        rightSecondIndicator.setTextColor(getResources().getColor(android.R.color.white));
        // An 8dp dot aligned to the right edge of the second icon, with 5dp top and right margins
        // so it sits at the icon's upper corner. It stays hidden until setmRightSecondIndicator
        // receives a positive count.
        LayoutParams indicatorLp = new LayoutParams(DeviceInfoManager.getInstance().dip2px(8),
                DeviceInfoManager.getInstance().dip2px(8));
        indicatorLp.setMargins(0, DeviceInfoManager.getInstance().dip2px(5), DeviceInfoManager.getInstance().dip2px(5), 0);
        indicatorLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.header_view_right_msg_tv);
        rightSecondLayout.addView(rightSecondIndicator, indicatorLp);
        rightSecondIndicator.setVisibility(GONE);

        // The right group mirrors the left one: full height, at the parent's right edge, 5dp in.
        LayoutParams rightlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightlp.addRule(ALIGN_PARENT_RIGHT);
        rightlp.addRule(CENTER_VERTICAL);
        rightlp.rightMargin = DeviceInfoManager.getInstance().dip2px(5);
        addView(rightLayout, rightlp);

        setBackgroundAlpha(alphaRate);
        ta.recycle();

        // Runs last, so its text colors, back icon and background replace those set above.
        checkStyle(colorStyle);
    }

    /**
     * A string resource reference is looked up as text; otherwise the literal attribute value is
     * returned. The result is null when the attribute is absent, and null counts as empty to the
     * visibility checks.
     */
    private String resolveString(TypedArray ta, int index) {
        int resId = ta.getResourceId(index, 0);
        String value = null;
        if (resId > 0) {
            CharSequence cs = ta.getResources().getText(resId);
            value = cs != null ? cs.toString() : null;
        } else {
            value = ta.getString(index);
        }
        return value;
    }

    /**
     * A dimen resource reference is converted to pixels by getDimension. Otherwise the attribute
     * is read with getFloat, falling back to defaultTitleSize (18).
     */
    private float resolveDimension(TypedArray ta, int index) {
        int resId = ta.getResourceId(index, 0);
        float dimenValue = 0;
        if (resId > 0) {
            Float cs = ta.getResources().getDimension(resId);
            dimenValue = cs != null ? cs.floatValue() : defaultTitleSize;
        } else {
            dimenValue = ta.getFloat(index, defaultTitleSize);
        }
        return dimenValue;
    }

    /**
     * Maps a rate from 0 to 1 onto an alpha from 0 to 255. For example, 0.5 gives (int) 127.5 =
     * 127. With no background drawable, nothing happens.
     */
    public void setBackgroundAlpha(float alphaRate) {
        Drawable drawable = getBackground();
        if (drawable != null) {
            int alpha = (int) (255 * alphaRate);
            // mutate gives this view its own drawable state, so changing alpha does not alter
            // other users of the same drawable resource.
            drawable.mutate().setAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Applies text colors, back icon, background color and divider for the given style. Any value
     * other than STYLE_DARK takes the light branch.
     */
    public void checkStyle(int s) {
        TMKeyLog.d(TAG, "checkStyle style : " + colorStyle + " s : " + s);
        // Finds the divider created by an earlier light-style call; it is null on the first call.
        View line = findViewById(R.id.header_line);
        if (s == STYLE_DARK) {
            //黑色风格
            if (this.titleText != null)
                this.titleText.setTextColor(getResources().getColor(android.R.color.white));
            if (this.rightText != null)
                this.rightText.setTextColor(getResources().getColor(android.R.color.white));
            if (leftIconView != null) {
                this.leftIconView.setImageResource(R.mipmap.white_back);
            }
            // The dark style removes the divider's visual by hiding it rather than removing the
            // view.
            setBackground(new ColorDrawable(Color.parseColor("#ff252931")));
            if (line != null) line.setVisibility(GONE);
        } else {
            //白色风格
            if (this.titleText != null)
                this.titleText.setTextColor(getResources().getColor(R.color.eid_common_tittle_black));
            if (this.rightText != null)
                this.rightText.setTextColor(getResources().getColor(R.color.eid_common_tittle_black));
            if (this.leftIconView != null) {
                this.leftIconView.setImageResource(R.mipmap.back);
            }
            setBackground(new ColorDrawable(getResources().getColor(android.R.color.white)));
            // The divider is created only when none exists and is reused afterwards, so repeated
            // light-style calls never add a second line. It is the eid_px_1 dimen high and pinned
            // to the bottom edge.
            if (line == null) {
                View lineV = new View(getContext());
                lineV.setId(R.id.header_line);
                lineV.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
                LayoutParams plp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimensionPixelSize(R.dimen.eid_px_1));
                plp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                addView(lineV, plp);
            } else {
                line.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sets five slots in one call. Icons with an id of 0 or less are cleared and hidden, and an
     * empty title or right text is cleared and hidden. An empty left text is cleared but its
     * visibility is set to VISIBLE. Unlike setTitleText, this method leaves titleLayout and the
     * title right icon as they are.
     */
    public void setContent(int leftImageResource, String leftText, String titleText, int rightImageResource, String rightText) {
        if (leftImageResource > 0) {
            this.leftIconView.setImageResource(leftImageResource);
            this.leftIconView.setVisibility(View.VISIBLE);
        } else {
            this.leftIconView.setImageResource(0);
            this.leftIconView.setVisibility(View.GONE);
        }


        if (StringUtil.isNotEmpty(leftText)) {
            this.leftText.setText(leftText);
            this.leftText.setVisibility(View.VISIBLE);
        } else {
            this.leftText.setText("");
            this.leftText.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(titleText)) {
            this.titleText.setText(titleText);
            this.titleText.setVisibility(View.VISIBLE);
        } else {
            this.titleText.setText("");
            this.titleText.setVisibility(View.GONE);
        }

        if (rightImageResource > 0) {
            this.rightIconView.setImageResource(rightImageResource);
            this.rightIconView.setVisibility(View.VISIBLE);
        } else {
            this.rightIconView.setImageResource(0);
            this.rightIconView.setVisibility(View.GONE);
        }

        if (StringUtil.isNotEmpty(rightText)) {
            this.rightText.setText(rightText);
            this.rightText.setVisibility(View.VISIBLE);
        } else {
            this.rightText.setText("");
            this.rightText.setVisibility(View.GONE);
        }
    }

    /**
     * The argument is a color resource id, resolved through getResources. The int overloads of
     * setLeftTitleColor and setRightTitleColor take a color value instead.
     */
    public void setTitleColor(int colorId) {
        titleText.setTextColor(this.getResources().getColor(colorId));
    }

    /**
     * Returns "" instead of null when the text view or its text is missing.
     */
    public String getLeftText() {
        if (leftText == null) {
            return "";
        }
        if (leftText.getText() == null) {
            return "";
        }
        return leftText.getText().toString();
    }

    public View getRightIcon() {
        return rightIconView;
    }

    public ImageView getTitleRightIcon() {
        return titleRightIconView;
    }

    /**
     * An id of 0 or less only hides the icon; the previous image stays set.
     */
    public void setLeftIcon(int left) {
        if (left > 0) {
            leftIconView.setImageResource(left);
            leftIconView.setVisibility(View.VISIBLE);
        } else {
            leftIconView.setVisibility(View.GONE);
        }
    }

    public void setLeftIconBkg(int bkg) {
        this.leftIconView.setBackgroundResource(bkg);
    }

    /**
     * The listener goes on the whole left group and is wrapped, so a null listener makes clicks do
     * nothing.
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(new LeftClickWrapper(listener));
    }

    /**
     * Text longer than 4 characters drops to 12sp. For example, "Cancel" (6 characters) gets 12sp
     * and "Back" (4 characters) gets 16sp.
     */
    public void setLeftText(String text) {
        if (StringUtil.isNotEmpty(text)) {
            this.leftText.setText(text);
            if (text.length() > 4) {
                this.leftText.setTextSize(12);
            } else {
                this.leftText.setTextSize(16);
            }
            this.leftText.setVisibility(View.VISIBLE);
        } else {
            this.leftText.setText("");
            this.leftText.setVisibility(View.GONE);
        }
    }

    /**
     * The int is used directly as an ARGB color, not as a resource id.
     */
    public void setLeftTitleColor(int colorId) {
        leftText.setTextColor(colorId);
    }
    /**
     * The string is trimmed and then parsed by Color.parseColor, for example " #FF0000 ". An
     * unparsable string is logged and the color stays unchanged. A null string fails at trim(),
     * and that exception is not caught.
     */
    public void setLeftTitleColor(String colorId) {
        try {
            int mcolor = Color.parseColor(colorId.trim());
            leftText.setTextColor(mcolor);
        } catch (IllegalArgumentException e) {
            TMKeyLog.d(TAG, "setLeftTitleColor has invalid color value");
        }
    }

    public void setRightIcon(int left) {
        if (left > 0) {
            rightIconView.setImageResource(left);
            rightIconView.setVisibility(View.VISIBLE);
        } else {
            rightIconView.setVisibility(View.GONE);
        }
    }

    public void setRightIconBkg(int bkg) {
        this.rightIconView.setBackgroundResource(bkg);
    }

    /**
     * The listener is set on the whole right group, so taps on the first icon, the text or the
     * padding reach it. The second icon passes taps on unless it has its own listener from
     * setRightSecondOnClickListener.
     */
    public void setRightOnClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    /**
     * An id of 0 or less only hides the second icon; the previous image stays set.
     */
    public void setRightSecondIcon(int left) {
        if (left > 0) {
            rightSecondIconView.setImageResource(left);
            rightSecondIconView.setVisibility(View.VISIBLE);
        } else {
            rightSecondIconView.setVisibility(View.GONE);
        }
    }

    /**
     * 数量大于0时显示红点
     *
     * @param indicator
     */
    public void setmRightSecondIndicator(String indicator) {
        TMKeyLog.d(TAG, "setmRightSecondIndicato>>>ur:" + indicator);
        if (StringUtil.isEmpty(indicator)) {
            rightSecondIndicator.setVisibility(View.GONE);
        } else {
            // Text that is not a number leaves num at 0. For example, "3" shows the dot while
            // "abc" or "0" leave the dot's current visibility unchanged.
            int num = 0;
            try {
                num = Integer.parseInt(indicator);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            //有未读消息显示红点
            if (num > 0) {
                // A blank text keeps the dot empty; the count itself is never displayed.
                rightSecondIndicator.setText(" ");
                rightSecondIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightSecondIconBkg(int bkg) {
        this.rightSecondIconView.setBackgroundResource(bkg);
    }

    public void setRightSecondOnClickListener(OnClickListener listener) {
        rightSecondIconView.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        if (StringUtil.isNotEmpty(text)) {
            this.rightText.setText(text);
            this.rightText.setVisibility(View.VISIBLE);
        } else {
            this.rightText.setText("");
            this.rightText.setVisibility(View.GONE);
        }
        checkStyle(colorStyle);
    }

    public void setRightTitleColor(int colorId) {
        rightText.setTextColor(colorId);
    }
    /**
     * Same trimming and parsing as the string overload of setLeftTitleColor.
     */
    public void setRightTitleColor(String colorId) {
        try {
            int mcolor = Color.parseColor(colorId.trim());
            rightText.setTextColor(mcolor);
        } catch (IllegalArgumentException e) {
            TMKeyLog.d(TAG, "setRightTitleColor has invalid color value");
        }
    }


    /**
     * Uses the same 28dp bounds as initAttributes. An id of 0 or less removes all compound
     * drawables from the title.
     */
    public void setTitleDrawable(int left) {
        Context context = getContext();
        if (left > 0) {
            //title左侧drawable
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable titleleft = context.getDrawable(left);
                titleleft.setBounds(0, 0, DeviceInfoManager.getInstance().dip2px(28), DeviceInfoManager.getInstance().dip2px(28));
                this.titleText.setCompoundDrawables(titleleft, null, null, null);
            } else {
                Drawable titleleft = context.getResources().getDrawable(left);
                titleleft.setBounds(0, 0, DeviceInfoManager.getInstance().dip2px(28), DeviceInfoManager.getInstance().dip2px(28));
                this.titleText.setCompoundDrawables(titleleft, null, null, null);
            }
        } else {
            titleText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The listener goes on the title group, which covers both the title text and its right icon.
     */
    public void setTitleOnClickListener(OnClickListener listener) {
        titleLayout.setOnClickListener(listener);
    }

    /**
     * title区右侧icon 展示纯动画
     *
     * @param left icon安卓资源id
     */
    public void setTitleRightDrawable(int left) {
        // A positive id must resolve to an AnimationDrawable, or the cast below throws
        // ClassCastException. start() then begins the frame animation at once.
        if (left > 0) {
            titleRightIconView.setImageResource(left);
            titleRightIconView.setVisibility(View.VISIBLE);

            AnimationDrawable animationDrawable = (AnimationDrawable) titleRightIconView.getDrawable();
            animationDrawable.start();
        } else {
            titleRightIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty text hides the whole title group, including the title right icon; non-empty text shows
     * the group again.
     */
    public void setTitleText(String text) {
        TMKeyLog.d(TAG, "setTitleText>>>contentText:" + text);
        if (StringUtil.isNotEmpty(text)) {
            this.titleText.setText(text);
            this.titleText.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            this.titleText.setText("");
            this.titleText.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards clicks to the wrapped listener and ignores them when that listener is null.
     */
    private static class LeftClickWrapper implements View.OnClickListener {

        private OnClickListener delegate;

        public LeftClickWrapper(OnClickListener listener) {
            this.delegate = listener;
        }

        @Override
        public void onClick(View v) {
            if (delegate != null) {
                delegate.onClick(v);
            }
        }
    }
}
