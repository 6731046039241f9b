package caltarix.util;

import java.util.HashMap;
import java.util.Map;

/** The texts of the token SDK's screens (Simplified Chinese), by LanguageConstant key. */
public class LanguageLoader {
	private final Map<String, String> texts = new HashMap<String, String>();

	public LanguageLoader() {
		texts.put(LanguageConstant.OK, "确定");
		texts.put(LanguageConstant.DEVICE_PAIRING, "正在配对...");
		texts.put(LanguageConstant.DEVICE_PAIR_FAILED, "配对失败，请重试");
		texts.put(LanguageConstant.DEVICE_PAIR_MESSAGE1, "请输入设备上显示的");
		texts.put(LanguageConstant.DEVICE_PAIR_MESSAGE2, "位配对码");
		texts.put(LanguageConstant.DEVICE_PAIR_MESSAGE3, "，完成蓝牙配对");
		texts.put(LanguageConstant.DEVICE_PAIR_TIME, "剩余时间：");
		texts.put(LanguageConstant.DEVICE_PAIR_TITLE, "蓝牙配对");
		texts.put(LanguageConstant.DEVICE_SECONDS, "秒");
		texts.put(LanguageConstant.DEVICE_SELECT_DEVICE, "请选择设备");
		texts.put(LanguageConstant.DIALOG_LOW_POWER, "设备电量低，请及时充电");
		texts.put(LanguageConstant.DIALOG_SIGN_MESSAGE, "请核对设备上显示的交易信息");
		texts.put(LanguageConstant.DIALOG_TIME_FORMAT_1, "剩余%s分%s秒");
		texts.put(LanguageConstant.DIALOG_TIME_FORMAT_2, "剩余%s秒");
		texts.put(LanguageConstant.MANTOOL_BACK, "返回");
		texts.put(LanguageConstant.MANTOOL_REVERT_SCREEN, "翻转屏幕");
		texts.put(LanguageConstant.PINDLG_CONFIRM_NEW_PIN, "确认新密码");
		texts.put(LanguageConstant.PINDLG_HINT_CONFIRM_PIN, "请再次输入新密码");
		texts.put(LanguageConstant.PINDLG_HINT_NEW_PIN, "请输入新密码");
		texts.put(LanguageConstant.PINDLG_HINT_OLD_PIN, "请输入原密码");
		texts.put(LanguageConstant.PINDLG_INPUT_NEW_PIN, "输入新密码");
		texts.put(LanguageConstant.PINDLG_INPUT_OLD_PIN, "输入原密码");
		texts.put(LanguageConstant.PINDLG_NEW_PIN, "新密码");
		texts.put(LanguageConstant.PINDLG_NEW_PIN_NOT_CONFIRMED, "两次输入的新密码不一致");
		texts.put(LanguageConstant.PINDLG_OLD_PIN, "原密码");
		texts.put(LanguageConstant.PINDLG_PIN_IDENTICAL, "新密码不能与原密码相同");
		texts.put(LanguageConstant.PINDLG_PIN_TOO_SIMPLE, "密码过于简单");
		texts.put(LanguageConstant.SIGN_MSG_WAIT_CONFIRM, "请在设备上确认");
	}

	/** The text of the key, or the key itself when it has none. */
	public String getString(String key) {
		String text = texts.get(key);
		return text != null ? text : key;
	}
}
