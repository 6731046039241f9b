package com.solvetec.eid.manager.keyboard;

/**
 * Told when the PIN keyboard closes, with what was typed (isFlag false when no valid PIN).
 */
public interface EIDOnKeyDismissListener {
    void onDismiss(PswdEntity entity);
}
