/*
 * Serializable holder for one menu entry: a title, an id, an image and a notice count, all strings
 * with plain getters and setters.
 */
package com.brileno.ubisyssafety.domain;

import java.io.Serializable;

public class AppMenuinfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String menuTitle;
	private String menuID;
	private String menuImg;
	/**
	 * The count is kept as a string, so callers must parse it before doing arithmetic or comparing
	 * it with a number.
	 */
	private String noticeCount;//消息提醒
	
	public String getNoticeCount() {
		return noticeCount;
	}
	public void setNoticeCount(String noticeCount) {
		this.noticeCount = noticeCount;
	}
	public String getMenuTitle() {
		return menuTitle;
	}
	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}
	public String getMenuID() {
		return menuID;
	}
	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}
	public String getMenuImg() {
		return menuImg;
	}
	public void setMenuImg(String menuImg) {
		this.menuImg = menuImg;
	}	
}
