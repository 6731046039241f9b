/*
 * Describes one backend environment, with its name, id, type flag and several service URLs, and
 * turns it into one semicolon-separated text and back so it can be stored as a single string.
 * toStoreString writes all nine fields as key=value pairs. fromStoreString reads the same nine
 * keys back through StringUtil.getValueByKey, passing each a fallback argument. The two methods
 * must use identical key names, or a field written by one will not be found under its key by the
 * other.
 */
package com.solvetec.froadsqbk.base.libs.models;

import com.solvetec.froadsqbk.base.libs.utils.StringUtil;

/**
 * 通用名称配置（包含网址）
 */
public class EnvironmentConfig {

    /**
     * 环境名称
     */
    private String environmentName;
    /**
     * 环境id
     */
    private String environmentId;
    /**
     * 环境后台控制网址
     */
    private String environmentUrl;
    /**
     * 版本检测网址
     */
    private String environmentAppUpdateUrl;
    /**
     * 轮播页网址
     */
    private String environmentAppSplashPageUrl;
    /**
     * 登录网址
     */
    private String environmentLoginUrl;
    /**
     * 环境类型标识，默认为"0"
     */
    private String environmentType;
    /**
     * 广告页管理Url
     */
    private String environmentAppAdPageUrl;
    /**
     * 广告页图片Url
     */
    private String environmentAppAdImghost;


    public String getEnvironmentAppAdImghost() {
        return environmentAppAdImghost;
    }

    public String getEnvironmentAppAdPageUrl() {
        return environmentAppAdPageUrl;
    }

    public String getEnvironmentAppSplashPageUrl() {
        return environmentAppSplashPageUrl;
    }

    public String getEnvironmentAppUpdateUrl() {
        return environmentAppUpdateUrl;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public String getEnvironmentLoginUrl() {
        return environmentLoginUrl;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    /**
     * @return 环境类型标识
     */
    public String getEnvironmentType() {
        // No field initializer sets this, so it stays null until a setter or fromStoreString
        // assigns it; only fromStoreString supplies "0" as the fallback.
        return environmentType;
    }

    public String getEnvironmentUrl() {
        return environmentUrl;
    }

    public void setEnvironmentAppAdImghost(String environmentAppAdImghost) {
        this.environmentAppAdImghost = environmentAppAdImghost;
    }

    public void setEnvironmentAppAdPageUrl(String environmentAppAdPageUrl) {
        this.environmentAppAdPageUrl = environmentAppAdPageUrl;
    }

    public void setEnvironmentAppSplashPageUrl(String environmentAppSplashPageUrl) {
        this.environmentAppSplashPageUrl = environmentAppSplashPageUrl;
    }

    public void setEnvironmentAppUpdateUrl(String environmentAppUpdateUrl) {
        this.environmentAppUpdateUrl = environmentAppUpdateUrl;
    }

    public void setEnvironmentId(String environmentId) {
        this.environmentId = environmentId;
    }

    public void setEnvironmentLoginUrl(String environmentLoginUrl) {
        this.environmentLoginUrl = environmentLoginUrl;
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    public void setEnvironmentType(String environmentType) {
        this.environmentType = environmentType;
    }

    public void setEnvironmentUrl(String environmentUrl) {
        this.environmentUrl = environmentUrl;
    }

    /**
     * 转成"key=value;"形式的存储串
     */
    public String toStoreString() {
        // Values are appended without escaping, so a value containing ";" or "=" is written into
        // the string as is, and a null field is appended as the text "null".
        StringBuilder result = new StringBuilder();

        // Example: name "test" and id "2" start the result as
        // "environmentName=test;environmentId=2;environmentUrl=…", and the string always ends with
        // ";" after the last pair.
        result.append("environmentName=").append(environmentName)
                .append(";environmentId=").append(environmentId)
                .append(";environmentUrl=").append(environmentUrl)
                .append(";environmentAppUpdateUrl=").append(environmentAppUpdateUrl)
                .append(";environmentAppSplashPageUrl=").append(environmentAppSplashPageUrl)
                .append(";environmentLoginUrl=").append(environmentLoginUrl)
                .append(";environmentType=").append(environmentType)
                .append(";environmentAppAdPageUrl=").append(environmentAppAdPageUrl)
                .append(";environmentAppAdImghost=").append(environmentAppAdImghost)
                .append(";");

        return result.toString();
    }

    /**
     * 从存储串解析各字段，串为空时不做处理
     */
    public void fromStoreString(String storeString) {
        // When StringUtil.isEmpty reports the input empty, nothing is assigned and the object
        // keeps the values it already had.
        if (!StringUtil.isEmpty(storeString)) {
            // Every field is assigned the lookup result, even for a key that is absent, so parsing
            // replaces the earlier state rather than merging into it.
            this.environmentName = StringUtil.getValueByKey(storeString, "environmentName", "");
            this.environmentId = StringUtil.getValueByKey(storeString, "environmentId", "");
            this.environmentUrl = StringUtil.getValueByKey(storeString, "environmentUrl", "");
            this.environmentAppUpdateUrl = StringUtil.getValueByKey(storeString, "environmentAppUpdateUrl", "");
            this.environmentAppSplashPageUrl = StringUtil.getValueByKey(storeString, "environmentAppSplashPageUrl", "");
            this.environmentLoginUrl = StringUtil.getValueByKey(storeString, "environmentLoginUrl", "");
            // Environment type is the only field whose fallback argument is "0" instead of the
            // empty string.
            this.environmentType = StringUtil.getValueByKey(storeString, "environmentType", "0");
            this.environmentAppAdPageUrl = StringUtil.getValueByKey(storeString, "environmentAppAdPageUrl", "");
            this.environmentAppAdImghost = StringUtil.getValueByKey(storeString, "environmentAppAdImghost", "");
        }
    }

    /**
     * @return 环境名称
     */
    @Override
    public String toString() {
        // Converting this object to a string gives only the name, which is null if it was never
        // set.
        return this.environmentName;
    }

}
