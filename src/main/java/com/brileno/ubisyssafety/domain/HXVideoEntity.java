package com.brileno.ubisyssafety.domain;

/**
 * 环信聊天视频实体类
 *
 */
public class HXVideoEntity {
	/**
	 * Public fields with no accessors. Numbers default to 0 and strings to null until assigned.
	 */
	public String title;//视频名称
	public int ID;//视频Id
	public int duration;//视频时长
	public String filePath;//视频本地地址
	public int size;//视频大小
}
