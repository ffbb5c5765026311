/*
 * Contacts API callback with the code, a message, the users list and the departments list.
 */
package com.yz.yzoa.listener;

import com.yz.yzoa.model.DepartmentBean;
import com.yz.yzoa.model.UserBean;

import java.util.List;

/**
 * 通讯录结果：用户与部门
 */
public interface ApiSerivceGetContactsListener {
    void onResult(int code, String msg, List<UserBean> users, List<DepartmentBean> depts);
}
