/*
 * Read-only model of a reply list: only a data list and no status field, where each reply has the
 * replier's picture path, name, content and time as strings.
 */
package com.brileno.ubisyssafety.domain;

import java.util.List;

/**
 * 一条评论的回复列表（getreply）
 */
public class SafeCommentBean2 {

    /**
     * Stays null when the response has no data, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String picpath;
        private String replyname;
        private String content;
        private String c_time;

        public String getPicpath() {
            return picpath;
        }

        public String getReplyname() {
            return replyname;
        }

        public String getContent() {
            return content;
        }

        public String getC_time() {
            return c_time;
        }
    }
}
