/*
 * Groups one time slot of a day's attendance into three parallel slots, each made of a label, a
 * count kept as a String and the student list behind that label. Slot n of lable, num and datas
 * belong together, so a caller filling slot 2 must set lable2, num2 and datas2 as a set.
 */
package com.brileno.ubisyssafety.domain;

import java.util.ArrayList;

/**
 * 日考勤的一个时段：三项人数及各自的学生
 */
public class ClassDutyDayCountBean {
    /**
     * Name of the slot this record describes, free text with no format enforced.
     */
    private String timer;
    private String lable1;
    private String lable2;
    private String lable3;
    /**
     * Counts are Strings for direct display; nothing here checks that num1 equals the size of
     * datas1, or likewise for slots 2 and 3.
     */
    private String num1;
    private String num2;
    private String num3;
    /**
     * Declared as ArrayList, so the setters require that concrete type; references are kept, not
     * copied. Unlike the week/month bean, this class is not Serializable, so it cannot travel as a
     * Serializable extra.
     */
    private ArrayList<EveryDayDutyBean> datas1;
    private ArrayList<EveryDayDutyBean> datas2;
    private ArrayList<EveryDayDutyBean> datas3;

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getLable1() {
        return lable1;
    }

    public void setLable1(String lable1) {
        this.lable1 = lable1;
    }

    public String getLable2() {
        return lable2;
    }

    public void setLable2(String lable2) {
        this.lable2 = lable2;
    }

    public String getLable3() {
        return lable3;
    }

    public void setLable3(String lable3) {
        this.lable3 = lable3;
    }

    public String getNum1() {
        return num1;
    }

    public void setNum1(String num1) {
        this.num1 = num1;
    }

    public String getNum2() {
        return num2;
    }

    public void setNum2(String num2) {
        this.num2 = num2;
    }

    public String getNum3() {
        return num3;
    }

    public void setNum3(String num3) {
        this.num3 = num3;
    }

    public ArrayList<EveryDayDutyBean> getDatas1() {
        return datas1;
    }

    public void setDatas1(ArrayList<EveryDayDutyBean> datas1) {
        this.datas1 = datas1;
    }

    public ArrayList<EveryDayDutyBean> getDatas2() {
        return datas2;
    }

    public void setDatas2(ArrayList<EveryDayDutyBean> datas2) {
        this.datas2 = datas2;
    }

    public ArrayList<EveryDayDutyBean> getDatas3() {
        return datas3;
    }

    public void setDatas3(ArrayList<EveryDayDutyBean> datas3) {
        this.datas3 = datas3;
    }
}
