/*
 * Receives an event code with a body whose runtime type depends on that code.
 */
package com.solvetec.froadsqbk.base.libs.views.events;

public interface EventCallback {
    void onEvent(int eventType, Object body);
}
