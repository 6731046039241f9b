package caltarix.rakeyboard;

import android.content.Context;

/** Checks of the keyboard's arguments. */
public class RAUiUtil {

	/** The context, which the keyboard cannot be built without. */
	public static Context checkContext(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("RAKeyboardView needs a context");
		}
		return context;
	}
}
