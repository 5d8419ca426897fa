/*
 * Describes one subject entry for a local table named SubjectCache. It holds an id, an int image
 * value, the subject, its times, a summary, a type, a class name, finish and unfinish strings,
 * picture and audio lists, infos, classId, noticeId and cuser. Most fields are public and also
 * have a getter and setter, so a value may be written either way and read back either way.
 */
package com.brileno.ubisyssafety.domain;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题表实体类
 *
 */
@Table(name="SubjectCache")
public class EverdaySubject implements Serializable {

	/**
	 * A public constant with a fixed value keeps copies serialized earlier readable after
	 * compatible changes to the class.
	 */
	public static final long serialVersionUID = -4275953950759229683L;
	//主键Id
	public long id ;
	//设置主题图片
	public int subject_image;
	//设置主题名称
	public String subject;
	//设置主题的时间
	public String time;
	
	public String topTime;
	
	//设置主题的简介
	public String subjectContent;
	//主题的类型
	public String type;
	//班级的名称
	public String className;
	//判断此科目是否全部完成
	private String finish;
	private String unfinish;
	/**
	 * Declared as ArrayList, so setList_pic accepts only that class, while list_audio accepts any
	 * List.
	 */
	public ArrayList<String> list_pic;
	
	/**
	 * Held as text, so callers must parse it before any numeric use.
	 */
	public String longtime;
	
	/**
	 * Private and reached only through getInfos and setInfos; serializing an instance also writes
	 * this list, so its elements must themselves be Serializable or writeObject throws
	 * NotSerializableException.
	 */
	private ArrayList<SubjectIsFisishInfo> infos;
	
	public List<String> list_audio;
	
	private String classId;
	private String noticeId;
	private String cuser;
	
	
	public ArrayList<SubjectIsFisishInfo> getInfos() {
		return infos;
	}
	public void setInfos(ArrayList<SubjectIsFisishInfo> infos) {
		this.infos = infos;
	}
	public String getFinish() {
		return finish;
	}
	public void setFinish(String finish) {
		this.finish = finish;
	}
	public String getUnfinish() {
		return unfinish;
	}
	public void setUnfinish(String unfinish) {
		this.unfinish = unfinish;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public long getId() {
		return id;
	}
	public ArrayList<String> getList_pic() {
		return list_pic;
	}
	public void setList_pic(ArrayList<String> list_pic) {
		this.list_pic = list_pic;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getSubject_image() {
		return subject_image;
	}
	public void setSubject_image(int subject_image) {
		this.subject_image = subject_image;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSubjectContent() {
		return subjectContent;
	}
	public void setSubjectContent(String subjectContent) {
		this.subjectContent = subjectContent;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getTopTime() {
		return topTime;
	}
	public void setTopTime(String topTime) {
		this.topTime = topTime;
	}
	public List<String> getList_audio() {
		return list_audio;
	}
	public void setList_audio(List<String> list_audio) {
		this.list_audio = list_audio;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getCuser() {
		return cuser;
	}
	public void setCuser(String cuser) {
		this.cuser = cuser;
	}
	/**
	 * Returns the raw text set through setLongtime or the public field, with no conversion.
	 */
	public String getLongtime() {
		return longtime;
	}
	public void setLongtime(String longtime) {
		this.longtime = longtime;
	}

	
	
	
}
