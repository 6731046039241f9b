// Stand-in for the SIMalliance Open Mobile API service interface (org.simalliance.openmobileapi,
// the phone's SmartcardService AIDL): the members the V-shield SDK calls. In-process binder only.
package org.simalliance.openmobileapi.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISmartcardService extends IInterface {
    String[] getReaders(SmartcardError error) throws RemoteException;

    ISmartcardServiceReader getReader(String reader, SmartcardError error) throws RemoteException;

    abstract class Stub extends Binder implements ISmartcardService {
        public static final String DESCRIPTOR = "org.simalliance.openmobileapi.service.ISmartcardService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartcardService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISmartcardService ? (ISmartcardService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
