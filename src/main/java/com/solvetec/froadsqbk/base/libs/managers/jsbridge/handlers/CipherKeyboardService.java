/*
 * Shows a native password keyboard for a web page and streams its state back as JSON strings.
 * processRequest reads length limits, keyboard type and a plain-text flag, filling in defaults,
 * then calls showKeyboard. showKeyboard hides the soft keyboard, opens a PswdKeyboardWindow over
 * the current activity and registers three listeners. Each text change sends the current length
 * with closeKeyboard "false". Confirming or cancelling sends the password, as typed or
 * RSA-encrypted, with closeKeyboard "true", and closes the window. fft_Parameter is echoed in
 * every reply.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.modules.encrypt.RSAEncrypt;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.keyboard.SolvetecKeyboard;
import com.solvetec.froadsqbk.keyboard.PswdEntity;
import com.solvetec.froadsqbk.keyboard.PswdKeyboard;
import com.solvetec.froadsqbk.keyboard.PswdKeyboardWindow;

import org.json.JSONObject;

import java.util.Map;

/**
 * 
 * 类名称：CipherKeyboardService <br>
 * 类职能：调起密码键盘
 */
public class CipherKeyboardService extends JsBridgeServiceBase {

    public CipherKeyboardService(JsToNativeMessage message) {
	super(message);
    }

    public CipherKeyboardService(JsToNativeMessage message, TransferDataService jsBridgeCallback) {
	super(message, jsBridgeCallback);
    }

    /**
     * The three numeric strings go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException before the window appears.
     */
    private void showKeyboard(final String fft_Parameter, String pwdMinLength, String pwdMaxLength,
	    String type, final boolean plainText) {
	
	final SolvetecKeyboard keyboard = new SolvetecKeyboard();
	final FragmentActivity activity = UIHandlerManger.getInstance().getCurrentUI();
	// The system soft keyboard is hidden from the focused view so it does not stay over the
	// password window; this is skipped when no view has focus.
	InputMethodManager imm = (InputMethodManager) activity
		.getSystemService(activity.INPUT_METHOD_SERVICE);
	View view = activity.getCurrentFocus();
	if (view != null) {
	    imm.hideSoftInputFromWindow(view.getWindowToken(),
		    InputMethodManager.HIDE_NOT_ALWAYS);
	}

	final PswdKeyboardWindow window = new PswdKeyboardWindow(activity);
	window.show(activity.getWindow().getDecorView(),
		Integer.parseInt(pwdMinLength), Integer.parseInt(pwdMaxLength),
		Integer.parseInt(type), plainText);
	// On confirm the password is built, sent, and the keyboard is reset before the window is
	// dismissed.
	window.setOkListener(new PswdKeyboard.OkListener() {
	    @Override
	    public void onOk(PswdEntity pswdEntity) {
		StringBuilder pwd = new StringBuilder();
		// With plainText the typed characters are returned as they are; otherwise pinEncrypt
		// output is RSA-encrypted and that string is sent.
		if (plainText == true) {
		    pwd.append(new String(pswdEntity.getPassword()));
		} else {
		    String fftencryptData = RSAEncrypt.getRSAEncrypt()
			    .encrypt(
				    keyboard.pinEncrypt(pswdEntity).getBytes());

		    pwd.append(fftencryptData);
		}

		StringBuilder json = new StringBuilder();
		// JSONObject.quote escapes and wraps the password, so quotes or backslashes keep the JSON
		// valid; "length" comes from getCurrentIndex.
		json.append("{\"closeKeyboard\":\"true\", \"pwd\":").append(
			JSONObject.quote(pwd.toString()));
		json.append(",");
		json.append("\"length\":\"").append(
			String.valueOf(pswdEntity.getCurrentIndex())).append(
			"\"");
		json.append(",");
		// String.valueOf turns a null fft_Parameter into the text "null", so the page receives the
		// quoted string "null", not JSON null.
		json.append("\"fft_Parameter\":").append(
			JSONObject.quote(String.valueOf(fft_Parameter)));
		json.append("}");

		onData(json.toString());

		window.resetKeyboard();
		window.dismiss();
	    }
	});
	// Cancel sends the same shape as confirm, including whatever password was entered so far, but
	// only dismisses the window without resetting it.
	window.setCancelListener(new PswdKeyboard.CancelListener() {
	    @Override
	    public void onCancel(PswdEntity pswdEntity) {
		StringBuilder pwd = new StringBuilder();
		if (plainText == true) {
		    pwd.append(new String(pswdEntity.getPassword()));
		} else {
		    String fftencryptData = RSAEncrypt.getRSAEncrypt()
			    .encrypt(
				    keyboard.pinEncrypt(pswdEntity).getBytes());
		    pwd.append(fftencryptData);
		}

		StringBuilder json = new StringBuilder();
		json.append("{\"closeKeyboard\":\"true\", \"pwd\":").append(
			JSONObject.quote(pwd.toString()));
		json.append(",");
		json.append("\"length\":\"").append(
			String.valueOf(pswdEntity.getCurrentIndex())).append(
			"\"");
		json.append(",");
		json.append("\"fft_Parameter\":").append(
			JSONObject.quote(String.valueOf(fft_Parameter)));
		json.append("}");

		onData(json.toString());

		window.dismiss();
	    }
	});

	// Text changes report only the new length, never the password; a null value counts as length
	// 0.
	window.setTextChangeListener(new PswdKeyboard.TextChangeListener() {
	    @Override
	    public void onTextChanged(String orign, String now) {
		StringBuilder json = new StringBuilder();

		int length = StringUtil.isNull((Object) now) ? 0 : now.length();
		json.append("{\"closeKeyboard\":\"false\", \"length\":\"")
			.append(String.valueOf(length)).append("\"");
		json.append(",");
		json.append("\"fft_Parameter\":").append(
			JSONObject.quote(String.valueOf(fft_Parameter)));
		json.append("}");

		onData(json.toString());
	    }
	});
    }

    @Override
    public void processRequest(WebView view) {
	String jsRequest = bridge.getParams();

	SQLog.d("FFTCipherKeyboardService", "processJsRequest: " + jsRequest);

	Map<String, String> jsonMap = JsonUtil.paseJson(jsRequest);
	// A null map returns without showing the keyboard or replying.
	if (jsonMap == null)
	    return;
	final String fft_Parameter = jsonMap.get("fft_Parameter");
	// Defaults are 6 and 20 for the length limits and "1" for the keyboard type when the keys are
	// absent.
	String pwdMinLength = jsonMap.get("fft_pwdMinLength") == null ? "6"
		: jsonMap.get("fft_pwdMinLength");
	String pwdMaxLength = jsonMap.get("fft_pwdMaxLength") == null ? "20"
		: jsonMap.get("fft_pwdMaxLength");
	String type = jsonMap.get("fft_type") == null ? "1" : jsonMap
		.get("fft_type");
	// Boolean.valueOf is true only for "true", ignoring case, so any other text, such as "1",
	// means encrypted output.
	final boolean plainText = Boolean.valueOf(jsonMap.get("fft_plaintext")==null?"false":jsonMap.get("fft_plaintext"));// 密码输入框是否输出明文标识

	showKeyboard(fft_Parameter, pwdMinLength, pwdMaxLength, type, plainText);
    }

}
