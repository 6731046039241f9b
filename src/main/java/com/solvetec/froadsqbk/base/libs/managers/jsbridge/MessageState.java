/*
 * Holds per-message flags plus an identifier that is a random UUID generated in the constructor.
 * canExecute combines the allowed flag with the force-run flag.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

import java.util.UUID;

public class MessageState {

    /**
     * canExecute does not read this flag; it is only set and returned.
     */
    private boolean webViewReady = false;

    private boolean forceRun = false;

    private boolean allowed = false;

    private String uniqueId = "";

    protected MessageState() {
        this.uniqueId = UUID.randomUUID().toString();
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public boolean canExecute(boolean forceRun) {
        // Reduces to allowed && (!forceRun || this.forceRun). Example: with allowed true and the
        // stored forceRun false, canExecute(false) is true and canExecute(true) is false. All
        // flags start false, so nothing can execute before setAllowed(true).
        return ((forceRun == false) && (getAllowed() == true)) ||
                ((forceRun == true) && (getAllowed() == true) && (getForceRun() == true));
    }

    protected void setForceRun(boolean forceRun) {
        this.forceRun = forceRun;
    }

    protected boolean getForceRun() {
        return this.forceRun;
    }

    protected void setWebViewReady(boolean webViewReady) {
        this.webViewReady = webViewReady;
    }

    protected boolean getWebViewReady() {
        return this.webViewReady;
    }

    protected void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    protected boolean getAllowed() {
        return this.allowed;
    }
}
