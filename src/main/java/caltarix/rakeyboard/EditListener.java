package caltarix.rakeyboard;

/** Told each time the PIN in an RAPasswodEdit changes (a key typed or the field cleared). */
public interface EditListener {
	void onChange();
}
