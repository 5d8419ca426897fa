/*
 * Mutable record for one address-book entry: four independent boolean kind flags, display fields
 * such as name, subject and picPath, and ids, all behind plain getters and setters.
 */
package com.brileno.ubisyssafety.domain;

public class AdressListBean {
    /**
     * Nothing ties the four flags together, so any mix can be stored, including none set.
     * ContactFragmentSearchAdapter reads only isparent, to swap name and subject.
     */
    private boolean school;
    private boolean isclass;
    private boolean isteacher;
    private boolean isparent;
    private String name;
    private String scId;
    private String groupId;
    /**
     * May hold null, empty or the text "null"; ContactFragmentSearchAdapter treats all three as no
     * picture.
     */
    private String picPath;
    private String phone;
    private String subject;
    private String sex;
    /**
     * Starts as an empty string while every other String field starts null, so getUserId returns
     * null only after setUserId(null).
     */
    private String userId = "";
    private String classId;

    public boolean isSchool() {
        return school;
    }

    public void setSchool(boolean school) {
        this.school = school;
    }

    public boolean isIsclass() {
        return isclass;
    }

    public void setIsclass(boolean isclass) {
        this.isclass = isclass;
    }

    public boolean isIsteacher() {
        return isteacher;
    }

    public void setIsteacher(boolean isteacher) {
        this.isteacher = isteacher;
    }

    public boolean isIsparent() {
        return isparent;
    }

    public void setIsparent(boolean isparent) {
        this.isparent = isparent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScId() {
        return scId;
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
