/*
 * Response with a code string and a LinkUrl payload that starts null.
 */
package com.velreren.user.passport.model;

public class LoginShortLink {

	public String code = "";
	public LinkUrl data = null;
}
