/*
 * Reports the three chosen option indexes together with the view that triggered the choice.
 */
package com.brinevik.mbank.app.utils.config.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int option2, int options3, View v);
}
