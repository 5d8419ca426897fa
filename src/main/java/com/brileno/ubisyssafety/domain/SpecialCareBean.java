/*
 * Serializable record of one follow-up entry: follow id, student name, content, time and a seen
 * flag, all strings with paired accessors, so it can be passed between components as a
 * Serializable extra.
 */
package com.brileno.ubisyssafety.domain;

import java.io.Serializable;

public class SpecialCareBean implements Serializable {
    private String followId;
    private String studentName;
    private String content;
    private String time;
    /**
     * A text flag; compare it as a string, since nothing converts it to a boolean.
     */
    private String isSee;

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsSee() {
        return isSee;
    }

    public void setIsSee(String isSee) {
        this.isSee = isSee;
    }
}
