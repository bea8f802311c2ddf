/*
 * Base class the result types extend, holding the reply's code and message.
 */
package com.velreren.video.api;

/**
 * 接口返回结果的基类，各结果类继承它；code为"A00000"时表示请求成功。
 */
public class ApiResult {
	public String code = "";
	public String msg = "";

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * An unset code stays "" and a null code fails equals, so both read as failure.
	 */
	public boolean isSuccessfull() {
		return "A00000".equals(code);
	}
}
