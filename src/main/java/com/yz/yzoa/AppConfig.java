package com.yz.yzoa;

/**
 * 应用配置
 */
public class AppConfig {
    /**
     * 登录页是否显示同意协议
     */
    public static boolean showAgreement = true;

    /**
     * 应用类型：6 显示首页、消息、工作、通讯录、我的五个栏目，其他值显示消息、通讯录、工作、我的
     */
    public static int APP_TYPE = 6;
}
