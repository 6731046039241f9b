/*
 * Binder contract for a service that hands out two further binders, an app manager and a system
 * manager, along with its service-side Stub. Both methods return raw IBinder objects, which the
 * caller wraps with the matching asInterface. Stub follows the same pattern as the other
 * interfaces: a local-or-proxy choice in asInterface and dispatch by code in onTransact.
 */
package com.unionpay.smartpos.service.system.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Smart-POS system service interface (AIDL); Stub is the service side, AidlSystemServiceProxy the client side.
 */
public interface AidlSystemService extends IInterface
{
  IBinder getAppManager() throws RemoteException;

  IBinder getSystemManager() throws RemoteException;

public static abstract class Stub extends Binder
  implements AidlSystemService
{
  /**
   * These codes must match the numbers the client-side proxy sends.
   */
  static final int TRANSACTION_getAppManager = 1;
  static final int TRANSACTION_getSystemManager = 2;
  private static final String DESCRIPTOR = "com.unionpay.smartpos.service.system.aidl.AidlSystemService";

  public static AidlSystemService asInterface(IBinder paramIBinder)
  {
    AidlSystemService localAidlSystemService;
    if (paramIBinder == null)
    {
      localAidlSystemService = null;
    }
    else
    {
      IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
      // Uses the in-process object when the descriptor matches locally; otherwise wraps the binder
      // in AidlSystemServiceProxy.
      if ((localIInterface == null) || (!(localIInterface instanceof AidlSystemService)))
        localAidlSystemService = new AidlSystemServiceProxy(paramIBinder);
      else
        localAidlSystemService = (AidlSystemService)localIInterface;
    }
    return localAidlSystemService;
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    boolean bool = true;
    IBinder localIBinder;
    switch (paramInt1)
    {
    // Binder's interface-query code, answered with the descriptor.
    case 1598968902:
      paramParcel2.writeString(DESCRIPTOR);
      break;
    case 1:
      paramParcel1.enforceInterface(DESCRIPTOR);
      localIBinder = getAppManager();
      paramParcel2.writeNoException();
      // writeStrongBinder writes a reference to the binder, which may be null, so the caller talks
      // to the same remote object.
      paramParcel2.writeStrongBinder(localIBinder);
      break;
    case 2:
      paramParcel1.enforceInterface(DESCRIPTOR);
      localIBinder = getSystemManager();
      paramParcel2.writeNoException();
      paramParcel2.writeStrongBinder(localIBinder);
      break;
    default:
      // Codes other than 1 and 2 fall through to Binder's default handling.
      bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      break;
    }
    return bool;
  }

  public Stub()
  {
    // Makes queryLocalInterface return this object for callers in the same process.
    attachInterface(this, DESCRIPTOR);
  }
}
}
