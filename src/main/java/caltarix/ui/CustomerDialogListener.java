package caltarix.ui;

/** The user's answer in a CustomerDialog message box, or the end of its wait. */
public interface CustomerDialogListener {
	void onMessageBoxOk();

	void onTimeout();
}
