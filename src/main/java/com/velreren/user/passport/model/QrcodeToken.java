package com.velreren.user.passport.model;

/**
 * expire is 300 unless the source sets it. token starts empty.
 */
public class QrcodeToken {
	/**
	 * token
	 */
	public String token = "";
	/**
	 * expire
	 */
	public int expire = 300;

}
