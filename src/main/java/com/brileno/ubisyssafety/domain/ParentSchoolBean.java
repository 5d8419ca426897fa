/*
 * Holds one page of articles: message, isnew, status and timestamp text, plus a list of DataBean
 * entries. Each entry carries click, comment and like counts, favourite and like flags, a label
 * code, a sending department, a title, three title image slots and a url, all as strings. Both
 * classes are Serializable, so the whole page can be serialized together.
 */
package com.brileno.ubisyssafety.domain;

import java.io.Serializable;
import java.util.List;

public class ParentSchoolBean implements Serializable{

    /**
     * data : [{"clicknum":"6","commentnum":"0","ctime":"1477384800000","deptid":"1","iffav":"0","isliked":"0","labelcode":"家长学校","likenum":"0","msgid":"18","senddeptname":"家长学校","title":"测试四·老广东的墙根文化 你知道吗？","titleimgurl1":"mobile/191a8e44b51946c3a66553d5395fb6ee.jpg","titleimgurl2":"","titleimgurl3":"","url":"","urlcontent":""},{"clicknum":"2","commentnum":"0","ctime":"1477293893000","deptid":"1","iffav":"0","isliked":"0","labelcode":"家长学校","likenum":"0","msgid":"17","senddeptname":"家长学校","title":"测试三·老广东的墙根文化 你知道吗？","titleimgurl1":"mobile/191a8e44b51946c3a66553d5395fb6ee.jpg","titleimgurl2":"","titleimgurl3":"","url":"","urlcontent":""},{"clicknum":"5","commentnum":"0","ctime":"1477293884000","deptid":"1","iffav":"0","isliked":"0","labelcode":"家长学校","likenum":"0","msgid":"16","senddeptname":"家长学校","title":"老广东的墙根文化 你知道吗？","titleimgurl1":"mobile/191a8e44b51946c3a66553d5395fb6ee.jpg","titleimgurl2":"","titleimgurl3":"","url":"","urlcontent":""}]
     * msg : 成功
     * isnew : 1
     * status : 0
     * timestamp : 2016-10-26 17:11:59
     */

    private String msg;
    /**
     * A String here, so comparing it with a value needs equals, not ==.
     */
    private String isnew;
    private String status;
    /**
     * Kept as formatted text exactly as received and never parsed into a date object.
     */
    private String timestamp;
    /**
     * clicknum : 6
     * commentnum : 0
     * ctime : 1477384800000
     * deptid : 1
     * iffav : 0
     * isliked : 0
     * labelcode : 家长学校
     * likenum : 0
     * msgid : 18
     * senddeptname : 家长学校
     * title : 测试四·老广东的墙根文化 你知道吗？
     * titleimgurl1 : mobile/191a8e44b51946c3a66553d5395fb6ee.jpg
     * titleimgurl2 :
     * titleimgurl3 :
     * url :
     * urlcontent :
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
     * Returns the stored list itself, not a copy; it is null until setData is called.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static and Serializable in its own right, because serializing the outer bean also writes
     * every element of data.
     */
    public static class DataBean implements Serializable {
        /**
         * Both counts are held as strings, like likenum below, so they need parsing with
         * Integer.parseInt before arithmetic.
         */
        private String clicknum;
        private String commentnum;
        /**
         * Digits held as a String; convert them with Long.parseLong before any numeric use or
         * comparison.
         */
        private String ctime;
        private String deptid;
        /**
         * These flags are strings (the sample shows "0"), so compare them with equals against a
         * string value.
         */
        private String iffav;
        private String isliked;
        private String labelcode;
        private String likenum;
        private String msgid;
        private String senddeptname;
        private String title;
        /**
         * Three separate image slots. In the sample the second and third are empty strings, so
         * check for emptiness as well as null before loading. The first slot holds a relative path
         * rather than a full URL.
         */
        private String titleimgurl1;
        private String titleimgurl2;
        private String titleimgurl3;
        /**
         * Empty in every sample entry, so callers should expect an empty string here as well as
         * null.
         */
        private String url;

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

        public String getIffav() {
            return iffav;
        }

        public void setIffav(String iffav) {
            this.iffav = iffav;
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

        /**
         * Returns the raw string; an absent count stays null rather than becoming 0.
         */
        public String getClicknum() {
            return clicknum;
        }

        public void setClicknum(String clicknum) {
            this.clicknum = clicknum;
        }

        public String getCommentnum() {
            return commentnum;
        }

        public void setCommentnum(String commentnum) {
            this.commentnum = commentnum;
        }
    }
}
