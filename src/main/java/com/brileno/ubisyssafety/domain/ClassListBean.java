/*
 * Plain holder for one entry of a class list: id, name, a state string and a separate CID string,
 * all set and returned unchanged.
 */
package com.brileno.ubisyssafety.domain;

public class ClassListBean {
    private String classId;
    private String className;
    private String state;
    /**
     * Kept apart from classId; the two ids are never compared or derived from each other here.
     */
    private String CID;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }
}
