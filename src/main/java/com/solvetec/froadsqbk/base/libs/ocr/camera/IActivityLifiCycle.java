/*
 * Declares two no-argument callbacks, onStart and onStop, for lifecycle notifications.
 */
package com.solvetec.froadsqbk.base.libs.ocr.camera;

public interface IActivityLifiCycle {
    public abstract void onStart();
    public abstract void onStop();

}
