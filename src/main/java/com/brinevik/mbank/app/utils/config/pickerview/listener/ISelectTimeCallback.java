/*
 * No-argument callback fired when the selected time changes.
 */
package com.brinevik.mbank.app.utils.config.pickerview.listener;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
