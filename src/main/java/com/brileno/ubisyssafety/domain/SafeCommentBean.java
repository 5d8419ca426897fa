/*
 * Response model for a comment list: a status plus entries holding id, commenter name, head image,
 * content, time, reply count and like count as strings. replynum is the only field with a setter,
 * so a caller can update a reply count in place after loading.
 */
package com.brileno.ubisyssafety.domain;

import java.util.List;

/**
 * 文章的评论列表（getcomment）
 */
public class SafeCommentBean {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String comment_id;
        private String commentname;
        private String headImg;
        private String content;
        /**
         * Keeps the response's key spelling c_time and is not parsed.
         */
        private String c_time;
        private String replynum;
        private String likenum;

        public String getComment_id() {
            return comment_id;
        }

        public String getCommentname() {
            return commentname;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getContent() {
            return content;
        }

        public String getC_time() {
            return c_time;
        }

        public String getReplynum() {
            return replynum;
        }

        /**
         * Replaces the count string as given; the caller does any arithmetic, for example reading
         * "3", adding one and storing "4".
         */
        public void setReplynum(String replynum) {
            this.replynum = replynum;
        }

        public String getLikenum() {
            return likenum;
        }
    }
}
