/*
 * Holds one process-wide TCP connection to a configured host and port, and sends hex-encoded
 * commands over it as raw bytes. The first sendHex opens the socket and starts a read loop on the
 * disk I/O executor, handing that loop this instance. setHost and setPort must be called before
 * the first send, because the socket is built from them. closeSocket releases the streams and
 * socket so that the next send reconnects.
 */
package com.solvetec.eid.simchannel.bip;

import com.solvetec.eid.interf.StatusCallback;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {
    private static final String             TAG = "SocketClient";

    /**
     * Lazy holder: the instance is created on the first getInstance call, and class initialization
     * guarantees only one instance even across threads.
     */
    private static class InstanceHolder{
        private static SocketClient INSTANCE= new SocketClient();
    }

    public static SocketClient getInstance() {
        return  InstanceHolder.INSTANCE;
    }

    private String host;
    private int port;

    /**
     * Null means there is no connection yet; sendHex creates one and closeSocket resets it.
     */
    Socket socket = null;
    /**
     * Replaced on every sendHex, so only the most recent caller's callback is kept.
     */
    StatusCallback callback;
    OutputStream outputStream;
    InputStream inputStream;

    private void startReceiver() {
        SocketReadLoop socketReadLoop = new SocketReadLoop(this);
        AppExecutors.getAppExecutors().postDiskIOThread(socketReadLoop);
    }

    public SocketClient setPort(int port) {
        this.port = port;
        return this;
    }

    public SocketClient setHost(String host) {
        this.host = host;
        return this;
    }

    public void sendHex(String cmd, StatusCallback callback){
        try{
            //如果当前socket还未创建或未连接，就连接一次
            this.callback=callback;

            if(socket == null) {
                TMKeyLog.d(TAG,"doSocket>>>socket == null");
                // The host/port constructor connects at once, so the receiver starts only once per
                // new socket and the isConnected check below is already true.
                socket = new Socket(host,port);
                startReceiver();
            }
            boolean isConn=socket.isConnected();
            TMKeyLog.d(TAG,"doSocket>>>isConn:"+isConn);
            // Reached only for an existing socket that is not connected; it is reconnected to the
            // same address.
            if(!isConn) {
                InetSocketAddress socketAddress=new InetSocketAddress(host,port);
                socket.connect(socketAddress);
            }

            // For example, cmd "00A4" is written as the two bytes 0x00 and 0xA4.
            outputStream = socket.getOutputStream();
            outputStream.write(FCharUtils.hexString2ByteArray(cmd));
        }catch (Exception e){
            // A failure while connecting or writing tears down the streams and socket so the next
            // send starts fresh, then reports the failure to this call's callback.
            e.printStackTrace();
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
                if (socket != null && socket.isConnected()) {
                    socket.close();
                    socket = null;
                }
            }catch (IOException ie){
                ie.printStackTrace();
            }
            callback.onStatus(false, "socket通信异常");
        }
    }

    public String getHost() {return host;}

    public int getPort() {return port;}

    public Socket getSocket() {
        return socket;
    }

    public void closeSocket(){
        TMKeyLog.d(TAG,"closeSocket");
        try{
            if(outputStream != null)
                outputStream.close();
            if(inputStream != null)
                inputStream.close();
            // The socket is closed and cleared only when it reports being connected.
            if(socket != null && socket.isConnected()){
                socket.close();
                socket = null;
            }
        }catch (IOException ie){
            ie.printStackTrace();
        }
    }
}
