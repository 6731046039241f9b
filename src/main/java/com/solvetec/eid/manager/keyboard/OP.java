package com.solvetec.eid.manager.keyboard;

import java.util.Observable;

/**
 * The operation the card is busy with; each one carries an observable that receives the card's
 * progress messages (a serial number and the text).
 */
public enum OP {
    STK,
    KEYBOARDSIGN,
    KEYBOARDRESETPIN;

    private final ValueObservable observable = new ValueObservable();

    public ValueObservable observer() {
        return observable;
    }

    public static class ValueObservable extends Observable {
        private int serial;
        private Object value;

        public synchronized void setValue(int serial, Object value) {
            this.serial = serial;
            this.value = value;
            setChanged();
        }

        public synchronized int getSerial() {
            return serial;
        }

        public synchronized Object getValue() {
            return value;
        }
    }
}
