/*
 * MQTT push payload parsed into a type, a title, content and a list of MsgsBean entries. MsgsBean
 * is Serializable and compares by msgId only, so two entries for the same message count as one in
 * sets and lookups.
 */
package com.yz.yzoa.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * MQTT 推送内容。type：newMessage 新消息，offline 账号在其他地方登录
 */
public class PushMessageJcContentBean {
    private String type;
    private String title;
    private String content;
    private List<MsgsBean> msgs;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<MsgsBean> getMsgs() {
        return msgs;
    }

    /**
     * 推送中的单条消息，按 msgId 判断相等（点击通知时经 Intent 传递）
     */
    public static class MsgsBean implements Serializable {
        private String msgId;
        private String readState;
        private String msgUrl;
        private String title;

        /**
         * Builds a key-only entry; since equals uses msgId alone, it matches any received entry
         * with that id, for example in List.indexOf or remove.
         */
        public MsgsBean(String msgId) {
            this.msgId = msgId;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getReadState() {
            return readState;
        }

        public String getMsgUrl() {
            return msgUrl;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public boolean equals(Object o) {
            // Two entries whose msgId is null are equal, because Objects.equals treats null as
            // equal to null.
            return o instanceof MsgsBean && Objects.equals(msgId, ((MsgsBean) o).msgId);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(msgId);
        }
    }
}
