/*
 * Holds immutable connection settings for the cloud ID reader. Instances are made by Builder,
 * passed between components as a Parcelable, and turned into the SDK's VeltefenInitParams. The
 * Builder starts with null strings and zero ints, and build does not validate them, so unset
 * fields reach the config as such.
 */
package cn.com.solvetec.eid.unify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltefen.idocr.sdk.bean.VeltefenInitParams;

/**
 * Settings of the cloud-decode (IDSE) reader: server address and port, the app's id (mcid) and the
 * index of the server's public key.
 */
public class IDSEConfig implements Parcelable {
    private final String ip;
    private final int port;
    private final String mcid;
    private final int pubkeyIndex;

    /**
     * Private, so instances come only from Builder or from CREATOR.
     */
    private IDSEConfig(String ip, int port, String mcid, int pubkeyIndex) {
        this.ip = ip;
        this.port = port;
        this.mcid = mcid;
        this.pubkeyIndex = pubkeyIndex;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getMcid() {
        return mcid;
    }

    public int getPubkeyIndex() {
        return pubkeyIndex;
    }

    /**
     * Each call makes new SDK params from the four fields, passed in the order ip, port, mcid,
     * pubkeyIndex.
     */
    public VeltefenInitParams toVeltefenParams() {
        return new VeltefenInitParams(ip, port, mcid, pubkeyIndex);
    }

    public static class Builder {
        private String ip;
        private int port;
        private String mcid;
        private int pubkeyIndex;

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder mcid(String mcid) {
            this.mcid = mcid;
            return this;
        }

        public Builder pubkeyIndex(int index) {
            this.pubkeyIndex = index;
            return this;
        }

        /**
         * Each build returns a new config, so one Builder can make several. Later setter calls do
         * not change configs already built.
         */
        public IDSEConfig build() {
            return new IDSEConfig(ip, port, mcid, pubkeyIndex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order string, int, string, int must match the reads in createFromParcel;
        // changing the order on either side would shift the fields.
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(mcid);
        dest.writeInt(pubkeyIndex);
    }

    public static final Creator<IDSEConfig> CREATOR = new Creator<IDSEConfig>() {
        @Override
        public IDSEConfig createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the order that
            // writeToParcel used.
            return new IDSEConfig(in.readString(), in.readInt(), in.readString(), in.readInt());
        }

        @Override
        public IDSEConfig[] newArray(int size) {
            return new IDSEConfig[size];
        }
    };

    @Override
    public String toString() {
        return "IDSEConfig{ip='" + ip + "', port=" + port + ", mcid='" + mcid + "', pubkeyIndex=" + pubkeyIndex + "}";
    }
}
