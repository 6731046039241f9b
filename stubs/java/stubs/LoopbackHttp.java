// The HTTP set-up that the loopback stand-in servers share (the bank, open API, hand-writing, CRM,
// e-Life portal, medical-insurance, WeChat and UnionPay collect servers): an HttpServer on loopback
// with one handler for a context, its address, and its stop. HttpServer.stop waits for the request
// in flight, whose handler may wait for its server's lock: stop holds no lock while it waits.
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LoopbackHttp {

    private HttpServer http;

    /** Starts on loopback; port 0 picks a free one. */
    public synchronized void start(int port, String context, HttpHandler handler) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(context, handler);
        http.start();
    }

    /** Stops after the request in flight; the address stays known until then. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = http;
        }
        if (running != null) {
            running.stop(0);
            synchronized (this) {
                if (http == running) {
                    http = null;
                }
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The full address of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }
}
