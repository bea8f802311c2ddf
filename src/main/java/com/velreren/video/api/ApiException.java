/*
 * Checked exception carrying a message plus three optional strings, detail, extra and source,
 * which callers read back through the getters. Each constructor sets some of them and leaves the
 * rest at their empty-string defaults.
 */
package com.velreren.video.api;

/**
 * 普通Exception
 */
public final class ApiException extends Exception {
	/**
	 * 错误详细描述
	 */
	private String detail = "";
	/**
	 * 错误码，不同模块意义不一样
	 */
	private String extra = "";
	/**
	 * 错误码，来自底层，细分数值
	 */
	private String source = "";

	public String getDetail() {
		return detail;
	}
	
	public String getExtra() {
		return extra;
	}

	public String getSource() {
		return source;
	}
	
	public ApiException(String msg, String detail) {
		super(msg);
		this.detail = detail;
	}

	public ApiException(String msg, String detail, String extra, String source) {
		super(msg);
		this.detail = detail;
		this.extra = extra;
		this.source = source;
	}

	public ApiException(String msg, String detail, String extra, String source, byte flag) {
		super(msg);
		this.detail = detail;
		this.extra = extra;
		this.source = source;
	}

	/**
	 * Unlike every other constructor, this one sets detail to null, so getDetail returns null here
	 * while extra and source stay empty.
	 */
	public ApiException(String message) {
		super(message);
		detail = null;
	}

	public ApiException(String message, String detail2, String source2) {
		super(message);
		detail = detail2;
		source = source2;
	}

	public ApiException(String message, String detail2, String source2, byte unused) {
		super(message);
		detail = detail2;
		source = source2;
	}

	public ApiException(String message, byte unused) {
		super(message);
	}

	public static void warmUp() {
	}
}
