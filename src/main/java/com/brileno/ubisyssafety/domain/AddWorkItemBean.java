/*
 * Groups a subject's name and id with a list of class entries. Every property is null until set,
 * and the setter keeps the caller's list reference rather than a copy.
 */
package com.brileno.ubisyssafety.domain;

import java.util.List;

public class AddWorkItemBean {
    private String subjectName;
    private String subjectId;
    private List<AddWorkClassesInfo> addWorkClassesInfos;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public List<AddWorkClassesInfo> getAddWorkClassesInfos() {
        return addWorkClassesInfos;
    }

    public void setAddWorkClassesInfos(List<AddWorkClassesInfo> addWorkClassesInfos) {
        this.addWorkClassesInfos = addWorkClassesInfos;
    }
}
