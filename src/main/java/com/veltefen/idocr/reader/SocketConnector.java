package com.veltefen.idocr.reader;

import java.net.InetAddress;

/**
 * Resolves the decode server's host name given to init and reports the outcome to the init listener.
 */
public class SocketConnector extends Thread {
    private final String host;

    public SocketConnector(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            ReaderSettings.appKey = InetAddress.getByName(host).getHostAddress();
            ReaderSettings.lastResultCode = 0;
            EidReader.getInstance().notifyInitSuccess();
        } catch (Exception e) {
            EidLogger.logException(e);
            ReaderSettings.lastResultCode = -13010;
            EidReader.getInstance().notifyInitFailed(-13010);
        }
    }
}
