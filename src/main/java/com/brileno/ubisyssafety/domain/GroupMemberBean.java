/*
 * Serializable profile of one group member, a student: id, name, address, parents, birth date,
 * sex, mobile, study number and place, all kept as strings. It also carries a sortLetters string
 * that nothing in the class derives from the name, so whoever builds the list must set it. The
 * class serializes as a whole because every field is a String.
 */
package com.brileno.ubisyssafety.domain;

import java.io.Serializable;

public class GroupMemberBean implements Serializable {
    /**
     * Field and accessor names use the spelling sudentId and sudentName, so any mapping by field
     * or property name must use that spelling.
     */
    private String sudentId;
    private String sudentName;
    private String address;
    private String parents;
    private String bornDate;
    /**
     * Birth date, sex and mobile stay untyped strings; no parsing or format check happens here.
     */
    private String sex;
    private String mobile;
    private String studyNo;
    private String place;
    /**
     * Remains null unless a caller sets it, since no constructor or getter computes it.
     */
    private String sortLetters;

    public String getSudentId() {
        return sudentId;
    }

    public void setSudentId(String sudentId) {
        this.sudentId = sudentId;
    }

    public String getSudentName() {
        return sudentName;
    }

    public void setSudentName(String sudentName) {
        this.sudentName = sudentName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getParents() {
        return parents;
    }

    public void setParents(String parents) {
        this.parents = parents;
    }

    public String getBornDate() {
        return bornDate;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
