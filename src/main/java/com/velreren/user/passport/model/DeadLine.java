/*
 * Holder for two strings, t and date, both null until assigned.
 */
package com.velreren.user.passport.model;

public class DeadLine {
	
	public String t = null;
	public String date = null;

}
