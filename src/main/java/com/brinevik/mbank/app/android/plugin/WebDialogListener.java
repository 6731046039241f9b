/*
 * Single no-argument callback that the implementer runs to move on to the next step.
 */
package com.brinevik.mbank.app.android.plugin;

public interface WebDialogListener {
    void nextStep();
}
