/*
 * Request body for the device binding check, holding the device type, device id, account and
 * unique id. It has only a constructor and no getters.
 */
package com.yz.yzoa.model;

/**
 * 设备绑定检查参数
 */
public class CheckBindStatusParams {
    private String mobileType;  // 设备类型：1 Android
    private String deviceId;    // 设备号
    private String account;     // 账号
    private String uniqueId;    // 设备唯一标识

    public CheckBindStatusParams(String mobileType, String deviceId, String account, String uniqueId) {
        this.mobileType = mobileType;
        this.deviceId = deviceId;
        this.account = account;
        this.uniqueId = uniqueId;
    }
}
