/*
 * Static helpers for card screens: masking and grouping account numbers, showing a small drop-down
 * menu under a view, reshaping year-month and date strings, and configuring a DalreLiaEdit
 * password field. The popup is kept in a static field so both row click handlers can dismiss it,
 * and each call to showSimpPopwindow replaces it. Apart from that popup, the methods share no
 * state and can be called in any order.
 */
package com.unionpay.mobile.android.hce.service.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.dalrelia.DalreLiaEdit;

import com.unionpay.mobile.android.hce.service.R;
import com.brinevik.utils.CommonUtils.Configuration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudUtils {

	private static PopupWindow popwWindow;
	private static Typeface cardTypeFace;

	/**
	 * 
	 * 账号分隔显示处理
	 * 
	 * 
	 */
	public static String coverAccountNumber(Context mContext,
			String accountNo, boolean coverNumber) {
		// 对accountNo进行加密显示
		if (accountNo.length() < 15)
			return accountNo;

		// Numbers shorter than 15 characters are returned untouched, and a null number throws.
		// Masking replaces characters 8 to 11 with four asterisks and keeps the length, so
		// "6222021234567890123" becomes "62220212****7890123".
		if (coverNumber) {// 需要加密
			accountNo = accountNo.substring(0, 8) + "****"
					+ accountNo.substring(12);
		}
		try {
			int accountLength = accountNo.length();
			if (accountLength > 4) {

				StringBuilder accountNoSB = new StringBuilder();
				accountNoSB.append(accountNo.substring(0, 4));
				// A space goes in before every index that is a multiple of four, so
				// "1234567812345678" becomes "1234 5678 1234 5678".
				for (int i = 4; i < accountLength; i++) {
					if (i % 4 == 0)
						accountNoSB.append(" ");
					accountNoSB.append(accountNo.charAt(i));
				}

				return accountNoSB.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accountNo;
	}
  
	/**
	 * 简单的popwindow 提示
	 */
	public static void showSimpPopwindow(Context context, View view,
			final onClickListener listener) {
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(context, R.layout.pop_background, null);

		LinearLayout llPaySettings = (LinearLayout) contentView
				.findViewById(R.id.ll_pop_paySettings);
		LinearLayout llUselessCard = (LinearLayout) contentView
				.findViewById(R.id.ll_pop_uselessCard);

		// The 200 by 320 size given here is replaced straight away by wrap-content in both
		// directions.
		popwWindow = new PopupWindow(contentView, 200, 320);
		popwWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popwWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置整个popupwindow可点击
		popwWindow.setFocusable(true);
		// Focusable plus outside-touchable, together with the background drawable set next, lets a
		// touch outside the window dismiss it.
		popwWindow.setOutsideTouchable(true);
		// 设置点击popupwindow
		popwWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置popwindow显示位置
		@SuppressWarnings("static-access")
		WindowManager windowManager = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// 显示在view的下面
		popwWindow.showAsDropDown(view);

		// 设置监听
		llPaySettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both rows pass the clicked view to the same listener, so the listener tells the
				// rows apart by the view, and the popup then closes.
				listener.onClicked(v);
				if (popwWindow != null)
					popwWindow.dismiss();
			}
		});
		llUselessCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClicked(v);
				if (popwWindow != null)
					popwWindow.dismiss();
			}
		});
	}

	/** 格式化时间显示 **/
	public static String strToDateNew(String yearMonth) {
		// Input longer than five characters is read as yyyyMM and becomes yyyy-MM-10 with a fixed
		// day of 10. A shorter input is returned as given.
		if (yearMonth.length() > 5) {
			String year = yearMonth.substring(0, 4);
			String month = yearMonth.substring(4, 6);
			yearMonth = year + "-" + month + "-10";
		}
		return yearMonth;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getFormatDate(String strDate) {

		// Null or empty input gives an empty result instead of an exception.
		if (strDate == null || "".equals(strDate))
			return "";
		String noticeDate = strDate;
		try {
			SimpleDateFormat dataFormat1 = new SimpleDateFormat("");
			SimpleDateFormat dataFormat2 = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = dataFormat1.parse(strDate);
			Calendar c = Calendar.getInstance();
			c.setTime(d1);
			Date d2 = c.getTime();
			noticeDate = dataFormat2.format(d2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, noticeDate still holds the raw input. The result is its first ten
		// characters, or the whole input when it is shorter than ten.
		try {
			return noticeDate.substring(0, 10);
		} catch (IndexOutOfBoundsException e) {
			return strDate;
		}
	}
	
	
	/**
	 * pass控件初始化
	 */
	public static void initTradePassEdit(final DalreLiaEdit edit,final ViewGroup rootLayout) {
		// The license is set before any setting is applied to the field.
		DalreLiaEdit.setLicense(Configuration.passkey);
        edit.setEncrypt(true); // 加密开关
        edit.EditTextAlwaysShow(false);
        edit.setCipherKey(""); // 初始化密钥值
        edit.setWatchOutside(true); // 点击其余地方隐藏软键盘开关
        edit.setButtonPress(false); // 按键时的气泡开关
        edit.setButtonPressAnim(false); // 按键动画开关
        edit.needScrollView(true);
        edit.setScrollView(rootLayout);
        if(Configuration.isKritzelei){
        	 edit.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        }
        else{
        	 edit.setReorder(DalreLiaEdit.KEY_NONE_CHAOS);
        }// 键盘布局
       
        edit.setLongClickable(false); // 粘贴开关
        edit.setClip(false); // 截屏开关
        // Input is capped at 18 characters.
        edit.setMaxLength(18); // 控件内容最大长度，任意值，0或默认则不限制长度
        edit.setInputRegex(""); // 控件输入内容的格式(一般只需设置密码区的)
        edit.setMatchRegex("");
        edit.setShowNumKeyboard(true);
        // Each time the field gains focus it is cleared, so the entry always starts empty.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							edit.clear();
						}
					}
				});
       
        edit.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        // The keyboard is built only after all the settings above are in place.
        edit.initDalreLiaKeyBoard();
	}

}
