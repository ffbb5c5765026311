/*
 * Current user from the user info call; ApiClient.getUserInfo stores it and copies userID to
 * userId.
 */
package com.yz.yzoa.model;

/**
 * 当前登录用户信息
 */
public class QueryByUser {
    private String userID;
    private String appUID;

    public String getUserID() {
        return userID;
    }

    public String getAppUID() {
        return appUID;
    }
}
