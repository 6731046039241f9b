package caltarix.util;

/** Keys of the texts the token SDK's screens show; LanguageLoader gives the text of each. */
public class LanguageConstant {
	public static final String OK = "OK";
	public static final String DEVICE_PAIRING = "DEVICE_PAIRING";
	public static final String DEVICE_PAIR_FAILED = "DEVICE_PAIR_FAILED";
	public static final String DEVICE_PAIR_MESSAGE1 = "DEVICE_PAIR_MESSAGE1";
	public static final String DEVICE_PAIR_MESSAGE2 = "DEVICE_PAIR_MESSAGE2";
	public static final String DEVICE_PAIR_MESSAGE3 = "DEVICE_PAIR_MESSAGE3";
	public static final String DEVICE_PAIR_TIME = "DEVICE_PAIR_TIME";
	public static final String DEVICE_PAIR_TITLE = "DEVICE_PAIR_TITLE";
	public static final String DEVICE_SECONDS = "DEVICE_SECONDS";
	public static final String DEVICE_SELECT_DEVICE = "DEVICE_SELECT_DEVICE";
	public static final String DIALOG_LOW_POWER = "DIALOG_LOW_POWER";
	public static final String DIALOG_SIGN_MESSAGE = "DIALOG_SIGN_MESSAGE";
	public static final String DIALOG_TIME_FORMAT_1 = "DIALOG_TIME_FORMAT_1";
	public static final String DIALOG_TIME_FORMAT_2 = "DIALOG_TIME_FORMAT_2";
	public static final String MANTOOL_BACK = "MANTOOL_BACK";
	public static final String MANTOOL_REVERT_SCREEN = "MANTOOL_REVERT_SCREEN";
	public static final String PINDLG_CONFIRM_NEW_PIN = "PINDLG_CONFIRM_NEW_PIN";
	public static final String PINDLG_HINT_CONFIRM_PIN = "PINDLG_HINT_CONFIRM_PIN";
	public static final String PINDLG_HINT_NEW_PIN = "PINDLG_HINT_NEW_PIN";
	public static final String PINDLG_HINT_OLD_PIN = "PINDLG_HINT_OLD_PIN";
	public static final String PINDLG_INPUT_NEW_PIN = "PINDLG_INPUT_NEW_PIN";
	public static final String PINDLG_INPUT_OLD_PIN = "PINDLG_INPUT_OLD_PIN";
	public static final String PINDLG_NEW_PIN = "PINDLG_NEW_PIN";
	public static final String PINDLG_NEW_PIN_NOT_CONFIRMED = "PINDLG_NEW_PIN_NOT_CONFIRMED";
	public static final String PINDLG_OLD_PIN = "PINDLG_OLD_PIN";
	public static final String PINDLG_PIN_IDENTICAL = "PINDLG_PIN_IDENTICAL";
	public static final String PINDLG_PIN_TOO_SIMPLE = "PINDLG_PIN_TOO_SIMPLE";
	public static final String SIGN_MSG_WAIT_CONFIRM = "SIGN_MSG_WAIT_CONFIRM";
}
