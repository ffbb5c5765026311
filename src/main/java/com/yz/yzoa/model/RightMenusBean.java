/*
 * Mutable description of the top-right menu, built on the client through setters: one background
 * colour and a list of items, each with an id, a title and its own text and divider colour.
 */
package com.yz.yzoa.model;

import java.util.List;

/**
 * 右上角菜单数据，颜色均为颜色资源ID
 */
public class RightMenusBean {
    /**
     * Holds a colour resource ID, not an ARGB value, so it has to be resolved through resources
     * before drawing.
     */
    private int backgroundColor;
    private List<MenusBean> menus;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<MenusBean> getMenus() {
        return menus;
    }

    public void setMenus(List<MenusBean> menus) {
        this.menus = menus;
    }

    public static class MenusBean {
        /**
         * Item id; nothing here checks that ids in one menu are unique.
         */
        private int id;
        private String title;
        private int tinColor;   // 文字颜色资源ID
        private int lineColor;  // 分割线颜色资源ID

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTinColor() {
            return tinColor;
        }

        public void setTinColor(int tinColor) {
            this.tinColor = tinColor;
        }

        public int getLineColor() {
            return lineColor;
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }
    }
}
