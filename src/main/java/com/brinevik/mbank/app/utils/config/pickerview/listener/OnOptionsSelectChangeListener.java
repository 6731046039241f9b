/*
 * Reports the three option indexes whenever the selection changes.
 */
package com.brinevik.mbank.app.utils.config.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int option2, int options3);
}
