// Stand-in for the vendor eID service apps' binder contract (cn.telvotec.service): the sign engine
// a phone's eID service exposes. asInterface gives the service object when the service runs in
// this process (as a test's or the start command's stand-in service does).
package cn.telvotec.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IeIDSignEngine extends IInterface {
    String DESCRIPTOR = "cn.telvotec.service.IeIDSignEngine";

    RespParams getSignQrCode() throws RemoteException;

    RespParams transmitSignCommand(String clientId) throws RemoteException;

    RespParams getSignCertificate() throws RemoteException;

    RespParams getSignRequestPacket() throws RemoteException;

    RespParams selectSignChannel(String data) throws RemoteException;

    RespParams getSignInfo() throws RemoteException;

    class IeIDSignEngineStub {
        public static IeIDSignEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IeIDSignEngine ? (IeIDSignEngine) local : null;
        }
    }
}
