/*
 * Mutable holder for six String properties, each with a plain getter and setter. Nothing is
 * validated or converted, so state and createTime stay as raw text for callers to interpret.
 */
package com.brileno.ubisyssafety.base;

public class SafeHiddenDangerBean {
    /**
     * There are no default values; every property is null until its setter runs.
     */
    private String state;
    private String teacherName;
    private String createTime;
    private String content;
    private String picPath;
    private String userPicPath;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getUserPicPath() {
        return userPicPath;
    }

    public void setUserPicPath(String userPicPath) {
        this.userPicPath = userPicPath;
    }
}
