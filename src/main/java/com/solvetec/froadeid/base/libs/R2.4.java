package com.solvetec.froadeid.base.libs;

import android.support.annotation.DimenRes;

/**
 * Holds the dimension resource IDs as static final int constants. Because they are compile-time
 * constants, they can be used as annotation arguments and switch case labels. The Java compiler
 * copies their values into every class that reads them, so after any change to an ID, every user
 * must be recompiled or it will keep the old number.
 */
public final class R2 {

    /**
     * Every field here is an Android dimension resource ID in the standard 0xPPTTEEEE layout:
     * package byte 0x7f, type byte 0x08, then a 16-bit entry index. The first field, 0x7f080291,
     * is package 0x7f, type 0x08, entry 0x0291 = 657. All IDs in this class share the 0x7f08
     * prefix.
     */
    public static final class dimen {
        /**
         * Entry indexes rise by exactly one per field with no gaps, from 0x0291 here to 0x039e on
         * the last field. That is 926 - 657 + 1 = 270 consecutive IDs. Adding, removing or
         * renaming one dimension shifts the index of every field that sorts after it.
         */
        @DimenRes public static final int eid_px_552 = 0x7f080291;
        @DimenRes public static final int eid_px_553 = 0x7f080292;
        @DimenRes public static final int eid_px_554 = 0x7f080293;
        @DimenRes public static final int eid_px_555 = 0x7f080294;
        @DimenRes public static final int eid_px_556 = 0x7f080295;
        @DimenRes public static final int eid_px_557 = 0x7f080296;
        @DimenRes public static final int eid_px_558 = 0x7f080297;
        @DimenRes public static final int eid_px_559 = 0x7f080298;
        /**
         * Fields are ordered by name as text, not by the number in the name. So eid_px_559 =
         * 0x7f080298, then eid_px_56 = 0x7f080299, then eid_px_560 = 0x7f08029a. A new entry must
         * be placed by text order, or the one-step sequence of IDs no longer matches the names.
         */
        @DimenRes public static final int eid_px_56 = 0x7f080299;
        @DimenRes public static final int eid_px_560 = 0x7f08029a;
        @DimenRes public static final int eid_px_561 = 0x7f08029b;
        @DimenRes public static final int eid_px_562 = 0x7f08029c;
        @DimenRes public static final int eid_px_563 = 0x7f08029d;
        @DimenRes public static final int eid_px_564 = 0x7f08029e;
        @DimenRes public static final int eid_px_565 = 0x7f08029f;
        @DimenRes public static final int eid_px_566 = 0x7f0802a0;
        @DimenRes public static final int eid_px_567 = 0x7f0802a1;
        @DimenRes public static final int eid_px_568 = 0x7f0802a2;
        @DimenRes public static final int eid_px_569 = 0x7f0802a3;
        @DimenRes public static final int eid_px_57 = 0x7f0802a4;
        @DimenRes public static final int eid_px_570 = 0x7f0802a5;
        @DimenRes public static final int eid_px_571 = 0x7f0802a6;
        @DimenRes public static final int eid_px_572 = 0x7f0802a7;
        @DimenRes public static final int eid_px_573 = 0x7f0802a8;
        @DimenRes public static final int eid_px_574 = 0x7f0802a9;
        @DimenRes public static final int eid_px_575 = 0x7f0802aa;
        @DimenRes public static final int eid_px_576 = 0x7f0802ab;
        @DimenRes public static final int eid_px_577 = 0x7f0802ac;
        @DimenRes public static final int eid_px_578 = 0x7f0802ad;
        @DimenRes public static final int eid_px_579 = 0x7f0802ae;
        @DimenRes public static final int eid_px_58 = 0x7f0802af;
        @DimenRes public static final int eid_px_580 = 0x7f0802b0;
        @DimenRes public static final int eid_px_581 = 0x7f0802b1;
        @DimenRes public static final int eid_px_582 = 0x7f0802b2;
        @DimenRes public static final int eid_px_583 = 0x7f0802b3;
        @DimenRes public static final int eid_px_584 = 0x7f0802b4;
        @DimenRes public static final int eid_px_585 = 0x7f0802b5;
        @DimenRes public static final int eid_px_586 = 0x7f0802b6;
        @DimenRes public static final int eid_px_587 = 0x7f0802b7;
        @DimenRes public static final int eid_px_588 = 0x7f0802b8;
        @DimenRes public static final int eid_px_589 = 0x7f0802b9;
        @DimenRes public static final int eid_px_59 = 0x7f0802ba;
        @DimenRes public static final int eid_px_590 = 0x7f0802bb;
        @DimenRes public static final int eid_px_591 = 0x7f0802bc;
        @DimenRes public static final int eid_px_592 = 0x7f0802bd;
        @DimenRes public static final int eid_px_593 = 0x7f0802be;
        @DimenRes public static final int eid_px_594 = 0x7f0802bf;
        @DimenRes public static final int eid_px_595 = 0x7f0802c0;
        @DimenRes public static final int eid_px_596 = 0x7f0802c1;
        @DimenRes public static final int eid_px_597 = 0x7f0802c2;
        @DimenRes public static final int eid_px_598 = 0x7f0802c3;
        @DimenRes public static final int eid_px_599 = 0x7f0802c4;
        /**
         * Text order puts eid_px_6 after eid_px_599 and before eid_px_60. That is why the
         * single-digit and two-digit names are spread through the list rather than grouped at the
         * top.
         */
        @DimenRes public static final int eid_px_6 = 0x7f0802c5;
        @DimenRes public static final int eid_px_60 = 0x7f0802c6;
        @DimenRes public static final int eid_px_600 = 0x7f0802c7;
        @DimenRes public static final int eid_px_601 = 0x7f0802c8;
        @DimenRes public static final int eid_px_602 = 0x7f0802c9;
        @DimenRes public static final int eid_px_603 = 0x7f0802ca;
        @DimenRes public static final int eid_px_604 = 0x7f0802cb;
        @DimenRes public static final int eid_px_605 = 0x7f0802cc;
        @DimenRes public static final int eid_px_606 = 0x7f0802cd;
        @DimenRes public static final int eid_px_607 = 0x7f0802ce;
        @DimenRes public static final int eid_px_608 = 0x7f0802cf;
        @DimenRes public static final int eid_px_609 = 0x7f0802d0;
        @DimenRes public static final int eid_px_61 = 0x7f0802d1;
        @DimenRes public static final int eid_px_610 = 0x7f0802d2;
        @DimenRes public static final int eid_px_611 = 0x7f0802d3;
        @DimenRes public static final int eid_px_612 = 0x7f0802d4;
        @DimenRes public static final int eid_px_613 = 0x7f0802d5;
        @DimenRes public static final int eid_px_614 = 0x7f0802d6;
        @DimenRes public static final int eid_px_615 = 0x7f0802d7;
        @DimenRes public static final int eid_px_616 = 0x7f0802d8;
        @DimenRes public static final int eid_px_617 = 0x7f0802d9;
        @DimenRes public static final int eid_px_618 = 0x7f0802da;
        @DimenRes public static final int eid_px_619 = 0x7f0802db;
        @DimenRes public static final int eid_px_62 = 0x7f0802dc;
        @DimenRes public static final int eid_px_620 = 0x7f0802dd;
        @DimenRes public static final int eid_px_621 = 0x7f0802de;
        @DimenRes public static final int eid_px_622 = 0x7f0802df;
        @DimenRes public static final int eid_px_623 = 0x7f0802e0;
        @DimenRes public static final int eid_px_624 = 0x7f0802e1;
        @DimenRes public static final int eid_px_625 = 0x7f0802e2;
        @DimenRes public static final int eid_px_626 = 0x7f0802e3;
        @DimenRes public static final int eid_px_627 = 0x7f0802e4;
        @DimenRes public static final int eid_px_628 = 0x7f0802e5;
        @DimenRes public static final int eid_px_629 = 0x7f0802e6;
        @DimenRes public static final int eid_px_63 = 0x7f0802e7;
        @DimenRes public static final int eid_px_630 = 0x7f0802e8;
        @DimenRes public static final int eid_px_631 = 0x7f0802e9;
        @DimenRes public static final int eid_px_632 = 0x7f0802ea;
        @DimenRes public static final int eid_px_633 = 0x7f0802eb;
        @DimenRes public static final int eid_px_634 = 0x7f0802ec;
        @DimenRes public static final int eid_px_635 = 0x7f0802ed;
        @DimenRes public static final int eid_px_636 = 0x7f0802ee;
        @DimenRes public static final int eid_px_637 = 0x7f0802ef;
        @DimenRes public static final int eid_px_638 = 0x7f0802f0;
        @DimenRes public static final int eid_px_639 = 0x7f0802f1;
        @DimenRes public static final int eid_px_64 = 0x7f0802f2;
        @DimenRes public static final int eid_px_640 = 0x7f0802f3;
        @DimenRes public static final int eid_px_641 = 0x7f0802f4;
        @DimenRes public static final int eid_px_642 = 0x7f0802f5;
        @DimenRes public static final int eid_px_643 = 0x7f0802f6;
        @DimenRes public static final int eid_px_644 = 0x7f0802f7;
        @DimenRes public static final int eid_px_645 = 0x7f0802f8;
        @DimenRes public static final int eid_px_646 = 0x7f0802f9;
        @DimenRes public static final int eid_px_647 = 0x7f0802fa;
        @DimenRes public static final int eid_px_648 = 0x7f0802fb;
        @DimenRes public static final int eid_px_649 = 0x7f0802fc;
        @DimenRes public static final int eid_px_65 = 0x7f0802fd;
        @DimenRes public static final int eid_px_650 = 0x7f0802fe;
        @DimenRes public static final int eid_px_651 = 0x7f0802ff;
        @DimenRes public static final int eid_px_652 = 0x7f080300;
        @DimenRes public static final int eid_px_653 = 0x7f080301;
        @DimenRes public static final int eid_px_654 = 0x7f080302;
        @DimenRes public static final int eid_px_655 = 0x7f080303;
        @DimenRes public static final int eid_px_656 = 0x7f080304;
        @DimenRes public static final int eid_px_657 = 0x7f080305;
        @DimenRes public static final int eid_px_658 = 0x7f080306;
        @DimenRes public static final int eid_px_659 = 0x7f080307;
        @DimenRes public static final int eid_px_66 = 0x7f080308;
        @DimenRes public static final int eid_px_660 = 0x7f080309;
        @DimenRes public static final int eid_px_661 = 0x7f08030a;
        @DimenRes public static final int eid_px_662 = 0x7f08030b;
        @DimenRes public static final int eid_px_663 = 0x7f08030c;
        @DimenRes public static final int eid_px_664 = 0x7f08030d;
        @DimenRes public static final int eid_px_665 = 0x7f08030e;
        @DimenRes public static final int eid_px_666 = 0x7f08030f;
        @DimenRes public static final int eid_px_667 = 0x7f080310;
        @DimenRes public static final int eid_px_668 = 0x7f080311;
        @DimenRes public static final int eid_px_669 = 0x7f080312;
        @DimenRes public static final int eid_px_67 = 0x7f080313;
        @DimenRes public static final int eid_px_670 = 0x7f080314;
        @DimenRes public static final int eid_px_671 = 0x7f080315;
        @DimenRes public static final int eid_px_672 = 0x7f080316;
        @DimenRes public static final int eid_px_673 = 0x7f080317;
        @DimenRes public static final int eid_px_674 = 0x7f080318;
        @DimenRes public static final int eid_px_675 = 0x7f080319;
        @DimenRes public static final int eid_px_676 = 0x7f08031a;
        @DimenRes public static final int eid_px_677 = 0x7f08031b;
        @DimenRes public static final int eid_px_678 = 0x7f08031c;
        @DimenRes public static final int eid_px_679 = 0x7f08031d;
        @DimenRes public static final int eid_px_68 = 0x7f08031e;
        @DimenRes public static final int eid_px_680 = 0x7f08031f;
        @DimenRes public static final int eid_px_681 = 0x7f080320;
        @DimenRes public static final int eid_px_682 = 0x7f080321;
        @DimenRes public static final int eid_px_683 = 0x7f080322;
        @DimenRes public static final int eid_px_684 = 0x7f080323;
        @DimenRes public static final int eid_px_685 = 0x7f080324;
        @DimenRes public static final int eid_px_686 = 0x7f080325;
        @DimenRes public static final int eid_px_687 = 0x7f080326;
        @DimenRes public static final int eid_px_688 = 0x7f080327;
        @DimenRes public static final int eid_px_689 = 0x7f080328;
        @DimenRes public static final int eid_px_69 = 0x7f080329;
        @DimenRes public static final int eid_px_690 = 0x7f08032a;
        @DimenRes public static final int eid_px_691 = 0x7f08032b;
        @DimenRes public static final int eid_px_692 = 0x7f08032c;
        @DimenRes public static final int eid_px_693 = 0x7f08032d;
        @DimenRes public static final int eid_px_694 = 0x7f08032e;
        @DimenRes public static final int eid_px_695 = 0x7f08032f;
        @DimenRes public static final int eid_px_696 = 0x7f080330;
        @DimenRes public static final int eid_px_697 = 0x7f080331;
        @DimenRes public static final int eid_px_698 = 0x7f080332;
        @DimenRes public static final int eid_px_699 = 0x7f080333;
        /**
         * eid_px_7 sits between eid_px_699 and eid_px_70 for the same text-order reason. Its ID
         * 0x7f080334 is one more than eid_px_699 at 0x7f080333.
         */
        @DimenRes public static final int eid_px_7 = 0x7f080334;
        @DimenRes public static final int eid_px_70 = 0x7f080335;
        @DimenRes public static final int eid_px_700 = 0x7f080336;
        @DimenRes public static final int eid_px_701 = 0x7f080337;
        @DimenRes public static final int eid_px_702 = 0x7f080338;
        @DimenRes public static final int eid_px_703 = 0x7f080339;
        @DimenRes public static final int eid_px_704 = 0x7f08033a;
        @DimenRes public static final int eid_px_705 = 0x7f08033b;
        @DimenRes public static final int eid_px_706 = 0x7f08033c;
        @DimenRes public static final int eid_px_707 = 0x7f08033d;
        @DimenRes public static final int eid_px_708 = 0x7f08033e;
        @DimenRes public static final int eid_px_709 = 0x7f08033f;
        @DimenRes public static final int eid_px_71 = 0x7f080340;
        @DimenRes public static final int eid_px_710 = 0x7f080341;
        @DimenRes public static final int eid_px_711 = 0x7f080342;
        @DimenRes public static final int eid_px_712 = 0x7f080343;
        @DimenRes public static final int eid_px_713 = 0x7f080344;
        @DimenRes public static final int eid_px_714 = 0x7f080345;
        @DimenRes public static final int eid_px_715 = 0x7f080346;
        @DimenRes public static final int eid_px_716 = 0x7f080347;
        @DimenRes public static final int eid_px_717 = 0x7f080348;
        @DimenRes public static final int eid_px_718 = 0x7f080349;
        @DimenRes public static final int eid_px_719 = 0x7f08034a;
        @DimenRes public static final int eid_px_72 = 0x7f08034b;
        /**
         * eid_px_720 is the highest number in the eid_px_ series shown. It is followed directly by
         * eid_px_73 at 0x7f08034d, again because of text order.
         */
        @DimenRes public static final int eid_px_720 = 0x7f08034c;
        @DimenRes public static final int eid_px_73 = 0x7f08034d;
        @DimenRes public static final int eid_px_74 = 0x7f08034e;
        @DimenRes public static final int eid_px_75 = 0x7f08034f;
        @DimenRes public static final int eid_px_76 = 0x7f080350;
        @DimenRes public static final int eid_px_77 = 0x7f080351;
        @DimenRes public static final int eid_px_78 = 0x7f080352;
        @DimenRes public static final int eid_px_79 = 0x7f080353;
        @DimenRes public static final int eid_px_8 = 0x7f080354;
        @DimenRes public static final int eid_px_80 = 0x7f080355;
        @DimenRes public static final int eid_px_81 = 0x7f080356;
        @DimenRes public static final int eid_px_82 = 0x7f080357;
        @DimenRes public static final int eid_px_83 = 0x7f080358;
        @DimenRes public static final int eid_px_84 = 0x7f080359;
        @DimenRes public static final int eid_px_85 = 0x7f08035a;
        @DimenRes public static final int eid_px_86 = 0x7f08035b;
        @DimenRes public static final int eid_px_87 = 0x7f08035c;
        @DimenRes public static final int eid_px_88 = 0x7f08035d;
        @DimenRes public static final int eid_px_89 = 0x7f08035e;
        /**
         * eid_px_9 = 0x7f08035f falls between eid_px_89 and eid_px_90, matching the text order of
         * the names.
         */
        @DimenRes public static final int eid_px_9 = 0x7f08035f;
        @DimenRes public static final int eid_px_90 = 0x7f080360;
        @DimenRes public static final int eid_px_91 = 0x7f080361;
        @DimenRes public static final int eid_px_92 = 0x7f080362;
        @DimenRes public static final int eid_px_93 = 0x7f080363;
        @DimenRes public static final int eid_px_94 = 0x7f080364;
        @DimenRes public static final int eid_px_95 = 0x7f080365;
        @DimenRes public static final int eid_px_96 = 0x7f080366;
        @DimenRes public static final int eid_px_97 = 0x7f080367;
        @DimenRes public static final int eid_px_98 = 0x7f080368;
        /**
         * eid_px_99 = 0x7f080369 ends the eid_px_ run. The next name, feedback_height, continues
         * at 0x7f08036a with no gap between the two groups.
         */
        @DimenRes public static final int eid_px_99 = 0x7f080369;

