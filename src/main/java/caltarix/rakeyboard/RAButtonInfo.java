package caltarix.rakeyboard;

import android.content.Context;

/** What a key asks of its keyboard: its context, its id (the character it types), its text and place. */
public interface RAButtonInfo {
	Context getContext();

	int getCtrlID();

	void setText(RAButton btn);

	void setLayout(RAButton btn);
}
