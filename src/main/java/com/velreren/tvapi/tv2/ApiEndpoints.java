/*
 * Defines how each TV API call turns its string params into a URL and which header list goes with
 * it, and builds one ApiCallback per endpoint when the class is initialized. Each nested
 * RequestInvoker fills a String.format pattern through the ApiRequestBase helpers. The leading
 * values are the token and signature, the auth id, or the api key from ApiSession, followed by
 * URL-encoded params. Most endpoints come from registerApi, which pairs DefaultRequest with
 * ApiSession as processor; the rest pick another invoker or no processor. deviceCheckListener
 * copies a successful device check into ApiSession and forwards the auth id, so later URLs and
 * headers carry the returned credentials.
 */
package com.velreren.tvapi.tv2;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.tv2.config.ApiPaths;
import com.velreren.tvapi.tv2.result.ApiResultAlbum;
import com.velreren.tvapi.tv2.result.ApiResultAlbumList;
import com.velreren.tvapi.tv2.result.ApiResultChannelList;
import com.velreren.tvapi.tv2.result.ApiResultCode;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.tv2.result.ApiResultEpisodeList;
import com.velreren.tvapi.tv2.result.ApiResultHotWords;
import com.velreren.tvapi.tv2.result.ApiResultPlayFlag;
import com.velreren.tvapi.tv2.result.ApiResultPushAlbum;
import com.velreren.tvapi.tv2.result.ApiResultVrsEpisodeList;
import com.velreren.tvapi.tv2.result.ApiResultVrsTv2TvQId;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;
import com.velreren.video.api.RequestInvoker;

import java.util.List;

/**
 * The static fields and static blocks below run in textual order when the class is first
 * initialized. Each one builds a request from a RequestInvoker, a result type, an optional processor
 * and listener, a label, and a cacheable flag.
 */
public final class ApiEndpoints extends ApiRequestBase {
    /**
     * Builds the device-check URL from the token and signature computed by ApiRequestBase.init; if
     * init has not run, both are empty strings. Its headers are the qyid and overlay pair from
     * ApiSession.
     */
    static final class DeviceRequest implements RequestInvoker {
        private String url;

        public DeviceRequest(String url) {
            this.url = url;
        }
        
        @Override
        public String buildUrl(String... params) {
            // Both branches build the same URL: the pattern arguments are the token, the
            // signature, then each param URL-encoded. A null params array makes formatUrlWithId
            // return the raw pattern.
            if (hasArgs(params)) {
                Logger.log("Params", url);
                // This builds debug text only. For token T, signature S and params {"a","b"} the
                // logged text is "T Sa b ", with no space between S and the first param.
                String str = getToken() + " " + getSignature();
                if (params != null) {
                    for (String string : params) {
                        str += string + " ";
                    }
                    Logger.log("Params", str);
                }
                return formatUrlWithId(url, getToken(), getSignature(), params);
            } else {
                String str = url;
                Logger.log("Params", str);
                str = getToken() + " " + getSignature();
                if (params != null) {
                    for (String string : params) {
                        str += string + " ";
                    }
                    Logger.log("Params", str);
                }
                return formatUrlWithId(url, getToken(), getSignature(), params);
            }
        }

        @Override
        public List<String> getExtraParams() {
            return ApiSession.getInstance().getParamsWithOverlay();
        }
    }

    /**
     * Default invoker used by registerApi. The pattern's first argument is the auth id, which
     * getAuthId turns into the placeholder <AUTHID> while none is stored. ApiSession.processUrl
     * swaps that placeholder for the stored value in URLs containing data2.itv.
     */
    static final class DefaultRequest implements RequestInvoker {
        private String url;

        public DefaultRequest(String url) {
            this.url = url;
        }
        
