/*
 * Callback that hands a URL over to be navigated to.
 */
package com.solvetec.froadsqbk.base.libs.views.listener;

public interface RedirectListener {
    void redirectUrl(String url);
}
