/*
 * Holds an opt_key string and its expire value, both as empty-default strings.
 */
package com.velreren.user.passport.model;

public class OptKey {

	public String opt_key = "";
	public String expire = "";
}
