/*
 * Adapts a BIP socket link to the SimChannel interface. open asks BIPManager to connect to the BIP
 * server, and each transmit sends an APDU through BIPManager and caches the returned response
 * lines. receiveData hands back that cache, so it must follow a transmit call. Content-value,
 * select-response and support queries return fixed answers without any I/O, and close tears down
 * the shared SocketClient connection.
 */
package com.solvetec.eid.simchannel.imp;

import android.content.ContentValues;
import android.content.Context;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.interf.OperationCallback;
import com.solvetec.eid.simchannel.SimChannel;
import com.solvetec.eid.simchannel.bip.BIPManager;
import com.solvetec.eid.simchannel.bip.SocketClient;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class BIPHelper extends SimChannel {

    private static final String TAG = "SolvetecECard_BIPHelper";
    private Context                 mContext;
    private OperationCallback cardConCallBack;
    /**
     * Responses from the last successful transmit; null before any transmit or after a failed one.
     */
    private ArrayList<String> recData = null;

    public BIPHelper(){}

    public BIPHelper(Context c, OperationCallback callback){
        this.mContext=c;
        this.cardConCallBack=callback;
    }

    @Override
    public boolean close() {
        // Closes the socket directly first, then closeSocket closes the streams. Because
        // Socket.isConnected stays true after close, closeSocket still clears the singleton's
        // socket reference.
        Socket socket = SocketClient.getInstance().getSocket();
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SocketClient.getInstance().closeSocket();
        return true;
    }

    @Override
    public ContentValues getContentValues(String where) {
        TMKeyLog.i(TAG,"getContentValues...");
        return null;
    }

    @Override
    public byte[] getSelectResponse() {
        TMKeyLog.d(TAG,"getSelectResponse");
        return new byte[0];
    }

    @Override
    public SimChannel initSimHelper() {
        return this;
    }

    @Override
    public boolean insetContentValues(List<ContentValues> addList) {
        TMKeyLog.i(TAG,"insetContentValues...");
        return true;
    }

    @Override
    public boolean isSupport() {
        TMKeyLog.d(TAG,"isSupport...");
        return true;
    }

    @Override
    public boolean open() {
        TMKeyLog.d(TAG,"open");
        return BIPManager.getInstance(mContext).connBipServer(cardConCallBack,true).isFlag();
    }

    @Override
    public List<String> receiveData(int timeout) {
        TMKeyLog.i(TAG,"receiveData>>>recData :==> "+recData);
        return recData;
    }

    @Override
    public Result transmitData(byte[] cmd) {
        // A null command is rejected with code 0003 before any conversion or sending.
        if (cmd == null) {
            return new Result(false, "0003", "发送指令数据格式错误");
        }

        String cmdHex= FCharUtils.bytesToHexStr(cmd);
        return transmitHexData(cmdHex);
    }

    @Override
    public Result transmitHexData(String cmdHex) {
        // Cleared first so that a failed send never leaves an earlier response readable.
        recData = null;

        // needVerify is the inherited flag, passed through unchanged.
        Result result = BIPManager.getInstance(mContext).sendApdu(cmdHex, needVerify ,true);
        if(result.isFlag()){
            recData = result.getRevList();
        }
        return result;
    }
}
