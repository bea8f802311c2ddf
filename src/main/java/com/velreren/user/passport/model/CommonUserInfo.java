/*
 * Holds basic account profile values: every field starts as an empty string or, for city, zero, so
 * an unset field reads as empty rather than null.
 */
package com.velreren.user.passport.model;

public class CommonUserInfo {
	/**
	 * icon
	 */
	public String icon = "";
	/**
	 * nickname
	 */
	public String nickname = "" ;
	/**
	 * user_name
	 */
	public String user_name = "";
	/**
	 * email
	 */
	public String email = "";
	/**
	 * phone
	 */
	public String phone = "";
	public String uid = "";
	public String accountType = "";
	public int city = 0;
	public String suid = "";
	public String regip = "";
	/**
	 * 真实姓名
	 */
	public String real_name = "";
	public String birthday = "";
}
