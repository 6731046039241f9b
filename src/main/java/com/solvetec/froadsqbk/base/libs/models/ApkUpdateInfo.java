/*
 * Holds the fields of an app update check result as a serializable bean with plain getters and
 * setters, and works out where the downloaded package is cached. The static
 * getApkCachePath(String) joins the update directory from CachePaths, the platform separator, a
 * version and the ".apk" suffix. The instance overload passes newVersion to it, so newVersion must
 * be set by the constructor or a setter before the path is asked for.
 */
package com.solvetec.froadsqbk.base.libs.models;

import com.solvetec.froadsqbk.base.libs.configurations.CachePaths;

import java.io.File;
import java.io.Serializable;

/**
 * apk 更新信息的实体类
 *
 */
public class ApkUpdateInfo implements Serializable {

    /**
     * Fixed serialization id; changing it stops previously serialized instances from being read
     * back as this class.
     */
    private static final long serialVersionUID = 42L;

    private static final String APP_FILE_END_POINT = ".apk";

    private String code;
    private String msg;
    /**
     * The update flags are kept as strings rather than booleans, so callers compare their text.
     */
    private String canUpdate;
    private String appKey;
    private int apkSize;
    private String mustUpdate;
    private String newVersion;
    private String downloadUrl;
    /**
     * Not used for the cache path, which is built from newVersion only.
     */
    private String fileName;
    private String describe;
    private String market;

    public ApkUpdateInfo() {
    }

    public ApkUpdateInfo(String code, String msg, String canUpdate,
                         String appKey, int apkSize, String mustUpdate,
                         String newVersion, String downloadUrl, String fileName,
                         String describe, String market) {
        this.code = code;
        this.msg = msg;
        this.canUpdate = canUpdate;
        this.appKey = appKey;
        this.apkSize = apkSize;
        this.mustUpdate = mustUpdate;
        this.newVersion = newVersion;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.describe = describe;
        this.market = market;
    }

    /**
     * @param version 版本号
     * @Description:获取对应版本号的apk文件路径
     */
    public static String getApkCachePath(String version) {
        // Example: version "2.1.0" gives the update directory, the separator, then "2.1.0.apk". A
        // null version is concatenated as the text "null", giving "null.apk".
        return CachePaths.getUpdateApkDir() + File.separator + version + APP_FILE_END_POINT;
    }

    /**
     * @Description:获取在新版本的apk文件路径
     */
    public String getApkCachePath() {
        // Delegates with newVersion, so two objects with the same newVersion map to the same
        // cached file.
        return getApkCachePath(newVersion);
    }

    public int getApkSize() {
        return apkSize;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCanUpdate() {
        return canUpdate;
    }

    public String getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMarket() {
        return market;
    }

    public String getMsg() {
        return msg;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCanUpdate(String canUpdate) {
        this.canUpdate = canUpdate;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    @Override
    public String toString() {
        // Lists every field, and unset ones print as null; the prefix is the fixed text shown
        // here, not the class name.
        return "ApkPackageModel [code=" + code + ", msg=" + msg + ", canUpdate=" + canUpdate
                + ", appKey=" + appKey + ", apkSize=" + apkSize
                + ", mustUpdate=" + mustUpdate + ", newVersion=" + newVersion
                + ", downloadUrl=" + downloadUrl + ", fileName=" + fileName
                + ", describe=" + describe + ", market=" + market + "]";
    }

}
