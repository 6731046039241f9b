package caltarix.rakeyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * A PIN field typed only on RAKeyboardView: the PIN is kept here (mText, at most maxLength
 * characters) and the field shows one '*' per character. Text set from outside (setText) drops
 * the kept PIN; setPassword puts one back.
 */
public class RAPasswodEdit extends EditText {
	public final StringBuilder mText = new StringBuilder();
	private final int maxLength;
	private final int minLength;
	private EditListener editListener = null;
	private RAKeyboardView keyboard = null;
	private boolean masking = false;

	private final RAKeyboardView.OnCharListener charListener = new RAKeyboardView.OnCharListener() {
		@Override
		public void onChar(char c) {
			if (c == RAKeyboardView.OnCharListener.BACKSPACE) {
				if (mText.length() > 0) {
					mText.deleteCharAt(mText.length() - 1);
				}
			} else if (c == RAKeyboardView.OnCharListener.CHANGE || c == RAKeyboardView.VK_SHIFT) {
				return;
			} else if (mText.length() < maxLength) {
				mText.append(c);
			}
			showMask();
			changed();
		}
	};

	public RAPasswodEdit(Context context, int maxLength, int minLength) {
		super(context);
		this.maxLength = maxLength;
		this.minLength = minLength;
		setShowSoftInputOnFocus(false);
		setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && keyboard != null) {
					keyboard.setOnCharListener(charListener);
					keyboard.showKeyboard();
				}
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!masking) {
					mText.setLength(0);
					changed();
				}
			}
		});
	}

	public void SetEditListener(EditListener listener) {
		editListener = listener;
	}

	/** The keyboard this field types on; it takes the keyboard's characters while it has focus. */
	public void setKeyboard(RAKeyboardView kbv) {
		keyboard = kbv;
		if (hasFocus()) {
			kbv.setOnCharListener(charListener);
		}
	}

	public String getPassword() {
		return mText.toString();
	}

	/** Puts a PIN back (after the field was masked with setText). */
	public void setPassword(String pin) {
		mText.setLength(0);
		mText.append(pin == null ? "" : pin);
	}

	/** Whether the PIN's length is within the field's bounds. */
	public boolean isLengthValid() {
		return mText.length() >= minLength && mText.length() <= maxLength;
	}

	private void showMask() {
		masking = true;
		StringBuilder stars = new StringBuilder();
		for (int i = 0; i < mText.length(); i++) {
			stars.append('*');
		}
		setText(stars);
		setSelection(stars.length());
		masking = false;
	}

	private void changed() {
		if (editListener != null) {
			editListener.onChange();
		}
	}
}
