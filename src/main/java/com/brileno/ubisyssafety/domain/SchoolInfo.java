/*
 * Mutable pair of a school's id and name, both strings returned exactly as set and null until set.
 */
package com.brileno.ubisyssafety.domain;

public class SchoolInfo {
    private String schoolID;
    private String schoolName;

    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
