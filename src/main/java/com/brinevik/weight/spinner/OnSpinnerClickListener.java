/*
 * Called when the SpinnerView title is tapped while popup handling is handed to the caller.
 */
package com.brinevik.weight.spinner;

/**
 * SpinnerView点击回调
 *
 */
public interface OnSpinnerClickListener {
    public void OnFinished();
}
