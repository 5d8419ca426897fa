/*
 * Mutable holder for one push message: title, body and id, sender and user name, content URL,
 * creation time and type, plus receipt, number, prize and read/unread user fields. All are strings
 * with paired getters and setters and no validation.
 */
package com.brileno.ubisyssafety.domain;

public class JPushMessBean {
    private String title;
    private String message;
    private String alarmId;
    private String cuser;
    private String userName;
    /**
     * Stored as given; no URL validation or encoding happens here.
     */
    private String urlContent;
    /**
     * Kept as text; parse it before comparing times, since string order matches time order only
     * for fixed-width formats.
     */
    private String ctime;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String type;
    /**
     * isReceipt and isprize are flags stored as strings, so compare them as text rather than as
     * booleans.
     */
    private String isReceipt;
    private String number;
    private String prizenum;
    private String isprize;
    /**
     * readUser and unreadUser are single strings, and no relation between them or to number is
     * enforced.
     */
    private String readUser;
    private String unreadUser;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getCuser() {
        return cuser;
    }

    public void setCuser(String cuser) {
        this.cuser = cuser;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsReceipt() {
        return isReceipt;
    }

    public void setIsReceipt(String isReceipt) {
        this.isReceipt = isReceipt;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrizenum() {
        return prizenum;
    }

    public void setPrizenum(String prizenum) {
        this.prizenum = prizenum;
    }

    public String getIsprize() {
        return isprize;
    }

    public void setIsprize(String isprize) {
        this.isprize = isprize;
    }

    public String getReadUser() {
        return readUser;
    }

    public void setReadUser(String readUser) {
        this.readUser = readUser;
    }

    public String getUnreadUser() {
        return unreadUser;
    }

    public void setUnreadUser(String unreadUser) {
        this.unreadUser = unreadUser;
    }
}
