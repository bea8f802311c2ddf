/*
 * Builds and sends pingback URLs. initParams derives a device uid from a MAC address and caches a
 * block of common query parameters and the screen size in PingbackUrls. sendUrl rebases a
 * formatted template onto the current root and appends that block and an rn value. sendRequest
 * then adds the source id and hands the URL to PingbackApi with a callback that only logs. All of
 * this state lives in static fields of PingbackUrls and is shared across calls.
 */
package com.velreren.video.pingback;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.velreren.common.StringUtils2;
import com.velreren.video.api.ApiCallback;
import com.velreren.video.api.PingbackApi;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class PingbackSender {
	private static String networkFlag = "";

	/**
	 * 格式化参数
	 */
	public static String formatUrl(final String target, Object... args) {
		// A null argument array leaves the template unformatted; otherwise each argument must be a
		// String, and the array is overwritten in place with the encoded values.
		if (args == null) {
			return target;
		}

		for (int i = 0; i < args.length; i++) {
			args[i] = urlEncode((String) args[i]);
		}

		return String.format(target, args);
	}

	/**
	 * URL Encode
	 */
	private static String urlEncode(final String target) {
		// Null and empty input both give "", so absent values appear as empty parameters.
		if (target == null || target == "") {
			return "";
		}

		try {
			// UTF-8 form encoding, e.g. "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(target, "utf-8");
		} catch (final UnsupportedEncodingException e) {
			Log.e("urlEncode", e.getMessage());
		}
		return "";
	}

	/**
	 * 获取设备ID等参数
	 */
	public static void initParams() {
		String pf = "3";
		String p = "31";
		String p1 = "312";
		
		//generateDeviceUid
		if (StringUtils2.isAllEmpty(new String[] { PingbackUrls.deviceUid })) {
			String macAddress = PingbackSender.readEthernetMac();

			if (!StringUtils2.isAllEmpty(new String[] { macAddress })) {
				PingbackUrls.deviceUid = "tv_"
						+ StringUtils2.md5(macAddress.replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", ""));
			} else {
				macAddress = "";
				if (PingbackUrls.appContext != null) {
					// Needs the context from PingbackManager.init; without one the Wi-Fi step is
					// skipped.
					final WifiManager wifiManager = (WifiManager) PingbackUrls.appContext
							.getSystemService(Context.WIFI_SERVICE);
					final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					macAddress = wifiInfo.getMacAddress();
					if (macAddress == null || macAddress.equals("")) {
						macAddress = "";
					}
				}
				if (!StringUtils2.isAllEmpty(new String[] { macAddress })) {
					PingbackUrls.deviceUid = "tv_"
							+ StringUtils2.md5(macAddress.replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", ""));
				} else {
					PingbackUrls.deviceUid = "tv_"
							+ StringUtils2.md5("00:00:00:00:00:00".replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", ""));
				}
			}
		}
		
		if(networkFlag.equals("")){
		networkFlag="0";
		}
		String v = PingbackUrls.appVersion;
		String dt = PingbackUrls.deviceType;
		String pu = PingbackUrls.userId;
		String firmver = "";
		String hwver = Build.MODEL.replace(" ", "-");
		
		// Each value is URL-encoded by formatUrl; spaces in Build.MODEL become hyphens first, so
		// "Model X" is sent as hwver=Model-X.
		PingbackUrls.commonParams = formatUrl("&pf=%s&p=%s&p1=%s&u=%s&nu=%s&v=%s&dt=%s&pu=%s&firmver=%s&hwver=%s",
				pf, p, p1, PingbackUrls.deviceUid, networkFlag, v, dt, pu, firmver, hwver);
				
		// Screen resolution
		Context context = PingbackUrls.appContext;
		String screenResolution = "";
		if(context != null){
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;     
        // Stored as width by height in pixels, e.g. "1920x1080"; it stays empty when no context is
        // set.
        screenResolution = String.format("%dx%d", screenWidth, screenHeight);
		}
		PingbackUrls.screenResolution = screenResolution;
	}

	/**
	 * 标准化MAC地址
	 */
	private static String normalizeId(String target) {
		// An absent id is read from eth0 and cached in PingbackUrls.cachedMac, so the file is read
		// again only while that read returns nothing.
		if (target == null || target.isEmpty()) {
			try {
				PingbackUrls.cachedMac = target = readEthernetMac();
			} catch (final Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		// Normalize.
		return target.replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", "");
	}

	private static String readEthernetMac() {
		final String path = "/sys/class/net/eth0/address";
		final StringBuffer macAddress = new StringBuffer();
		Reader fileReader = null;
		try {
			// Any failure, such as a missing eth0 interface, is caught below and gives ""; the
			// reader is closed in finally either way.
			fileReader = new InputStreamReader(new FileInputStream(path));
			final char[] buffer = new char[20];
			int len;
			while ((len = fileReader.read(buffer)) != -1) {
				if (len == buffer.length && buffer[buffer.length - 1] != '\r') {
					System.out.print(buffer);
					continue;
				}

				for (int i = 0; i < len; i++) {
					if (buffer[i] == '\r') {
						continue;
					}

					macAddress.append(buffer[i]);
				}

			}
			// Carriage returns are dropped and the trailing newline is trimmed.
			return macAddress.toString().trim();
		} catch (final Exception e) {
			return "";
		} finally {
			closeQuietly(fileReader);
		}
	}

	/**
	 * 安静的关闭流
	 */
	private static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * 发送请求
	 */
	private static void sendRequest(String url) {

		// The stack is searched for a caller class matching a fixed name so the success log can
		// name the sending method; with no match the log shows "null".
		final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		String caller = null;
		if (stackTrace != null && stackTrace.length > 0) {
			for (StackTraceElement element : stackTrace) {
				if (element.getClassName().contains("QiyiPingBack")) {
					caller = element.getMethodName();
					break;
				}
			}
		}

		final String callerName = caller;
		try {
			// Every URL gets the p2 source id appended, except one containing "tmpstats.gif".
			final String finalUrl = url.contains("tmpstats.gif") ? url : (url + "&p2=" + PingbackUrls.sourceId);

			PingbackApi.getInstance().send(new ApiCallback() {
				@Override
				public void onSuccess() {
					Log.d("PingbackLog", callerName + ": " + finalUrl);
				}

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
				}
			}, finalUrl);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送URL
	 */
	protected static void sendUrl(final String template) {
		// rn joins the normalized MAC, Unix seconds and a random 0–9998, e.g. "001A2B3C4D5E" +
		// "1700000000" + "42".
		// The templates were built on the root of their class load; the host set since is the one sent to.
		final String url = PingbackBase.rootUrl + template.substring(PingbackUrls.templateRoot.length()) + PingbackUrls.commonParams
				+ formatUrl("&rn=%s", normalizeId(PingbackUrls.cachedMac)
						+ System.currentTimeMillis() / 1000L
						+ new Random(System.currentTimeMillis()).nextInt(9999));

		sendRequest(url);
	}

	public static void reportError(String e, String s1, String r, String ec, String pfec, String errUrl) {
		sendUrl(PingbackSender.formatUrl(PingbackUrls.errorUrl, e, s1, r, ec, pfec, errUrl));
	}

}
