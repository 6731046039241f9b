package com.brinevik.android.widget.keyboard;

public final class R {
	public static final class anim {
		public static final int keyboard_bottom_in = 0x7f01002b;
		public static final int keyboard_bottom_out = 0x7f01002c;
		public static final int keyboard_sign_bottom_in = 0x7f01002d;
		public static final int keyboard_sign_bottom_out = 0x7f01002e;
		public static final int keyboard_sign_top_in = 0x7f01002f;
		public static final int keyboard_sign_top_out = 0x7f010030;
	}

	public static final class attr {
		/**
		 * 是否加密
		 */
		public static final int isEncrypt = 0x7f030107;
		/**
		 * 是否高亮输入
		 */
		public static final int isKeyHighlight = 0x7f030108;
		/**
		 * 是否随机键盘
		 */
		public static final int isKeyRandom = 0x7f030109;
		/**
		 * 是否模态
		 */
		public static final int isModal = 0x7f03010c;
		/**
		 * 是否需要上屏区
		 */
		public static final int isShowEnlargeView = 0x7f03010e;
		/**
		 * 键盘类型
		 */
		public static final int keyboardType = 0x7f030115;
		/**
		 * 最大输入长度
		 */
		public static final int maxInputLen = 0x7f030186;
	}

	public static final class color {
		/**
		 * 操作键的字体颜色
		 */
		public static final int key_operate_text_color = 0x7f050137;
		/**
		 * ABC键盘下按键空格字体颜色
		 */
		public static final int key_space_text_color = 0x7f050138;
		/**
		 * 按键的字体颜色
		 */
		public static final int key_text_color = 0x7f050139;
		/**
		 * ABC键盘背景色
		 */
		public static final int keyboard_abc_bg_color = 0x7f05013a;
		/**
		 * 上屏字体颜色
		 */
		public static final int keyboard_enlarge_text_color = 0x7f05013c;
		/**
		 * 数字键盘及按键背景色
		 */
		public static final int keyboard_number_bg_color = 0x7f05013d;
		/**
		 * 符号键盘背景色
		 */
		public static final int keyboard_sign_bg_color = 0x7f05013e;
		/**
		 * 标题栏的字体颜色
		 */
		public static final int keyboard_title_text_color = 0x7f05013f;

		public static final int keyboard_title_text_shadow_color = 0x7f050140;
	
	}

	public static final class dimen {
		/**
		 * 按键的字体大小
		 */
		public static final int key_text_size = 0x7f0603ae;
		/**
		 * 上屏字体大小
		 */
		public static final int keyboard_enlarge_text_size = 0x7f0603af;
		/**
		 * 键盘中间内容的高度
		 */
		public static final int keyboard_panel_content_height = 0x7f0603b0;
		/**
		 * 键盘标题栏的高度
		 */
		public static final int keyboard_panel_title_height = 0x7f0603b1;
	}

