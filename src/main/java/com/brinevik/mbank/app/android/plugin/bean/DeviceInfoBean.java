/*
 * Carries eight device and client descriptors, from device type and id through MAC address and
 * network IP, as strings set one by one; the class defines no getters of its own.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * H5获取的设备信息
 */
public class DeviceInfoBean extends YTBaseVo {

    private String deviceType;
    private String deviceId;
    private String systemId;
    private String systemVersion;
    private String phoneModel;
    private String clientVersion;
    /**
     * Text only; nothing here checks that the value looks like a MAC address.
     */
    private String macAddr;
    private String netIp;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setNetIp(String netIp) {
        this.netIp = netIp;
    }
}