        @Override
        public String buildUrl(String... params) {
            if (hasArgs(params)) {
                Logger.log("Params", url);
                String str = ApiSession.getInstance().getAuthId() + " " + "";
                if (params != null) {
                    for (String string : params) {
                        str += string + " ";
                    }
                    Logger.log("Params", str);
                }
                // For example, pattern ".../%s/list/%s" with auth id "A1" and params {"a b"} gives
                // ".../A1/list/a+b", because URLEncoder writes a space as +.
                return formatUrl(url, ApiSession.getInstance().getAuthId(), params);
            } else {
                Logger.log("Params", url);
                String str = getToken() + " " + getSignature();
                if (params != null) {
                    for (String string : params) {
                        str += string + " ";
                    }
                    Logger.log("Params", str);
                }
                // Without params only the auth id is substituted, so a pattern with more than one
                // specifier would throw MissingFormatArgumentException.
                return formatUrl(url, ApiSession.getInstance().getAuthId());
            }
        }

        @Override
        public List<String> getExtraParams() {
            // The headers are qyid and apiKey.
            return ApiSession.getInstance().getParamsWithApiKey();
        }
    }

    /**
     * Builds URLs exactly as DefaultRequest does; it differs only in sending the qyid, apiKey and
     * overlay headers.
     */
    static final class FilterRequest implements RequestInvoker {
        private String url;

        public FilterRequest(String url) {
            this.url = url;
        }
        
        @Override
        public String buildUrl(String... params) {
            if (hasArgs(params)) {
                Logger.log("Params", url);
                String str = ApiSession.getInstance().getAuthId() + " " + "";
                if (params != null) {
                    for (String string : params) {
                        str += string + " ";
                    }
                    Logger.log("Params", str);
                }
                return formatUrl(url, ApiSession.getInstance().getAuthId(), params);
            } else {
                Logger.log("Params", url);
                String str = getToken() + " " + getSignature();
                if (params != null) {
                    for (String string : params) {
                        str += string + " ";
                    }
                    Logger.log("Params", str);
                }
                return formatUrl(url, ApiSession.getInstance().getAuthId());
            }
        }

        @Override
        public List<String> getExtraParams() {
            return ApiSession.getInstance().getAllParams();
        }
    }

	/**
	 * Invoker with no session headers: getExtraParams returns null instead of a list.
	 */
	static final class SimpleRequest implements RequestInvoker {
		private String url;

		public SimpleRequest(String url) {
			this.url = url;
		}

		@Override
		public String buildUrl(String... params) {
			// Params go into the pattern as given, without URL encoding and without the auth id;
			// String.format ignores any params beyond the pattern's specifiers.
			if (hasArgs(params))
				return String.format(url, (Object[]) params);

			return formatUrl(url, ApiSession.getInstance().getAuthId());
		}

		@Override
		public List<String> getExtraParams() {
			return null;
		}
	}

    /**
     * Signed invoker: the pattern receives the api key, the literal "0", and then a hash and sign
     * that formatSignedUrl computes from the first two params.
     */
    static final class SearchRequest implements RequestInvoker {
        private String url;

        public SearchRequest(String url) {
            this.url = url;
        }
        
        @Override
        public String buildUrl(String... params) {
            if (hasArgs(params)) {
                Logger.log("Params", url);
                String str = ApiSession.getInstance().getApiKey() + " " + "0";
                if (params != null) {
                    for (String string : params) {
                        str += string + " ";
                    }
                    Logger.log("Params", str);
                }
                return formatSignedUrl(url, ApiSession.getInstance().getApiKey(), "0", params);
            } else {
                Logger.log("Params", url);
                String str = ApiSession.getInstance().getApiKey() + " " + "0";
                Logger.log("Params", str);
                // With no params, formatSignedUrl finds fewer than two and returns the pattern
                // unformatted, with its specifiers still in it.
                return formatSignedUrl(url, ApiSession.getInstance().getApiKey(), "0");
            }
        }

        @Override
        public List<String> getExtraParams() {
            return ApiSession.getInstance().getParamsWithApiKey();
        }
    }

    /**
     * Takes the same leading arguments as SearchRequest (api key, then "0"), but these are
     * followed by every URL-encoded param instead of a hash and sign.
     */
    static final class EpisodeRequest implements RequestInvoker {
        private String url;

