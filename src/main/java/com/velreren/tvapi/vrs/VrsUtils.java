package com.velreren.tvapi.vrs;

import com.alibaba.fastjson.JSON;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.vrs.request.VrsFilter;
import com.velreren.util.SignUtils;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.RequestInvoker;

import java.util.List;

/**
 * Base of the VRS clients: the session values the VRS requests send (qyid and the play flag as
 * session type, kept in step with VrsFilter), the platform's sign key and src, and the URL
 * helpers their request builders share.
 */
public class VrsUtils {
	protected static String qyId = "";
	protected static int sessionType = 0;
	/** Set when the native tmc library cannot be loaded; play addresses are then signed in Java. */
	protected static boolean disableNativeTmc = false;
	protected static final PlatformConfig platformConfig = new PlatformConfig();

	public static final class PlatformConfig {
		// 播放地址中 src 参数的值
		private static final String ULTRA_SRC_ID = "YOUR_SRC_ID";

		public String getSignKey() {
			return "YOUR_SIGN_KEY";
		}

		public String getSrc() {
			return ULTRA_SRC_ID;
		}
	}

	/**
	 * A URL template filled by formatUrl; no headers.
	 */
	public static class PlainRequest implements RequestInvoker {
		protected final String url;

		public PlainRequest(String url) {
			this.url = url;
		}

		@Override
		public String buildUrl(String... params) {
			return formatUrl(url, params);
		}

		@Override
		public List<String> getExtraParams() {
			return null;
		}
	}

	/**
	 * A template whose last slot (m= or deviceId=) takes the auth id; VrsFilter fills it in when
	 * it is still the placeholder.
	 */
	public static final class UrlRequest extends PlainRequest {
		public UrlRequest(String url) {
			super(url);
		}

		@Override
		public String buildUrl(String... params) {
			String[] args = new String[params == null ? 1 : params.length + 1];
			for (int i = 0; i < args.length - 1; i++) {
				args[i] = params[i];
			}
			args[args.length - 1] = VrsFilter.getAuthId();
			return formatUrl(url, args);
		}
	}

	public static void setQyId(String id) {
		qyId = id;
		refresh();
	}

	public static void setSessionType(int type) {
		sessionType = type;
		refresh();
	}

	/**
	 * Hands the session values on to VrsFilter, which the VRS requests read.
	 */
	public static void refresh() {
		VrsFilter.setQyId(qyId);
		VrsFilter.setSourceType(sessionType);
	}

	/**
	 * Null or empty text becomes "". Spaces encode as "+".
	 */
	protected static String urlEncode(String text) {
		return SignUtils.urlEncode(text);
	}

	/**
	 * Fills the template with the URL-encoded params; null params leave it as it is.
	 */
	protected static String formatUrl(String url, String... params) {
		if (params == null) {
			return url;
		}
		Object[] args = new Object[params.length];
		for (int i = 0; i < params.length; i++) {
			args[i] = urlEncode(params[i]);
		}
		return String.format(url, args);
	}

	/**
	 * The reply parsed as resultClass, or null when it is not such JSON.
	 */
	protected static ApiResult parseResult(String data, Class<? extends ApiResult> resultClass) {
		try {
			return JSON.parseObject(data, resultClass);
		} catch (Exception e) {
			Logger.logError("VrsUtils", e);
			return null;
		}
	}

	/**
	 * Recommendation replies are taken by their class alone.
	 */
	protected static boolean isRecommendUrl(String url) {
		return url != null && url.contains("/recommend/");
	}
}
