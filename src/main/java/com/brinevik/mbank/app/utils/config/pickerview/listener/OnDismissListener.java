/*
 * Receives the dismissed object when a picker closes.
 */
package com.brinevik.mbank.app.utils.config.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
