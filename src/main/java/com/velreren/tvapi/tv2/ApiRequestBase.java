/*
 * Holds the static credentials shared by the request invokers and the helpers that turn a
 * String.format pattern into a URL. init derives the token and signature from its inputs; until it
 * runs, both stay empty strings. formatUrl and formatUrlWithId put one or two leading values
 * before URL-encoded params, and formatSignedUrl puts them before a hash and sign. setUserId and
 * onAuthIdUpdated push per-user values into ApiSession, VrsUtils and VrsFilter.
 */
package com.velreren.tvapi.tv2;

import android.annotation.SuppressLint;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.codec.Base64;
import com.velreren.tvapi.vrs.VrsUtils;
import com.velreren.tvapi.vrs.request.VrsFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

@SuppressLint("DefaultLocale")
public class ApiRequestBase {

	private static String token = "";
	private static String signature = "";
    private static String clientVersion = "";
	
    /**
     * For example, md "AA-BB:CC.DD" with ifs "w" and ver "1" strips to "AABBCCDD" and reverses to
     * "DDCCBBAA"; the token is then the Base64 of "DDCCBBAA/w/1".
     */
    public static void init(final String md, final String ifs, final String ver){
    	clientVersion = ver;
    	// The local token shadows the static field, which is why the assignment below needs the
    	// ApiRequestBase.token qualifier.
    	String token = md.replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", "");
    	StringBuilder tkB = new StringBuilder(token);
    	token = tkB.reverse().toString();
    	
    	token += "/" + ifs + "/" + ver;
    	ApiRequestBase.token = encode(token);
    	// StringBuilder.reverse mutates tkB, so the signature hashes the reversed string plus a
    	// fixed suffix, without ifs and ver.
    	signature = md5(tkB.toString() + "/" + "<SIGN_SECRET>");
    }
    
    private static String encode(String s){
    	String result = "";
    	try{
    		byte[] bt = s.getBytes("utf-8"); 
        	// The encoder breaks long output into lines; the token is one URL segment.
        	result = Base64.encode(bt).replace("\n", "");
        }catch(Exception e){
        	// Any failure yields an empty token instead of an exception.
        	result = "";
        }
    	
    	return result;
    }
    
    /**
     * Returns 32 lowercase hex digits, two per digest byte, or an empty string on failure.
     */
    private static String md5(String s){
    	String result = "";
    	try{
	    	MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	    	messageDigest.reset();
	    	
	    	String d = s;
			byte[] b = d.getBytes("UTF-8");
	    	messageDigest.update(b);
	    	byte[] digest = messageDigest.digest();
	    	StringBuffer hexString = new StringBuffer();
	    	for(int i=0;i<digest.length;i++){
	    		// toHexString drops a leading zero, so byte 0x0a comes out as "a" and is padded
	    		// here to "0a".
	    		if(Integer.toHexString(0xFF & digest[i]).length()==1){
	    			hexString. append("0").append(Integer.toHexString(0xFF & digest[i]));
	    		}else{
	    			hexString.append(Integer.toHexString(0xFF & digest[i]));
	    		}
	    	}
	    	result = hexString.toString();
    	}catch(Exception e){
    		result = "";
    	}
    	return result;
    }
    
	public static String getToken(){
		return token;
	}
	public static String getSignature(){
		return signature;
	}
    
	public static void onAuthIdUpdated(String authId) {
		// The VRS requests read the auth id from VrsFilter.
		VrsFilter.setAuthId(authId);
	}
	
	protected static String getClientVersion() {
		return clientVersion;
	}
	
	public static void onHideUpdated(String hide) {
	}
	
	/**
	 * Always false; ApiSession.isDeviceCheckEnabled reports this value.
	 */
	public static boolean isEnabled() {
	    return false;
	}
	
	public static void setUserId(String key) {
	    // Key "abc" becomes "abc_" plus the current time in milliseconds, so each call produces a
	    // new qyid.
	    String qyid = key + "_" + String.valueOf(System.currentTimeMillis());
        ApiSession.getInstance().setQyid(qyid);
        VrsUtils.setQyId(qyid);
	}
	
    protected static boolean hasArgs(String... params) {
        return params != null && params.length > 0;
    }

    /**
     * Null params return the pattern unformatted. Otherwise the args are the id followed by each
     * encoded param, and a null or empty param becomes an empty string.
     */
    protected static String formatUrl(String pattern, String id, String... params) {
        if (params == null)
            return pattern;
        String[] args = new String[1 + params.length];
        args[0] = id;
        for (int i = 0, j = 1; i < params.length; i++, j++) {
            args[j] = urlEncode(params[i]);
        }
        return String.format(pattern, (Object[])args);
    }

    protected static String formatUrlWithId(String pattern, String id, String key, String... params) {
        if (params == null)
            return pattern;
        String[] args = new String[2 + params.length];
        args[0] = id;
        args[1] = key;
        for (int i = 0, j = 2; i < params.length; i++, j++) {
            args[j] = urlEncode(params[i]);
        }
        return String.format(pattern, (Object[])args);
    }
    
    /**
     * Needs at least two params, otherwise the raw pattern comes back; only the first two params
     * are used.
     */
    protected static String formatSignedUrl(String pattern, String id, String key, String... params) {
        if (params == null || params.length < 2)
            return pattern;
        
        String open = urlEncode(params[0]);
        String tvid = urlEncode(params[1]);
        
        // Both hashes are computed on the URL-encoded values, not on the raw params.
        String hash = SignUtils.md5(open + "/" + tvid);
        String sign = SignUtils.md5(open);
        if (sign == null || sign.length() == 0) {
            sign = "";
        } else if (sign.length() == 32) {
            // 32位签名分段重排、反转后截取再次签名
            StringBuffer f = new StringBuffer();
            // A 32-char digest is cut into pieces of length 6, 10, 10 and 6, rejoined in the order
            // a, d, c, b, and reversed; characters 4 to 14 (eleven of them) are then hashed again.
            String a = sign.substring(0, 6);
            String b = sign.substring(6, 16);
            String c = sign.substring(16, 26);
            String d = sign.substring(26, sign.length());
            f.append(a);
            f.append(d);
            f.append(c);
            f.append(b);
            sign = SignUtils.md5(f.reverse().substring(4, 15));
        } else {
            sign = "";
        }
        
        hash = urlEncode(hash);
        sign = urlEncode(sign);
        
        // The pattern receives id, key, hash and sign, in that order.
        return String.format(pattern, id, key, hash, sign);
    }

    private static String urlEncode(String text) {
        if (text == null || text.isEmpty())
            return "";
        try {
            // URLEncoder uses form encoding: a space becomes + and non-ASCII text becomes %XX
            // escapes of its UTF-8 bytes.
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
        	Logger.logError("URL Encode", e);
            return "";
        }
    }

}
