// Stand-in for the SIMalliance Open Mobile API error holder (org.simalliance.openmobileapi): the
// service fills it in; the client checks and rethrows it.
package org.simalliance.openmobileapi.service;

public class SmartcardError {
    private String clazz;
    private String message;

    public SmartcardError() {
    }

    public void set(Class<?> clazz, String message) {
        this.clazz = clazz == null ? null : clazz.getName();
        this.message = message;
    }

    public boolean isSet() {
        return clazz != null;
    }

    public void clear() {
        clazz = null;
        message = null;
    }

    public String getMessage() {
        return message;
    }

    /** Throws what the service reported, if anything. */
    public void throwException() {
        if (clazz != null) {
            throw new IllegalStateException(clazz + ": " + message);
        }
    }
}
