/*
 * Holds one response made of a msg, an isnew value, a status, a timestamp and a list of DataBean
 * entries, each a flat record of strings with an id, title, up to three title image URLs, counts,
 * a time, flags, a url and a sending department name. Callers fill it through the setters and read
 * it back through the getters, which store and return fields as given with no checks or
 * conversion. Every field starts as null until its setter is called.
 */
package com.brileno.ubisyssafety.base;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so anything it holds must be serializable as well, which is why the
 * nested DataBean implements it too.
 */
public class SchoolNoticeBean implements Serializable {

    private String msg;
    private String isnew;
    private String status;
    /**
     * Kept as a plain string; no format is checked or parsed here.
     */
    private String timestamp;
    /**
     * Holds the caller's list by reference: setData stores it without copying, and getData hands
     * back that same list.
     */
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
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

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this bean; it is null if setData was never called.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be built without an enclosing SchoolNoticeBean instance.
     */
    public static class DataBean implements Serializable {

        private String msgid;
        private String title;
        /**
         * The three image URLs are separate fields, not a list, so any of them may be null on its
         * own.
         */
        private String titleimgurl1;
        private String titleimgurl2;
        private String titleimgurl3;
        /**
         * Counts such as clicknum, likenum and commentnum are strings: callers must parse them,
         * and an unset count is null rather than zero.
         */
        private String clicknum;
        private String likenum;
        private String ctime;
        /**
         * Flags such as isliked, iffav and isconfirm are stored as raw strings, and no allowed
         * values are enforced here.
         */
        private String isliked;
        private String url;
        private String iffav;
        private String isconfirm;
        private String senddeptname;
        private String commentnum;

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public String getSenddeptname() {
            return senddeptname;
        }

        public void setSenddeptname(String senddeptname) {
            this.senddeptname = senddeptname;
        }

        public String getIffav() {
            return iffav;
        }

        public void setIffav(String iffav) {
            this.iffav = iffav;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIsliked() {
            return isliked;
        }

        public void setIsliked(String isliked) {
            this.isliked = isliked;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLikenum() {
            return likenum;
        }

        public void setLikenum(String likenum) {
            this.likenum = likenum;
        }

        public String getTitleimgurl1() {
            return titleimgurl1;
        }

        public void setTitleimgurl1(String titleimgurl1) {
            this.titleimgurl1 = titleimgurl1;
        }

        public String getTitleimgurl3() {
            return titleimgurl3;
        }

        public void setTitleimgurl3(String titleimgurl3) {
            this.titleimgurl3 = titleimgurl3;
        }

        public String getTitleimgurl2() {
            return titleimgurl2;
        }

        public void setTitleimgurl2(String titleimgurl2) {
            this.titleimgurl2 = titleimgurl2;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getClicknum() {
            return clicknum;
        }

        public void setClicknum(String clicknum) {
            this.clicknum = clicknum;
        }

        public String getIsconfirm() {
            return isconfirm;
        }

        public void setIsconfirm(String isconfirm) {
            this.isconfirm = isconfirm;
        }

        public String getCommentnum() {
            return commentnum;
        }

        public void setCommentnum(String commentnum) {
            this.commentnum = commentnum;
        }
    }
}
