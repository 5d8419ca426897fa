package com.brileno.ubisyssafety.base;

/**
 * Each value is one lowercase category key from the list below. Constant names differ from the
 * keys, so match on the value rather than the name.
 */
public class StaticConstants {

	/*
	 * 1.学校通知 schoolnotice 2.班级通知 classnotice 3.预警通知 warningnotice 4.请假通知
	 * leave 5.关注 follow 6.安全教育 safetyeducation 7.家园直通车
	 * academy 8.班级预警 classwarning
	 */
	public static final String INFORMATION = "schoolnotice";
	public static final String CLASSNOTICE = "classnotice";
	public static final String EARLYWARAINGNOTICE = "warningnotice";
	public static final String STUDENT_LEAVEOFF = "leave";
	public static final String FOLLOW = "follow";
	public static final String SAFETY = "safetyeducation";
	public static final String PARENTSAFETY = "academy";
	public static final String CLASS_ALARM = "classwarning";

}
