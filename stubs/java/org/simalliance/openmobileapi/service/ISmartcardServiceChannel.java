// Stand-in for the SIMalliance Open Mobile API channel interface (org.simalliance.openmobileapi):
// the members the V-shield SDK calls.
package org.simalliance.openmobileapi.service;

public interface ISmartcardServiceChannel {
    byte[] transmit(byte[] command, SmartcardError error);

    void close(SmartcardError error);

    boolean isClosed();
}
