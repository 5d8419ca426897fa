/*
 * Mutable Serializable holder for one attendance tally with a title, an int count, a double share
 * and the students behind it. It can be serialized whole only if its EveryDayDutyBean list and
 * that list's runtime class are serializable too.
 */
package com.brileno.ubisyssafety.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 周/月考勤的一项统计：名称、人数、占比及学生
 */
public class ClassDutyDataCountBean implements Serializable {
    private String title;
    private int count;
    /**
     * No range is enforced, so whatever ratio or percentage the caller computes is stored as is.
     */
    private double progress;
    private List<EveryDayDutyBean> eddbs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public List<EveryDayDutyBean> getEddbs() {
        return eddbs;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getEddbs.
     */
    public void setEddbs(List<EveryDayDutyBean> eddbs) {
        this.eddbs = eddbs;
    }
}
