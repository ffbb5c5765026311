/*
 * Immutable record of the server address, account and password as typed, which ApiClient.login
 * stores under loginUserInfo after a successful login.
 */
package com.yz.yzoa.model;

/**
 * 本地记录的登录用户信息（服务器地址、账号、密码）
 */
public class LoginUserInfoBean {
    private String url;
    private String account;
    private String password;

    public LoginUserInfoBean(String url, String account, String password) {
        this.url = url;
        this.account = account;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
