package com.mividex.slotapi;

/** What EsDeviceManager.createDevice makes: a device type (1 audio, 2 bluetooth) and its info. */
public class EsDeviceDescriptor {
    private final int type;
    private final Object info;

    public EsDeviceDescriptor(int type) {
        this(type, null);
    }

    public EsDeviceDescriptor(int type, Object info) {
        this.type = type;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public Object getInfo() {
        return info;
    }
}
