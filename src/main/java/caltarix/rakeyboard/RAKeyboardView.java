/*
 * Draws an on-screen keyboard as a FrameLayout added to the content root of an Activity or Dialog,
 * with a separate translucent background view added to the same root just before it. The
 * constructor creates one button per key (digits, letters, shift, backspace, change), each using
 * its character code as its view id, then builds the letter layout and the digit layout and leaves
 * digits active. Each click is passed as a char to the OnCharListener. The change key flips the
 * static mCurrentKB between 1 (letters) and 2 (digits) and calls resetKeyboardLayout, which hides
 * every key, shows the current set in the order returned by CryptoUtil.randChar, and redraws. Key
 * sizes come from getDisplaySize, which every layout and measure pass calls and whose result
 * depends on mCurrentKB.
 */
package caltarix.rakeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import caltarix.util.RACharUtils;
import caltarix.util.RAConstant;

public class RAKeyboardView  extends FrameLayout {

	/**
	 * Listener that receives each typed char. BACKSPACE and CHANGE equal the control key ids,
	 * because onClick sends the view id for control keys too, so the listener can tell them apart
	 * from printable chars.
	 */
	interface OnCharListener {
		public static final char BACKSPACE = (char)VK_BACK;
		public static final char CHANGE = (char)VK_CHANGE;
		public void onChar(char c);
	}

	protected OnCharListener mOnCharListener = null;
	protected static final float KEY_COL_SPACE = 0.0f;//左右两边的间距
	protected static final float KEY_ROW_SPACE = 0.0f;//上下两边的间距
	protected static final float PADDING_HORIZONTAL = 6.0f; // 横向间距是键盘的6dip
	protected static final float PADDING_VERTICAL = 8.0f; // 纵向间距是键盘的8dip
	protected static final float BACKGROUND_HEIGHT = 6.0f; // 键盘背景比实际显示的键盘高

	// 功能键的控件id，ctrlID必须用char保存
	static final protected int VK_BACK = 0x08;
	/**
	 * Control ids sit below '0', so they never collide with the digit and letter ids that
	 * newRAButton also uses as view ids.
	 */
	static final protected int VK_CHANGE = 0x0e; // 切换英数
	static final protected int VK_SHIFT = 0x0f; // 支持shift功能


	/**
	 * Static, so it is shared by every instance; both public constructors set it back to 2
	 * (digits) after init has run.
	 */
	private static int mCurrentKB = 2;//默认是2，表示纯数字; 1表示字符

	/**
	 * Bit field; only STATE_SHIFT is used, and setKeyText reads it to choose letter case.
	 */
	protected int mKBState = 0;//键盘状态
	protected static final int STATE_SHIFT = (1<<0);

	/**
	 * These sizes are rewritten by every getDisplaySize call, so callers invoke it before reading
	 * them.
	 */
	private int mExpectBtnWidth; //单个按键的最佳宽度，用于计算
	private int mExpectBtnHight;//单个按键的最佳高度，用于计算
	private Point mDisplaySize;//显示器尺寸，用于获取屏幕大小

	private final static int RABackground_COLOR = Color.parseColor("#000000"); // 背景色
	private View mBackgroud; // 背景

