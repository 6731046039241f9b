/*
 * Supplies TLS sockets to the Apache HTTP client as both a plain and a layered socket factory. One
 * SSLContext is created on the first socket request and reused after that. Both createSocket forms
 * take their sockets from that context's factory. connectSocket binds, connects and sets the read
 * timeout from the client's connection parameters. equals and hashCode treat all instances as
 * equal.
 */
package com.unionpay.mobile.device.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {
    private SSLContext sslContext = null;

    public TlsSocketFactory() {
    }

    /**
     * Passing null key managers and a null random source makes JSSE use its defaults. Any failure
     * from getInstance or init is thrown again as an IOException that carries only the message.
     */
    private static SSLContext createSslContext() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");

            // use the platform's default trust managers
            context.init(null, null, null);
            return context;
        }
        catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException {
        // The context is built on first use, so a failure to create it shows up as an IOException
        // from whichever socket call comes first.
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params)
            throws IOException {
        // Both timeouts come from the HttpParams; a value of 0 means no limit for both connect and
        // setSoTimeout.
        int connectionTimeout = HttpConnectionParams
                .getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // The cast holds for sockets made by createSocket, whose factory is an SSLSocketFactory; a
        // socket of any other type throws ClassCastException here.
        SSLSocket sslSocket = (SSLSocket) (socket != null ? socket
                : createSocket());
        // The socket is bound only when a local address or a positive port is given. A negative
        // port becomes 0, which means any free port, and a null address means the wildcard
        // address. So port 5000 with no address binds every interface on 5000.
        if (localAddress != null || localPort > 0) {
            int localPort0 = localPort < 0 ? 0 : localPort;
            InetSocketAddress localAddress0 = new InetSocketAddress(localAddress,
                    localPort0);
            sslSocket.bind(localAddress0);
        }

        sslSocket.connect(remoteAddress, connectionTimeout);
        // The read timeout is set after connecting, so it applies to reads and to the handshake
        // that starts on the first I/O, not to the connect.
        sslSocket.setSoTimeout(soTimeout);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    /**
     * Puts TLS over a socket that is already connected; autoClose decides whether closing the TLS
     * socket also closes the socket underneath.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        return getSslContext().getSocketFactory().createSocket(socket, host,
                port, autoClose);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        return obj.getClass().equals(TlsSocketFactory.class);
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

    /**
     * Reports any socket as secure without looking at it.
     */
    @Override
    public boolean isSecure(Socket socket) {
        return true;
    }
}
