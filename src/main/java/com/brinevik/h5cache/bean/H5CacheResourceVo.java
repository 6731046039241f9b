/*
 * Value holder for one cached resource: the constructor sets the address, file MD5 and block id,
 * and only getters expose them afterwards.
 */
package com.brinevik.h5cache.bean;

/**
 * 缓存资源文件信息：资源地址、文件MD5、所属块
 */
public class H5CacheResourceVo {

    private String url;
    private String fileMd5;
    private int inBlockId;

    public H5CacheResourceVo(String url, String fileMd5, int inBlockId) {
        this.url = url;
        this.fileMd5 = fileMd5;
        this.inBlockId = inBlockId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getInBlockId() {
        return inBlockId;
    }
}
