package com.solvetec.froadsqbk.pushlibs;

/**
 * Push channels a message can arrive through; the type is the number written in the config's
 * push platform attribute.
 */
public enum PushChannel {
    XG(1),
    JPUSH(2);

    private final int type;

    PushChannel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
