/*
 * Read-only homework list row: id, creation time, subject, class name and content come from the
 * response, and time is the only settable field, used to label rows by day.
 */
package com.brileno.ubisyssafety.domain;

/**
 * 每日作业列表的一条（work/gethomeworks）
 */
public class EveryDayHomeWork {
    private String homeworkid;
    private String ctime;
    private String subject;
    private String classname;
    private String content;
    /** 当天第一条显示的日期，其余为"" */
    private String time;

    public String getHomeworkid() {
        return homeworkid;
    }

    public String getCtime() {
        return ctime;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassname() {
        return classname;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    /**
     * Setting the day label leaves ctime untouched, so the original timestamp stays available for
     * sorting or detail views.
     */
    public void setTime(String time) {
        this.time = time;
    }
}
