// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): start-up settings: decode
// server address and port, the app's id (mcid), the key index; the Context is the host's, or the
// running application's when the host sets none.
package com.veltefen.idocr.sdk.bean;

import android.content.Context;

public class VeltefenInitParams {
    public final String ip;
    public final int port;
    public final String mcid;
    public final int pubkeyIndex;
    public Context context;

    public VeltefenInitParams(String ip, int port, String mcid, int pubkeyIndex) {
        this.ip = ip;
        this.port = port;
        this.mcid = mcid;
        this.pubkeyIndex = pubkeyIndex;
    }

    public Context getContext() {
        return context != null ? context : android.app.ActivityThread.currentApplication();
    }

    public String getAppid() {
        return mcid;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getEnvIdCode() {
        return pubkeyIndex;
    }

    @Override
    public String toString() {
        return "VeltefenInitParams{ip='" + ip + "', port=" + port + ", mcid='" + mcid + "', pubkeyIndex=" + pubkeyIndex + "}";
    }
}
