/*
 * Builds a focusable pop-up and shows it under an anchor view, keeping the last built instance in
 * a static field shared by all callers. The setters must run before build, which inflates the
 * layout and hands the window to the init listener. showDown and onDismiss act only once build has
 * run.
 */
package cn.com.solvetec.eid.unify.cuswidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builder of the screens' pop-up windows: a layout, whether touching outside closes it, and a
 * listener that fills the content once created; showDown shows it under an anchor. getBuilder()
 * reaches the window shown last (to dismiss it).
 */
public class CommonPopWindow {
    private static CommonPopWindow current = new CommonPopWindow();
    private int layoutId;
    private boolean outsideTouchable;
    private PopupInitListener initListener;
    private PopupWindow window;

    public interface PopupInitListener {
        void onPopupCreated(PopupWindow popupWindow, View contentView, int windowW);
    }

    public static CommonPopWindow getBuilder() {
        // A new builder replaces current only after its window has been built and is no longer
        // showing. While a window is showing, or before any build, callers get the same instance
        // with its earlier settings.
        if (current.window != null && !current.window.isShowing()) {
            current = new CommonPopWindow();
        }
        return current;
    }

    public CommonPopWindow setView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CommonPopWindow setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    public CommonPopWindow setPopupInitListener(PopupInitListener listener) {
        initListener = listener;
        return this;
    }

    public CommonPopWindow build(Context context) {
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        // The last argument makes the window focusable, so it takes key and touch focus while
        // shown.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(outsideTouchable);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Measured with unconstrained specs so that the content's natural width is known before
        // the window is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (initListener != null) {
            initListener.onPopupCreated(window, content, content.getMeasuredWidth());
        }
        current = this;
        return this;
    }

    public void showDown(View anchor) {
        if (window != null) {
            window.showAsDropDown(anchor);
        }
    }

    public void onDismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
