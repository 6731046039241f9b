/*
 * Reports the confirmed Date along with the view that triggered the selection.
 */
package com.brinevik.mbank.app.utils.config.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
