/*
 * Holds a class's id, name, owning school id and an everyday-class URL as plain strings with
 * paired accessors; nothing is validated or defaulted, so each field stays null until its setter
 * runs.
 */
package com.brileno.ubisyssafety.domain;

public class ClassBean {
    private String classId;
    private String className;
    private String schoolId;
    /**
     * The URL is stored and returned exactly as given; nothing here builds or checks it.
     */
    private String everydayClassUrl;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getEverydayClassUrl() {
        return everydayClassUrl;
    }

    public void setEverydayClassUrl(String everydayClassUrl) {
        this.everydayClassUrl = everydayClassUrl;
    }
}
