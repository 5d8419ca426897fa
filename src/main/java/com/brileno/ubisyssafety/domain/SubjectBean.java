/*
 * Collects one class's entry in the homework form: subject, class name, class id, subject id and
 * content.
 */
package com.brileno.ubisyssafety.domain;

/**
 * 发布作业时一个班级的表单内容
 */
public class SubjectBean {
    /**
     * subject and className have setters but no getters, so only classId, subjectId and content
     * can be read back from this bean.
     */
    private String subject;
    private String className;
    private String classId;
    private String subjectId;
    private String content;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
