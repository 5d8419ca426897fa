/*
 * Models the favorites-list response as a status plus a list of entries, each naming the saved
 * article and its category code. Only getters exist, and getData returns null when the response
 * carried no list.
 */
package com.brileno.ubisyssafety.domain;

import java.util.List;

/**
 * 我的收藏列表（info/getfavorite）
 */
public class CollecterBean {

    private String status;
    private String msg;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * favoriteid : 收藏id
         * typecode : 01 教育资讯 02 家长学苑 03 校园通知 04 班级通知 05 预警通知
         * msgid, title, url : 收藏的文章
         * iffav : 1
         * ctime : 收藏时间(毫秒)
         */
        private String favoriteid;
        /**
         * typecode stays a two-digit string, so compare it with "01", not with the number 1.
         */
        private String typecode;
        private String msgid;
        private String title;
        private String url;
        private String iffav;
        /**
         * Kept as text; parse it with Long rather than Integer, because millisecond timestamps
         * exceed the int range.
         */
        private String ctime;

        public String getFavoriteid() {
            return favoriteid;
        }

        public String getTypecode() {
            return typecode;
        }

        public String getMsgid() {
            return msgid;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getIffav() {
            return iffav;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
