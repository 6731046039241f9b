/*
 * Defines a Binder contract for a bank HCE service with two calls: getCardInfo returns a string,
 * getPayInfo returns nothing, and each takes an IHCECallback. Stub is the receiving side:
 * onTransact checks the interface token, reads the arguments in the order Proxy writes them, and
 * dispatches to the subclass's implementation. Proxy is the calling side, returned by asInterface
 * when the binder has no local implementation; it writes the token and arguments into a Parcel and
 * sends them with the matching transaction code. Both sides must keep the same argument order and
 * codes, or calls will misread their data.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHCEBankService
  extends IInterface
{
  public abstract String getCardInfo(String signature, String reserved, IHCECallback callback)
    throws RemoteException;
  
  public abstract void getPayInfo(String bandCard, String tagInfo, String reserved, IHCECallback callback)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IHCEBankService
  {
    private static final String DESCRIPTOR = "com.unionpay.mobile.android.hce.service.IHCEBankService";
    /**
     * Codes 1 and 2 select getCardInfo and getPayInfo, but onTransact and Proxy use the literal
     * numbers, so changing these constants alone changes nothing on the wire.
     */
    static final int TRANSACTION_getCardInfo = 1;
    static final int TRANSACTION_getPayInfo = 2;
    
    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface can
      // hand it back directly to callers in the same process.
      attachInterface(this, "com.unionpay.mobile.android.hce.service.IHCEBankService");
    }
    
    /**
     * Returns null for a null binder, the local object when the binder is in this process, and
     * otherwise a new Proxy wrapping it.
     */
    public static IHCEBankService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.unionpay.mobile.android.hce.service.IHCEBankService");
      if ((localInterface != null) && ((localInterface instanceof IHCEBankService))) {
        return (IHCEBankService)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case 1: 
      {
        // Throws for a parcel whose interface token differs from the descriptor, before any
        // argument is read.
        data.enforceInterface("com.unionpay.mobile.android.hce.service.IHCEBankService");
        String signature = data.readString();
        String reserved = data.readString();
        IHCECallback callback = IHCECallback.Stub.asInterface(data.readStrongBinder());
        String result = getCardInfo(signature, reserved, callback);
        // The no-exception marker must come before the result string, because Proxy calls
        // readException first and only then reads the string.
        reply.writeNoException();
        reply.writeString(result);
        break;
      }
      case 2: 
      {
        data.enforceInterface("com.unionpay.mobile.android.hce.service.IHCEBankService");
        String bandCard = data.readString();
        String tagInfo = data.readString();
        String reserved = data.readString();
        IHCECallback callback = IHCECallback.Stub.asInterface(data.readStrongBinder());
        getPayInfo(bandCard, tagInfo, reserved, callback);
        reply.writeNoException();
        break;
      }
      case 1598968902: 
        reply.writeString("com.unionpay.mobile.android.hce.service.IHCEBankService");
        break;
      default: 
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
    
    private static class Proxy
      implements IHCEBankService
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getCardInfo(String signature, String reserved, IHCECallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try
        {
          data.writeInterfaceToken("com.unionpay.mobile.android.hce.service.IHCEBankService");
          data.writeString(signature);
          data.writeString(reserved);
          // A null callback is sent as a null binder, which the Stub side turns back into a null
          // callback through asInterface.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
          result = reply.readString();
        }
        finally
        {
          // Both parcels are recycled even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
        return result;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.unionpay.mobile.android.hce.service.IHCEBankService";
      }
      
      public void getPayInfo(String bandCard, String tagInfo, String reserved, IHCECallback callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.unionpay.mobile.android.hce.service.IHCEBankService");
          data.writeString(bandCard);
          data.writeString(tagInfo);
          data.writeString(reserved);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