	public static final class drawable {
		/**
		 * abc键盘按键高亮效果
		 */
		public static final int key_abc_bg_highlight_selector = 0x7f070239;
		/**
		 * abc键盘按键点击效果
		 */
		public static final int key_abc_bg_selector = 0x7f07023a;
		/**
		 * 删除按钮
		 */
		public static final int key_abc_delete_selector = 0x7f07023b;
		/**
		 * abc键盘操作键点击效果
		 */
		public static final int key_abc_operate_bg_selector = 0x7f07023c;
		/**
		 * 切换大小写按钮
		 */
		public static final int key_abc_shift_selector = 0x7f07023d;
		/**
		 * 按键空格
		 */
		public static final int key_abc_space_selector = 0x7f07023e;
		/**
		 * 数字键盘，9宫格按钮背景
		 */
		public static final int key_nine_bg = 0x7f07023f;
		/**
		 * 数字键盘，9宫格按钮点击背景
		 */
		public static final int key_nine_bg_pressed = 0x7f070240;
		/**
		 * 按键删除背景
		 */
		public static final int key_nine_delete = 0x7f070241;
		/**
		 * 按键删除点击背景
		 */
		public static final int key_nine_delete_pressed = 0x7f070242;
		/**
		 * 数字键盘，按键操作背景
		 */
		public static final int key_nine_operate_bg = 0x7f070243;
		/**
		 * 数字键盘，按键操作点击背景
		 */
		public static final int key_nine_operate_bg_pressed = 0x7f070244;
		/**
		 * 数字键盘按键高亮效果
		 */
		public static final int key_number_bg_highlight_selector = 0x7f070245;
		/**
		 * 按键点击效果
		 */
		public static final int key_number_bg_selector = 0x7f070246;
		/**
		 * 删除按钮
		 */
		public static final int key_number_delete_selector = 0x7f070247;
		/**
		 * 数字键盘操作背景
		 */
		public static final int key_number_operate_bg_selector = 0x7f070248;
		/**
		 * 全键盘，按键背景
		 */
		public static final int key_qwerty_bg = 0x7f070249;
		/**
		 * 全键盘，按键点击背景
		 */
		public static final int key_qwerty_bg_pressed = 0x7f07024a;
		/**
		 * 全键盘，按键删除背景
		 */
		public static final int key_qwerty_delete = 0x7f07024b;
		/**
		 * 全键盘，按键删除背景点击
		 */
		public static final int key_qwerty_delete_pressed = 0x7f07024c;
		/**
		 * 全键盘，上屏背景
		 */
		public static final int key_qwerty_enlarge = 0x7f07024d;
		/**
		 * 全键盘，按键操作背景
		 */
		public static final int key_qwerty_operate_bg = 0x7f07024e;
		/**
		 * 全键盘，按键操作背景点击
		 */
		public static final int key_qwerty_operate_bg_pressed = 0x7f07024f;
		/**
		 * 全键盘，按键shift背景
		 */
		public static final int key_qwerty_shift = 0x7f070250;
		/**
		 * 全键盘，按键shift背景点击
		 */
		public static final int key_qwerty_shift_pressed = 0x7f070251;
		/**
		 * 全键盘，按键空格背景
		 */
		public static final int key_qwerty_space_bg = 0x7f070252;
		/**
		 * 全键盘，按键空格背景点击
		 */
		public static final int key_qwerty_space_bg_pressed = 0x7f070253;
		/**
		 * 符号键盘按键高亮效果
		 */
		public static final int key_sign_bg_highlight_selector = 0x7f070254;
		/**
		 * 按键点击效果
		 */
		public static final int key_sign_bg_selector = 0x7f070255;
		/**
		 * 删除按钮
		 */
		public static final int key_sign_delete_selector = 0x7f070256;
		/**
		 * 符号键盘操作背景
		 */
		public static final int key_sign_operate_bg_selector = 0x7f070257;
		/**
		 * 标题栏背景
		 */
		public static final int keyboard_title_bg = 0x7f070258;
		/**
		 * 关闭按钮
		 */
		public static final int keyboard_title_btn_close = 0x7f070259;
		/**
		 * 关闭按钮
		 */
		public static final int keyboard_title_btn_close_pressed = 0x7f07025a;
		/**
		 * 关闭按钮
		 */
		public static final int keyboard_title_btn_close_selector = 0x7f07025b;
		public static final int keyboard_title_logo = 0x7f07025c;
	}

