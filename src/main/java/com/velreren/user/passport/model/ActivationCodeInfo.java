/*
 * Response wrapper pairing code and msg strings with one ActivationCode payload, which
 * getActivationInfo returns as stored.
 */
package com.velreren.user.passport.model;

public class ActivationCodeInfo {
	public String code = null;
	public ActivationCode data = null;
	public String msg = null;
	public void setData(ActivationCode data) {
		this.data = data;
	}
	
	public ActivationCode getActivationInfo() {
		return data;
	}
}
