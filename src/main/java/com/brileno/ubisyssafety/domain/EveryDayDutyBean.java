/*
 * Serializable record of one student within an attendance tally, used by both the day and the
 * week/month count beans. attTime holds either a single time or a count as text, while times can
 * list several time points.
 */
package com.brileno.ubisyssafety.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤中的一个学生：姓名、头像、考勤时间（或次数）及时间列表
 */
public class EveryDayDutyBean implements Serializable {
    private String studentName;
    private String studentImg;
    private String studentId;
    private String attTime;
    /**
     * Stored by reference; its runtime list class must be Serializable, or serializing this bean
     * throws NotSerializableException.
     */
    private List<String> times;
    /**
     * Has no setter, so it stays 0 unless filled by direct field population or deserialization.
     */
    private int type;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentImg() {
        return studentImg;
    }

    public void setStudentImg(String studentImg) {
        this.studentImg = studentImg;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getAttTime() {
        return attTime;
    }

    public void setAttTime(String attTime) {
        this.attTime = attTime;
    }

    public List<String> getTimes() {
        return times;
    }

    public void setTimes(List<String> times) {
        this.times = times;
    }

    public int getType() {
        return type;
    }
}
