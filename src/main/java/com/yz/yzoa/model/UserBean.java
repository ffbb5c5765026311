/*
 * Read-only contacts user, Serializable; deptId links it to a DepartmentBean and becomes the
 * parentId of its ContactsBean node, while deptName is carried as given.
 */
package com.yz.yzoa.model;

import java.io.Serializable;

/**
 * 通讯录用户
 */
public class UserBean implements Serializable {
    private String userID;
    private String userName;
    private String deptId;
    private String deptName;
    private String post;        // 职务
    private String mobile;
    private String telephone;
    private String email;
    /**
     * Kept as the server's string, with no mapping here.
     */
    private String sex;

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getPost() {
        return post;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }
}
