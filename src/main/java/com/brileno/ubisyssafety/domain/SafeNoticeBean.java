package com.brileno.ubisyssafety.domain;

import java.util.List;

/**
 * Not Serializable, unlike ParentSchoolBean, so it cannot be written with ObjectOutputStream or
 * passed as a Serializable extra.
 */
public class SafeNoticeBean {

    private String msg;
    /**
     * isnew and status are strings here, so compare them with equals, not ==.
     */
    private String isnew;
    private String status;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Shares its first fields with ParentSchoolBean.DataBean and adds typecode, content and
     * read-tracking fields. The two classes are separate, so a change to one does not carry over
     * to the other.
     */
    public static class DataBean {
        private String clicknum;
        private String commentnum;
        private String ctime;
        private String deptid;
        private String iffav;
        private String isliked;
        private String labelcode;
        private String likenum;
        private String msgid;
        private String senddeptname;
        private String title;
        private String titleimgurl1;
        private String titleimgurl2;
        private String titleimgurl3;
        private String typecode;
        private String url;
        private String content;
        /**
         * readnum and noreadnum are counts held as strings. Parse them before adding or comparing,
         * and treat null as absent, since both stay null until set.
         */
        private String readnum;
        private String isconfirm;
        private String noreadnum;
        /**
         * readuserstr and noreadstr are plain strings with no parsing in this class. Any splitting
         * into individual users is left to the caller.
         */
        private String readuserstr;
        private String noreadstr;

        public String getCommentnum() {
            return commentnum;
        }

        public void setCommentnum(String commentnum) {
            this.commentnum = commentnum;
        }

        public String getIffav() {
            return iffav;
        }

        public void setIffav(String iffav) {
            this.iffav = iffav;
        }

        public String getReaduserstr() {
            return readuserstr;
        }

        public void setReaduserstr(String readuserstr) {
            this.readuserstr = readuserstr;
        }

        public String getDeptid() {
            return deptid;
        }

        public void setDeptid(String deptid) {
            this.deptid = deptid;
        }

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

        public String getNoreadstr() {
            return noreadstr;
        }

        public void setNoreadstr(String noreadstr) {
            this.noreadstr = noreadstr;
        }

        public String getLabelcode() {
            return labelcode;
        }

        public void setLabelcode(String labelcode) {
            this.labelcode = labelcode;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public String getTypecode() {
            return typecode;
        }

        public void setTypecode(String typecode) {
            this.typecode = typecode;
        }

        public String getTitleimgurl1() {
            return titleimgurl1;
        }

        public void setTitleimgurl1(String titleimgurl1) {
            this.titleimgurl1 = titleimgurl1;
        }

        public String getReadnum() {
            return readnum;
        }

        public void setReadnum(String readnum) {
            this.readnum = readnum;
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

        public String getNoreadnum() {
            return noreadnum;
        }

        public void setNoreadnum(String noreadnum) {
            this.noreadnum = noreadnum;
        }
    }
}
