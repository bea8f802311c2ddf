/*
 * Outcome codes, each holding a server code string. toString returns that string, so logging
 * SUCCESS prints "A00000", while name() still gives "SUCCESS".
 */
package com.velreren.user.passport.result;

public enum ResultCode {
    SUCCESS("A00000"),
    UNKNOW_FAIL("0"),
    ACCOUNT_EXIST("P00105"),
    INVALID_PASSWORD("P00104"),
    INVALID_MAIL("P00102"),
    NET_TIMEOUT("504"),
    USERNAME_NO_EXIST("P00108"),
    /**
     * Holds two codes joined by a comma, so as a string it equals neither "A00005" nor "A00006"
     * alone.
     */
    AUTH_FAIL("A00005,A00006"),
    SHORT_INTERVAL_CREATE_VERIFICATION_CODE("P00410"),
    OUT_CREATE_VERIFICATION_LIMIT("P00411"),
    CREATE_VERIFICATION_CODE_FAIL("P00412"),
    SEND_VERIFICATION_CODE_FAIL("P00413"),
    OUT_GET_VERIFICATION_LIMIT("P00415"),
    PHONE_REGISTER("P00404"),
    INVALID_PARAMETER("Q00301"),
    NOT_LOGIN("Q00302"),
    SERVER_ERROR("Q00303"),
    INVALID_ACCOUNT("Q00304"),
    INVALID_ACCOUNT_STATE("Q00305"),
    INVALID_ACTIVATION_CODE("Q00313"),
    INVALID_ACTIVATION_CODE_FOR_ALBUM("Q00314"),
    INVALID_VERIFICATION_CODE("P00405"),
    NOT_REGISTER("Q00317"),
    ACTIVATION_CODE_EXCEED_LIMIT("Q00321"),
    INVALID_RENEW("Q00339"),
    NO_NEED_RENEW("Q00334"),
    VERIFYERROR("-100");
    
    private String message = null;

	ResultCode(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return this.message;
	}
}
