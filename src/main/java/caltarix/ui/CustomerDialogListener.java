package caltarix.ui;

/**
 * The user's answer in a CustomerDialog message box or an RAPinDialog, or the end of a wait. The
 * PIN dialog closes when its answer returns 0.
 */
public interface CustomerDialogListener {
	void onMessageBoxOk();

	void onTimeout();

	int onPinDialogOK();

	int onPinDialogCancel();
}
