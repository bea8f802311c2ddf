/*
 * Response wrapper with code and msg strings around one User, returned by getUser.
 */
package com.velreren.user.passport.model;

public class UserInfo {
	public String code = null;
	public User data = null;
	public String msg = null;
	
	public void setData(User data) {
		this.data = data;
	}
	
	public User getUser() {
		return data;
	}
}
