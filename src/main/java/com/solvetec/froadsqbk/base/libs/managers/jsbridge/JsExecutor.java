/*
 * Contract for evaluating a script string and for posting a Runnable.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

public interface JsExecutor {
    void evaluate(final String js);
    void post2(final Runnable runnable);
}
