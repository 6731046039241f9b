// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): its start-up settings.
package com.veltefen.idocr.sdk.bean;

public class VeltefenInitParams {
    public final String ip;
    public final int port;
    public final String mcid;
    public final int pubkeyIndex;

    public VeltefenInitParams(String ip, int port, String mcid, int pubkeyIndex) {
        this.ip = ip;
        this.port = port;
        this.mcid = mcid;
        this.pubkeyIndex = pubkeyIndex;
    }

    @Override
    public String toString() {
        return "VeltefenInitParams{ip='" + ip + "', port=" + port + ", mcid='" + mcid + "', pubkeyIndex=" + pubkeyIndex + "}";
    }
}