        public EpisodeRequest(String url) {
            this.url = url;
        }
        
        @Override
        public String buildUrl(String... params) {
            if (hasArgs(params)) {
                Logger.log("Params", url);
                String str = ApiSession.getInstance().getApiKey() + " " + "0";
                if (params != null) {
                    for (String string : params) {
                        str += string + " ";
                    }
                    Logger.log("Params", str);
                }
                return formatUrlWithId(url, ApiSession.getInstance().getApiKey(), "0", params);
            } else {
                Logger.log("Params", url);
                String str = ApiSession.getInstance().getApiKey() + " " + "0";
                Logger.log("Params", str);
                return formatUrlWithId(url, ApiSession.getInstance().getApiKey(), "0");
            }
        }

        @Override
        public List<String> getExtraParams() {
            return ApiSession.getInstance().getParamsWithApiKey();
        }
    }

    /**
     * Fills the pattern with the auth id and URL-encoded params, as DefaultRequest does; its
     * headers come from getInitParams, which yields qyid and apiKey.
     */
    static final class ApiKeyRequest implements RequestInvoker {
        private String url;

        public ApiKeyRequest(String url) {
            this.url = url;
        }
        
        @Override
        public String buildUrl(String... params) {
            if (hasArgs(params)) {
                Logger.log("Params", url);
                String str = ApiSession.getInstance().getApiKey() + " " + "0";
                if (params != null) {
                    for (String string : params) {
                        str += string + " ";
                    }
                    Logger.log("Params", str);
                }
                return formatUrl(url, ApiSession.getInstance().getAuthId(), params);
            } else {
                Logger.log("Params", url);
                String str = ApiSession.getInstance().getApiKey() + " " + "";
                Logger.log("Params", str);
                return formatUrl(url, ApiSession.getInstance().getAuthId());
            }
        }

        @Override
        public List<String> getExtraParams() {
            return ApiSession.getInstance().getInitParams();
        }
    }

    /**
     * Listener for deviceCheckRequest. It must be declared above that field, because static
     * initializers run in text order and a later declaration would still be null when
     * createRequest receives it.
     */
    private static Callback<ApiResultDeviceCheck> deviceCheckListener = new Callback<ApiResultDeviceCheck>() {
        @Override
        public void onSuccess(ApiResultDeviceCheck result) {
            // Assumes result.data is non-null. The api key and auth id are stored before
            // onAuthIdUpdated pushes the auth id to VrsFilter.
            ApiSession.getInstance().setApiKey(result.data.apiKey);
            ApiSession.getInstance().setAuthId(result.data.authId);
            String hide = result.data.hide;
            ApiSession.init();
            onAuthIdUpdated(result.data.authId);
            onHideUpdated(hide);
        }

        @Override
        public void onFailure(ApiException e) {
            // Restoring both placeholders makes ApiSession.processUrl start another device check
            // on the next URL it handles.
            ApiSession.getInstance().resetApiKey();
            ApiSession.getInstance().resetAuthId();
        }
    };

    /* 下面各静态块里建的请求 */
    public static final ApiCallback<ApiResultChannelList> channelListRequest;
    /**
     * These are blank finals: the compiler requires each to be assigned exactly once, in one of
     * the static blocks below.
     */
    public static final ApiCallback<ApiResultAlbumList> albumListRequest;
    public static final ApiCallback<ApiResultAlbumList> searchRequest;
    public static final ApiCallback<ApiResultEpisodeList> episodeListRequest;
    public static final ApiCallback<ApiResultHotWords> hotWordsRequest;
    public static final ApiCallback<ApiResultHotWords> recommendWordsRequest;
    public static final ApiCallback<ApiResultAlbumList> personSearchRequest;
    public static final ApiCallback<ApiResultPushAlbum> pushAlbumRequest;
    public static final ApiCallback<ApiResultVrsEpisodeList> vrsEpisodeListRequest;
    public static final ApiCallback<ApiResultDeviceCheck> grayTestRequest;

