package caltarix.rakeyboard;

/** A key of the keyboard: a plain key, or one that stays down (shift, letters/digits). */
public enum RAButtonType {
	DEFAULT, TOGGLE
}