	private static ViewGroup getWindowRoot(Window window) {
		return (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
	}

	private static Window checkDialog(Dialog dialog) {
		Window window = dialog.getWindow();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			// 4.0以前的版本需要把窗口设置为全屏大小
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return window;
	}

	/** 为对话框创建RAKeyboardView */
    public RAKeyboardView(Dialog dialog) {
		// checkDialog must run before getWindowRoot so that on old APIs the window is full size
		// before its content root is used.
		this(dialog.getContext(), getWindowRoot(checkDialog(dialog)));
        mCurrentKB = 2;
    }

	/** 为活动创建RAKeyboardView */
    public RAKeyboardView(Activity activity) {
        this(activity, getWindowRoot(activity.getWindow()));
        mCurrentKB = 2;
    }

	/**
	 * The background is added to rootView before this view, so the keyboard draws on top of it.
	 * init runs before addView, so all buttons exist before onAttachedToWindow sizes the
	 * background.
	 */
	protected RAKeyboardView(Context context, ViewGroup rootView) {
		super(RAUiUtil.checkContext(context));
		// 添加键盘背景
		mBackgroud = new View(context); 
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mBackgroud.setAlpha(0.3f);
		}
		// Height 0 is a placeholder; onAttachedToWindow sets the real height and top margin.
		mBackgroud.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, Gravity.BOTTOM));
		mBackgroud.setVisibility(View.GONE);
		// 添加背景面板
		rootView.addView(mBackgroud);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
		setLayoutParams(param);
		setPadding(0, 0, 0, 0);
		setVisibility(View.GONE);
		init();
		rootView.addView(this);
	}

    public void showKeyboard() { 
    	showKeyboard(true); 
    }

    /**
     * The layout is reset only on a hidden-to-visible change and only when the constant allows it;
     * the keyboard and the background always share one visibility.
     */
    public void showKeyboard(boolean isShow) {
    	// 键盘从隐藏变为显示时重置键盘布局
    	if (RAConstant.KEYBOARD_RESET_ONFOCUS && this.getVisibility() != View.VISIBLE) {
    		resetKeyboardLayout();
    	}
		// 显示键盘+背景面板
		int i = isShow ? View.VISIBLE : View.GONE;
		this.mBackgroud.setVisibility(i);
		this.setVisibility(i);
	}

	void setOnCharListener(OnCharListener listener){ 
		mOnCharListener = listener; 
	}
	
	OnCharListener getOnCharListener(){
		return mOnCharListener; 
	}
	
	// 因为内部控件ID用ctrl命名，因此生成控件也用ctrl命名
	private RAButton newRAButton(final int ctrlid, final float x, final float y) {
		// 在构造类时指定按键(ctrl)类型
		RAButtonInfoImpl btninfo = new RAButtonInfoImpl(this, ctrlid);
		// 实例化一个按键，并设置按键属性
		RAButton btmp;
		// Shift and change need a checked state, so they are toggles; every other key is a plain
		// button.
		if(ctrlid==VK_SHIFT||ctrlid == VK_CHANGE){
			btmp = RAButtonUtil.newRAButton(btninfo, RAButtonType.TOGGLE);

		} else {
			btmp = RAButtonUtil.newRAButton(btninfo,RAButtonType.DEFAULT);
		}
		Button btn = btmp.toButton();
		// Position (0,0) is temporary; init's resetKeyboardLayout calls assign the real rows and
		// columns.
		btmp.setRAPositon(x, y);
		// 绑定按键点击事件，点击后将输入一位字符
		if (ctrlid == VK_SHIFT) {
			((CompoundButton)btn).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					onShiftClick(buttonView, isChecked);
				}
			});
		} else {
			// The id is cast back to the typed char. toUpperCase leaves digits and control codes
			// unchanged, so only letters are affected by shift. For the change key the listener is
			// told first, then the layout switches according to the toggle's new checked state.
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					char c = (char) v.getId();
					ToggleButton chk = (ToggleButton) findViewById(VK_SHIFT);
					if (chk.isChecked())
						c = Character.toUpperCase(c);
					if (mOnCharListener != null) {
						mOnCharListener.onChar(c);
					}
					if(ctrlid == VK_CHANGE){
						ToggleButton test = (ToggleButton) findViewById(VK_CHANGE);
						if(test.isChecked()) {
							mCurrentKB = 1;
							resetKeyboardLayout(true, RAConstant.KEYBOARD_RESET_ONFOCUS);
						} else{
							mCurrentKB = 2;
							resetKeyboardLayout(true, RAConstant.KEYBOARD_RESET_ONFOCUS);
						}
					}
					
				}
			});
		}
		// 将按键添加到键盘界面中
		this.addView(btn);
		return btmp;
	}

	/**
	 * After the shift bit is updated, each letter button is told its text changed so setKeyText
	 * renders the new case; this relies on all 26 letter ids being present.
	 */
	private void onShiftClick(CompoundButton button, boolean isChecked) {
		// 每次切换后都改变当前键盘状态
		if (isChecked) {
			mKBState |= STATE_SHIFT;
		} else{
			mKBState &= (~STATE_SHIFT);
		}
		// 按下shift切换键盘字符的大小写
		for (int i = 'a'; i <= 'z'; i++) {
			RAButton btn = (RAButton) findViewById(i);
			btn.textNeedChanged();
		}
	}
	
	/**
	 * Converts a grid position into pixel margins. For example, at density 2 with a 105 px key
	 * width and posX 3: x = 12 + 105*3 = 327 px. KEY_COL_SPACE is 0, so keys touch.
	 */
	private void setRAButtonLayout(RAButton rabtn) {
		Button btn = rabtn.toButton();
		float posX = rabtn.getRAPostionX();
		float posY = rabtn.getRAPostionY();
		// 设置按键(ctlid)的布局，pos表示按键在键盘中的位置，以数字或字符为单位，
		// posx与posy表示为其第几行第几列
		int x, y, width, height;
		getDisplaySize();
		x = dip2px(PADDING_HORIZONTAL) + (int) ((mExpectBtnWidth + dip2px(KEY_COL_SPACE)) * posX);
		y = dip2px(PADDING_VERTICAL) + (int) ((mExpectBtnHight + dip2px(KEY_ROW_SPACE)) * posY);
		FrameLayout.LayoutParams param = generateDefaultLayoutParams();
		param.setMargins(x, y, 0, 0);
		param.gravity = Gravity.TOP;
		height = mExpectBtnHight;
		switch (btn.getId()) {
			case VK_SHIFT:
			case VK_BACK:
			case VK_CHANGE:
				// Wide keys span getKeyCol columns: w + (cols-1)*(w+gap). The change key in letter
				// mode has cols 2, giving 2w, so it covers columns 8 and 9.
				width = mExpectBtnWidth+(getKeyCol(btn)-1) * (mExpectBtnWidth+dip2px(KEY_COL_SPACE));
				break;
			default:
				width = mExpectBtnWidth;
				break;
		}		
		param.width = width;
		param.height = height;
		btn.setLayoutParams(param);
	}

	protected void resetKeyboardLayout() {
		resetKeyboardLayout(true,true);
	}

	/**
	 * Both sets are hidden first, because shift belongs only to the letter set and the change key
	 * must then be shown again by whichever set is active.
	 */
	protected void resetKeyboardLayout(boolean needRedraw, boolean relayout) {
		//先隐藏全部键盘类型，再显示当前键盘
		inDrawCharKeyboard(false, false);
		inDrawNumberKeyBoard(false, false);
		if(mCurrentKB==1){
			inDrawCharKeyboard(true, relayout);
		} else if(mCurrentKB==2){
			inDrawNumberKeyBoard(true, relayout);		
		}

		if (needRedraw)	{
			redrawButtons();
		}

	}

	/**
	 * Each char from randChar is used as a view id, so every element must be an existing letter
	 * id. Hiding returns early without touching positions. With relayout, ten letters fill row 1,
	 * ten fill row 2, and six fill row 3 at columns 1–6. Shift (column 0), back (7) and change (8)
	 * are placed even when relayout is false.
	 */
	protected void inDrawCharKeyboard(Boolean isShow, boolean relayout){

		char[] btn_names=CryptoUtil.randChar(26, 'a');
		if(!isShow){
			for (int i = 0; i < btn_names.length; i++) {
				this.findViewById(btn_names[i]).setVisibility(View.GONE);

			}
			this.findViewById(RAKeyboardView.VK_SHIFT).setVisibility(View.GONE);
			this.findViewById(VK_CHANGE).setVisibility(View.GONE);
			return;
		} else{
			for (int i = 0; i < btn_names.length; i++) {
				if( this.findViewById(btn_names[i]).getVisibility()==View.GONE){
				this.findViewById(btn_names[i]).setVisibility(View.VISIBLE);
				}
			}
			if(this.findViewById(RAKeyboardView.VK_SHIFT).getVisibility()==View.GONE){
				this.findViewById(RAKeyboardView.VK_SHIFT).setVisibility(View.VISIBLE);
			}
			if(this.findViewById(VK_CHANGE).getVisibility()==View.GONE){
				this.findViewById(VK_CHANGE).setVisibility(View.VISIBLE);
			}

		}

		if(relayout) {
			int i=0;
			for (; i < 10; i++)
				((RAButton) this.findViewById(btn_names[i])).setRAPositon(i, 1.0f);
			for (; i < 20; i++)
				((RAButton) this.findViewById(btn_names[i])).setRAPositon(i-10, 2.0f);
			for (; i < btn_names.length; i++)
				((RAButton) this.findViewById(btn_names[i])).setRAPositon(i-20+1, 3.0f);
		}
		((RAButton) this.findViewById(RAKeyboardView.VK_BACK)).setRAPositon(7.0f, 3.0f);
		((RAButton) this.findViewById(RAKeyboardView.VK_SHIFT)).setRAPositon(0, 3.0f);
		((RAButton) this.findViewById(RAKeyboardView.VK_CHANGE)).setRAPositon(8, 3.0f);
		CryptoUtil.cleanArray(btn_names);

	}

	/**
	 * Same pattern with 4 columns: rows 1 and 2 hold four digits each, and row 3 holds two digits
	 * at columns 0–1, then back at 2 and change at 3. Shift stays hidden because only the letter
	 * hide covers it.
	 */
	protected void inDrawNumberKeyBoard(Boolean isShow, boolean relayout){
		char[] btn_names=CryptoUtil.randChar(10, '0');
		if(!isShow){
			for (int i = 0; i < btn_names.length; i++) {
				this.findViewById(btn_names[i]).setVisibility(View.GONE);

			}
			this.findViewById(VK_CHANGE).setVisibility(View.GONE);
			return;
		} else{
			for (int i = 0; i < btn_names.length; i++) {
				if( this.findViewById(btn_names[i]).getVisibility()==View.GONE){
					this.findViewById(btn_names[i]).setVisibility(View.VISIBLE);
				}
			}
			if(this.findViewById(VK_CHANGE).getVisibility()==View.GONE){
				this.findViewById(VK_CHANGE).setVisibility(View.VISIBLE);
			}

		}
		if(relayout) {
			int i = 0;
			for (; i < 4; i++)
				((RAButton) this.findViewById(btn_names[i])).setRAPositon(i, 1.0f);

			for (; i < 8; i++)
				((RAButton) this.findViewById(btn_names[i])).setRAPositon(i-4, 2.0f);

			for (; i < 10; i++)
				((RAButton) this.findViewById(btn_names[i])).setRAPositon(i-8, 3.0f);
		}

		((RAButton) this.findViewById(RAKeyboardView.VK_BACK)).setRAPositon(2.0f, 3.0f);

		((RAButton) this.findViewById(VK_CHANGE)).setRAPositon(3, 3.0f);
		CryptoUtil.cleanArray(btn_names);
	}

	/**
	 * Creates 39 buttons (3 control, 10 digit, 26 letter). Both layouts are built without redraw
	 * so each set gets positions; digits go last so the view ends in digit mode with the letters
	 * hidden.
	 */
	private void init() {
		// 添加shift按键以支持大小写切换
		newRAButton(VK_SHIFT, 0.0f, 0.0f);
		// 添加Back按键
		newRAButton(VK_BACK, 0.0f, 0.0f);
		// 添加英数切换按键
		newRAButton(VK_CHANGE, 0.0f, 0.0f);

		// 添加0-9按键
		for (int i = '0'; i <= '9'; i++)
			newRAButton(i, 0.0f, 0.0f);
		// 添加a-z按键
		for (int i = 'a'; i <= 'z'; i++)
			newRAButton(i, 0.0f, 0.0f);

		// 支持英数切换
		mCurrentKB = 1;
		resetKeyboardLayout(false,true);
		mCurrentKB = 2;
		resetKeyboardLayout(false,true);
		
	}

	/**
	 * Background height is four key rows plus 22 dp, and its top margin pushes it to the screen
	 * bottom. For example, with key height 141 and density 2: 564 + 44 = 608, and on a 1920 px
	 * screen the margin is 1312.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();		
		// 重新设置背景高度
		getDisplaySize();
		int expectHight = mExpectBtnHight * 4;//因为是四排按键，需要重新计算背景高度
		expectHight += dip2px(22.0f);//固定的高度偏移量
		FrameLayout.LayoutParams lparam = (FrameLayout.LayoutParams) mBackgroud.getLayoutParams();
		lparam.height=expectHight;
		lparam.setMargins(0, getDisplaySize().y - expectHight, 0 , 0);//设置对其方式是在局部窗体底部
		RACharUtils.showLogI("","onAttachedToWindow height="+lparam.height+" width="+lparam.width);

		redrawButtons();
	}

	/**
	 * Every key is reset, including hidden ones, so switching sets later shows correctly sized
	 * buttons.
	 */
	private void redrawButtons() {
		for (int i = '0'; i <= '9'; i++)
			((RAButton) this.findViewById(i)).resetStateAndSize();
		// a-z按键
		for (int i = 'a'; i <= 'z'; i++)
			((RAButton) this.findViewById(i)).resetStateAndSize();
		
		((RAButton) this.findViewById(VK_BACK)).resetStateAndSize();
		((RAButton) this.findViewById(VK_SHIFT)).resetStateAndSize();
		((RAButton) this.findViewById(VK_CHANGE)).resetStateAndSize();
	}

	/**
	 * When the branch runs, the panel takes the screen width and the background height minus 6 dp,
	 * e.g. 608 - 12 = 596 px at density 2, so it sits slightly shorter than its background.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 设置键盘background的高度，该值小于键盘主面板的高度
		if (widthMeasureSpec != getMeasuredWidth()
				|| heightMeasureSpec != getMeasuredHeight()) {
			// 设置键盘主面板
			setMeasuredDimension(getDisplaySize().x, mBackgroud.getLayoutParams().height - dip2px(BACKGROUND_HEIGHT));
		}
	}

	/**
	 * Column count is 10 for letters and 4 for digits. Key height = (shorter screen side - 12
	 * dp)/10 + 18 dp, and key width = (screen width - 12 dp)/columns. For example, 1080x1920 at
	 * density 2 gives a height of 1056/10 + 36 = 141, a letter width of 105 and a digit width of
	 * 264.
	 */
	@SuppressLint("NewApi")
	private Point getDisplaySize() {
		int nColNum=10;
		if(mCurrentKB==1){
			nColNum=10;
		}else if(mCurrentKB==2){
			nColNum=4;

		}
		Point tmp = new Point();
		Display defdisplay = ((WindowManager) getContext().getSystemService(
			Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			defdisplay.getSize(tmp); // API 13
		else
			tmp.set(defdisplay.getWidth(), defdisplay.getHeight());
        RACharUtils.showLogI("","getDefaultDisplay width="+tmp.x+" height="+tmp.y);
		
		int expectHight = Math.min(tmp.x, tmp.y);
		
        mExpectBtnHight = (expectHight - dip2px(12.0f)) / 10;
    	int expectWidth = tmp.x; // 减去padding和按钮间隔
        mExpectBtnWidth = (expectWidth - dip2px(PADDING_HORIZONTAL + PADDING_HORIZONTAL + KEY_COL_SPACE*(nColNum-1))) / nColNum;

        mExpectBtnHight +=  dip2px(18.0f);
        
		mDisplaySize = tmp;  
        RACharUtils.showLogI("","getDisplaySize mExpectBtnHight="+mExpectBtnHight+" mExpectBtnWidth="+mExpectBtnWidth);
		return mDisplaySize;
	}
	
	/**
	 * Text size is 22 for character keys and 24 for controls. The change key shows the mode it
	 * switches to: "123" while letters are active, otherwise "abc".
	 */
	protected void setKeyText(Button btn) {
		int ctlid = btn.getId();
		btn.setTextSize(22);

		if (ctlid >= '0' && ctlid <= '9') {
			char c = (char) ctlid;
			btn.setText(new char[] { c }, 0, 1);
		} else if (ctlid >= 'a' && ctlid <= 'z') {
			char c = (char) ctlid;
			if ((mKBState & STATE_SHIFT) != 0) { // 被shift选中，显示大写
				c = (char) (c - 'a' + 'A');
			}
			btn.setText(new char[] { c }, 0, 1);
		} else if( ctlid == VK_BACK){
			btn.setText("←");
			btn.setTextSize(24);
		} else if( ctlid == VK_SHIFT){
			btn.setText("⇧");
			btn.setTextSize(24);
		} else if( ctlid == VK_CHANGE){
			if(mCurrentKB == 1)
			btn.setText("123");
			else btn.setText("abc");

			btn.setTextSize(24);
		} else {
			char c = (char) ctlid;
			btn.setText(new char[] { c }, 0, 1);
		}

	}

	/**
	 * Only the change key in letter mode spans two columns; every other case returns 1.
	 */
	protected int getKeyCol(Button btn) {
		int ctlid = btn.getId();

		if (ctlid == VK_SHIFT) {
			return 1;
		} else if (ctlid == VK_BACK) {
			return 1;
		} else if( ctlid == VK_CHANGE){
			if( mCurrentKB == 1)
				return 2;
			else if(mCurrentKB == 2)
				return 1;
		}


		return 1;
	}

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel, e.g. 6 dp at density 2.75 gives
	 * 16.5 + 0.5 = 17.
	 */
	protected int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	protected int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Adapter handed to each button: it supplies the button's id and context, and routes text and
	 * layout requests back to setKeyText and setRAButtonLayout.
	 */
	private static class RAButtonInfoImpl implements RAButtonInfo {

		private RAKeyboardView mView;
		private int mCtrlID; // 按钮id
		private Context mContext; // 上下文

		public RAButtonInfoImpl(RAKeyboardView v, int ctrlid){
			mView = v; mCtrlID = ctrlid; mContext = mView.getContext();
		}

		@Override
		public Context getContext() {
			return mContext;
		}
		
		@Override
		public int getCtrlID() {
			return mCtrlID;
		}


		@Override
		public void setText(RAButton btn) {
			mView.setKeyText(btn.toButton());
		}

		@Override
		public void setLayout(RAButton btn) {
			mView.setRAButtonLayout(btn);
		}
		
	}
}
