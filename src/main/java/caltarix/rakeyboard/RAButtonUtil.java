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

	/** What both kinds of key keep: the keyboard they ask for text and layout, and their place on it. */
	private static class Place {
		final RAButtonInfo info;
		float x;
		float y;

		Place(RAButtonInfo info) {
			this.info = info;
		}
	}

	/** The RAButton part both kinds of key share, over their Place. */
	private interface PlacedKey extends RAButton {
		Place place();

		default Button toButton() {
			return (Button) this;
		}

		default void setRAPositon(float x, float y) {
			place().x = x;
			place().y = y;
		}

		default float getRAPostionX() {
			return place().x;
		}

		default float getRAPostionY() {
			return place().y;
		}

		default void resetStateAndSize() {
			place().info.setLayout(this);
			place().info.setText(this);
		}

		default void textNeedChanged() {
			place().info.setText(this);
		}
	}

	private static class Key extends Button implements PlacedKey {
		private final Place place;

		Key(RAButtonInfo info) {
			super(info.getContext());
			place = new Place(info);
		}

		public Place place() {
			return place;
		}

		@Override
		public void resetStateAndSize() {
			setPressed(false);
			PlacedKey.super.resetStateAndSize();
		}
	}

	private static class ToggleKey extends ToggleButton implements PlacedKey {
		private final Place place;

		ToggleKey(RAButtonInfo info) {
			super(info.getContext());
			place = new Place(info);
		}

		/** A toggle key shows the keyboard's label for it, whether down or up. */
		@Override
		public void setChecked(boolean checked) {
			super.setChecked(checked);
			if (place != null) {
				place.info.setText(this);
			}
		}

		public Place place() {
			return place;
		}
	}
}
