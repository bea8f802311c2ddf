/*
 * Holds the passport and VIP service hosts that every client shares, and the blocking POST helper
 * that requests go through. setDomain replaces both hosts in static fields, so it must run before
 * a request is built if that request is to use the new host. TvPassport.login reads baseUrl each
 * time it builds its URL.
 */
package com.velreren.user.passport;

import com.velreren.common.StringUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class PassportBase {

	/**
	 * Log tag that subclasses pass to Log.d.
	 */
	protected String tag = "passport";

	/**
	 * POSTs urlParams as the body and returns the response with line breaks removed. Returns null
	 * when _url is null, and throws the request's error. Connecting times out after 3 s, reading
	 * after 5 s.
	 */
	protected static String postRequest(String _url, String urlParams) throws IOException {
		OutputStreamWriter writer = null;
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		URL url = null;
		String result = null;

		try {
			if (_url != null) {
				url = new URL(_url);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoOutput(true);
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(5000);
				// The body is encoded as ISO-8859-1, so urlParams should hold only characters from
				// that set, as URL-encoded form values do.
				writer = new OutputStreamWriter(connection.getOutputStream(), "8859_1");
				writer.write(urlParams);
				writer.flush();
				// Closing the writer ends the body. getInputStream then sends the request, and for
				// an HTTP error status it throws IOException instead of returning a stream.
				writer.close();
				StringBuffer temp = new StringBuffer();
				String line;
				if ((inputStream = connection.getInputStream()) != null) {
					// The reply is decoded with the platform default charset, and readLine drops
					// line ends, so a reply of "ab" and "cd" on two lines comes back as "abcd".
					BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
					while ((line = in.readLine()) != null) {
						temp.append(line);
					}
					result = temp.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
			// The caller reports it as its network failure.
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		} finally {
			// close() here can throw the declared IOException too.
			if (inputStream != null)
				inputStream.close();
			if (connection != null) {
				connection.disconnect();
			}
		}

		return result;
	}
	
	/**
	 * Passport host, e.g. baseUrl + "apis/subaccount/login.action" is the login endpoint.
	 */
	protected static String baseUrl = "https://passport.video.example/";
	private static String serviceUrl = "http://serv.vip.video.example/";

	// VIP request URL templates, built from the current service host but not kept
	static {
		String urlVipQr = serviceUrl + "agent/tvQRCode.action?pid="
				+ "PRODUCT_ID_PLACEHOLDER&"
				+ "version=1.0&"
				+ "platform=PLATFORM_ID_PLACEHOLDER&"
				+ "fc=%s&"
				+ "width=%s&"
				+ "ut=%s&"
				+ "sign=%s&"
				+ "TV_UUID=%s&"
				+ "P00001=%s";
		String urlVipPreview = serviceUrl + "order/preview.action?"
				+ "pid=PRODUCT_ID_PLACEHOLDER&"
				+ "TV_UUID=%s";
		String urlPayById = serviceUrl + "agent/tvQRCode.action?"
				+ "pid=%s&"
				+ "version=1.0&"
				+ "platform=PLATFORM_ID_PLACEHOLDER&"
				+ "fc=%s&"
				+ "width=%s&"
				+ "ut=%s&"
				+ "sign=%s&"
				+ "TV_UUID=%s&"
				+ "P00001=%s";
	}

	/**
	 * Only "tvpartner.example" can switch both hosts to the partner pair, and any other non-null
	 * value restores the defaults. The fields are static, so the choice applies to every client in
	 * the process.
	 */
	public static void setDomain(String passportBaseUrl) {
		if (StringUtils2.isAllEmpty(passportBaseUrl) || !passportBaseUrl.equals("tvpartner.example")) {
			baseUrl = "https://passport.video.example/";
			serviceUrl = "http://serv.vip.video.example/";
		} else {
			baseUrl = "https://passport.tvpartner.example/";
			serviceUrl = "http://serv.vip.tvpartner.example/";
		}
		String urlVipQr = serviceUrl + "agent/tvQRCode.action?pid="
				+ "PRODUCT_ID_PLACEHOLDER&"
				+ "version=1.0&"
				+ "platform=PLATFORM_ID_PLACEHOLDER&"
				+ "fc=%s&"
				+ "width=%s&"
				+ "ut=%s&"
				+ "sign=%s&"
				+ "TV_UUID=%s&"
				+ "P00001=%s";
		String urlVipPreview = serviceUrl + "order/preview.action?"
				+ "pid=PRODUCT_ID_PLACEHOLDER&"
				+ "TV_UUID=%s";
		String urlPayById = serviceUrl + "agent/tvQRCode.action?"
				+ "pid=%s&"
				+ "version=1.0&"
				+ "platform=PLATFORM_ID_PLACEHOLDER&"
				+ "fc=%s&"
				+ "width=%s&"
				+ "ut=%s&"
				+ "sign=%s&"
				+ "TV_UUID=%s&"
				+ "P00001=%s";
	}
}
