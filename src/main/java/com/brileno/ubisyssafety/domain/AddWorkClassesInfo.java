/*
 * Holds one class's id and name. className is public as well as wrapped by accessors, so both
 * routes touch the same field.
 */
package com.brileno.ubisyssafety.domain;

public class AddWorkClassesInfo {
    private String classId;
    public String className;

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
}
