package com.brinevik.mbank.app.utils.config;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Tells listeners when the system keyboard opens or closes over a screen: the visible part of
 * the window shrinks by more than a quarter of the screen when it opens. The id passed along is
 * that of the watched field that has focus (View.NO_ID when none).
 */
public class SoftKeyboardNewStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx, int id);

        void onSoftKeyboardClosed(int id);
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final List<EditText> edits = new ArrayList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;
    private int lastFocused = View.NO_ID;

    public SoftKeyboardNewStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addEdittextList(List<EditText> list) {
        edits.clear();
        if (list != null) {
            edits.addAll(list);
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    private int focusedId() {
        for (EditText e : edits) {
            if (e.hasFocus()) {
                return e.getId();
            }
        }
        return View.NO_ID;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        int screen = activityRootView.getRootView().getHeight();
        int heightDiff = screen - (r.bottom - r.top);
        if (!isSoftKeyboardOpened && heightDiff > screen / 4) {
            isSoftKeyboardOpened = true;
            lastFocused = focusedId();
            for (SoftKeyboardStateListener l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardOpened(heightDiff, lastFocused);
            }
        } else if (isSoftKeyboardOpened && heightDiff < screen / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardClosed(lastFocused);
            }
        }
    }
}
