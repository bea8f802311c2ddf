/*
 * Builds signed VIP authorization URLs and exposes two ready request executors, one for the main
 * endpoint and one for the partner endpoint. Each executor's SignedUrlBuilder passes its template
 * and key choice to buildSignedUrl. buildSignedUrl encodes the caller's values, adds the current
 * time, a time-adjusted token and an MD5 signature, and then fills the template's placeholders in
 * order.
 */
package com.velreren.tvapi.vrs;

import com.velreren.core.ApiUtils;
import com.velreren.tvapi.vrs.request.RequestExecutor;
import com.velreren.tvapi.vrs.request.VrsFilter;
import com.velreren.tvapi.vrs.request.VrsUrls;
import com.velreren.tvapi.vrs.result.ApiResultAuthVipVideo;
import com.velreren.util.SignUtils;
import com.velreren.video.api.RequestInvoker;

import java.util.List;

public final class VipAuthApi extends VrsUtils {
    
	public static final class SignedUrlBuilder implements RequestInvoker {
        private String url = null;
        private boolean useFirstKey = true;

        public SignedUrlBuilder(String url, boolean useFirstKey) {
            this.url = url;
            this.useFirstKey = useFirstKey;
        }

        @Override
        public String buildUrl(String... params) {
            return buildSignedUrl(url, useFirstKey, params);
        }

        @Override
        public List<String> getExtraParams() {
            return null;
        }
    }

    public static final RequestExecutor<ApiResultAuthVipVideo> vipAuthRequest = ApiUtils.createRequest(new SignedUrlBuilder(VrsUrls.ckVerifyUrl, true), VrsFilter.getInstance(), ApiResultAuthVipVideo.class, "VIP鉴权");

    public static final RequestExecutor<ApiResultAuthVipVideo> partnerVipAuthRequest = ApiUtils.createRequest(new SignedUrlBuilder("http://vip-auth.example/spservices/ck.action?aid=%s&cid=YOUR_CLIENT_ID&vid=%s&ut=%s&utt=%s&uuid=%s&platform=YOUR_PLATFORM_ID&version=1.0&v=%s&P00001=%s", false), VrsFilter.getInstance(), ApiResultAuthVipVideo.class, "AcmeVIP鉴权");

    protected static String buildSignedUrl(String url, boolean useFirstKey, String... params) {
        // With fewer than five values, the template is returned with its placeholders unfilled.
        if (params == null || params.length < 5) {
            return url;
        } else {
            // There are two more slots than inputs because the time and the signature are
            // inserted, which shifts later caller values to higher positions.
            String[] urlParams = new String[params.length + 2];
            urlParams[0] = urlEncode(params[0]);
            urlParams[1] = urlEncode(params[1]);
            long t = System.currentTimeMillis();
            urlParams[2] = urlEncode(String.valueOf(t));
            // time-derived token combined with the caller-supplied value
            int rnd = Integer.valueOf(params[2]);
            // Example: t = 1234567890123 has 13 digits, so t / 10^11 truncates to 12 and t % 1000
            // is 123, giving 12*123+100 = 1576 added to params[2]. A non-numeric params[2] makes
            // Integer.valueOf throw NumberFormatException.
            rnd += (int)(t / Math.pow(10, String.valueOf(t).length() - 2)) * (int)(t % 1000) + 100;
            urlParams[3] = urlEncode(String.valueOf(rnd));
            urlParams[4] = urlEncode(params[3]);
            String secret = (useFirstKey ? "YOUR_SIGN_KEY" : "YOUR_PARTNER_SIGN_KEY");
            // The digest is taken over the URL-encoded slot values, not the raw inputs, joined by
            // underscores with the client id and the chosen key.
            urlParams[5] = urlEncode(SignUtils.md5(urlParams[0] + "_" + "YOUR_CLIENT_ID" + "_" + urlParams[1] + "_" + urlParams[2] + "_" + urlParams[3] + "_" + secret));
            urlParams[6] = urlEncode(params[4]);
            // Slots fill the placeholders by position, so the template's placeholder order must
            // match the slot order.
            return String.format(url, (Object[])urlParams);
        }
    }
}
