package com.yz.yzoa.util;

import com.yz.yzoa.model.ContactsBean;
import com.yz.yzoa.model.DepartmentBean;
import com.yz.yzoa.model.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 通讯录数据转换：把用户、部门转为通讯录树使用的ContactsBean
 */
public class ContactsUtils {

    private ContactsUtils() {
    }

    /**
     * 用户转为ContactsBean（id为用户ID，父ID为所在部门ID），空项跳过。
     *
     * @param target 转换结果追加到这个列表中；为null时新建列表
     * @return 追加后的列表
     */
    public static List<ContactsBean> convertUsers(List<UserBean> users, List<ContactsBean> target) {
        List<ContactsBean> result = target != null ? target : new ArrayList<>();
        if (users == null || users.isEmpty()) {
            return result;
        }
        for (UserBean user : users) {
            if (user == null) {
                continue;
            }
            result.add(new ContactsBean(user));
        }
        return result;
    }

    /**
     * 部门转为ContactsBean（id为部门ID，父ID为上级部门ID），ID在expandedIds中的部门标记为展开，空项跳过。
     */
    public static List<ContactsBean> convertDepartments(List<DepartmentBean> departments, Set<String> expandedIds) {
        List<ContactsBean> result = new ArrayList<>();
        if (departments == null || departments.isEmpty()) {
            return result;
        }
        for (DepartmentBean department : departments) {
            if (department == null) {
                continue;
            }
            boolean expand = expandedIds != null && department.getDeptID() != null
                    && expandedIds.contains(department.getDeptID());
            result.add(new ContactsBean(department, expand));
        }
        return result;
    }
}
