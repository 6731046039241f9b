/*
 * Sink for an event code paired with an untyped body.
 */
package com.solvetec.froadsqbk.base.libs.views.events;

public interface SdkEventListener {

    void sdkPostEvent(int eventType, Object body);
}
