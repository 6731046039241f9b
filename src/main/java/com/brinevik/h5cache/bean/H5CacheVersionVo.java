/*
 * Value holder for one cache block: block id, version and status are fixed at construction, while
 * the resource list can be read and replaced.
 */
package com.brinevik.h5cache.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存块版本信息：块号、版本、状态及块内资源列表
 */
public class H5CacheVersionVo {

    private int blockId;
    private String version;
    private int status;
    /**
     * Starts as an empty list, so getListBlockRes returns a list rather than null until
     * setListBlockRes replaces it; the getter hands out this same list, so changes made through it
     * change this object.
     */
    private List<H5CacheResourceVo> listBlockRes = new ArrayList<H5CacheResourceVo>();

    public H5CacheVersionVo(int blockId, String version, int status) {
        this.blockId = blockId;
        this.version = version;
        this.status = status;
    }

    public int getBlockId() {
        return blockId;
    }

    public String getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    public List<H5CacheResourceVo> getListBlockRes() {
        return listBlockRes;
    }

    public void setListBlockRes(List<H5CacheResourceVo> listBlockRes) {
        this.listBlockRes = listBlockRes;
    }
}
