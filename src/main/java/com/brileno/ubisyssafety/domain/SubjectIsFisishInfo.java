/*
 * Serializable row of a homework completion list: a name, a finished flag and a time, each a
 * string set and read as given.
 */
package com.brileno.ubisyssafety.domain;

import java.io.Serializable;

public class SubjectIsFisishInfo implements Serializable {
    private String name;
    /**
     * A text flag; no boolean conversion happens here.
     */
    private String isFinish;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
