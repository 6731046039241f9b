package com.solvetec.froadeid.base.libs;

import android.support.annotation.AttrRes;

/**
 * Holds resource identifiers as public static final int fields. Because they are compile-time
 * constants, code that uses them can put them in annotation arguments and switch cases, which
 * non-final fields would not allow. The same property means javac copies each value into every
 * class that reads it, so changing a number here only takes effect in callers after they are
 * recompiled.
 */
public final class R2 {

  /**
   * Attribute identifiers, one field per name. Every value is exactly one more than the value
   * above it, and the names run in code-point order, so the list can be checked by eye. Code-point
   * order puts uppercase letters before the underscore and the underscore before lowercase
   * letters. Two fields with the same value would make both names refer to the same attribute, so
   * every value must stay unique.
   */
  public static final class attr {
    @AttrRes
    public static final int coordinatorLayoutStyle = 0x7f04006a;
    @AttrRes
    public static final int corner_bottom_left_radius = 0x7f04006b;
    @AttrRes
    public static final int corner_bottom_right_radius = 0x7f04006c;
    @AttrRes
    public static final int corner_radius = 0x7f04006d;
    @AttrRes
    public static final int corner_top_left_radius = 0x7f04006e;
    @AttrRes
    public static final int corner_top_right_radius = 0x7f04006f;
    @AttrRes
    public static final int customNavigationLayout = 0x7f040070;
    @AttrRes
    public static final int defaultQueryHint = 0x7f040071;
    @AttrRes
    public static final int dialogCornerRadius = 0x7f040072;
    @AttrRes
    public static final int dialogPreferredPadding = 0x7f040073;
    @AttrRes
    public static final int dialogTheme = 0x7f040074;
    @AttrRes
    public static final int displayOptions = 0x7f040075;
    @AttrRes
    public static final int divider = 0x7f040076;
    @AttrRes
    public static final int dividerHorizontal = 0x7f040077;
    @AttrRes
    public static final int dividerPadding = 0x7f040078;
    @AttrRes
    public static final int dividerVertical = 0x7f040079;
    /**
     * drawableSize comes right after dividerVertical and holds the next value, 0x7f04007a,
     * following 0x7f040079.
     */
    @AttrRes
    public static final int drawableSize = 0x7f04007a;
    @AttrRes
    public static final int drawerArrowStyle = 0x7f04007b;
    @AttrRes
    public static final int dropDownListViewStyle = 0x7f04007c;
    @AttrRes
    public static final int dropdownListPreferredItemHeight = 0x7f04007d;
    @AttrRes
    public static final int editTextBackground = 0x7f04007e;
    @AttrRes
    public static final int editTextColor = 0x7f04007f;
    @AttrRes
    public static final int editTextStyle = 0x7f040080;
    @AttrRes
    public static final int elevation = 0x7f040081;
    @AttrRes
    public static final int emptyVisibility = 0x7f040082;
    @AttrRes
    public static final int expandActivityOverflowButtonDrawable = 0x7f040083;
    /**
     * The fft_ names sort before ffteid_ because the underscore is lower than the letter e. That
     * keeps these six fields directly above the two ffteid_ fields, with 0x7f040084 through
     * 0x7f040089 followed by 0x7f04008a.
     */
    @AttrRes
    public static final int fft_circle_color = 0x7f040084;
    @AttrRes
    public static final int fft_circle_num = 0x7f040085;
    @AttrRes
    public static final int fft_max_radius_multiple = 0x7f040086;
    @AttrRes
    public static final int fft_repeat_count = 0x7f040087;
    @AttrRes
    public static final int fft_ripple_duration = 0x7f040088;
    @AttrRes
    public static final int fft_stroke_width = 0x7f040089;
    @AttrRes
    public static final int ffteid_progress = 0x7f04008a;
    @AttrRes
    public static final int ffteid_selectIndex = 0x7f04008b;
    @AttrRes
    public static final int firstBaselineToTopHeight = 0x7f04008c;
    @AttrRes
    public static final int font = 0x7f04008d;
    @AttrRes
    public static final int fontFamily = 0x7f04008e;
    @AttrRes
    public static final int fontProviderAuthority = 0x7f04008f;
    @AttrRes
    public static final int fontProviderCerts = 0x7f040090;
    @AttrRes
    public static final int fontProviderFetchStrategy = 0x7f040091;
    @AttrRes
    public static final int fontProviderFetchTimeout = 0x7f040092;
    @AttrRes
    public static final int fontProviderPackage = 0x7f040093;
    @AttrRes
    public static final int fontProviderQuery = 0x7f040094;
    @AttrRes
    public static final int fontStyle = 0x7f040095;
    @AttrRes
    public static final int fontVariationSettings = 0x7f040096;
    @AttrRes
    public static final int fontWeight = 0x7f040097;
    @AttrRes
    public static final int gapBetweenBars = 0x7f040098;
    @AttrRes
    public static final int goIcon = 0x7f040099;
    @AttrRes
    public static final int height = 0x7f04009a;
    @AttrRes
    public static final int hideOnContentScroll = 0x7f04009b;
    @AttrRes
    public static final int homeAsUpIndicator = 0x7f04009c;
    @AttrRes
    public static final int homeLayout = 0x7f04009d;
    @AttrRes
    public static final int icon = 0x7f04009e;
    @AttrRes
    public static final int iconTint = 0x7f04009f;
    @AttrRes
    public static final int iconTintMode = 0x7f0400a0;
    @AttrRes
    public static final int iconifiedByDefault = 0x7f0400a1;
    @AttrRes
    public static final int imageButtonStyle = 0x7f0400a2;
    @AttrRes
    public static final int indeterminateProgressStyle = 0x7f0400a3;
    @AttrRes
    public static final int initialActivityCount = 0x7f0400a4;
    @AttrRes
    public static final int inner_border_color = 0x7f0400a5;
    @AttrRes
    public static final int inner_border_width = 0x7f0400a6;
    /**
     * isLightTheme comes before is_circle and is_cover_src because the uppercase L is lower than
     * the underscore.
     */
    @AttrRes
    public static final int isLightTheme = 0x7f0400a7;
    @AttrRes
    public static final int is_circle = 0x7f0400a8;
    @AttrRes
    public static final int is_cover_src = 0x7f0400a9;
    @AttrRes
    public static final int itemPadding = 0x7f0400aa;
    @AttrRes
    public static final int keylines = 0x7f0400ab;
    @AttrRes
    public static final int lastBaselineToBottomHeight = 0x7f0400ac;
    /**
     * A name that is a prefix of others sorts first. layout, at 0x7f0400ad, comes before every
     * layout_ field, and the same holds for divider, title and titleMargin further down.
     */
    @AttrRes
    public static final int layout = 0x7f0400ad;
    @AttrRes
    public static final int layout_anchor = 0x7f0400ae;
    @AttrRes
    public static final int layout_anchorGravity = 0x7f0400af;
    @AttrRes
    public static final int layout_behavior = 0x7f0400b0;
    @AttrRes
    public static final int layout_constrainedHeight = 0x7f0400b1;
    @AttrRes
    public static final int layout_constrainedWidth = 0x7f0400b2;
    /**
     * The layout_constraint names hold 0x7f0400b3 through 0x7f0400d9 without a gap. Adding another
     * one means moving every later value up by one so that the one-step sequence holds.
     */
    @AttrRes
    public static final int layout_constraintBaseline_creator = 0x7f0400b3;
    @AttrRes
    public static final int layout_constraintBaseline_toBaselineOf = 0x7f0400b4;
    @AttrRes
    public static final int layout_constraintBottom_creator = 0x7f0400b5;
    @AttrRes
    public static final int layout_constraintBottom_toBottomOf = 0x7f0400b6;
    @AttrRes
    public static final int layout_constraintBottom_toTopOf = 0x7f0400b7;
    @AttrRes
    public static final int layout_constraintCircle = 0x7f0400b8;
    @AttrRes
    public static final int layout_constraintCircleAngle = 0x7f0400b9;
    @AttrRes
    public static final int layout_constraintCircleRadius = 0x7f0400ba;
    @AttrRes
    public static final int layout_constraintDimensionRatio = 0x7f0400bb;
    @AttrRes
    public static final int layout_constraintEnd_toEndOf = 0x7f0400bc;
    @AttrRes
    public static final int layout_constraintEnd_toStartOf = 0x7f0400bd;
    @AttrRes
    public static final int layout_constraintGuide_begin = 0x7f0400be;
    @AttrRes
    public static final int layout_constraintGuide_end = 0x7f0400bf;
    @AttrRes
    public static final int layout_constraintGuide_percent = 0x7f0400c0;
    @AttrRes
    public static final int layout_constraintHeight_default = 0x7f0400c1;
    @AttrRes
    public static final int layout_constraintHeight_max = 0x7f0400c2;
    @AttrRes
    public static final int layout_constraintHeight_min = 0x7f0400c3;
    @AttrRes
    public static final int layout_constraintHeight_percent = 0x7f0400c4;
    @AttrRes
    public static final int layout_constraintHorizontal_bias = 0x7f0400c5;
    @AttrRes
    public static final int layout_constraintHorizontal_chainStyle = 0x7f0400c6;
    @AttrRes
    public static final int layout_constraintHorizontal_weight = 0x7f0400c7;
    @AttrRes
    public static final int layout_constraintLeft_creator = 0x7f0400c8;
    @AttrRes
    public static final int layout_constraintLeft_toLeftOf = 0x7f0400c9;
    @AttrRes
    public static final int layout_constraintLeft_toRightOf = 0x7f0400ca;
    @AttrRes
    public static final int layout_constraintRight_creator = 0x7f0400cb;
    @AttrRes
    public static final int layout_constraintRight_toLeftOf = 0x7f0400cc;
    @AttrRes
    public static final int layout_constraintRight_toRightOf = 0x7f0400cd;
    @AttrRes
    public static final int layout_constraintStart_toEndOf = 0x7f0400ce;
    @AttrRes
    public static final int layout_constraintStart_toStartOf = 0x7f0400cf;
    @AttrRes
    public static final int layout_constraintTop_creator = 0x7f0400d0;
    @AttrRes
    public static final int layout_constraintTop_toBottomOf = 0x7f0400d1;
    @AttrRes
    public static final int layout_constraintTop_toTopOf = 0x7f0400d2;
    @AttrRes
    public static final int layout_constraintVertical_bias = 0x7f0400d3;
    @AttrRes
    public static final int layout_constraintVertical_chainStyle = 0x7f0400d4;
    @AttrRes
    public static final int layout_constraintVertical_weight = 0x7f0400d5;
    @AttrRes
    public static final int layout_constraintWidth_default = 0x7f0400d6;
    @AttrRes
    public static final int layout_constraintWidth_max = 0x7f0400d7;
    @AttrRes
    public static final int layout_constraintWidth_min = 0x7f0400d8;
    @AttrRes
    public static final int layout_constraintWidth_percent = 0x7f0400d9;
    @AttrRes
    public static final int layout_dodgeInsetEdges = 0x7f0400da;
    @AttrRes
    public static final int layout_editor_absoluteX = 0x7f0400db;
    @AttrRes
    public static final int layout_editor_absoluteY = 0x7f0400dc;
    @AttrRes
    public static final int layout_goneMarginBottom = 0x7f0400dd;
    @AttrRes
    public static final int layout_goneMarginEnd = 0x7f0400de;
    @AttrRes
    public static final int layout_goneMarginLeft = 0x7f0400df;
    @AttrRes
    public static final int layout_goneMarginRight = 0x7f0400e0;
    @AttrRes
    public static final int layout_goneMarginStart = 0x7f0400e1;
    @AttrRes
    public static final int layout_goneMarginTop = 0x7f0400e2;
    @AttrRes
    public static final int layout_insetEdge = 0x7f0400e3;
    @AttrRes
    public static final int layout_keyline = 0x7f0400e4;
    @AttrRes
    public static final int layout_optimizationLevel = 0x7f0400e5;
    @AttrRes
    public static final int leftIcon = 0x7f0400e6;
    @AttrRes
    public static final int leftIconBkg = 0x7f0400e7;
    @AttrRes
    public static final int leftText = 0x7f0400e8;
    @AttrRes
    public static final int lineHeight = 0x7f0400e9;
    @AttrRes
    public static final int listChoiceBackgroundIndicator = 0x7f0400ea;
    @AttrRes
    public static final int listDividerAlertDialog = 0x7f0400eb;
    @AttrRes
    public static final int listItemLayout = 0x7f0400ec;
    @AttrRes
    public static final int listLayout = 0x7f0400ed;
    @AttrRes
    public static final int listMenuViewStyle = 0x7f0400ee;
    @AttrRes
    public static final int listPopupWindowStyle = 0x7f0400ef;
    @AttrRes
    public static final int listPreferredItemHeight = 0x7f0400f0;
    @AttrRes
    public static final int listPreferredItemHeightLarge = 0x7f0400f1;
    @AttrRes
    public static final int listPreferredItemHeightSmall = 0x7f0400f2;
    @AttrRes
    public static final int listPreferredItemPaddingLeft = 0x7f0400f3;
    @AttrRes
    public static final int listPreferredItemPaddingRight = 0x7f0400f4;
    @AttrRes
    public static final int logo = 0x7f0400f5;
    @AttrRes
    public static final int logoDescription = 0x7f0400f6;
    /**
     * The lowercase snake_case names, such as mask_color and max_time, are placed only by
     * code-point order and not by any grouping. This puts mask_color ahead of maxButtonHeight,
     * because the underscore is lower than the B in max.
     */
    @AttrRes
    public static final int mask_color = 0x7f0400f7;
    @AttrRes
    public static final int maxButtonHeight = 0x7f0400f8;
    @AttrRes
    public static final int max_time = 0x7f0400f9;
    @AttrRes
    public static final int measureWithLargestChild = 0x7f0400fa;
    @AttrRes
    public static final int multiChoiceItemLayout = 0x7f0400fb;
    @AttrRes
    public static final int navigationContentDescription = 0x7f0400fc;
    @AttrRes
    public static final int navigationIcon = 0x7f0400fd;
    @AttrRes
    public static final int navigationMode = 0x7f0400fe;
    @AttrRes
    public static final int numericModifiers = 0x7f0400ff;
    @AttrRes
    public static final int overlapAnchor = 0x7f040100;
    @AttrRes
    public static final int paddingBottomNoButtons = 0x7f040101;
    @AttrRes
    public static final int paddingEnd = 0x7f040102;
    @AttrRes
    public static final int paddingStart = 0x7f040103;
    @AttrRes
    public static final int paddingTopNoTitle = 0x7f040104;
    @AttrRes
    public static final int panelBackground = 0x7f040105;
    @AttrRes
    public static final int panelMenuListTheme = 0x7f040106;
    @AttrRes
    public static final int panelMenuListWidth = 0x7f040107;
    @AttrRes
    public static final int popupMenuStyle = 0x7f040108;
    @AttrRes
    public static final int popupTheme = 0x7f040109;
    @AttrRes
    public static final int popupWindowStyle = 0x7f04010a;
    @AttrRes
    public static final int preserveIconSpacing = 0x7f04010b;
    @AttrRes
    public static final int progressBarPadding = 0x7f04010c;
    @AttrRes
    public static final int progressBarStyle = 0x7f04010d;
    @AttrRes
    public static final int queryBackground = 0x7f04010e;
    @AttrRes
    public static final int queryHint = 0x7f04010f;
    @AttrRes
    public static final int radioButtonStyle = 0x7f040110;
    @AttrRes
    public static final int ratingBarStyle = 0x7f040111;
    @AttrRes
    public static final int ratingBarStyleIndicator = 0x7f040112;
    @AttrRes
    public static final int ratingBarStyleSmall = 0x7f040113;
    @AttrRes
    public static final int redus_color = 0x7f040114;
    @AttrRes
    public static final int rightIcon = 0x7f040115;
    @AttrRes
    public static final int rightIconBkg = 0x7f040116;
    @AttrRes
    public static final int rightSecondIcon = 0x7f040117;
    @AttrRes
    public static final int rightSecondIconBkg = 0x7f040118;
    @AttrRes
    public static final int rightText = 0x7f040119;
    @AttrRes
    public static final int rippleAutoRunning = 0x7f04011a;
    @AttrRes
    public static final int rippleCenterIcon = 0x7f04011b;
    @AttrRes
    public static final int rippleColor = 0x7f04011c;
    @AttrRes
    public static final int rippleCount = 0x7f04011d;
    @AttrRes
    public static final int rippleSpacing = 0x7f04011e;
    @AttrRes
    public static final int rippleSpeed = 0x7f04011f;
    @AttrRes
    public static final int searchHintIcon = 0x7f040120;
    @AttrRes
    public static final int searchIcon = 0x7f040121;
    @AttrRes
    public static final int searchViewStyle = 0x7f040122;
    @AttrRes
    public static final int seekBarStyle = 0x7f040123;
    @AttrRes
    public static final int selectableItemBackground = 0x7f040124;
    @AttrRes
    public static final int selectableItemBackgroundBorderless = 0x7f040125;
    @AttrRes
    public static final int showAsAction = 0x7f040126;
    @AttrRes
    public static final int showDividers = 0x7f040127;
    @AttrRes
    public static final int showText = 0x7f040128;
    @AttrRes
    public static final int showTitle = 0x7f040129;
    @AttrRes
    public static final int singleChoiceItemLayout = 0x7f04012a;
    @AttrRes
    public static final int spinBars = 0x7f04012b;
    @AttrRes
    public static final int spinnerDropDownItemStyle = 0x7f04012c;
    @AttrRes
    public static final int spinnerStyle = 0x7f04012d;
    @AttrRes
    public static final int splitTrack = 0x7f04012e;
    @AttrRes
    public static final int srcCompat = 0x7f04012f;
    @AttrRes
    public static final int startAlpha = 0x7f040130;
    @AttrRes
    public static final int state_above_anchor = 0x7f040131;
    @AttrRes
    public static final int statusBarBackground = 0x7f040132;
    @AttrRes
    public static final int subMenuArrow = 0x7f040133;
    @AttrRes
    public static final int submitBackground = 0x7f040134;
    @AttrRes
    public static final int subtitle = 0x7f040135;
    @AttrRes
    public static final int subtitleTextAppearance = 0x7f040136;
    @AttrRes
    public static final int subtitleTextColor = 0x7f040137;
    @AttrRes
    public static final int subtitleTextStyle = 0x7f040138;
    @AttrRes
    public static final int suggestionRowLayout = 0x7f040139;
    @AttrRes
    public static final int switchMinWidth = 0x7f04013a;
    @AttrRes
    public static final int switchPadding = 0x7f04013b;
    @AttrRes
    public static final int switchStyle = 0x7f04013c;
    @AttrRes
    public static final int switchTextAppearance = 0x7f04013d;
    @AttrRes
    public static final int textAllCaps = 0x7f04013e;
    @AttrRes
    public static final int textAppearanceLargePopupMenu = 0x7f04013f;
    @AttrRes
    public static final int textAppearanceListItem = 0x7f040140;
    @AttrRes
    public static final int textAppearanceListItemSecondary = 0x7f040141;
    @AttrRes
    public static final int textAppearanceListItemSmall = 0x7f040142;
    @AttrRes
    public static final int textAppearancePopupMenuHeader = 0x7f040143;
    @AttrRes
    public static final int textAppearanceSearchResultSubtitle = 0x7f040144;
    @AttrRes
    public static final int textAppearanceSearchResultTitle = 0x7f040145;
    @AttrRes
    public static final int textAppearanceSmallPopupMenu = 0x7f040146;
    @AttrRes
    public static final int textColorAlertDialogListItem = 0x7f040147;
    @AttrRes
    public static final int textColorSearchUrl = 0x7f040148;
    /**
     * text_color follows textColorSearchUrl because the uppercase C is lower than the underscore.
     * All three text_ fields come after every camelCase name that starts with text.
     */
    @AttrRes
    public static final int text_color = 0x7f040149;
    @AttrRes
    public static final int text_redus = 0x7f04014a;
    @AttrRes
    public static final int text_size = 0x7f04014b;
    @AttrRes
    public static final int theme = 0x7f04014c;
    @AttrRes
    public static final int thickness = 0x7f04014d;
    @AttrRes
    public static final int thumbTextPadding = 0x7f04014e;
    @AttrRes
    public static final int thumbTint = 0x7f04014f;
    @AttrRes
    public static final int thumbTintMode = 0x7f040150;
    @AttrRes
    public static final int tickMark = 0x7f040151;
    @AttrRes
    public static final int tickMarkTint = 0x7f040152;
    @AttrRes
    public static final int tickMarkTintMode = 0x7f040153;
    @AttrRes
    public static final int tint = 0x7f040154;
    @AttrRes
    public static final int tintMode = 0x7f040155;
    @AttrRes
    public static final int title = 0x7f040156;
    @AttrRes
    public static final int titleIcon = 0x7f040157;
    @AttrRes
    public static final int titleIconRight = 0x7f040158;
    @AttrRes
    public static final int titleMargin = 0x7f040159;
    @AttrRes
    public static final int titleMarginBottom = 0x7f04015a;
    @AttrRes
    public static final int titleMarginEnd = 0x7f04015b;
    @AttrRes
    public static final int titleMarginStart = 0x7f04015c;
    @AttrRes
    public static final int titleMarginTop = 0x7f04015d;
    /**
     * titleMargins follows titleMarginTop because the uppercase T is lower than the lowercase s.
     */
    @AttrRes
    public static final int titleMargins = 0x7f04015e;
    @AttrRes
    public static final int titleText = 0x7f04015f;
    @AttrRes
    public static final int titleTextAppearance = 0x7f040160;
    @AttrRes
    public static final int titleTextColor = 0x7f040161;
    @AttrRes
    public static final int titleTextSize = 0x7f040162;
    @AttrRes
    public static final int titleTextStyle = 0x7f040163;
    @AttrRes
    public static final int toolbarNavigationButtonStyle = 0x7f040164;
    @AttrRes
    public static final int toolbarStyle = 0x7f040165;
    @AttrRes
    public static final int tooltipForegroundColor = 0x7f040166;
    @AttrRes
    public static final int tooltipFrameBackground = 0x7f040167;
    @AttrRes
    public static final int tooltipText = 0x7f040168;
    @AttrRes
    public static final int track = 0x7f040169;
    @AttrRes
    public static final int trackTint = 0x7f04016a;
    @AttrRes
    public static final int trackTintMode = 0x7f04016b;
    @AttrRes
    public static final int ttcIndex = 0x7f04016c;
    @AttrRes
    public static final int viewInflaterClass = 0x7f04016d;
    @AttrRes
    public static final int voiceIcon = 0x7f04016e;
    @AttrRes
    public static final int windowActionBar = 0x7f04016f;
    @AttrRes
    public static final int windowActionBarOverlay = 0x7f040170;
    @AttrRes
    public static final int windowActionModeOverlay = 0x7f040171;
    @AttrRes
    public static final int windowFixedHeightMajor = 0x7f040172;
    @AttrRes
    public static final int windowFixedHeightMinor = 0x7f040173;
    @AttrRes
    public static final int windowFixedWidthMajor = 0x7f040174;
    @AttrRes
    public static final int windowFixedWidthMinor = 0x7f040175;
    @AttrRes
    public static final int windowMinWidthMajor = 0x7f040176;
    @AttrRes
    public static final int windowMinWidthMinor = 0x7f040177;
    /**
     * Highest value in the block. 0x7f040178 − 0x7f04006a = 0x10E = 270 steps, so the class holds
     * 271 attribute fields. A value added after this one continues at 0x7f040179.
     */
    @AttrRes
    public static final int windowNoTitle = 0x7f040178;
  }

}
