/*
 * Client side of AidlSystemManage. Each method writes the interface token and any arguments into a
 * request parcel, then sends it through the held binder with a fixed transaction code. It then
 * reads the status and any result from the reply. Codes and field order mirror Stub.onTransact.
 * Both parcels come from Parcel.obtain and are recycled in finally, whether the call returns or
 * throws.
 */
package com.unionpay.smartpos.service.system.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class AidlSystemManageProxy
  implements AidlSystemManage
{
  /**
   * Every call goes through this binder, and asBinder returns it.
   */
  private IBinder mRemote;

  AidlSystemManageProxy(IBinder paramIBinder)
  {
    this.mRemote = paramIBinder;
  }

  public IBinder asBinder()
  {
    return this.mRemote;
  }

  public String getAppLogs(String paramString1, String paramString2)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      // The token must come first because the stub's enforceInterface checks it before reading
      // arguments.
      localParcel1.writeInterfaceToken("com.unionpay.smartpos.service.system.aidl.AidlSystemManage");
      localParcel1.writeString(paramString1);
      localParcel1.writeString(paramString2);
      // Code 4 is getAppLogs in the stub. Flag 0 makes this a two-way call that blocks until the
      // reply arrives.
      this.mRemote.transact(4, localParcel1, localParcel2, 0);
      // Rethrows any exception the service wrote in place of a success status, so no result is
      // read in that case.
      localParcel2.readException();
      String str = localParcel2.readString();
      return str;
    }
    finally
    {
      // Runs after the return value is captured, so the string is already out of the parcel.
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  public String getInterfaceDescriptor()
  {
    return "com.unionpay.smartpos.service.system.aidl.AidlSystemManage";
  }

  public String getSelfTestReport()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.unionpay.smartpos.service.system.aidl.AidlSystemManage");
      // Code 5 is getSelfTestReport in the stub.
      this.mRemote.transact(5, localParcel1, localParcel2, 0);
      localParcel2.readException();
      String str = localParcel2.readString();
      return str;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  public TerminalInfo getTerminalInfo()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    TerminalInfo localTerminalInfo;
    try
    {
      localParcel1.writeInterfaceToken("com.unionpay.smartpos.service.system.aidl.AidlSystemManage");
      this.mRemote.transact(3, localParcel1, localParcel2, 0);
      localParcel2.readException();
      // 0 means the service returned null. Any other value means a TerminalInfo follows, and
      // CREATOR rebuilds it.
      int i = localParcel2.readInt();
      if (i != 0)
        localTerminalInfo = (TerminalInfo)TerminalInfo.CREATOR.createFromParcel(localParcel2);
      else
        localTerminalInfo = null;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
    return localTerminalInfo;
  }

  public void recovery()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.unionpay.smartpos.service.system.aidl.AidlSystemManage");
      // Code 2 is recovery. Nothing is returned, but readException still surfaces errors from the
      // service.
      this.mRemote.transact(2, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  public void reboot()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.unionpay.smartpos.service.system.aidl.AidlSystemManage");
      // Code 1 is reboot in the stub.
      this.mRemote.transact(1, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
