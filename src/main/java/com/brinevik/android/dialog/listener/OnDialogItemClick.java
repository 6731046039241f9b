/*
 * Callback for a tapped list row, given the row position and a string key.
 */
package com.brinevik.android.dialog.listener;

public interface OnDialogItemClick {
    void onItemClick(int position,String key);
}
