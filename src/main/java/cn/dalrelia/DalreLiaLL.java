/*
 * A LinearLayout that consumes the back key's down event and, when built with a keyboard,
 * dismisses that keyboard if it is still reachable and showing. Other keys go on to LinearLayout.
 */
package cn.dalrelia;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import java.lang.ref.SoftReference;

public class DalreLiaLL extends LinearLayout {

	private DalreLiaKeyBoard m_pkb;
	SoftReference softReference;
	public DalreLiaLL(Context context) {
		super(context);
	}

	public DalreLiaLL(Context context, DalreLiaKeyBoard pkb) {
		super(context);
		// The keyboard is held softly, so this layout does not keep it alive.
		softReference=new SoftReference(pkb);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(softReference.get()!=null){
				DalreLiaKeyBoard m_pkb = (DalreLiaKeyBoard) softReference.get();
				
				if (m_pkb != null) 
				{
					if (m_pkb.isShowing()) 
					{
						m_pkb.dismiss();
					}
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
