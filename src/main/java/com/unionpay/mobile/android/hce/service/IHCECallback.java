/*
 * Binder glue for the result callback. Stub.asInterface returns the local object when the binder
 * lives in this process and a Proxy otherwise. The Proxy writes the interface token and string
 * arguments into a Parcel and transacts with code 1 or 2; Stub.onTransact checks the token, reads
 * the strings back in the same order and calls the implementation. INTERFACE_TRANSACTION is
 * answered with the descriptor, and unknown codes go to Binder.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback the calling wallet passes to IHCEBankService: onResult(code 1) carries the
 * encrypted result, onError(code 2) a message. Both are one-way from the bank service's side.
 */
public interface IHCECallback
  extends IInterface
{
  public abstract void onResult(String result, String reserved)
    throws RemoteException;

  public abstract void onError(String error)
    throws RemoteException;

  public static abstract class Stub
    extends Binder
    implements IHCECallback
  {
    /**
     * Must match on both sides; enforceInterface compares it with the token the Proxy writes.
     */
    private static final String DESCRIPTOR = "com.unionpay.mobile.android.hce.service.IHCECallback";
    static final int TRANSACTION_onResult = 1;
    static final int TRANSACTION_onError = 2;

    public Stub()
    {
      // Lets queryLocalInterface find this object, so same-process callers skip the Parcel round
      // trip.
      attachInterface(this, DESCRIPTOR);
    }

    public static IHCECallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof IHCECallback))) {
        return (IHCECallback)localInterface;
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
      switch (code)
      {
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_onResult:
        // Throws a SecurityException when the caller wrote a different interface token.
        data.enforceInterface(DESCRIPTOR);
        // Read order must match the Proxy's write order: result, then reserved.
        onResult(data.readString(), data.readString());
        // Lets the Proxy's readException return normally.
        reply.writeNoException();
        return true;
      case TRANSACTION_onError:
        data.enforceInterface(DESCRIPTOR);
        onError(data.readString());
        reply.writeNoException();
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy
      implements IHCECallback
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

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public void onResult(String result, String reserved)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(result);
          data.writeString(reserved);
          // Flags 0 make the call wait for the other side to return; readException rethrows an
          // exception the other side reported.
          this.mRemote.transact(TRANSACTION_onResult, data, reply, 0);
          reply.readException();
        }
        finally
        {
          // Recycled in finally so both parcels return to the pool even when transact throws.
          reply.recycle();
          data.recycle();
        }
      }

      public void onError(String error)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(error);
          this.mRemote.transact(TRANSACTION_onError, data, reply, 0);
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