	public static final class id {
		public static final int btnAbcBoardChangeNumber = 0x7f08009d;
		public static final int btnAbcBoardChangeSign = 0x7f08009e;
		public static final int btnAbcBoardDel = 0x7f08009f;
		public static final int btnAbcBoardOk = 0x7f0800a0;
		public static final int btnAbcBoardUpperLowSwitch = 0x7f0800a1;
		public static final int btnBoardCancel = 0x7f0800a2;
		public static final int btnNumBoardChangeAbc = 0x7f0800a6;
		public static final int btnNumBoardClean = 0x7f0800a7;
		public static final int btnNumBoardDel = 0x7f0800a8;
		public static final int btnNumBoardPoint = 0x7f0800a9;
		public static final int btnNumX = 0x7f0800aa;
		public static final int btnSignBoardChangeAbc = 0x7f0800af;
		public static final int btnSignBoardChangeNumber = 0x7f0800b0;
		public static final int btnSignBoardDel = 0x7f0800b1;
		public static final int flayout_keyboard_content = 0x7f0801d6;
		public static final int flayout_keyboard_title = 0x7f0801d7;
		public static final int ivBoardLogo = 0x7f08023c;
		public static final int ivSpaceImage = 0x7f080243;
		public static final int key_board_abc_a = 0x7f08029c;
		public static final int key_board_abc_b = 0x7f08029d;
		public static final int key_board_abc_c = 0x7f08029e;
		public static final int key_board_abc_d = 0x7f08029f;
		public static final int key_board_abc_e = 0x7f0802a0;
		public static final int key_board_abc_f = 0x7f0802a1;
		public static final int key_board_abc_g = 0x7f0802a2;
		public static final int key_board_abc_h = 0x7f0802a3;
		public static final int key_board_abc_i = 0x7f0802a4;
		public static final int key_board_abc_j = 0x7f0802a5;
		public static final int key_board_abc_k = 0x7f0802a6;
		public static final int key_board_abc_l = 0x7f0802a7;
		public static final int key_board_abc_m = 0x7f0802a8;
		public static final int key_board_abc_n = 0x7f0802a9;
		public static final int key_board_abc_o = 0x7f0802aa;
		public static final int key_board_abc_p = 0x7f0802ab;
		public static final int key_board_abc_q = 0x7f0802ac;
		public static final int key_board_abc_r = 0x7f0802ad;
		public static final int key_board_abc_s = 0x7f0802ae;
		public static final int key_board_abc_t = 0x7f0802af;
		public static final int key_board_abc_u = 0x7f0802b0;
		public static final int key_board_abc_v = 0x7f0802b1;
		public static final int key_board_abc_w = 0x7f0802b2;
		public static final int key_board_abc_x = 0x7f0802b3;
		public static final int key_board_abc_y = 0x7f0802b4;
		public static final int key_board_abc_z = 0x7f0802b5;
		public static final int key_board_num_eight = 0x7f0802b6;
		public static final int key_board_num_five = 0x7f0802b7;
		public static final int key_board_num_four = 0x7f0802b8;
		public static final int key_board_num_nine = 0x7f0802b9;
		public static final int key_board_num_one = 0x7f0802ba;
		public static final int key_board_num_seven = 0x7f0802bb;
		public static final int key_board_num_six = 0x7f0802bc;
		public static final int key_board_num_three = 0x7f0802bd;
		public static final int key_board_num_two = 0x7f0802be;
		public static final int key_board_num_zero = 0x7f0802bf;
		public static final int key_board_sign_1 = 0x7f0802c0;
		public static final int key_board_sign_10 = 0x7f0802c1;
		public static final int key_board_sign_11 = 0x7f0802c2;
		public static final int key_board_sign_12 = 0x7f0802c3;
		public static final int key_board_sign_13 = 0x7f0802c4;
		public static final int key_board_sign_14 = 0x7f0802c5;
		public static final int key_board_sign_15 = 0x7f0802c6;
		public static final int key_board_sign_16 = 0x7f0802c7;
		public static final int key_board_sign_17 = 0x7f0802c8;
		public static final int key_board_sign_18 = 0x7f0802c9;
		public static final int key_board_sign_19 = 0x7f0802ca;
		public static final int key_board_sign_2 = 0x7f0802cb;
		public static final int key_board_sign_20 = 0x7f0802cc;
		public static final int key_board_sign_21 = 0x7f0802cd;
		public static final int key_board_sign_22 = 0x7f0802ce;
		public static final int key_board_sign_23 = 0x7f0802cf;
		public static final int key_board_sign_24 = 0x7f0802d0;
		public static final int key_board_sign_25 = 0x7f0802d1;
		public static final int key_board_sign_26 = 0x7f0802d2;
		public static final int key_board_sign_27 = 0x7f0802d3;
		public static final int key_board_sign_28 = 0x7f0802d4;
		public static final int key_board_sign_29 = 0x7f0802d5;
		public static final int key_board_sign_3 = 0x7f0802d6;
		public static final int key_board_sign_30 = 0x7f0802d7;
		public static final int key_board_sign_31 = 0x7f0802d8;
		public static final int key_board_sign_32 = 0x7f0802d9;
		public static final int key_board_sign_4 = 0x7f0802da;
		public static final int key_board_sign_5 = 0x7f0802db;
		public static final int key_board_sign_6 = 0x7f0802dc;
		public static final int key_board_sign_7 = 0x7f0802dd;
		public static final int key_board_sign_8 = 0x7f0802de;
		public static final int key_board_sign_9 = 0x7f0802df;
		public static final int rlayoutAbcBoardSpace = 0x7f0804d2;
		public static final int tvBoardTitle = 0x7f0805b4;
		public static final int tvSpaceName = 0x7f0805bc;
		public static final int character = 0x7f080102;
		public static final int idcard = 0x7f080206;
		public static final int money = 0x7f0803f5;
		public static final int number = 0x7f08042c;
		public static final int llayout_keyboard_panel = 0x7f0803b3;
	}

