package caltarix.rakeyboard;

import android.widget.Button;
import android.widget.ToggleButton;

/** Makes the keys of RAKeyboardView; each key's view id is the character it types. */
public class RAButtonUtil {

	public static RAButton newRAButton(RAButtonInfo info, RAButtonType type) {
		RAButton button = type == RAButtonType.TOGGLE ? new ToggleKey(info) : new Key(info);
		button.toButton().setId(info.getCtrlID());
		info.setText(button);
		return button;
	}

	private static class Key extends Button implements RAButton {
		private final RAButtonInfo info;
		private float x;
		private float y;

		Key(RAButtonInfo info) {
			super(info.getContext());
			this.info = info;
		}

		public Button toButton() {
			return this;
		}

		public void setRAPositon(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public float getRAPostionX() {
			return x;
		}

		public float getRAPostionY() {
			return y;
		}

		public void resetStateAndSize() {
			setPressed(false);
			info.setLayout(this);
			info.setText(this);
		}

		public void textNeedChanged() {
			info.setText(this);
		}
	}

	private static class ToggleKey extends ToggleButton implements RAButton {
		private final RAButtonInfo info;
		private float x;
		private float y;

		ToggleKey(RAButtonInfo info) {
			super(info.getContext());
			this.info = info;
		}

		/** A toggle key shows the keyboard's label for it, whether down or up. */
		@Override
		public void setChecked(boolean checked) {
			super.setChecked(checked);
			if (info != null) {
				info.setText(this);
			}
		}

		public Button toButton() {
			return this;
		}

		public void setRAPositon(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public float getRAPostionX() {
			return x;
		}

		public float getRAPostionY() {
			return y;
		}

		public void resetStateAndSize() {
			info.setLayout(this);
			info.setText(this);
		}

		public void textNeedChanged() {
			info.setText(this);
		}
	}
}
