package com.brinevik.mbank.app.utils.config.timepicker;

/**
 * Either a dialog or a popup window may arrive, so callers cast the argument themselves.
 */
public interface OnDismissListener {
    /**
     * Called when Dialog or Popupwindow dismiss
     *
     * @param o :dialog or popupwindow
     */
    void onDismiss(Object o);
}
