package com.mividex.slotapi;

/** A descriptor that builds its device itself. */
public abstract class EsDeviceBuilder extends EsDeviceDescriptor {

    public EsDeviceBuilder(int type) {
        super(type);
    }

    public abstract EsDevice build();
}
