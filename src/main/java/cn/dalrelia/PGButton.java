/*
 * A Button that paints its own label centred, tracks a pressed flag from touch events, and on a
 * click plays the key-press sound before calling a listener it stores itself. The touch handler
 * only updates the flag and redraws; super.onTouchEvent still detects the tap and calls the
 * overridden performClick.
 */
package cn.dalrelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

@SuppressLint("NewApi")
public class PGButton extends Button {

	/**
	 * Drawn by onDraw instead of the Button's own text; updateLetterNum replaces it.
	 */
	private String text;// 字母键内容需要动态加载

	private Context m_context = null;
	private OnClickListener m_OnClickListener = null;
	private boolean isDown = false;


	public PGButton(Context context, String letter) {
		super(context);
		m_context = context;
		this.text = letter;
	}

	/**
	 * Compares the raw screen position with the view's on-screen box, edges included: a view at x
	 * 100 with width 50 contains rawX 150 but not 150.5.
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = location[0];
		float y = location[1];
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
				|| ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()))
			return false;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is not masked, so pointer-down and pointer-up actions fall to the default
		// case and clear the pressed flag.
		int eventTag = event.getAction();
		
		switch(eventTag) 
		{            
	        case MotionEvent.ACTION_MOVE:
	        	if(inRangeOfView(this, event) == true)
			    {
	        	    if (isDown == false) 
				    {
					     isDown = true;
				    }
			    }
			    else 
			    {
				     isDown = false;
			    }

			    this.invalidate();
			    
			    break;            
	        case MotionEvent.ACTION_DOWN:            
	        	// The flag ends true when the touch starts inside the bounds and false otherwise.
	        	isDown = true;
	        	if (inRangeOfView(this, event) == true) 
			    {
				    if (isDown == false) 
				    {
					     isDown = true;
				    }
			    }
			    else 
			    {
				    isDown = false;
			    }
			    this.invalidate();
		    	    break;            
	        
	        case MotionEvent.ACTION_UP:            
	        	 isDown = false;            
	        	 this.invalidate();
	        	 break;            
	        default:
	        	isDown = false;    
	        	this.invalidate();
	        	break;
	        	
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setTextSize(super.getTextSize());
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER); // 居中显示
		float textWX = 0;// 文字横坐标
		float textWY = 0;// 文字纵坐标
		textWX = super.getWidth();
		textWY = super.getHeight();
		// For the baseline, x is always the centre. y is half the height times 1.25 when the
		// button is wider than tall, else times 1.4, so 100 by 60 gives (50, 37.5) and 60 by 100
		// gives (30, 70).
		if (textWX > textWY) {
			textWX = textWX / 2f * (1f);
			textWY = textWY / 2f * (1.25f);
		} else {
			textWX = textWX / 2f * (1f);
			textWY = textWY / 2f * ((float) 1.4);
		}
		String tempChar = text;
		// Both branches use the same colour and size, so the pressed flag does not change the
		// drawn label.
		if (isDown) {
			paint.setColor(Color.parseColor("#4C4C4C"));
			canvas.drawText(tempChar, textWX, textWY, paint); // 绘制文字
		} else {
			paint.setColor(Color.parseColor("#4C4C4C")); // 字体颜色设置
			paint.setTextSize(super.getTextSize());
			canvas.drawText(tempChar, textWX, textWY, paint); // 绘制文字
		}
	}
    @Override
	public boolean performClick() {  
    	this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
		// Without a listener no sound plays and false is returned.
		if (m_OnClickListener != null) {
			AudioManager audioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
			float volume = 0.5f;
			audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD,(float)volume);
			m_OnClickListener.onClick(this);
			return true;
		} else {
			return false;
		}
    }  

	public void setOnClickListener(OnClickListener listenerTemp) {
		// 对点击事件进行监听
		if (!this.isClickable())// 如果点击事件不可行
		{
			this.setClickable(true);
		}
		// super.setOnClickListener is not called, so the listener is reached only through this
		// class's performClick.
		m_OnClickListener = listenerTemp; // 存储键盘监听器，在performClick()中可调用方法
	}

	/**
	 * 更新屏幕上的字母数字
	 * 
	 */
	public void updateLetterNum(String num) {
		// 设置屏幕上显示的数字
		this.text = num;
		this.invalidate();
	}
}