    /* 设备鉴权 */
    public static final ApiCallback<ApiResultDeviceCheck> deviceCheckRequest = SignUtils
            .createRequest(new DeviceRequest(ApiPaths.DEVICE_CHECK), ApiResultDeviceCheck.class, null,
                    deviceCheckListener, "设备鉴权", false);

    static {
        /* 频道列表 */
        channelListRequest = registerApi(ApiPaths.CHANNEL_LIST, ApiResultChannelList.class, "频道列表", true);
    }

    /* 专辑详情 */
    public static final ApiCallback<ApiResultAlbum> albumDetailRequest = registerApi(ApiPaths.ALBUM_DETAIL,
            ApiResultAlbum.class, "专辑详情", false);

    static {
        /* 专辑列表 */
        albumListRequest = registerApi(ApiPaths.ALBUM_LIST, ApiResultAlbumList.class, "专辑列表", true);
    }

    /* 播放鉴权 */
    public static final ApiCallback<ApiResultCode> playAuthRequest = SignUtils.createRequest(
            new ApiKeyRequest(ApiPaths.PLAY_AUTH), ApiResultCode.class, ApiSession.getInstance(), null, "播放鉴权", false);

    static {
        /* 搜索 */
        searchRequest = registerApi(ApiPaths.SEARCH, ApiResultAlbumList.class, "搜索", true);

        /* 剧集列表 */
        episodeListRequest = registerApi(ApiPaths.EPISODE_LIST, ApiResultEpisodeList.class, "剧集列表", true);

        /* 推片 */
        pushAlbumRequest = SignUtils.createRequest(new SearchRequest(ApiPaths.PUSH_ALBUM), ApiResultPushAlbum.class,
                ApiSession.getInstance(), null, "推片", false);

        /* 推片下使用的剧集列表 */
        vrsEpisodeListRequest = SignUtils.createRequest(new EpisodeRequest(ApiPaths.VRS_EPISODE_LIST), ApiResultVrsEpisodeList.class,
                ApiSession.getInstance(), null, "推片下使用的剧集列表", true);

        /* 热词 */
        hotWordsRequest = registerApi(ApiPaths.HOT_WORDS, ApiResultHotWords.class, "热词", false);

        /* 推荐词 */
        recommendWordsRequest = registerApi(ApiPaths.RECOMMEND_WORDS, ApiResultHotWords.class, "推荐词", false);

        /* 按人物搜索 */
        personSearchRequest = registerApi(ApiPaths.PERSON_SEARCH, ApiResultAlbumList.class, "按人物搜索", true);
    }

    /* 播放地址添加唯一id的标示 */
    public static final ApiCallback<ApiResultPlayFlag> playFlagRequest = registerApi(ApiPaths.PLAY_FLAG,
            ApiResultPlayFlag.class, "播放地址添加唯一id的标示", false);

    static {
        /* 灰度测试 */
        grayTestRequest = SignUtils.createRequest(new FilterRequest(ApiPaths.GRAY_TEST), ApiResultDeviceCheck.class,
                ApiSession.getInstance(), null, "灰度测试", true);
    }

    /* VRS ID转 QIPU ID */
    public static final ApiCallback<ApiResultVrsTv2TvQId> vrsIdConvertRequest = SignUtils.createRequest(
            new SimpleRequest(ApiPaths.VRS_ID_CONVERT), ApiResultVrsTv2TvQId.class, null, null, "VRS ID转 QIPU ID", false);

    /**
     * Shared builder: a DefaultRequest on the path, ApiSession as URL and header processor, and no
     * listener. Static methods can be called from earlier static blocks, so its position at the
     * end does not matter.
     */
    private static <T extends ApiResult> ApiCallback<T> registerApi(String path, Class<T> resultType, String taskName,
            boolean cacheable) {
        return SignUtils.createRequest(new DefaultRequest(path), resultType, ApiSession.getInstance(), null, taskName,
                cacheable);
    }

    public static void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }


}
