// Stand-in for the SIMalliance Open Mobile API session interface (org.simalliance.openmobileapi):
// the members the V-shield SDK calls.
package org.simalliance.openmobileapi.service;

import android.os.RemoteException;

public interface ISmartcardServiceSession {
    ISmartcardServiceChannel openLogicalChannel(byte[] aid, ISmartcardServiceCallback callback, SmartcardError error)
            throws RemoteException;

    void close(SmartcardError error) throws RemoteException;
}
