/*
 * Serializable holder for the voice upload URL, the WebSocket URL and the environment type flag,
 * read and written through plain getters and setters.
 */
package com.solvetec.froadsqbk.base.libs.models;

import java.io.Serializable;

/**
 * app URL
 */
public class ServiceEndpoints implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable by this class.
     */
    private static final long serialVersionUID = 42L;

    /**
     * 录音上传地址
     */
    private String mVoiceUploadUrl;

    /**
     * WebSocket 调用地址
     */
    private String mWebSocketUrl;

    /**
     * 环境类型标识
     */
    private String mEnvironmentType;

    public String getVoiceUploadUrl() {
        return mVoiceUploadUrl;
    }

    public String getWebSocketUrl() {
        return mWebSocketUrl;
    }

    /**
     * Unlike the URL accessors, this getter and its setter keep the m prefix in their names.
     */
    public String getmEnvironmentType() {
        return mEnvironmentType;
    }

    public void setVoiceUploadUrl(String mVoiceUploadUrl) {
        this.mVoiceUploadUrl = mVoiceUploadUrl;
    }

    public void setWebSocketUrl(String mWebSocketUrl) {
        this.mWebSocketUrl = mWebSocketUrl;
    }

    public void setmEnvironmentType(String mEnvironmentType) {
        this.mEnvironmentType = mEnvironmentType;
    }
}
