/*
 * Serializable key and value string pair describing a static file version; the no-argument
 * constructor leaves both fields null for the setters to fill.
 */
package com.solvetec.froadsqbk.base.libs.unzip.model;

import java.io.Serializable;

/**
 * 静态文件版本信息
 */
public class VersionInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 42L;

    /**
     * Neither field is validated, so either may be null or empty.
     */
    private String key;

    private String value;

    public VersionInfo() {

    }

    public VersionInfo(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
