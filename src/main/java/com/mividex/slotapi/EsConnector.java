package com.mividex.slotapi;

import java.util.List;

/** A source of devices of one transport (audio jack, bluetooth) that reports its events to listeners. */
public interface EsConnector {
    void addListener(EsEventListener listener);

    void removeListener(EsEventListener listener);

    void removeAllListeners();

    void start();

    void start(int flags);

    void stop();

    EsDevice createDevice();

    EsDevice getDevice(int deviceId);

    List<EsDevice> getDeviceList();
}
