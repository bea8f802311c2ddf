/*
 * Response wrapper with code and msg strings and an OptKey payload read through getOptKey.
 */
package com.velreren.user.passport.model;

public class OptKeyInfo {

	public String code = "";
	public String msg = "";
	public OptKey data = null;

	public void setData(OptKey data) {
		this.data = data;
	}

	public OptKey getOptKey() {
		return data;
	}
}
