/*
 * Collects static helpers for playback and network code. The helpers cover: a small value holder
 * for a code, status and message; factories that wrap a RequestInvoker in ApiRequest, BasicRequest
 * or UrlRequest; hashing and encoding; login state read from the "logindb" preferences; debug
 * strings for Album, M3u8Info and IPlaybackInfo; a device fingerprint; and a blocking HTTP GET
 * with retry. Most methods stand alone, but deviceFingerprint feeds each Build field through
 * xorHash and then md5Hex, isLoggedIn reuses getCookie, and formatUrl encodes each argument
 * through urlEncode. An instance holds only the three values passed to its constructor and never
 * changes them.
 */
package com.velreren.util;

import android.content.Context;
import android.os.Build;

import com.velreren.common.SessionState;
import com.velreren.common.factory.ServiceFactory;
import com.velreren.tvapi.codec.Base64;
import com.velreren.tvapi.tv2.ApiCallback;
import com.velreren.tvapi.tv2.ApiRequest;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.model.Vid;
import com.velreren.tvapi.vrs.request.BasicRequest;
import com.velreren.tvapi.vrs.request.RequestExecutor;
import com.velreren.tvapi.vrs.request.UrlRequest;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;
import com.velreren.video.api.RequestInvoker;
import com.velreren.video.api.RequestProcessor;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.settings.SharedPrefs;
import com.velreren.video.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class SignUtils {
	/**
	 * The three values are stored exactly as given, with no validation, and are read back only
	 * through the getters.
	 */
	private int code;
	private int status;
	private String message;

	public SignUtils(int code,  int status,String message){
		this.code = code;
		this.status  = status;
		this.message = message;
	}
	
	public final int getCode() {
		return code;
	}

	public final int getStatus() {
		return status;
	}

	/**
	 * Maps a null message to an empty string, so callers can concatenate or compare the result
	 * without a null check.
	 */
	public final String getMessage() {
		return message == null ? "" : message;
	}
	
	/**
	 * Copies each top-level key with its raw value, so nested JSONObject or JSONArray values stay
	 * unconverted. On a JSONException the stack trace is printed and the keys copied so far are
	 * returned. A null argument throws NullPointerException at keys(), which this catch does not
	 * handle.
	 */
	public static Map<String, Object> jsonToMap(JSONObject jsonObject) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<?> iterator = null;
		try {
			iterator = jsonObject.keys();
			String key = null;
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				map.put(key, jsonObject.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return map;
	
	}
	
	
	/**
	 * Passes every argument unchanged to the ApiRequest constructor and returns it typed as an
	 * ApiCallback.
	 */
	public static <T extends ApiResult> ApiCallback<T> createRequest(RequestInvoker request,
			Class<T> resultClass, RequestProcessor apiRequestInterceptor , Callback<T> callback, String taskName, boolean cacheEnabled) {
		return new ApiRequest<T>(request, resultClass, apiRequestInterceptor, callback, taskName, cacheEnabled);
	}
	
	/**
	 * Returns true if all the given String values are considered empty
	 *
	 * @param values the values to check for nullness or empty string
	 * @return true if all values are null or empty
	 */
	public static  boolean isEmpty(String... values) {
		// An explicit null array counts as empty, and a call with no arguments also returns true
		// because the loop never runs.
		if (values == null) {
			return true;
		}
		for (String value : values) {
			// One non-empty value is enough to return false; for example isEmpty(null, "", "a")
			// returns false.
			if (!(value == null || value.isEmpty())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns 32 lowercase hex characters over the UTF-8 bytes. Any exception, including one from
	 * a null str, yields an empty string instead.
	 */
	public static String md5(String str) {
		MessageDigest MD5 = null;
		try {
			MD5 = MessageDigest.getInstance("MD5");
			MD5.reset();
			MD5.update(str.getBytes("UTF-8"));
			byte[] result = MD5.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < result.length; i++) {
				// The 0xFF mask turns the signed byte into 0..255. Values below 16 print as one
				// digit and get a leading zero, so byte 0x0A becomes "0a" rather than "a".
				if (Integer.toHexString(0xFF & result[i]).length() == 1) {
					sb.append("0").append(Integer.toHexString(0xFF & result[i]));
				} else {
					sb.append(Integer.toHexString(0xFF & result[i]));
				}
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Base64-encodes the UTF-8 bytes of the string.
	 * On one line: the value goes into a request header.
	 */
	public static String transcodeUtf8(final String chinese) {
		String result = "";
		try {
			// Stripping every whitespace character removes any line breaks the encoder inserts,
			// keeping the header value on one line. A null input throws inside the try and returns
			// an empty string.
			result = Base64.encode(chinese.getBytes("utf-8")).toString().replaceAll("\\s", "");
		} catch (Exception exx) {
			result = "";
		}
		return result;
	}
	
	public static <T extends ApiResult> RequestExecutor<T> newVrsRequest(
			RequestInvoker apiRequest, Class<T> resultType, String taskName) {
		// Same arguments as newVrsRequestAlt; the only difference is that this builds a
		// BasicRequest rather than a UrlRequest.
		return new BasicRequest<T>(apiRequest, resultType, taskName);
	}
	
	public static <T extends ApiResult> RequestExecutor<T> newVrsRequestAlt(
			RequestInvoker apiRequest, Class<T> resultType, String taskName) {
		return new UrlRequest<T>(apiRequest, resultType, taskName);
	}
	
	/**
	 * A false value throws an unchecked RuntimeException carrying msg. A true value only logs, and
	 * only when debug logging is on.
	 */
	public static void assertTrue(boolean value, String msg) {
        if (value)
        {
        	if(LogUtils.mIsDebug){
        		LogUtils.d("Player/Utils", "assertTrue() pass! msg=" + msg);
        	}
        }
        else
        {
        	throw new RuntimeException("assertTrue(" + value + ") fail! msg=" + msg);
        }
    }
	
	/**
	   * get login cookie
	   */
	  public static String getCookie(Context context)
	  {
		  // Each call opens the "logindb" preferences anew; getUid and isLoggedIn read the same
		  // store.
		  return new SharedPrefs(context,"logindb").getString("cookie");
	  }
	 
	  public static String getUid(Context context)
	  {	  
		  return new SharedPrefs(context,"logindb").getString("uid");
	  }
	  
	  
	  
	  public static boolean isLoggedIn(Context context)
	  {
	   String cookie = getCookie(context);
	   String username = new SharedPrefs(context,"logindb").getString("username");
	   String account = new  SharedPrefs(context,"logindb").getString("useraccount");
	   // StringUtils.isEmpty treats null and "" as empty but a blank " " as present. So login
	   // requires all three stored values (cookie, username and useraccount) to be non-empty.
	   if (StringUtils.isEmpty(cookie) || StringUtils.isEmpty(username) || StringUtils.isEmpty(account))
		   return false;
	   else
		   return true;
	  }
	  
	  
	  /**
	   * Returns "NULL" for a null album. Otherwise it writes the fields in a fixed order after the
	   * type name and hex hash code, and the album's own methods run as part of the formatting.
	   */
	  public static String albumToString(Album album) {
			if (album == null) {
				return "NULL";
			}
			StringBuilder builder = new StringBuilder();
			builder.append("Album@").append(Integer.toHexString(album.hashCode())).append("{");
			
			builder.append("qpId=").append(album.qpId);
			builder.append(", tvQid=").append(album.tvQid);
			builder.append(", sourceCode=").append(album.sourceCode);
			builder.append(", albumName=").append(album.name);
			builder.append(", vid=").append(album.vid);
			builder.append(", tvPic=").append(album.tvPic);
			builder.append(", issueTime=").append(album.time);
			builder.append(", playCount=").append(album.pCount);
			builder.append(", playLength=").append(album.len);
			builder.append(", playOrder=").append(album.order);
			builder.append(", tvCount=").append(album.tvCount);
			builder.append(", tag=").append(album.tag);
			builder.append(", isPurchase()=").append(album.isPurchase());
			builder.append(", isExclusive()=").append(album.isExclusivePlay());
			builder.append(", isSeries()=").append(album.isSeries());
			builder.append(", cornerMark=").append(album.getCornerMark());
			builder.append(", is3D()=").append(album.is3D());
			builder.append(", definition list=").append(album.stream);
			builder.append(", chnId=").append(album.chnId);
			builder.append(", chnName=").append(album.chnName);
			builder.append(", startTime=").append(album.startTime);
			builder.append(", endTime=").append(album.endTime);
			builder.append(", playTime=").append(album.playTime);
			builder.append(", canDownload=").append(album.canDownload());
			builder.append(", getType()=").append(album.getType());
			builder.append(", url=").append(album.url);
			builder.append(", bkt=").append(album.bkt);
			builder.append(", area=").append(album.area);
			
			builder.append("}");
			
			return builder.toString();
			
		}
	  
	  public static String m3u8InfoToString(M3u8Info m3u8) {
			if (m3u8 == null) {
				return "NULL";
			}
			StringBuilder builder = new StringBuilder();
			builder.append("M3u8Info@").append(Integer.toHexString(m3u8.hashCode())).append("{");
			
			builder.append("vid=").append(m3u8.vid);
			builder.append(", vidList=[");
			List<Vid> vidl = m3u8.vidl;
			if (vidl != null) {
				// Each Vid is written as vd->vid followed by ", ", so two entries print as "[1->a,
				// 2->b, ]" and a null list prints as "[]".
				for (Vid vid : vidl) {
					builder.append(vid.vd).append("->").append(vid.vid).append(", ");
				}
			}
			builder.append("]");
			builder.append(", m3u=").append(m3u8.m3u);
			builder.append(", m3utx=").append(m3u8.m3utx);
			builder.append(", head=").append(m3u8.head);
			builder.append(", tail=").append(m3u8.tail);
			
			builder.append("}");
			return builder.toString();
			
		}
	  
	  public static String playbackInfoToString(IPlaybackInfo info) {
			if (info == null) {
				return "NULL";
			}
			StringBuilder builder = new StringBuilder();
			builder.append("IPlaybackInfo@").append(Integer.toHexString(info.hashCode())).append("{");
			
			builder.append("albumId=").append(info.getAlbumId());
			builder.append(", tvId=").append(info.getTvId());
			builder.append(", vid=").append(info.getVid());
			builder.append(", definition=").append(info.getDefinition());
			
			builder.append("}");
			return builder.toString();
			
		}
	  
	  /**
	   * XORs each pair of adjacent bytes and returns the MD5 hex of the joined results.
	   */
	  public static String xorHash(String to_encrypt_str) {
			// getBytes() uses the platform default charset. The loop runs length-1 times, so a
			// string of zero or one bytes hashes an empty string.
			byte [] bytes = to_encrypt_str.getBytes();

			StringBuilder sb = new StringBuilder();
			for (int p=0; p<bytes.length-1; p++)
			{
				// Bytes are signed and widened to int before the XOR, so the decimal text can be
				// negative. For "abc", 97^98=3 and 98^99=1, giving "31", which is then hashed; a
				// byte of -1 XOR 1 appends "-2".
				int xor_result = bytes[p]^bytes[p+1];
				sb.append(xor_result);
			}
			return md5Hex(sb.toString());
		}

		/**
		 * Unlike md5, this returns uppercase hex from default-charset bytes, and it returns null
		 * rather than "" when an exception (including a null arg) occurs.
		 */
		public static String md5Hex(final String arg) {
		    String md5Value =null;
		    
		    char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		     
		    try {
		        byte[] tmp = arg.getBytes();
		        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		        messageDigest.update(tmp);
		        
		        byte[] md = messageDigest.digest();
		        int j = md.length;
		        char str[] = new char[j * 2];
		        int k = 0;
		        for (int i = 0; i < j; i++) {
		            byte byte0 = md[i];
		            // The >>> 4 acts on a sign-extended int, so & 0xf is needed to keep just the
		            // high nibble. For byte 0xAB (-85), 0xFFFFFFAB >>> 4 & 0xf gives 0xA, and the
		            // low nibble gives 0xB, producing "AB".
		            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
		            str[k++] = HEX_DIGITS[byte0 & 0xf];
		        }
		        md5Value = new String(str);
		        
		    } catch (Exception e) {
		        e.printStackTrace();
		        md5Value = null;
		    }
		    return md5Value;
		}
		
		/**
		 * Each of the six Build fields becomes a 32-character uppercase MD5 hex string. Null is
		 * returned only when all six hashes are null or empty.
		 */
		public static String deviceFingerprint() {
			String brand = xorHash(Build.BRAND);
			String model = xorHash(Build.MODEL);
			String device = xorHash(Build.DEVICE);
			String hw = xorHash(Build.HARDWARE);
			String m = xorHash(Build.MANUFACTURER);
			String product = xorHash(Build.PRODUCT);
			String[] array = new String[]{brand, model, device, hw, m, product};
			if (isEmpty(array))
			{
				return null;
			}
			if (array.length == 1)
			{
				return array[0];
			}
			StringBuilder sb = new StringBuilder();
			ArrayList<byte[]> al = new ArrayList<byte[]>();
			byte[] tmp = null;
			for (String s : array)
			{
				tmp = s.getBytes();
				al.add(tmp);
			}
			int lenmax = 0;
			for (byte[] b : al)
			{
				lenmax = (b!=null ? Math.max(lenmax, b.length) : lenmax);
			}
			// Position p XORs the p-th byte of every string, and shorter strings are skipped past
			// their end. Hex digits are ASCII, so each result is 0..127, and
			// '0','1','0','1','0','0' (48,49,48,49,48,48) XOR to 0. The decimals are joined with
			// no separator.
			for (int p=0; p<lenmax; p++)
			{
				byte v = 0;
				for (int j=0; j<al.size(); j++)
				{
					if (p < al.get(j).length)
					{
						v = (byte) (v^al.get(j)[p]);
					}
				}
				sb.append(v);
			}
			return sb.toString();
		}
		
		
		/**
		 * Runs synchronously on the calling thread and makes at most two attempts. Only an
		 * exception causes a retry. The result is the UTF-8 body of a 200 response, and null
		 * otherwise or when both attempts throw.
		 */
		public static String httpGet(Context context, final String strUrl) {
			String responseText = null;
			int retry = 0;

			if (LogUtils.mIsDebug) {
				LogUtils.d("SDK/HttpUtils", "http get : " + strUrl);
			}

			while (retry < 2) {
				try {
					ServiceFactory.getInstance();
					String qyid = SessionState.sessionKey;
					String url = strUrl;
					// url is rebuilt from strUrl on every attempt, so the session parameter is
					// never appended twice. Because it is joined with "&", strUrl is expected to
					// already carry a query string.
					if (!url.contains("qyid=")) {
						url = url + "&qyid=" + qyid;
					}
					LogUtils.i("HttpUtils", "requestByGet url = " + url);
								
					HttpGet request = new HttpGet(url);
					
					BasicHttpParams basichttpparams = new BasicHttpParams();
					// A new client is built per attempt, with a 3-second connect timeout, an
					// 8-second read timeout and redirects followed.
					HttpConnectionParams.setConnectionTimeout(basichttpparams, 3000);
					HttpConnectionParams.setSoTimeout(basichttpparams, 8000);
					HttpConnectionParams.setSocketBufferSize(basichttpparams, 8192);
					HttpClientParams.setRedirecting(basichttpparams, true);
					HttpProtocolParams.setUserAgent(basichttpparams, "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
					DefaultHttpClient defaulthttpclient = new DefaultHttpClient(basichttpparams);
					
					HttpResponse response = defaulthttpclient.execute(request);
					
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
					}

					// Any response ends the loop, so a non-200 status returns null without a
					// second attempt.
					break;
				} catch (Exception e) {
					retry++;
					e.printStackTrace();
					LogUtils.e("SDK/HttpUtils", "httpGet: retry #" + retry + ", exception happened", e);
				}
			}

			return responseText;
		}
		
		// 判断集合是否为空
		public static boolean isEmpty(List<?> list) {
			// A List argument resolves to this overload rather than the String varargs version,
			// and null counts as empty.
			if (list == null || list.isEmpty()) {
				return true;
			}
			return false;
		}
		
		/**
		 * Each argument must be a String or null, since the cast throws otherwise. Arguments are
		 * replaced in place with their URL-encoded form, so an array passed explicitly is changed
		 * for the caller. For example, formatUrl("a?q=%s", "x y") returns "a?q=x+y".
		 */
		public static String formatUrl(String url, Object... params) {
			if (params == null) {
				return url;
			}
			for (int i = 0; i < params.length; i++) {
				params[i] = urlEncode((String) params[i]);
			}
			return String.format(url, params);
		} 

	 
	 /**
	  * Returns "" for null or empty input and when encoding fails; otherwise it returns the
	  * form-encoded UTF-8 text, with spaces as '+'.
	  */
	 public static String urlEncode(String url)
	    {
	        if(!StringUtils.isEmpty(url))
	        {
	            try
	            {
	                return URLEncoder.encode(url, "utf-8");
	            }
	            catch(UnsupportedEncodingException e)
	            {
	                LogUtils.e("urlEncode", e.getMessage());
	            }
	            return "";
	        } else
	        {
	            return "";
	        }
	    }
	 
}
