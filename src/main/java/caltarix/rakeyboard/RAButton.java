package caltarix.rakeyboard;

import android.widget.Button;

/** A key of RAKeyboardView: a button placed at a column and row of the keyboard. */
public interface RAButton {
	Button toButton();

	void setRAPositon(float x, float y);

	float getRAPostionX();

	float getRAPostionY();

	/** Puts the key up again and lays it out at its place. */
	void resetStateAndSize();

	/** Asks the keyboard for the key's text again (after shift). */
	void textNeedChanged();
}
