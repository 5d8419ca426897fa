/*
 * Read-only view of a leave-list response: a status, a flag and a list of leave records. Each
 * record exposes eleven String fields through getters.
 */
package com.brileno.ubisyssafety.base;

import java.util.List;

/**
 * 学生请假列表 (work/getstuleave)
 */
public class StudentLeaveBean {
    /**
     * No setters or constructors exist, so the fields stay null unless something writes private
     * fields directly, such as reflection.
     */
    private String status;
    private String islose;
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public String getIslose() {
        return islose;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up here; it is null when
     * never filled.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Static, so records can be created without an outer StudentLeaveBean.
     */
    public static class ListBean {
        private String leaveid;
        private String stuname;
        private String classname;
        private String parentname;
        private String mobile;
        private String stime;
        private String etime;
        private String ctime;
        private String state;
        private String reason;
        private String dict_value;

        public String getLeaveid() {
            return leaveid;
        }

        public String getStuname() {
            return stuname;
        }

        public String getClassname() {
            return classname;
        }

        public String getParentname() {
            return parentname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStime() {
            return stime;
        }

        public String getEtime() {
            return etime;
        }

        public String getCtime() {
            return ctime;
        }

        public String getState() {
            return state;
        }

        public String getReason() {
            return reason;
        }

        public String getDict_value() {
            return dict_value;
        }
    }
}
