package caltarix.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.InputStream;

import caltarix.ui.res.ResUtil;
import caltarix.util.RAConstant;

/** Sizes, shapes and backgrounds of the token SDK's dialogs, which are built in code (no R). */
public class ViewUtils {
	/** Text size (sp) of a dialog row when none is given. */
	public static final int ROW_TEXT_SIZE = 16;
	private static final float CORNER_DIP = 8;
	private static final int TITLE_TEXT_SIZE = 18;

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen's width in pixels. */
	public static int getSw(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** A dialog window without the system frame, so the content's rounded shape shows. */
	public static void setWindowShape(Window window) {
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public static void setViewShape(View view) {
		setViewShape(view, Color.WHITE);
	}

	/** A rounded rectangle of the colour behind the view. */
	public static void setViewShape(View view, int color) {
		view.setBackgroundDrawable(rounded(view.getContext(), color));
	}

	/** A rounded background of the normal colour, the pressed colour while pressed ("#RRGGBB"). */
	public static void setRadiusViewBgByColor(View view, String normalColor, String pressColor) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[]{android.R.attr.state_pressed}, rounded(view.getContext(), Color.parseColor(pressColor)));
		bg.addState(new int[]{}, rounded(view.getContext(), Color.parseColor(normalColor)));
		view.setBackgroundDrawable(bg);
	}

	/** A switch drawn in the theme colour when on, grey when off. */
	public static void setToggleBtnBg(Context context, ToggleButton button) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[]{android.R.attr.state_checked}, rounded(context, Color.parseColor(RAConstant.THEME_COLOR)));
		bg.addState(new int[]{}, rounded(context, Color.LTGRAY));
		button.setBackgroundDrawable(bg);
	}

	public static void setRowTextSize(Context context, TextView view) {
		setRowTextSize(context, view, ROW_TEXT_SIZE);
	}

	public static void setRowTextSize(Context context, TextView view, float sp) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	/** A row's text size; a bold row's text is drawn bold. */
	public static void setRowTextSize(Context context, TextView view, boolean bold) {
		setRowTextSize(context, view, ROW_TEXT_SIZE);
		view.getPaint().setFakeBoldText(bold);
	}

	/** The same margin (dip) on all four sides. */
	public static void setEvenMargins(Context context, ViewGroup.MarginLayoutParams params, float dip) {
		int px = dip2px(context, dip);
		params.setMargins(px, px, px, px);
	}

	/** A dialog over the whole window, with the system keyboard kept hidden (PINs come from RAKeyboardView). */
	public static void patchWindow(Context context, Dialog dialog) {
		Window window = dialog.getWindow();
		if (window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/** A dialog title's text size. */
	public static void setTitleMidlleTextSize(Context context, TextView view) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
	}

	/** The SDK's images as the button's background: the first normally, the second while pressed. */
	public static void setBtnByBitmap(Context context, Button button, String normal, String press) {
		StateListDrawable bg = new StateListDrawable();
		Drawable pressed = getDrawable(context, press);
		Drawable plain = getDrawable(context, normal);
		if (pressed != null) {
			bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
		}
		if (plain != null) {
			bg.addState(new int[]{}, plain);
		}
		button.setBackgroundDrawable(bg);
	}

	/** The SDK's image of that name as the view's background, stretched as its nine-patch says. */
	public static void invokeNinePatchByPath(Context context, View view, String name) {
		Drawable d = getDrawable(context, name);
		if (d != null) {
			view.setBackgroundDrawable(d);
		}
	}

	static Drawable getDrawable(Context context, String name) {
		InputStream in = ResUtil.getResInputStreamByClsPath(name);
		if (in == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private static GradientDrawable rounded(Context context, int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(dip2px(context, CORNER_DIP));
		return shape;
	}
}
