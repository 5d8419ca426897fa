/*
 * Holds one alarm entry as three strings: its image, its common phrase and that phrase's id, each
 * with a plain getter and setter.
 */
package com.brileno.ubisyssafety.domain;

import java.io.Serializable;

/**报警的实体bean*/
public class AlarmBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps copies serialized earlier readable after compatible changes
	 * to the fields.
	 */
	private static final long serialVersionUID = 1L;
	/**报警的图片*/
	private String alarmImg;
	/**报警的常用语*/
	private String alarmTypeName;
	/**报警的常用语id*/
	private String alarmTypeId;

	public String getAlarmImg() {
		return alarmImg;
	}
	public void setAlarmImg(String alarmImg) {
		this.alarmImg = alarmImg;
	}
	public String getAlarmTypeName() {
		return alarmTypeName;
	}
	public void setAlarmTypeName(String alarmTypeName) {
		this.alarmTypeName = alarmTypeName;
	}
	public String getAlarmTypeId() {
		return alarmTypeId;
	}
	public void setAlarmTypeId(String alarmTypeId) {
		this.alarmTypeId = alarmTypeId;
	}





}
