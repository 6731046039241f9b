/*
 * Builds an on-screen password keyboard as a vertical LinearLayout that switches between a numeric
 * pad and lower- or upper-case letter layouts, collecting each pressed key's text in inputPwdList.
 * initPKeyboard must run first: it stores the length limits, output type and rule lists, loads the
 * key data and draws the first layout. After that, every key press goes through onClick to
 * parseClickResult, which uses the current keyboardType to switch layout, delete, append or
 * confirm. Confirming runs setEntity, which checks the entry against the rules, turns it into a
 * PswdEntity in plain, SM3 or SM2 form through dealPswdEntity, and passes it to setPswdEntity,
 * which clears the input on failure and notifies the OK listener.
 */
package com.solvetec.eid.manager.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetec.eid.bean.KeyItem;
import com.solvetec.eid.bean.KeyboardData;
import com.solvetec.eid.bean.KeyboardOutputType;
import com.solvetec.eid.constant.KeyboardError;
import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.manager.AppConfig;
import com.solvetec.eid.utils.DensityUtils;
import com.solvetec.eid.utils.ResourcesUtils;
import com.solvetec.eid.utils.ScreenUtils2;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.SM2Util;
import com.solvetec.eid.utils.np.SM3;
import com.solvetec.eid.utils.np.SM4Util;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class PswdKeyboard extends LinearLayout implements View.OnClickListener {
	static final String TAG = PswdKeyboard.class.getSimpleName();
	private Context context = null;;
	private LayoutParams layoutParams = null;
	private ViewGroup.LayoutParams viewParams;
	/**
	 * Values for pwdRule; only PWD_RULE_NOT_LIMIT changes behaviour, by switching off the
	 * adjacent-character check in setEntity, so 0 and any other value keep that check on.
	 */
	public static final int PWD_RULE_DEFLUT = 0;
	public static final int PWD_RULE_NOT_LIMIT = -1;
	/**
	 * Current layout: 0 and 1 are the numeric pad (0 with its letter-switch key disabled), 2
	 * lower-case letters, 3 upper-case letters; parseClickResult dispatches on it, so it must
	 * match the layout on screen.
	 */
	private int keyboardType = 1;
	private KeyboardData mKeyboardData = null;
	private KeyboardOutputType pwdType = null;
	private int minLen;
	private int maxLen;
	private PswdEntity mPswdEntity = null;
	private ArrayList<KeyItem> keyVal = null;
	/**
	 * One string per pressed key, in press order; its size is the password length checked against
	 * minLen and maxLen.
	 */
	private ArrayList<String> inputPwdList = null;
	private OnTextChangeListener onTextChangeListener = null;
	private OnOKClickListener okclick = null;
	/**
	 * Entries that exactly match one of these skip the length, adjacency and compareStr checks.
	 */
	private List<String> allowStr = null;
	/**
	 * An entry is rejected with code 4 if any of these strings contains it.
	 */
	private List<String> compareStr = null;
	private int pwdRule = 0;
	
	public PswdKeyboard(Context context) {
		super(context);
	}
	
	/**
	 * Control-key tags stored in a view's KeyItem; parseClickResult sends any other tag to
	 * inputText as a character.
	 */
	public final int TAG_PWD_NUM_LETTER_SHIFT = -11;
	public final int TAG_PWD_NUM_LETTER_BACK = -12;
	public final int TAG_PWD_NUM_LETTER_TO_NUM = -13;
	public final int TAG_PWD_NUMBER_BACK = -14;
	public final int TAG_PWD_NUMBER_TO_LETTER = -15;
	public final int TAG_PWD_COMMON_OK = -16;
	
	/**
	 * Validates the entry and always returns true; the outcome goes into the PswdEntity handed to
	 * setPswdEntity. Error codes are 1 empty, 2 length, 3 adjacent characters, 4 contained in
	 * compareStr. Example with min 6 and max 8: keys 1,2,3,4,5,6 give size 6, which is in range,
	 * but every neighbouring pair differs by 1, so the result is code 3 unless pwdRule is -1. Keys
	 * 1,3,5,7,9,0 fail the adjacency test at |'1'-'3'| = 2 and go on to the compareStr check.
	 */
	protected boolean setEntity(boolean isDealClick) {
		TMKeyLog.d(TAG, "setEntity>>>isDealClick:"+isDealClick);
		mPswdEntity = new PswdEntity();
		boolean isAllowStr = false;
		boolean resBool = false;
		boolean dealState = false;
		if (inputPwdList != null && !inputPwdList.isEmpty()) {
			String pwdInput = "";
			int size = inputPwdList.size();
			for (int i = 0; i < size; i++) {
				pwdInput += inputPwdList.get(i);
			}
			// Only an exact, whole-string match counts.
			if (allowStr != null && !allowStr.isEmpty()) {
				int allowStrSize = allowStr.size();
				for (int i = 0 ; i < allowStrSize; i++) {
					if (pwdInput.equals(allowStr.get(i))) {
						isAllowStr = true;
						break;
					}
				}
			}
			TMKeyLog.d(TAG, "setEntity>>>isAllowStr:"+isAllowStr);
			if (!isAllowStr) {
				pwdInput = "";
				// Example: with min 6 and max 8, five or nine keys give code 2, and the limits are
				// passed in to build the message.
				if (size < minLen || size > maxLen) {
					mPswdEntity.setFlag(false);
					mPswdEntity.setErrCode(2);
					mPswdEntity.setErrMsg(KeyboardError.getKeyError(2, minLen, maxLen));
					setPswdEntity(mPswdEntity, isDealClick);
					return true;
				}
				// Compares only the first character of each neighbouring pair; a difference of 0
				// or 1 counts as continuous, so "1111", "1234" and "abab" are all flagged.
				boolean checkContinue = true;
				for (int i = 0; i < size; i++) {
					if(i < size-1 && Math.abs(inputPwdList.get(i).charAt(0)-inputPwdList.get(i+1).charAt(0))>1){
						checkContinue = false;
						break;
					}
				}
				resBool = checkContinue;
				// -1 switches the adjacency rule off for every entry.
				if (pwdRule == PWD_RULE_NOT_LIMIT) {
					resBool = false;
				}
				// pwdInput was blanked above, so it is rebuilt here before the compareStr check
				// and the conversion.
				if (!resBool) {
					pwdInput = "";
					for (int i = 0; i < size; i++) {
						pwdInput += inputPwdList.get(i);
					}
				}
				TMKeyLog.d(TAG, "setEntity>>>resBool:"+resBool);
				if (resBool) {
					mPswdEntity.setFlag(false);
					mPswdEntity.setErrCode(3);
					mPswdEntity.setErrMsg(KeyboardError.getKeyError(3, 0, 0));
					setPswdEntity(mPswdEntity, isDealClick);
					return true;
				}
				// contains() means a stored string such as "abc12345" rejects the entry "12345".
				if (compareStr != null && !compareStr.isEmpty()) {
					int compareStrSize = compareStr.size();
					for (int i = 0 ; i < compareStrSize; i++) {
						if (compareStr.get(i).contains(pwdInput)) {
							mPswdEntity.setFlag(false);
							mPswdEntity.setErrCode(4);
							mPswdEntity.setErrMsg(KeyboardError.getKeyError(4, 0, 0));
							setPswdEntity(mPswdEntity, isDealClick);
							return true;
						}
					}
				}
			}
			// Allowed entries reach this point with their own text. dealPswdEntity replaces
			// mPswdEntity with a new object, so the entity passed on below is the converted
			// result.
			dealState = dealPswdEntity(pwdInput);
			TMKeyLog.d(TAG, "setEntity>>>dealState:"+dealState);
			setPswdEntity(mPswdEntity, isDealClick);
		} else {
			mPswdEntity.setFlag(false);
			mPswdEntity.setErrCode(1);
			mPswdEntity.setErrMsg(KeyboardError.getKeyError(1, 0, 0));
			setPswdEntity(mPswdEntity, isDealClick);
		}
		return true;
	}
	
	/**
	 * Written by the touch listener on the main thread and read by the Timer thread; true while a
	 * long-press delete repeats.
	 */
	boolean isDelClickDown = false;
	private final boolean isEncChar = false;
	/**
	 * Makes a long press on a delete key repeat delete() every 200 ms until the finger lifts.
	 */
	private void setDelLongClick(View v) {
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting the finger clears the flag, and the timer task cancels itself on its
				// next tick.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isDelClickDown = false;
					TMKeyLog.d(TAG, "onTouch>>>isDelClickDown:"+isDelClickDown);
				}
				// Returning false leaves the event unconsumed so the normal click and long-click
				// handling still run.
				return false;
			}
		});
		v.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isDelClickDown = true;
				// A new Timer is made for each long press; its task stops itself once the flag is
				// false.
				Timer timer = new Timer();
				// repeat delete every 200 ms while the delete key stays pressed
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						TMKeyLog.d(TAG, "onLongClick>>>isDelClickDown:"+isDelClickDown);
						if (!isDelClickDown) {
		                    cancel();
		                    return;
		                }
						// delete() changes inputPwdList and calls the listener, so it is posted to
						// the main thread instead of running on the Timer thread.
						AppExecutors.getAppExecutors().postMainThread(new MyRunnable() {
							public void run() {
								delete();
							}
						});
					}
				}, 10, 200);
				// Returning false leaves the long press unconsumed, so Android still delivers the
				// click on release.
				return false;
			}
		});
	}
	
	/**
	 * The finish view is tagged TAG_PWD_COMMON_OK, so tapping it confirms through the same onClick
	 * path as the keys.
	 */
	private LinearLayout getKeyboardHead() {
		LinearLayout headLay = new LinearLayout(context);
		headLay.setOrientation(LinearLayout.HORIZONTAL);
		View headView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId("eid_keyboard_head"), null);
		ImageView headIcon = (ImageView)headView.findViewById(ResourcesUtils.getId("keyboard_icon_iv"));
		headIcon.setImageResource(ResourcesUtils.getPictureId("eid_keyboard_drawable"));
		TextView tipsTv = (TextView)headView.findViewById(ResourcesUtils.getId("keyboard_tips_tv"));
		tipsTv.setText(ResourcesUtils.getStringId("eid_keyboard_app_name"));
		TextView headFinish = (TextView)headView.findViewById(ResourcesUtils.getId("keyboard_view_finish"));
		KeyItem headFinishKeyItem = new KeyItem();
		headFinishKeyItem.setTag(TAG_PWD_COMMON_OK);
		headFinish.setTag(headFinishKeyItem);
		headFinish.setOnClickListener(this);
		headLay.addView(headView);
		return headLay;
	}
	
	/**
	 * Must run before initNumber or initLetter, which use layoutParams (rows share height equally)
	 * and viewParams (keys share row width equally).
	 */
	private void initLayout() {
		this.setOrientation(LinearLayout.VERTICAL);

		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);

		viewParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

		// Example: on a 2000 px tall screen the minimum height is 800 px plus 20 dp converted to
		// pixels.
		this.setMinimumHeight((2 * ScreenUtils2.getScreenHeight(context)) / 5+(int)DensityUtils.dpToPx(context, 20.0f));
		this.setBackgroundResource(ResourcesUtils.getColorId("keyboard_bg_color"));
	}
	
	/**
	 * Index map for the letter list: row 1 uses items 0-9, row 2 uses 10-19, row 3 puts shift
	 * first and then items 20-28, and row 4 puts "123" first, then items 29-35 and delete; the
	 * list therefore needs at least 36 items.
	 */
	private void initLetter(boolean state){
		if (state) {
			keyVal = mKeyboardData.getLetterBigList();
		}else {
			keyVal = mKeyboardData.getLetterSmallList();
		}
		KeyItem[] keyItems= new KeyItem[keyVal.size()];
		keyVal.toArray(keyItems);
		
		((LayoutParams) viewParams).setMargins(5, 4, 5, 4);
		
		LinearLayout ll_letter1 = new LinearLayout(context);
		ll_letter1.setOrientation(LinearLayout.HORIZONTAL);
		ll_letter1.setLayoutParams(layoutParams);
		ll_letter1.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_letter1.setPadding(0, 8, 0, 0);
		for (int i = 0; i < 10; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams((LayoutParams) viewParams);
			tv.setText(keyItems[i].getText()+"");
			tv.setTag(keyItems[i]);
			tv.setOnClickListener(this);
			tv.setBackgroundResource(ResourcesUtils.getPictureId("eid_pass_small_btn"));
			tv.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tv.setTransformationMethod(null);
			ll_letter1.addView(tv);
		}
		LinearLayout ll_letter2 = new LinearLayout(context);
		ll_letter2.setOrientation(LinearLayout.HORIZONTAL);
		ll_letter2.setLayoutParams(layoutParams);
		ll_letter2.setGravity(Gravity.CENTER_HORIZONTAL);
		for (int i = 10; i < 20; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams((LayoutParams) viewParams);
			tv.setText(keyItems[i].getText()+"");
			tv.setTag(keyItems[i]);
			tv.setOnClickListener(this);
			tv.setBackgroundResource(ResourcesUtils.getPictureId("eid_pass_small_btn"));
			tv.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tv.setTransformationMethod(null);
			ll_letter2.addView(tv);
		}
		LinearLayout ll_letter3 = new LinearLayout(context);
		ll_letter3.setOrientation(LinearLayout.HORIZONTAL);
		ll_letter3.setLayoutParams(layoutParams);
		ll_letter3.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_letter3.setPadding(5, 0, 0, 0);
		for (int i = 20; i < 30; i++) {
			// The shift key takes slot 20, so the text keys in this row read keyItems[i-1].
			if (i == 20) {
				ImageView about_plate_IV_Shift = new ImageView(context);
				about_plate_IV_Shift.setLayoutParams((LayoutParams) viewParams);
				about_plate_IV_Shift.setBackgroundResource(ResourcesUtils.getPictureId("eid_password_background"));
				// The shift icon shows the pressed state when the upper-case list is drawn.
				if (state) {
					about_plate_IV_Shift.setImageResource(ResourcesUtils.getPictureId("eid_shift_press"));
				}else {
					about_plate_IV_Shift.setImageResource(ResourcesUtils.getPictureId("eid_shift_normal"));
				}
				KeyItem kItem = new KeyItem();
				kItem.setTag(TAG_PWD_NUM_LETTER_SHIFT);
				about_plate_IV_Shift.setTag(kItem);
				about_plate_IV_Shift.setOnClickListener(this);
				ll_letter3.addView(about_plate_IV_Shift);
			}else {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams((LayoutParams) viewParams);
				tv.setBackgroundResource(ResourcesUtils.getPictureId("eid_pass_small_btn"));
				tv.setText(keyItems[i-1].getText());
				tv.setTag(keyItems[i-1]);
				tv.setOnClickListener(this);
				tv.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				tv.setTransformationMethod(null);
				ll_letter3.addView(tv);
			}
		}
		LinearLayout ll_letter4 = new LinearLayout(context);
		ll_letter4.setOrientation(LinearLayout.HORIZONTAL);
		ll_letter4.setLayoutParams(layoutParams);
		ll_letter4.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_letter4.setPadding(5, 0, 5, 0);
		
		TextView tvNum = new TextView(context);
		tvNum.setGravity(Gravity.CENTER);
		// Weight 1.2 makes this key wider than the letter keys, which have weight 1.
		tvNum.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.2f));
		((LayoutParams) tvNum.getLayoutParams()).setMargins(5, 4, 5, 8);
		tvNum.setText("123");
		tvNum.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
		tvNum.setBackgroundResource(ResourcesUtils.getPictureId("eid_password_background"));
		KeyItem kItem1 = new KeyItem();
		kItem1.setTag(TAG_PWD_NUM_LETTER_TO_NUM);
		tvNum.setTag(kItem1);
		tvNum.setOnClickListener(this);
		tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		tvNum.setSingleLine(true);
		tvNum.setTransformationMethod(null);
		ll_letter4.addView(tvNum);
		
		// Slots 31-37 read keyItems[29..35] through i-2, continuing right after row 3.
		for (int i = 31; i < 38; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams((LayoutParams) viewParams);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(ResourcesUtils.getPictureId("eid_pass_small_btn"));
			tv.setText(keyItems[i-2].getText());
			tv.setTag(keyItems[i-2]);
			tv.setOnClickListener(this);
			tv.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			tv.setTransformationMethod(null);
			ll_letter4.addView(tv);
		}
		
		ImageView imDel = new ImageView(context);
		imDel.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.2f));
		((LayoutParams) imDel.getLayoutParams()).setMargins(5, 4, 5, 8);
		imDel.setBackgroundResource(ResourcesUtils.getPictureId("eid_password_background"));
		imDel.setImageResource(ResourcesUtils.getPictureId("eid_symbols_del"));
		KeyItem delKey = new KeyItem();
		delKey.setTag(TAG_PWD_NUM_LETTER_BACK);
		imDel.setTag(delKey);
		// Gives the letter-layout delete key the same repeat-on-hold behaviour as the numeric
		// backspace.
		setDelLongClick(imDel);
		imDel.setOnClickListener(this);
		ll_letter4.addView(imDel);
		
		// The whole keyboard is rebuilt, header first, so any earlier layout is replaced.
		this.removeAllViews();
		this.addView(getKeyboardHead());
		this.addView(ll_letter1);
		this.addView(ll_letter2);
		this.addView(ll_letter3);
		this.addView(ll_letter4);
		
	}
	
	/**
	 * Uses number items 0-8 in three rows of three; the bottom row holds a switch key, item 9 and
	 * backspace, so the list needs at least 10 items.
	 */
	private void initNumber(int keyboardType) {

		keyVal = mKeyboardData.getNumberList();
		for (int i = 0; i < keyVal.size(); i++) {
			TMKeyLog.d(TAG, "keyVal["+i+"]" + keyVal.get(i).toString());
		}
		KeyItem[] keyItems =new KeyItem[keyVal.size()];
		keyVal.toArray(keyItems);

		LinearLayout ll_number1 = new LinearLayout(context);
		ll_number1.setOrientation(LinearLayout.HORIZONTAL);
		ll_number1.setLayoutParams(layoutParams);
		((LayoutParams) viewParams).setMargins(8, 2, 8, 2);
		ll_number1.setPadding(16, 10, 16, 5);
		for (int i = 0; i < 3; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(viewParams);
			tv.setText(keyItems[i].getText());
			tv.setTag(keyItems[i]);
			tv.setOnClickListener(this);
			tv.setBackgroundResource(ResourcesUtils.getPictureId("eid_pass_btn_new"));
			tv.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			ll_number1.addView(tv);
		}
		LinearLayout ll_number2 = new LinearLayout(context);
		ll_number2.setOrientation(LinearLayout.HORIZONTAL);
		ll_number2.setLayoutParams(layoutParams);
		ll_number2.setPadding(16, 0, 16, 5);
		for (int i = 3; i < 6; i++) {
			TextView tv = new TextView(context);
			tv.setLayoutParams(viewParams);
			tv.setGravity(Gravity.CENTER);
			tv.setText(keyItems[i].getText());
			tv.setTag(keyItems[i]);
			tv.setOnClickListener(this);
			tv.setBackgroundResource(ResourcesUtils.getPictureId("eid_pass_btn_new"));
			tv.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			ll_number2.addView(tv);
		}
		LinearLayout ll_number3 = new LinearLayout(context);
		ll_number3.setOrientation(LinearLayout.HORIZONTAL);
		ll_number3.setLayoutParams(layoutParams);
		ll_number3.setPadding(16, 0, 16, 5);
		for (int i = 6; i < 9; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(viewParams);
			tv.setText(keyItems[i].getText());
			tv.setTag(keyItems[i]);
			tv.setOnClickListener(this);
			tv.setBackgroundResource(ResourcesUtils.getPictureId("eid_pass_btn_new"));
			tv.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			ll_number3.addView(tv);
		}
		LinearLayout ll_number4 = new LinearLayout(context);
		ll_number4.setOrientation(LinearLayout.HORIZONTAL);
		ll_number4.setLayoutParams(layoutParams);
		ll_number4.setPadding(16, 0, 16, 10);
		for (int i = 9; i < 12; i++) {
			if (i == 9) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(viewParams);
				tv.setBackgroundResource(ResourcesUtils.getPictureId("eid_keyborad_num_del_bg"));
				// Type 0 leaves this key disabled with no text or KeyItem tag, so it never reaches
				// parseClickResult.
				if (keyboardType == 0) {
					tv.setEnabled(false);
				} else if (keyboardType == 1) {
					KeyItem tv_letter = new KeyItem();
					tv_letter.setText("ABC");
					tv_letter.setTag(TAG_PWD_NUMBER_TO_LETTER);
					tv.setText(tv_letter.getText());
					tv.setTag(tv_letter);
					tv.setEnabled(true);
				}
				tv.setOnClickListener(this);
				tv.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
				ll_number4.addView(tv);
			}
			if (i == 10) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(viewParams);
				tv.setBackgroundResource(ResourcesUtils.getPictureId("eid_pass_btn_new"));
				tv.setText(keyItems[9].getText()+"");
				tv.setTag(keyItems[9]);
				tv.setOnClickListener(this);
				tv.setTextColor(getResources().getColor(ResourcesUtils.getColorId("app_gray_color")));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
				ll_number4.addView(tv);
			}
			if (i == 11) {
				ImageView back = new ImageView(context);
				back.setLayoutParams(viewParams);
				back.setBackgroundResource(ResourcesUtils.getPictureId("eid_keyborad_num_del_bg"));
				back.setImageResource(ResourcesUtils.getPictureId("eid_keyboad_backspace_icon"));
				KeyItem tv = new KeyItem();
				tv.setTag(TAG_PWD_NUMBER_BACK);
				back.setTag(tv);
				setDelLongClick(back);
				back.setOnClickListener(this);
				ll_number4.addView(back);
			}

		}

		this.removeAllViews();
		this.addView(getKeyboardHead());
		this.addView(ll_number1);
		this.addView(ll_number2);
		this.addView(ll_number3);
		this.addView(ll_number4);
	}
	
	
	/**
	 * keyboardType is set before the rebuild so the next click is dispatched with the upper-case
	 * rules.
	 */
	public void changeBigLetter() {
		keyboardType = 3;
		initLetter(true);
	}
	
	public void changeLetter() {
		TMKeyLog.d(TAG, "changeLetter");
		keyboardType = 2;
		initLetter(false);
	}
	
	public void changeNumber() {
		TMKeyLog.d(TAG, "changeNumber");
		// Always 1, so returning from letters gives the numeric pad with the letter-switch key
		// enabled.
		keyboardType = 1;
		initNumber(keyboardType);
	}
	
	
	/**
	 * Every clickable key carries a KeyItem tag, so the cast is valid for views built in this
	 * class. The key's tag decides the action within the current mode.
	 */
	private void parseClickResult(View view){
		TMKeyLog.e(TAG, "parseClickResult");
		KeyItem item = (KeyItem) view.getTag();
		int vTag = item.getTag();
		TMKeyLog.e(TAG, "parseClickResult>>>vTag:"+vTag);
		// Modes 0 and 1 both handle TAG_PWD_NUMBER_BACK and TAG_PWD_NUMBER_TO_LETTER.
		if (keyboardType == 1 || keyboardType == 0) {
			switch (vTag) {
			case TAG_PWD_COMMON_OK:
				setEntity(true);
				break;
			case TAG_PWD_NUMBER_TO_LETTER:
				changeLetter();
				break;
			case TAG_PWD_NUMBER_BACK:
				delete();
				break;
			default:
				inputText(view);
				break;
			}
		} else if (keyboardType == 2) {
			switch (vTag) {
			case TAG_PWD_COMMON_OK:
				setEntity(true);
				break;
			case TAG_PWD_NUM_LETTER_TO_NUM:
				changeNumber();
				break;
			// In lower-case mode, shift goes to upper case.
			case TAG_PWD_NUM_LETTER_SHIFT:
				changeBigLetter();
				break;
			case TAG_PWD_NUM_LETTER_BACK:
				delete();
				break;
			default:
				inputText(view);
				break;
			}
		} else if (keyboardType == 3) {
			switch (vTag) {
			case TAG_PWD_COMMON_OK:
				setEntity(true);
				break;
			case TAG_PWD_NUM_LETTER_TO_NUM:
				changeNumber();
				break;
			// In upper-case mode, shift goes back to lower case, so shift toggles.
			case TAG_PWD_NUM_LETTER_SHIFT:
				changeLetter();
				break;
			case TAG_PWD_NUM_LETTER_BACK:
				delete();
				break;
			default:
				inputText(view);
				break;
			}
		}
	}
	
	
	/**
	 * Removes the last key. It does nothing while no text listener is set or the list is empty,
	 * and it reports false to the listener.
	 */
	final void delete() {
		TMKeyLog.d(TAG, "delete");
		if (onTextChangeListener == null|| inputPwdList==null||inputPwdList.size()<=0) {
			return;
		}
		inputPwdList.remove(inputPwdList.size() - 1);
		if (onTextChangeListener != null) {
			onTextChangeListener.onTextChange(false);
		}
    
	}
	
	  /**
	   * Appends the key's text and reports true; presses after maxLen keys are ignored.
	   */
	  private void inputText(View view) {
			TMKeyLog.d(TAG, "inputText");
		    KeyItem item = (KeyItem)view.getTag();
		    String text = item.getText();
		    if ((this.inputPwdList == null) || (this.inputPwdList == null)) {
		    	return;
		    }
		    if (this.inputPwdList.size() < this.maxLen) {
				TMKeyLog.d(TAG, "inputText>>>inputPwdList add");
		    	this.inputPwdList.add(text);
		    	if (this.onTextChangeListener != null){
		    		TMKeyLog.d(TAG, "inputText>>>onTextChangeListener is not null");
		    		this.onTextChangeListener.onTextChange(true);
		    	}
		    } else {
				TMKeyLog.d(TAG, "inputText>>>inputPwdList maxLen");
			}
	  }
	
	/**
	 * Replaces mPswdEntity with a new entity and converts the entry according to pwdType. It
	 * returns true on success and false for an unknown type, which gets code 5.
	 */
	private boolean dealPswdEntity(String pwdInput) {
		boolean state = false;
		mPswdEntity = new PswdEntity();
		if (TextUtils.isEmpty(pwdInput)) {
			mPswdEntity.setFlag(true);
			mPswdEntity.setErrCode(1);
			mPswdEntity.setErrMsg(KeyboardError.getKeyError(1, 0, 0));
			mPswdEntity.setPwdLen(0);
			mPswdEntity.setInputPwd("");
			mPswdEntity.setPwdHash("");
		} else {
			String pwd ="";
			String inputPwd = "";
			if (pwdType == KeyboardOutputType.OUTPUT_PWD_NORMAL) {
				inputPwd = pwdInput;
				pwd = inputPwd;
			} else if (pwdType == KeyboardOutputType.OUTPUT_PWD_SM3) {
				// The entry is hex-encoded with string2HexStr before hashing, and the hash is both
				// the output and the stored hash.
				inputPwd = SM3.sm3Hash(FCharUtils.string2HexStr(pwdInput));
				pwd = inputPwd;
			} else if (pwdType == KeyboardOutputType.OUTPUT_PWD_SM2) {
				TMKeyLog.d(TAG, "setEntity>>>PswdKeyBoardWin.KEYBOARD_OUTPUT_SM2"
						+ ">>>pwdRandom:" + AppConfig.getPwdRandom()
						+ ">>>sm2PwdPKey:" + AppConfig.getSm2PwdPKey()
						);
				// The hex entry and the configured random are each passed through hexStr2LV and
				// concatenated, then encrypted with the configured SM2 key.
				String pwdLV = FCharUtils.hexStr2LV(FCharUtils.string2HexStr(pwdInput));
				String pwdHexStr = FCharUtils.hexStr2LV(AppConfig.getPwdRandom());
				inputPwd = FCharUtils.bytesToHexStr(
						SM2Util.encrypt(
								FCharUtils.hexString2ByteArray(AppConfig.getSm2PwdPKey()),
								FCharUtils.hexString2ByteArray(pwdLV + pwdHexStr),
								true, 
								2
								));
				
				// The SM4 key bytes come from the SM3 hash of the SM2 key string joined with the
				// random.
				String sm3Pwd = SM3.sm3Hash(AppConfig.getSm2PwdPKey() + AppConfig.getPwdRandom());
				// The stored hash is SM3 applied twice to the hex of the SM4-ECB output of the raw
				// entry bytes.
				pwd =  SM3.sm3Hash(SM3.sm3Hash(FCharUtils.bytesToHexStr(
						SM4Util.getInstance().sms4_ecb(FCharUtils.stringToByteArray(pwdInput), 
						FCharUtils.hexString2ByteArray(sm3Pwd), 1, true, 0) )));
			} else {
				state = false;
				mPswdEntity.setFlag(false);
				mPswdEntity.setErrCode(5);
				mPswdEntity.setErrMsg(KeyboardError.getKeyError(5, 0, 0));
				mPswdEntity.setPwdLen(0);
				mPswdEntity.setInputPwd("");
				mPswdEntity.setPwdHash("");
				return state;
			}
			mPswdEntity.setFlag(true);
			mPswdEntity.setErrCode(0);
			// pwdLen is the character count of the plain entry, even when inputPwd holds a hash or
			// ciphertext.
			mPswdEntity.setPwdLen(pwdInput.length());
			mPswdEntity.setInputPwd(inputPwd);
			mPswdEntity.setPwdHash(pwd);
			state = true;
		}
		return state;
	}

	/**
	 * Entry point; it must run before any click. type 0-3 chooses the first layout and matches
	 * keyboardType, and number and symble are passed to initKeyboardData.
	 */
	public void initPKeyboard(Context context, int min, int max, int type, KeyboardOutputType pwdType
			, boolean number, boolean symble, List<String> allowStr, List<String> compareStr, int pwdRule) {
		this.context = context;
		this.minLen = min;
		this.maxLen = max;
		this.pwdType = pwdType;
		this.inputPwdList= new ArrayList<String>();
		this.allowStr = allowStr;
		this.compareStr = compareStr;
		this.pwdRule = pwdRule;
		// The object from getInstance is replaced by whatever initKeyboardData returns, and the
		// layouts read their key lists from it.
		mKeyboardData = KeyboardData.getInstance();
		mKeyboardData = mKeyboardData.initKeyboardData(number, symble, false);
		TMKeyLog.e(TAG, "min:" +min +">>>max:"+max+">>>type:"+type+">>>pwdType:"+pwdType);
		// Order matters: context and the shared LayoutParams must exist before the first layout is
		// drawn.
		initLayout();
		switch (type) {
		case 0:
			initNumber(type);
			keyboardType = 0;
			break;
		case 1:
			initNumber(type);
			keyboardType = 1;
			break;
		case 2:
			initLetter(false);
			keyboardType = 2;
			break;
		case 3:
			initLetter(true);
			keyboardType = 3;
			break;
			
		default:
			initLetter(false);
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		parseClickResult(v);
	}

	public interface OnTextChangeListener {
		void onTextChange(boolean flag);
	}

	public interface OnOKClickListener {
		void onOKClick(PswdEntity paramPswdEntity);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}
	
	/**
	 * Clears the entry and the repeat-delete flag and detaches both listeners; layout and limits
	 * stay. delete() does nothing until a text listener is set again.
	 */
	public void resetObj() {
		TMKeyLog.d(TAG, "resetObj start");
		inputPwdList.clear();
		isDelClickDown = false;
		setTextChangeListener(null);
		setOnOKClickListener(null);
		TMKeyLog.d(TAG, "resetObj end");
	}
	
	
	/**
	 * Returns the last result; it is null until the first setEntity call.
	 */
	public PswdEntity getmPswdEntity() {
		TMKeyLog.d(TAG, "getmPswdEntity");
		return mPswdEntity;
	}

	public void setTextChangeListener(OnTextChangeListener onTextChangeListener) {
		if (onTextChangeListener == null) {
			TMKeyLog.d(TAG, "setTextChangeListener null");
		} else {
			TMKeyLog.d(TAG, "setTextChangeListener is not null");
		}
		this.onTextChangeListener = onTextChangeListener;
	}
	
	public void setOnOKClickListener(OnOKClickListener okclick) {
		this.okclick = okclick;
	}

	/**
	 * Clears the entry whenever the result is a failure, so the user starts over; a null entity
	 * just clears the entry.
	 */
	private void setPswdEntity(PswdEntity pswdEntity, boolean isDealClick) {
		TMKeyLog.d(TAG, "setPswdEntity>>>isDealClick:"+isDealClick);
		if (pswdEntity == null) {
			TMKeyLog.d(TAG, "pswdEntity == null");
			inputPwdList.clear();
			return;
		}
		if (!pswdEntity.isFlag()) {
			inputPwdList.clear();
		}
		this.mPswdEntity = pswdEntity;
		// The OK listener is called only when isDealClick is true; otherwise the result is only
		// stored in mPswdEntity.
		if(okclick != null && isDealClick) {
			TMKeyLog.d(TAG, "okclick is not null");
			this.okclick.onOKClick(this.mPswdEntity);
		} else {
			TMKeyLog.d(TAG, "okclick == null");
		}
	}
}
