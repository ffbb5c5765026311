/*
 * Wraps users and departments in ContactsBean, the row type of the contacts tree.
 */
package com.yz.yzoa.util;

import com.yz.yzoa.model.ContactsBean;
import com.yz.yzoa.model.DepartmentBean;
import com.yz.yzoa.model.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 用户、部门转为通讯录树的ContactsBean
 */
public class ContactsUtils {

    /**
     * 追加到target（为null时新建）并返回它
     */
    public static List<ContactsBean> convertUsers(List<UserBean> users, List<ContactsBean> target) {
        // Passing a list lets several user batches collect in one list; users must not be null.
        List<ContactsBean> result = target != null ? target : new ArrayList<>();
        for (UserBean user : users) {
            result.add(new ContactsBean(user));
        }
        return result;
    }

    /**
     * ID在expandedIds中的部门标记为展开
     */
    public static List<ContactsBean> convertDepartments(List<DepartmentBean> departments, Set<String> expandedIds) {
        List<ContactsBean> result = new ArrayList<>();
        for (DepartmentBean department : departments) {
            // Passing the ids of departments that were open before a reload keeps them open in the
            // rebuilt list; expandedIds must not be null.
            result.add(new ContactsBean(department, expandedIds.contains(department.getDeptID())));
        }
        return result;
    }
}
