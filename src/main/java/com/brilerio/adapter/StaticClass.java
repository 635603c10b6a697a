/*
 * Holds constants and mutable static state shared across the app: a request timeout, base request
 * addresses, a storage directory name, exam category tables and string key names. The category
 * tables are parallel arrays that share the same outer index.
 */
package com.brilerio.adapter;

public class StaticClass {
	/**
	 * Timeout in milliseconds: 1000 * 5 gives 5000.
	 */
	public static int TIMEOUT = 1000 * 5;
	public static String ExamUrl = "http://ks.exam-portal.example/index.php?";
	public static String SMSUrl = "http://www.exam-portal.example/api.php?";
	public static String CommonUrl = "http://www.exam-portal.example/index.php?";
	public static String sdDir = "/zhongguanteacher/";
	public static String masterpassword = "MASTER_PASSWORD_PLACEHOLDER";

	public static String[] mExamCategory = { "幼儿教师资格证", "小学教师资格证", "中学教师资格证" };
	/**
	 * Row i lists the subcategory names for mExamCategory[i], so row lengths differ: two, two and
	 * three.
	 */
	public static String[][] mExamChildCategory = {
			{ "幼儿综合素质", "幼儿保教知识与能力" },
			{ "小学综合素质", "小学教育教学知识与能力" },
			{ "中学综合素质", "中学教育知识与能力", "中学学科知识与教学能力" } };

	/**
	 * Same shape as mExamChildCategory, so [2][1] gives 7, the id of the second name in the third
	 * row.
	 */
	public static int[][] mExamChildCategoryId = { { 12, 13 }, { 10, 11 }, { 8, 7, 9 } };

	/**
	 * Each of these arrays has three ids, the same length as mExamCategory.
	 */
	public static int[] bishiCid = { 135, 136, 137 };
	public static int[] mianshiCid = { 139, 140, 141 };
	public static int[] bookCid = { 143, 144, 145 };

	/**
	 * These fields are not final and have no initial value, so they hold 0 and null until some
	 * caller assigns them.
	 */
	public static int examtype;
	public static String examtitle;

	/**
	 * These key names are not final, so reassigning one changes it for every reader.
	 */
	public static String USERINFO = "userInfo";
	public static String USERPHONE = "userPhone";
	public static String USERPASS = "userPass";
	public static String EXAMCATEGORY = "examCategory";
	public static String EXAMCHILDCATEGORY = "examChildCategory";
	public static String NICKNAME = "nickname";
	public static String USERPHOTO = "userPhoto";
	public static String REMEMBERPASSWORD = "rememberPassword";
	public static String zhangjieCode = "zhangjieCode";
	public static String shunxuCode = "shunxuCode";
	public static String USERSCORE = "userscore";

}
