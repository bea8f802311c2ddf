/*
 * One live stream; on success M3u8Request appends play parameters to url.
 */
package com.velreren.tvapi.vrs.model;

/**
 * 直播流
 */
public class LiveStream {
	public String url = "";
}