	public static final class layout {
		public static final int keyboard_abc = 0x7f0a0154;
		public static final int keyboard_number = 0x7f0a0155;
		public static final int keyboard_panel = 0x7f0a0156;
		public static final int keyboard_sign = 0x7f0a0157;
		public static final int keyboard_title = 0x7f0a0158;
	}

	public static final class string {
		/**
		 * 标题栏的文字
		 */
		public static final int keyboard_title = 0x7f0d0221;
		/**
		 * 按键左括号
		 */
		public static final int char_123 = 0x7f0d006e;
		/**
		 * 按键：|
		 */
		public static final int char_124 = 0x7f0d006f;
		/**
		 * 按键右括号
		 */
		public static final int char_125 = 0x7f0d0070;
		/**
		 * 按键：~
		 */
		public static final int char_126 = 0x7f0d0071;
		/**
		 * 按键：!
		 */
		public static final int char_33 = 0x7f0d0072;
		/**
		 * 按键双引号
		 */
		public static final int char_34 = 0x7f0d0073;
		/**
		 * 按键：#
		 */
		public static final int char_35 = 0x7f0d0074;
		/**
		 * 按键：$
		 */
		public static final int char_36 = 0x7f0d0075;
		/**
		 * 按键：%
		 */
		public static final int char_37 = 0x7f0d0076;
		/**
		 * 按键：&
		 */
		public static final int char_38 = 0x7f0d0077;
		/**
		 * 按键单引号
		 */
		public static final int char_39 = 0x7f0d0078;
		/**
		 * 按键：(
		 */
		public static final int char_40 = 0x7f0d0079;
		/**
		 * 按键：）
		 */
		public static final int char_41 = 0x7f0d007a;
		/**
		 * 按键：*
		 */
		public static final int char_42 = 0x7f0d007b;
		/**
		 * 按键：+
		 */
		public static final int char_43 = 0x7f0d007c;
		/**
		 * 按键:，
		 */
		public static final int char_44 = 0x7f0d007d;
		/**
		 * 按键：-
		 */
		public static final int char_45 = 0x7f0d007e;
		/**
		 * 按键：.
		 */
		public static final int char_46 = 0x7f0d007f;
		/**
		 * 按键：正斜杠
		 */
		public static final int char_47 = 0x7f0d0080;
		/**
		 * 按键：:
		 */
		public static final int char_58 = 0x7f0d0081;
		/**
		 * 按键：;
		 */
		public static final int char_59 = 0x7f0d0082;
		/**
		 * 按键：<
		 */
		public static final int char_60 = 0x7f0d0083;
		/**
		 * 按键：=
		 */
		public static final int char_61 = 0x7f0d0084;
		/**
		 * 按键：>
		 */
		public static final int char_62 = 0x7f0d0085;
		/**
		 * 按键：?
		 */
		public static final int char_63 = 0x7f0d0086;
		/**
		 * 按键：@
		 */
		public static final int char_64 = 0x7f0d0087;
		/**
		 * 按键：[
		 */
		public static final int char_91 = 0x7f0d0088;
		/**
		 * 按键：\
		 */
		public static final int char_92 = 0x7f0d0089;
		/**
		 * 按键：]
		 */
		public static final int char_93 = 0x7f0d008a;
		/**
		 * 按键:向上箭头
		 */
		public static final int char_94 = 0x7f0d008b;
		/**
		 * 按键：_
		 */
		public static final int char_95 = 0x7f0d008c;
		/**
		 * 按键:`
		 */
		public static final int char_96 = 0x7f0d008d;
		public static final int space_name = 0x7f0d02d2;
	}

