// Stand-in for the vendor eID service apps' binder contract (cn.telvotec.service): the eID engine
// of a phone vendor's eID app (info, channel, commands, request packets, creation).
// asInterface gives the service object when the service runs in this process.
package cn.telvotec.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IeIDEngine extends IInterface {
    String DESCRIPTOR = "cn.telvotec.service.IeIDEngine";

    RespParams getInfo() throws RemoteException;

    RespParams transmitCommand(String token) throws RemoteException;

    RespParams getRequestPacket() throws RemoteException;

    RespParams getCarrierList() throws RemoteException;

    RespParams openChannel(String tag) throws RemoteException;

    RespParams getAppRequestQrCode() throws RemoteException;

    RespParams createEid() throws RemoteException;

    RespParams queryEidInfo() throws RemoteException;

    class IeIDEngineStub {
        public static IeIDEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IeIDEngine ? (IeIDEngine) local : null;
        }
    }
}
