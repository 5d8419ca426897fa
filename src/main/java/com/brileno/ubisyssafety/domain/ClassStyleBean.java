/*
 * Models one page of class style posts. The top level carries a message, an isnew flag, a status
 * and a timestamp, and holds a list of ListBean posts. Each post carries its own list of
 * CommonlistBean comments, a list of picture strings and an untyped list. Each level is reached
 * through the getter of the level above it, and every getter returns the stored object itself
 * rather than a copy.
 */
package com.brileno.ubisyssafety.domain;

import java.util.List;

/**
 * 班级风采的实体类
 */

public class ClassStyleBean {


    private String msg;
    /**
     * Held as an int, so it reads 0 when never set, while status and timestamp stay null until
     * they are set.
     */
    private int isnew;
    private String status;
    private String timestamp;

    /**
     * Stays null until setList is called; getList returns this same list, so adding to or removing
     * from it changes this object.
     */
    private List<ListBean> list;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One post, with its text, teacherid, creation time, like state and count, fullname and
     * picpath, plus its comments, pictures and wavlist.
     */
    public static class ListBean {
        private String content;
        private String teacherid;
        /**
         * A long here, while the comment's createtime is a String, so the two need a conversion
         * before they can be compared or formatted the same way.
         */
        private long createtime;
        /**
         * The like state and likenum are strings; parse likenum before any arithmetic, for example
         * before adding 1 when a like is made.
         */
        private String iflike;
        private String msgid;
        private String fullname;
        private String picpath;
        private String likestr;
        private String likenum;

        /**
         * Comments of this post in CommonlistBean form; the field stays null, not empty, until
         * setCommonlist is called.
         */
        private List<CommonlistBean> commonlist;
        private List<String> piclist;
        /**
         * The element type is left open, so callers can read elements only as Object and can add
         * nothing but null through this reference.
         */
        private List<?> wavlist;

        public String getTeacherid() {
            return teacherid;
        }

        public void setTeacherid(String teacherid) {
            this.teacherid = teacherid;
        }

        public String getPicpath() {
            return picpath;
        }

        public void setPicpath(String picpath) {
            this.picpath = picpath;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public String getIflike() {
            return iflike;
        }

        public void setIflike(String iflike) {
            this.iflike = iflike;
        }

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public String getFullname() {
            return fullname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public String getLikestr() {
            return likestr;
        }

        public void setLikestr(String likestr) {
            this.likestr = likestr;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public String getLikenum() {
            return likenum;
        }

        public void setLikenum(String likenum) {
            this.likenum = likenum;
        }

        /**
         * Returns the stored list rather than a copy, so edits made by the caller also change this
         * post.
         */
        public List<String> getPiclist() {
            return piclist;
        }

        public void setPiclist(List<String> piclist) {
            this.piclist = piclist;
        }

        public List<?> getWavlist() {
            return wavlist;
        }

        public void setWavlist(List<?> wavlist) {
            this.wavlist = wavlist;
        }

        public List<CommonlistBean> getCommonlist() {
            return commonlist;
        }

        public void setCommonlist(List<CommonlistBean> commonlist) {
            this.commonlist = commonlist;
        }

        /**
         * One comment on a post, with every field held as a string, createtime included. The
         * replyid, replyuid, replyname and replytype fields form one group, and the isreply,
         * isreplyuid, isreplyname and isreplytype fields form a second, parallel group.
         */
        public static class CommonlistBean {
            private String isreply;
            private String content;
            private String commentid;
            private String replyid;
            private String replyuid;
            private String replytype;
            private String replyname;
            private String isreplyname;
            private String isreplyuid;
            private String isreplytype;
            private String createtime;

            public String getIsreply() {
                return isreply;
            }

            public void setIsreply(String isreply) {
                this.isreply = isreply;
            }

            public String getReplytype() {
                return replytype;
            }

            public void setReplytype(String replytype) {
                this.replytype = replytype;
            }

            public String getReplyuid() {
                return replyuid;
            }

            public void setReplyuid(String replyuid) {
                this.replyuid = replyuid;
            }

            public String getIsreplyuid() {
                return isreplyuid;
            }

            public void setIsreplyuid(String isreplyuid) {
                this.isreplyuid = isreplyuid;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getIsreplyname() {
                return isreplyname;
            }

            public void setIsreplyname(String isreplyname) {
                this.isreplyname = isreplyname;
            }

            public String getReplyname() {
                return replyname;
            }

            public void setReplyname(String replyname) {
                this.replyname = replyname;
            }

            public String getReplyid() {
                return replyid;
            }

            public void setReplyid(String replyid) {
                this.replyid = replyid;
            }

            public String getCommentid() {
                return commentid;
            }

            public void setCommentid(String commentid) {
                this.commentid = commentid;
            }

            /**
             * Like replytype, this accepts any string; no set of allowed values is checked here.
             */
            public String getIsreplytype() {
                return isreplytype;
            }

            public void setIsreplytype(String isreplytype) {
                this.isreplytype = isreplytype;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
