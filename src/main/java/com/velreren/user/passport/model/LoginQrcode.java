/*
 * Response wrapper with code and msg strings, both defaulting to empty, and a QrcodeToken payload
 * returned by getToken.
 */
package com.velreren.user.passport.model;

public class LoginQrcode {
	public String code = "";
	public String msg = "";
	public QrcodeToken data = null;
	
	public void setData(QrcodeToken data) {
		this.data = data;
	}
	
	public QrcodeToken getToken () {
		return data;
	}
	
}