        /**
         * After the eid_px_ series, names continue in text order: feedback, font, header,
         * highlight, hint, icon, notification, permission, subtitle, title, tooltip. Each step in
         * that order is one higher than the last.
         */
        @DimenRes public static final int feedback_height = 0x7f08036a;
        @DimenRes public static final int feedback_margin_left = 0x7f08036b;
        @DimenRes public static final int feedback_width = 0x7f08036c;
        /**
         * The font_ fields sort as 10sp, 13sp, 14sp, 16sp, 17sp, 20sp, 24sp. Here text order and
         * numeric order agree, because every number has two digits.
         */
        @DimenRes public static final int font_10sp = 0x7f08036d;
        @DimenRes public static final int font_13sp = 0x7f08036e;
        @DimenRes public static final int font_14sp = 0x7f08036f;
        @DimenRes public static final int font_16sp = 0x7f080370;
        @DimenRes public static final int font_17sp = 0x7f080371;
        @DimenRes public static final int font_20sp = 0x7f080372;
        @DimenRes public static final int font_24sp = 0x7f080373;

        @DimenRes
        public static final int font_large = 0x7f080374;
        @DimenRes
        public static final int font_middle = 0x7f080375;
        @DimenRes
        public static final int font_small = 0x7f080376;
        @DimenRes
        public static final int font_small_more = 0x7f080377;

