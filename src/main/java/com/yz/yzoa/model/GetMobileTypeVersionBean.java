/*
 * Read-only result of the app version query; versionCode is an int while versionName is free text,
 * so only versionCode gives a numeric ordering.
 */
package com.yz.yzoa.model;

/**
 * 服务器上最新的App版本
 */
public class GetMobileTypeVersionBean {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String content;     // 更新说明

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getContent() {
        return content;
    }
}
