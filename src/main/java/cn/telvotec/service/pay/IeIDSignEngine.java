/*
 * Defines a Binder interface of six calls, each returning a RespParams, together with the Stub and
 * Proxy2 classes that carry those calls between processes. A client gets an instance through
 * Stub.asInterface. In the same process it receives the service object directly. Otherwise Proxy2
 * writes the interface token and arguments into a Parcel, sends a transaction code, and rebuilds
 * the RespParams from the reply. On the service side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the subclass's method and writes the result back. Both sides
 * rely on the shared DESCRIPTOR and transaction codes, so they must change together.
 */
package cn.telvotec.service.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IeIDSignEngine extends IInterface {

    /**
     * Returns whatever the service produces, possibly null. Across processes a null result travels
     * as a 0 marker rather than as an empty RespParams.
     */
    RespParams sign(String data) throws RemoteException;

    RespParams getState() throws RemoteException;

    RespParams getDigitalId() throws RemoteException;
    
    /**
     * Takes one string argument, which is written as the only value after the interface token.
     */
    RespParams createDigitalId(String certSrvId) throws RemoteException;
    
    RespParams getEidInfo() throws RemoteException;
    
    RespParams getAppInfo() throws RemoteException;

    /**
     * The service subclasses this and supplies the six methods; this class routes each incoming
     * transaction code to one of them.
     */
    public abstract class Stub extends Binder implements IeIDSignEngine {
        /**
         * Every proxy call writes this string as the interface token, and every received call
         * checks it with enforceInterface. Both sides must use the identical string, or the call
         * is rejected.
         */
        private static final String DESCRIPTOR = "cn.telvotec.service.pay.IeIDSignEngine";
        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION and identify the method on the wire.
         * They follow their own order rather than the declaration order (getEidInfo is +3,
         * createDigitalId is +4). Renumbering one breaks clients built with the old values.
         */
        static final int TRANSACTION_sign = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getState = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDigitalId = Binder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getEidInfo = Binder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_createDigitalId = Binder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getAppInfo = Binder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it, which lets asInterface skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an cn.telvotec.service.pay.IeIDSignEngine interface,
         * generating a proxy if needed.
         */
        public static IeIDSignEngine asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // This is non-null only when the binder lives in this process and was attached with
            // the same descriptor. Calls then go straight to the object without any parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IeIDSignEngine) {
                return ((IeIDSignEngine) iin);
            }
            // Otherwise every call is marshalled through Proxy2 to the remote binder.
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so handing it out lets other processes reach onTransact.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads arguments in exactly the order Proxy2 wrote them. It writes the
            // reply in the order Proxy2 reads it: the exception header, then a 1/0 presence
            // marker, then the RespParams fields.
            switch (code) {
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sign: {
                    // Throws SecurityException if the caller's token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    // For remote callers this runs on one of the service's binder threads, so the
                    // implementation can see concurrent calls.
                    RespParams result = this.sign(_arg0);
                    // Marks the reply as free of exceptions; Proxy2's readException consumes this
                    // header before it reads the marker.
                    reply.writeNoException();
                    // The int marker lets a null result travel: 1 means a RespParams follows, 0
                    // means none, and Proxy2 turns 0 back into null.
                    if ((result != null)) {
                        reply.writeInt(1);
                        // The flag marks this as a return value. RespParams.writeToParcel ignores
                        // flags and always writes the code and then the detail.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Follows the same pattern as sign, but there is no argument to read after the
                // token check.
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    RespParams result = this.getState();
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getDigitalId: {
                    data.enforceInterface(DESCRIPTOR);
                    RespParams result = this.getDigitalId();
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getEidInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    RespParams result = this.getEidInfo();
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads the single string that Proxy2.createDigitalId wrote after the token.
                case TRANSACTION_createDigitalId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    RespParams result = this.createDigitalId(_arg0);
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getAppInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    RespParams result = this.getAppInfo();
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which returns false for
            // codes it does not recognize.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side object used when the service is in another process. Each method mirrors one
         * onTransact case, and the proxy holds no state beyond the remote binder.
         */
        private static class Proxy2 implements IeIDSignEngine {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy.
                return remote;
            }

            /**
             * Not part of the interface; it exposes the descriptor that the proxy writes into
             * every request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public RespParams getState() throws RemoteException {
                // The parcels come from the system pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RespParams result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call that returns only after the
                    // service has written the reply.
                    remote.transact(Stub.TRANSACTION_getState, data, reply, 0);
                    // Rethrows any exception the service reported in the reply header; otherwise
                    // it skips that header so the marker can be read.
                    reply.readException();
                    // A marker of 0 means the service returned null; any other value means a
                    // RespParams follows in the reply.
                    if ((0 != reply.readInt())) {
                        result = RespParams.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    // Recycling hands the parcels back to the pool, and they must not be used
                    // afterward. That is why the result is fully built before this point.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public RespParams sign(String data) throws RemoteException {
                // The underscore names avoid clashing with the parameter, which is already called
                // data.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RespParams result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The string must be the first value after the token, matching the readString
                    // in the sign case of onTransact.
                    _data.writeString(data);
                    remote.transact(Stub.TRANSACTION_sign, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        result = RespParams.CREATOR.createFromParcel(_reply);
                    } else {
                        result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
            
            @Override
            public RespParams getDigitalId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RespParams result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getDigitalId, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result = RespParams.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            
            @Override
            public RespParams createDigitalId(String certSrvId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RespParams result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written right after the token, where onTransact's createDigitalId case reads
                    // it.
                    data.writeString(certSrvId);
                    remote.transact(Stub.TRANSACTION_createDigitalId, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result = RespParams.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            
            @Override
            public RespParams getEidInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RespParams result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getEidInfo, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result = RespParams.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            
            @Override
            public RespParams getAppInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                RespParams result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAppInfo, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        result = RespParams.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
