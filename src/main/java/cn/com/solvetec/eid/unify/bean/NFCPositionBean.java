/*
 * Gson target for a JSON object that holds one list per phone-brand key, plus an "other" list and
 * a version number. Each list element stays an untyped JsonObject, so callers read its properties
 * by name. Getters hand back the stored list itself, not a copy.
 */
package cn.com.solvetec.eid.unify.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NFCPositionBean {

    public List<JsonObject> getHuawei() {
        return huawei;
    }

    public int getVersion() {
        return version;
    }

    public List<JsonObject> getOther() {
        return other;
    }

    public List<JsonObject> getXiaomi() {
        return xiaomi;
    }

    public List<JsonObject> getRealme() {
        return realme;
    }

    public List<JsonObject> getMeizu() {
        return meizu;
    }

    public List<JsonObject> getOppo() {
        return oppo;
    }

    public List<JsonObject> getHonor() {
        return honor;
    }

    public List<JsonObject> getVivo() {
        return vivo;
    }

    public List<JsonObject> getSamsung() {
        return samsung;
    }

    public List<JsonObject> getOneplus() {
        return oneplus;
    }


    /**
     * Each key matches its field name; a key missing from the JSON leaves that list null, so check
     * before iterating.
     */
    @SerializedName("huawei")
    private List<JsonObject> huawei;
    @SerializedName("xiaomi")
    private List<JsonObject> xiaomi;
    @SerializedName("other")
    private List<JsonObject> other;
    @SerializedName("realme")
    private List<JsonObject> realme;
    @SerializedName("meizu")
    private List<JsonObject> meizu;
    @SerializedName("oppo")
    private List<JsonObject> oppo;
    @SerializedName("honor")
    private List<JsonObject> honor;
    @SerializedName("vivo")
    private List<JsonObject> vivo;
    @SerializedName("samsung")
    private List<JsonObject> samsung;
    @SerializedName("oneplus")
    private List<JsonObject> oneplus;
    /**
     * Stays 0 when the JSON has no version key.
     */
    @SerializedName("version")
    private int version;



    /**
     * Each list prints its JsonObjects as JSON text, or null for a missing key.
     */
    @Override
    public String toString() {
        return "NFCPositionBean{" +
                "huawei=" + huawei +
                ", xiaomi=" + xiaomi +
                ", other=" + other +
                ", realme=" + realme +
                ", meizu=" + meizu +
                ", oppo=" + oppo +
                ", honor=" + honor +
                ", vivo=" + vivo +
                ", samsung=" + samsung +
                ", oneplus=" + oneplus +
                ", version=" + version +
                '}';
    }
}
