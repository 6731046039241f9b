/*
 * Receives the list index the user picked from the SpinnerView dialog.
 */
package com.brinevik.weight.spinner;

/**
 * SpinnerView弹出点击回调
 *
 */
public interface OnSpinnerItemClickListener {
    void OnFinished(int position);
}
