package com.velreren.tvapi.vrs.request;

import com.velreren.video.api.RequestInvoker;

/**
 * 带VID的VRS请求接口
 * 
 * 
 */
public interface VidRequestInvoker extends RequestInvoker {

	/**
	 * 获取VID
	 */
	public String getVid();
}
