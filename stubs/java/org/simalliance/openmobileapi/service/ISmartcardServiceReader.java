// Stand-in for the SIMalliance Open Mobile API reader interface (org.simalliance.openmobileapi):
// the members the V-shield SDK calls.
package org.simalliance.openmobileapi.service;

import android.os.RemoteException;

public interface ISmartcardServiceReader {
    boolean isSecureElementPresent() throws RemoteException;

    ISmartcardServiceSession openSession(SmartcardError error) throws RemoteException;
}
