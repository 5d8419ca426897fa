/*
 * Plain holder for one class alarm record, made of four strings: alarmClass, path, cId and
 * alarmTime.
 */
package com.brileno.ubisyssafety.domain;

public class ClassAlarmBean {
    /**
     * These fields have package access, so classes in the same package can read or set them
     * without going through the getters.
     */
    String alarmClass;
    String path;
    String cId;
    String alarmTime;

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmClass() {
        return alarmClass;
    }

    public void setAlarmClass(String alarmClass) {
        this.alarmClass = alarmClass;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
