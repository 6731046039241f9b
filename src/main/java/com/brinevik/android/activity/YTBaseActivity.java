/*
 * Adds a helper to the shared base screen that stops an EditText from offering copy, cut or paste;
 * subclasses call it on each field they need to guard.
 */
package com.brinevik.android.activity;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Base screen of the app: the hooks of {@link YTBaseFragmentActivity}, plus the guard that keeps
 * secret fields from being copied or pasted.
 */
public abstract class YTBaseActivity extends YTBaseFragmentActivity {

    /**
     * 禁止输入框长按复制、粘贴：长按被消费，且不弹出选择菜单
     */
    public void disableCopyAndPaste(EditText editText) {
        if (editText == null) {
            return;
        }
        // Consuming the long press stops the default selection from starting; the settings below
        // block selection by other routes.
        editText.setOnLongClickListener(v -> true);
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        // Returning false from onCreateActionMode cancels the selection toolbar, which also covers
        // selection started by a double tap or from the keyboard.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
