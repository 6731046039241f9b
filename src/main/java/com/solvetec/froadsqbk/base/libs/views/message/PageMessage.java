/*
 * Serializable message, carried in the jump-home broadcast, holding a URL and flags telling
 * handlePageMessage whether to announce a new view or navigate.
 */
package com.solvetec.froadsqbk.base.libs.views.message;

import java.io.Serializable;

public class PageMessage implements Serializable {

    private static final long SERIAL_ID = 42L;

    private String url;

    /**
     * Both flags default to false, so an unset message does nothing.
     */
    private boolean loadUrl = false;

    private boolean newView = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNewView(boolean newView) {
        this.newView = newView;
    }

    public void setLoadUrl(boolean loadUrl) {
        this.loadUrl = loadUrl;
    }

    public boolean isNewView() {
        return newView;
    }

    public boolean isLoadUrl() {
        return loadUrl;
    }
}
