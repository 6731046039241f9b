/*
 * Client side of the system service: each call writes the interface token, sends the transaction
 * code to the remote binder and reads back the raw binder of a further service. Code 1 asks for
 * the app manager and code 2 for the system manager, matching the Stub's transaction constants.
 */
package com.unionpay.smartpos.service.system.aidl;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
/**
 * Client side of AidlSystemService: each call returns the raw binder of a further service.
 */
class AidlSystemServiceProxy
  implements AidlSystemService
{
  private IBinder mRemote;
  AidlSystemServiceProxy(IBinder paramIBinder)
  {
    this.mRemote = paramIBinder;
  }
  public IBinder asBinder()
  {
    return this.mRemote;
  }
  public String getInterfaceDescriptor()
  {
    return "com.unionpay.smartpos.service.system.aidl.AidlSystemService";
  }
  public IBinder getAppManager()
    throws RemoteException
  {
    return call(1);
  }
  public IBinder getSystemManager()
    throws RemoteException
  {
    return call(2);
  }
  private IBinder call(int code)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      // The token has to be written first, because the service checks it with enforceInterface
      // before reading anything else.
      localParcel1.writeInterfaceToken("com.unionpay.smartpos.service.system.aidl.AidlSystemService");
      this.mRemote.transact(code, localParcel1, localParcel2, 0);
      // Rethrows any exception the service recorded in the reply, before the binder is read.
      localParcel2.readException();
      // May be null; the caller wraps the binder in the matching interface.
      return localParcel2.readStrongBinder();
    }
    finally
    {
      // Both parcels go back to the pool on every path, including a failed transact.
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
