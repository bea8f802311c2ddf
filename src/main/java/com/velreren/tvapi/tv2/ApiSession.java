/*
 * Keeps the session state (api key, auth id, qyid, play flag and overlay) in one shared instance
 * and serves as the RequestProcessor that ApiEndpoints hands to most requests. Given a URL,
 * processUrl starts a synchronous device check while either credential is empty or still a
 * placeholder. It then fetches the play flag once, and finally swaps the placeholders in data2.itv
 * URLs for the stored values. The header builders and processHeaders put the same values into
 * request headers. Credentials arrive through setApiKey and setAuthId, which deviceCheckListener
 * in ApiEndpoints calls.
 */
package com.velreren.tvapi.tv2;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.tv2.result.ApiResultPlayFlag;
import com.velreren.tvapi.vrs.VrsUtils;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;
import com.velreren.video.api.RequestProcessor;

import java.util.LinkedList;
import java.util.List;

public final class ApiSession implements RequestProcessor {
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static ApiSession instance = new ApiSession();
    public static void init(){
    }
    /**
     * Restores both placeholders, so the next processed URL requests a device check again.
     */
    public static void reset() {
        instance.resetApiKey();
        instance.resetAuthId();
    }
    public static boolean isDeviceCheckEnabled() {
        return ApiEndpoints.isEnabled();
    }
    public static ApiSession getInstance() {
        return instance;
    }
    private String apiKey = "<APIKEY>";
    private String authId = "<AUTHID>";
    private String qyid = "";
    
    @Override
    public final synchronized String processUrl(String url) {
        final ApiSession that = this;
        Logger.log("ApiFilter", "filter-devCheck- onCalling");
        // 凭据缺失时发起设备鉴权（设备注册请求本身除外）
        if(!url.contains("devRegister") && (SignUtils.isEmpty(new String[]{apiKey}) || SignUtils.isEmpty(new String[]{authId})
        		|| apiKey.equals("<APIKEY>") || authId.equals("<AUTHID>"))){
        	Logger.log("ApiFilter","filter-devCheck");
        	// The callback passed here ignores the outcome; deviceCheckRequest was built with
        	// deviceCheckListener, which stores the returned key and auth id or resets them on
        	// failure. URLs containing devRegister skip this check.
        	ApiEndpoints.deviceCheckRequest.call(new Callback<ApiResultDeviceCheck>() {

        		@Override
        		public void onSuccess(ApiResultDeviceCheck result) {
        		}

        		@Override
        		public void onFailure(ApiException e) {
        		}
        	});
        }
        
        // A playFlag of -1 means it has not been fetched yet. The first call to complete sets 1 or
        // 0, which ends further lookups. The client version is the only param.
        if (!url.contains("playFlag") && playFlag == -1) {
            Logger.log("ApiFilter","filter-playFlag");
            ApiEndpoints.playFlagRequest.call(new Callback<ApiResultPlayFlag>() {

                @Override
                public void onSuccess(ApiResultPlayFlag result) {
                    if (result != null && result.getPlayFlag()) {
                        that.playFlag = 1;
                        
                    } else {
                        that.playFlag = 0;
                    }
                    VrsUtils.setSessionType(that.playFlag);
                }

                @Override
                public void onFailure(ApiException e) {
                    that.playFlag = 0;
                    VrsUtils.setSessionType(that.playFlag);
                }
            }, ApiEndpoints.getClientVersion());
        }
        
        if(!SignUtils.isEmpty(new String[]{url})){
            // Placeholders are replaced only in data2.itv URLs, and String.replace swaps every
            // occurrence.
            if(url.contains("data2.itv")){
                if(url.contains("<APIKEY>")){
                    url = url.replace("<APIKEY>", that.apiKey);
                    Logger.log("ApiFilter","replace url is "+url);
                }
                
                if(url.contains("<AUTHID>")){
                    url = url.replace("<AUTHID>", that.authId);
                    Logger.log("ApiFilter","replace url is "+url);
                }
            }
        }
        return url;
    }
    
    public final List<String> getParamsWithApiKey() {
        List<String> headers = new LinkedList<String>();
        headers.add("qyid:" + qyid);
        headers.add("apiKey:" + apiKey);
        return headers;
    }
    
    public final List<String> getInitParams() {
        List<String> headers = new LinkedList<String>();
        headers.add("qyid:" + qyid);
        headers.add("apiKey:" + apiKey);
        ApiEndpoints.isEnabled();
        return headers;
    }
    
    public final List<String> getParamsWithOverlay() {
        List<String> headers = new LinkedList<String>();
        headers.add("qyid:" + qyid);
        headers.add("ov:" + overlay);
        return headers;
    }
    
    public final List<String> getAllParams() {
        List<String> headers = new LinkedList<String>();
        headers.add("qyid:" + qyid);
        headers.add("apiKey:" + apiKey);
        headers.add("ov:" + overlay);
        return headers;
    }
    
    @Override
    public final synchronized List<String> processHeaders(List<String> headers) {
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                // Only the first header that is exactly "apiKey:" or "apiKey:<APIKEY>" is
                // replaced. It is removed and the new one is appended at the end, so the list must
                // be modifiable and its order changes.
                if (headers.get(i).equals("apiKey:") || headers.get(i).equals("apiKey:<APIKEY>")) {
                    headers.remove(i);
                    headers.add("apiKey:" + apiKey);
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
        // Reports the placeholder while no key is stored, so built URLs carry <APIKEY> until
        // processUrl replaces it.
        if (SignUtils.isEmpty(new String[]{apiKey})) {
            return "<APIKEY>";
        }
        return apiKey;
    }
    
    public final void resetApiKey() {
        this.apiKey = "<APIKEY>";
    }
    
    public final void setAuthId(String authId) {
        this.authId = authId;
    }
    
    public final String getAuthId() {
        if (SignUtils.isEmpty(new String[]{authId})) {
            return "<AUTHID>";
        }
        return authId;
    }
    
    public final void resetAuthId() {
        this.authId = "<AUTHID>";
    }
    
    public final void setQyid(String qyid) {
        this.qyid = qyid;
    }
    

    /**
     * -1 means not fetched, 1 means the play flag is on, and 0 means off or the fetch failed;
     * processUrl passes the value to VrsUtils.setSessionType.
     */
    int playFlag = -1;
    private String overlay = "";
}
