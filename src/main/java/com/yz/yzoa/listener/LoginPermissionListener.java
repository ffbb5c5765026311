/*
 * Single callback, run once the login permissions are granted.
 */
package com.yz.yzoa.listener;

/**
 * 登录所需权限已具备
 */
public interface LoginPermissionListener {
    void onSuccess();
}