        @DimenRes
        public static final int header_margin = 0x7f080378;
        /**
         * These alpha names still have the dimension type prefix 0x7f08. So they must be read
         * through the dimension resource lookups that match that type, not through another
         * resource type.
         */
        @DimenRes
        public static final int highlight_alpha_material_colored = 0x7f080379;
        @DimenRes
        public static final int highlight_alpha_material_dark = 0x7f08037a;
        @DimenRes
        public static final int highlight_alpha_material_light = 0x7f08037b;

        @DimenRes
        public static final int hint_alpha_material_dark = 0x7f08037c;
        @DimenRes
        public static final int hint_alpha_material_light = 0x7f08037d;
        @DimenRes
        public static final int hint_pressed_alpha_material_dark = 0x7f08037e;
        @DimenRes
        public static final int hint_pressed_alpha_material_light = 0x7f08037f;
        /** icon 图标的大小 **/
        @DimenRes
        public static final int icon_size = 0x7f080380;

        /**
         * The notification_ group runs from 0x7f080381 to 0x7f08038f, fifteen consecutive entries
         * in text order.
         */
        @DimenRes
        public static final int notification_action_icon_size = 0x7f080381;
        @DimenRes
        public static final int notification_action_text_size = 0x7f080382;
        @DimenRes
        public static final int notification_big_circle_margin = 0x7f080383;
        @DimenRes
        public static final int notification_content_margin_start = 0x7f080384;
        @DimenRes
        public static final int notification_large_icon_height = 0x7f080385;
        @DimenRes
        public static final int notification_large_icon_width = 0x7f080386;
        @DimenRes
        public static final int notification_main_column_padding_top = 0x7f080387;
        @DimenRes
        public static final int notification_media_narrow_margin = 0x7f080388;
        @DimenRes
        public static final int notification_right_icon_size = 0x7f080389;
        @DimenRes
        public static final int notification_right_side_padding_top = 0x7f08038a;
        @DimenRes
        public static final int notification_small_icon_background_padding = 0x7f08038b;
        @DimenRes
        public static final int notification_small_icon_size_as_large = 0x7f08038c;
        @DimenRes
        public static final int notification_subtext_size = 0x7f08038d;
        @DimenRes
        public static final int notification_top_pad = 0x7f08038e;
        @DimenRes
        public static final int notification_top_pad_large_text = 0x7f08038f;

