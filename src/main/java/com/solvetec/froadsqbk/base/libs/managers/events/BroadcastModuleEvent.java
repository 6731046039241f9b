package com.solvetec.froadsqbk.base.libs.managers.events;

/**
 * A system broadcast handed on to the modules: its action and extras-free data.
 */
public class BroadcastModuleEvent extends ModuleEvent {
    private static final long serialVersionUID = 44L;

    private final String action;

    public BroadcastModuleEvent(int type, String action, Object data) {
        super(type, data);
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
