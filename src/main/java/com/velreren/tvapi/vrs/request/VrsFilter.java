/*
 * Rewrites VRS request URLs through one shared instance whose settings are all static. rewriteUrl
 * swaps the AUTHID placeholder for the stored auth id, starting an asynchronous device check when
 * none is stored. It also switches nolimit=0 to nolimit=1 once ApiFilter is ready. isAvailable
 * tells callers whether an auth id is held.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.tv2.ApiEndpoints;
import com.velreren.tvapi.tv2.ApiFilter;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.api.RequestRewriter;

import java.util.LinkedList;
import java.util.List;

public final class VrsFilter implements StatusFilter {

	private static String qyId = "";
	private static String authId = "";
	private static int sourceType = 0;
	private static List<String> extraParams = new LinkedList<String>();

	private static VrsFilter instance = new VrsFilter();

	public static VrsFilter getInstance() {
		return instance;
	}

	@Override
    public final String rewriteUrl(String url) {
    	
		Logger.log("VrsFilter", "filter-devCheck");
		// 将 m=AUTHID 、 deviceId=AUTHID 统一替换为真实的authId
        if (url.contains("m=AUTHID") || url.contains("deviceId=AUTHID")) {
            // With no id yet, the device check is only started, not awaited, so this URL still
            // gets the current empty value, and later calls see an id only after setAuthId stores
            // one.
            if (SignUtils.isEmpty(authId)) {
            	Logger.log("VrsFilter", "filter-devCheck");
                ApiEndpoints.deviceCheckRequest.callAsync(new Callback<ApiResultDeviceCheck>() {

                    @Override
                    public void onSuccess(ApiResultDeviceCheck result) {}

                    @Override
                    public void onFailure(ApiException exception) {}
                });
            }
            if (url.contains("m=AUTHID")) {
                url = url.replace("m=AUTHID", new StringBuilder().append("m=").append(authId).toString());
            }
            if (url.contains("deviceId=AUTHID")) {
                url = url.replace("deviceId=AUTHID", new StringBuilder().append("deviceId=").append(authId).toString());
            }
        }
        
		// Only URLs carrying nolimit=0 are touched, e.g. a URL ending in nolimit=0 ends in
		// nolimit=1 while ApiFilter is ready.
		if (url.contains("nolimit=0")) {
			// 根据ApiFilter的状态切换nolimit参数
			if (ApiFilter.getInstance().isReady()) {
				url = url.replace("nolimit=0", "nolimit=1");
			} else {
				url = url.replace("nolimit=1", "nolimit=0");
			}
		}
		
		return url;
    }
    
    @Override
    public final List<String> rewriteHeaders(List<String> headers) {
	    return headers;
    }
    
	public static void setQyId(String qyId) {
		VrsFilter.qyId = qyId;
	}

    public static String getQyId() {
    	return VrsFilter.qyId;
    }
    
    public static void setExtraParams(List<String> extraParams) {
		// Copies the given entries into the shared list, replacing any earlier ones; a null list
		// makes addAll throw.
		VrsFilter.extraParams.clear();
		VrsFilter.extraParams.addAll(extraParams);
	}
    
    public static void setAuthId(String authId) {
		VrsFilter.authId = authId;
	}
    
    public static String getAuthId() {
    	// An empty id yields the same AUTHID text that rewriteUrl looks for, so URLs built with it
    	// are filled in later.
    	if (SignUtils.isEmpty(VrsFilter.authId)) {
    		return "AUTHID";
    	}
    	return VrsFilter.authId;
    }

	/**
	 * Available once a device check has given the session its auth id.
	 */
	@Override
	public final boolean isAvailable() {
		// DefaultRequest checks this on transport errors to choose code A00005.
		return !SignUtils.isEmpty(VrsFilter.authId);
	}

	public static void setSourceType(int sourceType) {
	    VrsFilter.sourceType = sourceType;
    }
    
    public static int getSourceType() {
    	return VrsFilter.sourceType;
    }
}
