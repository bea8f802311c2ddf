/*
 * Response with code and msg strings around a UserIconList payload.
 */
package com.velreren.user.passport.model;

public class UserIcon {
	public String code;
	public String msg;
	public UserIconList data;
}
