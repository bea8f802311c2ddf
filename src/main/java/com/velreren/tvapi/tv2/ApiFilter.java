/*
 * Rewrites outgoing API requests by swapping placeholder tokens in URLs and headers for the
 * current apiKey and authId, and builds header lists from qyId, apiKey and overlayKey. A single
 * eagerly created instance holds this state, and rewriteUrl and rewriteHeaders are synchronized on
 * it. Each non-registration URL may first start a device check, when the credentials are empty or
 * still placeholders, and a play-flag lookup, while the flag is unknown. The lookup's callback
 * stores the flag, refreshes VRS and passes the flag to VrsFilter as its source type. A
 * devRegister URL resets the session and starts neither request.
 */
package com.velreren.tvapi.tv2;

import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.tv2.result.ApiResultPlayFlag;
import com.velreren.tvapi.vrs.VrsUtils;
import com.velreren.tvapi.vrs.request.VrsFilter;
import com.velreren.util.SignUtils;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.api.CommonApi;
import com.velreren.video.api.RequestRewriter;

import java.util.LinkedList;
import java.util.List;

public final class ApiFilter implements RequestRewriter {

	private static ApiFilter instance = new ApiFilter();

	private static final String TAG="ApiFilter";
	private String apiKey = "<APIKEY>";
	private String authId = "<AUTHID>";
	private String qyId = "";
	
	/**
	 * Holds -1 until the play-flag callback sets it: 1 when the result reports true, and 0 on
	 * false, a null result or failure.
	 */
	int playFlag = -1;//播放标识 -1为未知
	private String overlayKey = "";
	
	/**
	 * {@link ApiFilter} 为单例
	 */
	public static ApiFilter getInstance() {
		return instance;
	}
	
	static{
		//force CommonApi initialization
		CommonApi.getInstance();
	}
	@Override
	public final synchronized String rewriteUrl(String url){
		Logger.log(TAG,"filter-devCheck- onCalling");
		if(url.contains("devRegister"))
			ApiSession.reset();
				
		//确认初始化
		if(!url.contains("devRegister")){
			// Both callbacks are empty, so this only starts the check. The URL below is still
			// rewritten with whatever values are current.
			if(SignUtils.isEmpty(new String[]{apiKey})||SignUtils.isEmpty(new String[]{authId})||apiKey.equals("<APIKEY>")||authId.equals("<AUTHID>"))//APIKEY未更新
			{
				Logger.log(TAG,"filter-devCheck");
				ApiEndpoints.deviceCheckRequest.call(new Callback(){

					@Override
					public void onFailure(ApiException e) {
					}

					@Override
					public void onSuccess(Object obj) {
					}
				});
			}
		}

		
		//获取播放标志
		if(!url.contains("devRegister") && !url.contains("playFlag") && playFlag == -1)
		{
			// Captured so the anonymous callback writes this instance's playFlag.
			final ApiFilter filter = this;
			Logger.log(TAG,"filter-playFlag");
			ApiEndpoints.playFlagRequest.call(new Callback(){

				@Override
				public void onFailure(ApiException e) {
					filter.playFlag=0;
					VrsUtils.refresh();
				}

				@Override
				public void onSuccess(Object obj) {
					ApiResultPlayFlag result = (ApiResultPlayFlag)obj;
					if(result!=null&&result.getPlayFlag()==true)
						filter.playFlag = 1;
					else
						filter.playFlag = 0;
					VrsUtils.refresh();
					VrsFilter.getInstance();
					VrsFilter.setSourceType(filter.playFlag);
				}
			},ApiEndpoints.getClientVersion());
		}
		
				
		// Only URLs containing data2.itv are rewritten. For example "a?k=<APIKEY>&a=<AUTHID>" with
		// apiKey "k1" and authId "u2" becomes "a?k=k1&a=u2", and every other URL is returned
		// unchanged.
		if(!SignUtils.isEmpty(new String[]{url})&&url.contains("data2.itv")){
			String resultUrl = url;
			if (url.contains("<APIKEY>")) {
				resultUrl = url.replace("<APIKEY>", apiKey);
				Logger.log(TAG,"replace url is " + url);
			}
			if (url.contains("<AUTHID>")){
				resultUrl = resultUrl.replace("<AUTHID>", authId);
				Logger.log(TAG,"replace url is " + url);
			}
			return resultUrl;
		}
		else
			return url;
	}
	
	/**
	 * 获得qyid和ApiKey
	 * @return
	 */
	public final List<String> getBaseParams(){
		List<String> l = new LinkedList<String>();
		l.add(new StringBuilder("qyid:").append(qyId).toString());
		l.add(new StringBuilder("apiKey:").append(apiKey).toString());
		return l;
	}
	
	/**
	 * 获得qyid和ApiKey，并检查初始化状态
	 * @return
	 */
	public final List<String> getParamsWithInit(){
		List<String> l = new LinkedList<String>();
		l.add(new StringBuilder("qyid:").append(qyId).toString());
		l.add(new StringBuilder("apiKey:").append(apiKey).toString());
		// Called only for its side effect. Its result is discarded.
		ApiEndpoints.isEnabled();
		return l;
	}
	
	/**
	 * 获得qyid和overlayKey
	 * @return
	 */
	public final List<String> getOverlayParams(){
		List<String> l = new LinkedList<String>();
		l.add(new StringBuilder("qyid:").append(qyId).toString());
		l.add(new StringBuilder("ov:").append(overlayKey).toString());
		return l;
	}
	
	/**
	 * Entries are in the order qyid, apiKey, ov, with raw values, so an empty qyId yields "qyid:".
	 */
	public final List<String> getAllParams(){
		List<String> l = new LinkedList<String>();
		l.add(new StringBuilder("qyid:").append(qyId).toString());
		l.add(new StringBuilder("apiKey:").append(apiKey).toString());
		l.add(new StringBuilder("ov:").append(overlayKey).toString());
		return l;
	}
	
	@Override
	public final synchronized List<String> rewriteHeaders(List<String> headers) {
		if (headers != null) {
			for(int i=0;i<headers.size();i++){
				// Only a bare or placeholder apiKey entry matches. The first match is removed and
				// a filled one is appended at the end, which moves it, and the break stops the
				// loop from reaching the appended entry.
				if(headers.get(i).equals("apiKey:")||headers.get(i).equals("apiKey:<APIKEY>"))
				{
					headers.remove(i);
					headers.add(new StringBuilder("apiKey:").append(apiKey).toString());
					break;
				}
			}
			return headers;
		} else {
			return headers;
		}
	}

	public final void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public final String getApiKey() {
		// An empty key is reported as the placeholder, the same value as the uninitialized state.
		if(SignUtils.isEmpty(new String[]{apiKey}))
		{
			return "<APIKEY>";
		}
		return apiKey;
	}

	public final void resetApiKey() {
		// Restoring the placeholder makes the next non-registration rewriteUrl start a device
		// check.
		this.apiKey = "<APIKEY>";
	}
	
	public final void setAuthId(String authId) {
		this.authId = authId;
	}

	public final String getAuthId(){
		if(SignUtils.isEmpty(new String[]{authId}))
			return "<AUTHID>";
		else
			return authId;
	}
	
	public final void resetAuthId() {
		this.authId = "<AUTHID>";
	}

	public final void setQyId(String qyId) {
		this.qyId = qyId;
	}

	public static void noOp() {
	}

	/**
	 * 判断是否已初始化
	 * @return
	 */
	public static boolean isReady() {
		return ApiEndpoints.isEnabled();
	}

}
