/*
 * Defines the binder contract for reboot, recovery, terminal info, app logs for a time range and a
 * self-test report, together with its service-side Stub. asInterface gives callers the in-process
 * object or a proxy. onTransact unpacks each incoming parcel by transaction code, calls the
 * implementation and writes the reply. The codes 1 to 5 and the descriptor must match what
 * AidlSystemManageProxy sends, or a call reaches the wrong method or fails the interface check.
 */
package com.unionpay.smartpos.service.system.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Smart-POS system service interface (AIDL); Stub is the service side, AidlSystemManageProxy the client side.
 */
public interface AidlSystemManage extends IInterface
{
  void reboot() throws RemoteException;

  void recovery() throws RemoteException;

  TerminalInfo getTerminalInfo() throws RemoteException;

  String getAppLogs(String startTime, String endTime) throws RemoteException;

  String getSelfTestReport() throws RemoteException;

public static abstract class Stub extends Binder implements AidlSystemManage
{
  /**
   * These codes match the literal numbers the proxy passes to transact.
   */
  static final int TRANSACTION_reboot = 1;
  static final int TRANSACTION_recovery = 2;
  static final int TRANSACTION_getTerminalInfo = 3;
  static final int TRANSACTION_getAppLogs = 4;
  static final int TRANSACTION_getSelfTestReport = 5;
  private static final String DESCRIPTOR = "com.unionpay.smartpos.service.system.aidl.AidlSystemManage";

  public static AidlSystemManage asInterface(IBinder paramIBinder)
  {
    AidlSystemManage localAidlSystemManage;
    if (paramIBinder == null)
    {
      localAidlSystemManage = null;
    }
    else
    {
      // The local object is returned only when the binder lives in this process under this
      // descriptor. Otherwise every call is marshalled through a proxy.
      IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
      if ((localIInterface == null) || (!(localIInterface instanceof AidlSystemManage)))
        localAidlSystemManage = new AidlSystemManageProxy(paramIBinder);
      else
        localAidlSystemManage = (AidlSystemManage)localIInterface;
    }
    return localAidlSystemManage;
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    boolean bool = true;
    String str;
    switch (paramInt1)
    {
    // This is the binder framework's interface-query code, and it is answered with the descriptor.
    case 1598968902:
      paramParcel2.writeString(DESCRIPTOR);
      break;
    case 1:
      // Checks the token the proxy wrote first. A caller with another descriptor gets a
      // SecurityException instead of a call.
      paramParcel1.enforceInterface(DESCRIPTOR);
      reboot();
      // The status goes before any result because the proxy calls readException before reading
      // data.
      paramParcel2.writeNoException();
      break;
    case 2:
      paramParcel1.enforceInterface(DESCRIPTOR);
      recovery();
      paramParcel2.writeNoException();
      break;
    case 3:
      paramParcel1.enforceInterface(DESCRIPTOR);
      TerminalInfo localTerminalInfo = getTerminalInfo();
      paramParcel2.writeNoException();
      // A 1/0 presence flag goes before the parcelable. The proxy reads it to decide whether to
      // build a TerminalInfo or return null.
      if (localTerminalInfo != null)
      {
        paramParcel2.writeInt(1);
        localTerminalInfo.writeToParcel(paramParcel2, 1);
      }
      else
      {
        paramParcel2.writeInt(0);
      }
      break;
    case 4:
      paramParcel1.enforceInterface(DESCRIPTOR);
      // Start time is read before end time, matching the order the proxy writes them.
      String str1 = paramParcel1.readString();
      str = paramParcel1.readString();
      str = getAppLogs(str1, str);
      paramParcel2.writeNoException();
      paramParcel2.writeString(str);
      break;
    case 5:
      paramParcel1.enforceInterface(DESCRIPTOR);
      str = getSelfTestReport();
      paramParcel2.writeNoException();
      paramParcel2.writeString(str);
      break;
    default:
      // Unknown codes go to Binder's default handling, which returns false for codes it does not
      // recognise.
      bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      break;
    }
    return bool;
  }

  public Stub()
  {
    // Registers this object under the descriptor so that queryLocalInterface in the same process
    // returns it directly.
    attachInterface(this, DESCRIPTOR);
  }
}
}
