/*
 * Reports the index of the wheel item that became selected.
 */
package com.brinevik.mbank.app.utils.config.timepicker;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
