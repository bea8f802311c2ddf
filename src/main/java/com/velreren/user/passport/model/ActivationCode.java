/*
 * Plain holder for one activation code's order code, name and deadline strings, all null until
 * set.
 */
package com.velreren.user.passport.model;

public class ActivationCode {
	
	public String orderCode = null;
	public String name = null;
	public String deadline = null;

}
