/*
 * Gson-mapped holder for the model whitelist document: one string list per JSON key plus an
 * integer version, filled by deserialization and read back through plain getters and setters. The
 * lists are later concatenated into one flat list of model names, so the key a name sits under
 * does not change whether it matches. The version is only used to choose between two copies of the
 * document.
 */
package com.solvetec.libreadcard.constants;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EIDPhoneModel {

    /**
     * Each list field takes the array under the key named in its annotation; with Gson's default
     * mapping, a key absent from the JSON leaves the field null rather than an empty list.
     */
    @SerializedName("huawei")
    private List<String> huawei;

    @SerializedName("xiaomi")
    private List<String> xiaomi;

    @SerializedName("realme")
    private List<String> realme;

    @SerializedName("meizu")
    private List<String> meizu;

    @SerializedName("oppo")
    private List<String> oppo;

    @SerializedName("honor")
    private List<String> honor;

    @SerializedName("vivo")
    private List<String> vivo;

    @SerializedName("oneplus")
    private List<String> oneplus;

    /**
     * Catch-all list for models not filed under any named key; it is matched exactly like the
     * others.
     */
    @SerializedName("other")
    private List<String> other;

    /**
     * Compared between the internal-storage copy and the bundled asset copy, where the strictly
     * greater number wins and a tie keeps the stored copy; when the key is absent the field reads
     * as 0.
     */
    @SerializedName("version")
    private int version;

    public List<String> getHonor() {
        return honor;
    }

    public List<String> getHuawei() {
        return huawei;
    }

    public List<String> getMeizu() {
        return meizu;
    }

    public List<String> getOneplus() {
        return oneplus;
    }

    public List<String> getOppo() {
        return oppo;
    }

    public List<String> getOther() {
        return other;
    }

    public List<String> getRealme() {
        return realme;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getVivo() {
        return vivo;
    }

    public List<String> getXiaomi() {
        return xiaomi;
    }

    public void setHonor(List<String> honor) {
        this.honor = honor;
    }

    public void setHuawei(List<String> huawei) {
        this.huawei = huawei;
    }

    public void setMeizu(List<String> meizu) {
        this.meizu = meizu;
    }

    public void setOneplus(List<String> oneplus) {
        this.oneplus = oneplus;
    }

    public void setOppo(List<String> oppo) {
        this.oppo = oppo;
    }

    public void setOther(List<String> other) {
        this.other = other;
    }

    public void setRealme(List<String> realme) {
        this.realme = realme;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVivo(List<String> vivo) {
        this.vivo = vivo;
    }

    public void setXiaomi(List<String> xiaomi) {
        this.xiaomi = xiaomi;
    }

    @Override
    public String toString() {
        // Every field is printed, with null lists shown as "null", so the log line in parseJson
        // shows which keys were absent from the parsed JSON.
        return "EIDPhoneModel{" +
                "huawei = '" + huawei + '\'' +
                ",xiaomi = '" + xiaomi + '\'' +
                ",realme = '" + realme + '\'' +
                ",meizu = '" + meizu + '\'' +
                ",oppo = '" + oppo + '\'' +
                ",honor = '" + honor + '\'' +
                ",vivo = '" + vivo + '\'' +
                ",oneplus = '" + oneplus + '\'' +
                ",other = '" + other + '\'' +
                ",version = '" + version + '\'' +
                '}';
    }
}
