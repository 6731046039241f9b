package com.mividex.slotapi;

/** Receives the events a connector reports (device found, lost, ...). */
public interface EsEventListener {
    void onEvent(EsEvent event);
}
