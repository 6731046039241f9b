package com.solvetec.froadsqbk.base.libs.managers.events;

import java.lang.ref.WeakReference;

/**
 * A typed event sent to every module (no target list): an int type, optional data and an
 * optional weak reference to the context (activity) it concerns. Readers use several names for
 * the same fields (getType/getEventType, getData/getEventData/getPayload).
 */
public class ModuleEvent extends ModuleEvent2 {
    private static final long serialVersionUID = 43L;

    private final int type;
    private final transient Object data;
    private final transient WeakReference<Object> contextReference;

    public ModuleEvent(int type) {
        this(type, null, null);
    }

    public ModuleEvent(int type, Object data) {
        this(type, data, null);
    }

    public ModuleEvent(int type, Object data, WeakReference<Object> contextReference) {
        super();
        this.type = type;
        this.data = data;
        this.contextReference = contextReference;
    }

    public int getType() {
        return type;
    }

    public int getEventType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public Object getEventData() {
        return data;
    }

    public Object getPayload() {
        return data;
    }

    public WeakReference<Object> getContextReference() {
        return contextReference;
    }
}