        @DimenRes
        public static final int permission_button_margin_vertical = 0x7f080390;
        @DimenRes
        public static final int permission_feedback_margin_vertical = 0x7f080391;

        @DimenRes
        public static final int subtitle_corner_radius = 0x7f080392;
        @DimenRes
        public static final int subtitle_outline_width = 0x7f080393;
        @DimenRes
        public static final int subtitle_shadow_offset = 0x7f080394;
        @DimenRes
        public static final int subtitle_shadow_radius = 0x7f080395;
        /** 标题字体大小 **/
        @DimenRes
        public static final int title_font_size = 0x7f080396;

        /**
         * The tooltip_ group runs from 0x7f080397 to 0x7f08039e, eight consecutive entries in text
         * order.
         */
        @DimenRes
        public static final int tooltip_corner_radius = 0x7f080397;
        @DimenRes
        public static final int tooltip_horizontal_padding = 0x7f080398;
        @DimenRes
        public static final int tooltip_margin = 0x7f080399;
        @DimenRes
        public static final int tooltip_precise_anchor_extra_offset = 0x7f08039a;
        @DimenRes
        public static final int tooltip_precise_anchor_threshold = 0x7f08039b;
        @DimenRes
        public static final int tooltip_vertical_padding = 0x7f08039c;
        @DimenRes
        public static final int tooltip_y_offset_non_touch = 0x7f08039d;
        /**
         * This is the last field, with entry index 0x039e = 926. A new dimension that sorts after
         * tooltip_y_offset_touch would take 0x7f08039f.
         */
        @DimenRes
        public static final int tooltip_y_offset_touch = 0x7f08039e;

    }
}
