/*
 * One portal section: temptype picks how it is drawn, and each DsListBean names a data source
 * whose channelId and dsid are the two arguments of ApiClient.getChannelData.
 */
package com.yz.yzoa.model;

import java.util.List;

/**
 * 我的门户：一个栏目区块，temptype 决定展示模板，dsList 为数据源
 */
public class GetMyPortalBean {
    private String name;
    private String temptype;
    private List<DsListBean> dsList;

    public String getName() {
        return name;
    }

    public String getTemptype() {
        return temptype;
    }

    public List<DsListBean> getDsList() {
        return dsList;
    }

    /**
     * A single data source entry of a section, read-only after parsing.
     */
    public static class DsListBean {
        private String dsid;
        private String dsname;
        private String channelId;

        public String getDsid() {
            return dsid;
        }

        public String getDsname() {
            return dsname;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
