/*
 * Serializable holder for one class record, made of six strings: classid, classpicpath, classname,
 * grade, groupid and scid, each with a plain getter and setter.
 */
package com.brileno.ubisyssafety.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding or
 * changing members then stops copies serialized before from being read back.
 */
public class ClassInfobean implements Serializable{
    private String classid;

    private String classpicpath;
    
    private String classname;
    
    private String grade;
    
    private String groupid;
    
    private String scid;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClasspicpath() {
        return classpicpath;
    }

    public void setClasspicpath(String classpicpath) {
        this.classpicpath = classpicpath;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }
}
