/*
 * A LinearLayout that records during touch dispatch whether a second finger is down, and exposes
 * it through intercept(). The flag does not change the return value, so interception stays with
 * LinearLayout.
 */
package cn.dalrelia;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLineaery extends LinearLayout {

	private Context m_context = null;//上下文

	public MyLineaery(Context context) {
		super(context);
		m_context = context;
	}

	private boolean intercept = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Masking drops the pointer index, so a second finger's down or up matches whichever
		// pointer index it has.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			intercept = false;
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
            intercept = true;
            break;
            
		case MotionEvent.ACTION_POINTER_UP:
			intercept = false;
            break;
            
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	public boolean intercept() {
		return intercept;
	}

}