	public static final class style {
		public static final int KeyboardTheme = 0x7f0e00b4;
		/**
		 * ABC键盘及按键背景色
		 */
		public static final int keyboard_abc_key_bg = 0x7f0e01c1;
		/**
		 * 九宫格键盘及按键背景色
		 */
		public static final int keyboard_nine_key_bg = 0x7f0e01c2;
		/**
		 * 数字键盘背景及按键背景色
		 */
		public static final int keyboard_num_key_bg = 0x7f0e01c3;
		/**
		 * 全键盘及按键背景色
		 */
		public static final int keyboard_qwerty_key_bg = 0x7f0e01c4;
		public static final int keyboard_show_anim = 0x7f0e01c5;
		/**
		 * 符号键盘及按键背景色
		 */
		public static final int keyboard_sign_key_bg = 0x7f0e01c6;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a SafeEditText.
		 *
		 * @see #SafeEditText_isEncrypt
		 * @see #SafeEditText_isKeyHighlight
		 * @see #SafeEditText_isKeyRandom
		 * @see #SafeEditText_isModal
		 * @see #SafeEditText_isShowEnlargeView
		 * @see #SafeEditText_keyboardType
		 * @see #SafeEditText_maxInputLen
		 */
		public static final int[] SafeEditText = { 0x7f030107, 0x7f030108,
				0x7f030109, 0x7f03010c, 0x7f03010e, 0x7f030115, 0x7f030186 };
		/**
		 * 
		 * @attr com.brinevik.android.widget.keyboard:isEncrypt
		 */
		public static final int SafeEditText_isEncrypt = 0;
		/**
		 * 
		 * @attr com.brinevik.android.widget.keyboard:isKeyHighlight
		 */
		public static final int SafeEditText_isKeyHighlight = 1;
		/**
		 * 
		 * @attr com.brinevik.android.widget.keyboard:isKeyRandom
		 */
		public static final int SafeEditText_isKeyRandom = 2;
		/**
		 * 
		 * @attr com.brinevik.android.widget.keyboard:isModal
		 */
		public static final int SafeEditText_isModal = 3;
		/**
		 * 
		 * @attr com.brinevik.android.widget.keyboard:isShowEnlargeView
		 */
		public static final int SafeEditText_isShowEnlargeView = 4;
		/**
		 * 
		 * @attr com.brinevik.android.widget.keyboard:keyboardType
		 */
		public static final int SafeEditText_keyboardType = 5;
		/**
		 * 
		 * @attr com.brinevik.android.widget.keyboard:maxInputLen
		 */
		public static final int SafeEditText_maxInputLen = 6;
	};
}
