/*
 * Holds a tinyurl string and a token string, both defaulting to empty.
 */
package com.velreren.user.passport.model;

public class LinkUrl {

	public String tinyurl = "";
	public String token = "";
}
