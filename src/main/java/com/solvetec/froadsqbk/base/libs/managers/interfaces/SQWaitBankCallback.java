/*
 * Single-method callback that implementers act on when onComplete fires.
 */
package com.solvetec.froadsqbk.base.libs.managers.interfaces;

public interface SQWaitBankCallback {
    public void onComplete();
}
