/*
 * Navigation bar style sent by a web page as JSON: a title and a right menu whose colour is a
 * string and whose items carry a script to run on click, unlike the resource-ID based
 * RightMenusBean in the model package.
 */
package com.yz.yzoa.model;

import java.util.List;

/**
 * 网页通过脚本定制导航栏样式：标题与右上角快捷菜单（菜单背景色如 "#1A7CF5"）
 */
public class UpdateNavBarStyleBean {
    private String title;
    private RightMenusBean rightMenus;

    public String getTitle() {
        return title;
    }

    public RightMenusBean getRightMenus() {
        return rightMenus;
    }

    /**
     * Shares its name with com.yz.yzoa.model.RightMenusBean; inside this file the nested class is
     * the one meant.
     */
    public static class RightMenusBean {
        private String backgroundColor;
        private List<MenusBean> menus;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public List<MenusBean> getMenus() {
            return menus;
        }
    }

    public static class MenusBean {
        private String title;
        private String icon;
        private String clickAction; // 点击后在网页中执行的脚本

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getClickAction() {
            return clickAction;
        }
    }
}
