/*
 * Reports the newly selected Date each time the time selection changes.
 */
package com.brinevik.mbank.app.utils.config.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
