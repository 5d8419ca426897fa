/*
 * Mutable record of one leave request: the leave period's begin and end, type name and state, the
 * student and the parent with the parent's phone, the reason, the submission time, the student's
 * class and a separate leave string. Each field has paired accessors and no validation.
 */
package com.brileno.ubisyssafety.domain;

public class LeaveOffBean {
    /**
     * beginTime and endTime are independent strings; nothing checks that the begin comes before
     * the end.
     */
    private String beginTime;
    private String endTime;
    private String leaveTypeName;
    /**
     * Raw text; its allowed values are whatever the code filling the bean supplies.
     */
    private String state;
    private String studentName;
    private String parentName;
    private String reason;
    /**
     * The field and accessor spelling is summitTime, so keep that spelling when mapping data into
     * it.
     */
    private String summitTime;
    /**
     * The phone number is stored exactly as given, with no formatting.
     */
    private String parentPhone;
    private String studentClass;
    /**
     * Distinct from leaveTypeName and state; this class ties no meaning between them.
     */
    private String leave;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public void setLeaveTypeName(String leaveTypeName) {
        this.leaveTypeName = leaveTypeName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSummitTime() {
        return summitTime;
    }

    public void setSummitTime(String summitTime) {
        this.summitTime = summitTime;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public void setStudentClass(String studentClass) {
        this.studentClass = studentClass;
    }

    public String getLeave() {
        return leave;
    }

    public void setLeave(String leave) {
        this.leave = leave;
    }
}
