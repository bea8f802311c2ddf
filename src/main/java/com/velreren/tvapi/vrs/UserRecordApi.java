/*
 * Builds the request executors for subscriptions, watch records, keepalive and the VIP check, and
 * keeps them in static final fields that are set once when the class loads. Each executor joins a
 * URL builder to an optional rewriter, a result class and a text label. The builders fill a URL
 * template from the caller's values plus an MD5 of one value, or a RequestSigner signature, and
 * pass the result to formatUrl. The static block registers most executors through
 * ApiUtils.registerRequest. The last three fields are built with ApiUtils.createRequest, which
 * takes no list flag.
 */
package com.velreren.tvapi.vrs;

import com.velreren.core.ApiUtils;
import com.velreren.tvapi.vrs.request.RequestExecutor;
import com.velreren.tvapi.vrs.request.RequestSigner;
import com.velreren.tvapi.vrs.request.RewriterProvider;
import com.velreren.tvapi.vrs.request.VrsUrls;
import com.velreren.tvapi.vrs.result.ApiResultCode;
import com.velreren.tvapi.vrs.result.ApiResultCollectList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryAlbumInfos;
import com.velreren.tvapi.vrs.result.ApiResultHistoryList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryListForUser;
import com.velreren.tvapi.vrs.result.ApiResultHistoryTvInfo;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.util.SignUtils;
import com.velreren.video.api.RequestInvoker;

import java.util.List;

/**
 * The class holds no instance state. The nested builders call formatUrl without qualification and
 * there are no static imports, so formatUrl reaches them through the VrsUtils superclass.
 */
public final class UserRecordApi extends VrsUtils {
    
	/**
	 * Expects exactly one value. It sends the value together with its hash.
	 */
	public static final class SingleParamRequest implements RequestInvoker {
        /**
         * Holds the template that formatUrl fills. It is set once in the constructor and is
         * returned unchanged when the number of values is wrong.
         */
        private String url = null;
        public SingleParamRequest(String url) {
            this.url = url;
        }

        /**
         * Each call builds a new slot array, so one shared instance carries no state from one call
         * to the next.
         */
        @Override
        public String buildUrl(String... params) {
            // The third slot is never set, so formatUrl receives a null there.
            if (params != null && params.length == 1) {
                // For params {"u1"} the slots become {"u1", md5("u1"), null}, and all three go to
                // formatUrl.
                String[] urlParams = new String[3];
                urlParams[0] = params[0];
                urlParams[1] = SignUtils.md5(params[0]);
                return formatUrl(url, urlParams);
            }
            // Any other number of params returns the template unformatted.
            return url;
        }

        @Override
        public List<String> getExtraParams() {
            // Every builder in this class returns null here rather than an empty list.
            return null;
        }
    }

	 /**
	  * Expects exactly two values. Only the first one is hashed.
	  */
	 public static final class DualParamRequest implements RequestInvoker {
	        /**
	         * Used both as the format template and as the fallback return value.
	         */
	        private String url = null;
	        public DualParamRequest(String url) {
	            this.url = url;
	        }

	        /**
	         * For params {"x", "y"} the slots become {"x", "y", md5("x"), null}. A call with one
	         * or three values skips formatting entirely.
	         */
	        @Override
	        public String buildUrl(String... params) {
	            if (params != null && params.length == 2) {
	            	String[] urlParams = new String[4];
	                for (int i = 0; i < 2; i++) {
	                    urlParams[i] = params[i];
	                }
	                // The fourth slot is never set and is passed on as null.
	                urlParams[2] = SignUtils.md5(params[0]);
	                return formatUrl(url, urlParams);
	            }
	            // With the wrong number of values, the caller gets the template with its
	            // placeholders still in it.
	            return url;
	        }

	        @Override
	        public List<String> getExtraParams() {
	            return null;
	        }
	    }
	 
	 /**
	  * Expects exactly four values, in the order the template uses.
	  */
	 public static final class QuadParamRequest implements RequestInvoker {
	        /**
	         * Shared by the subscribe and unsubscribe executors, both logged-in and not.
	         */
	        private String url = null;
	        public QuadParamRequest(String url) {
	            this.url = url;
	        }

	        /**
	         * For params {"a", "b", "c", "d"} the slots become {"a", "b", "c", "d", md5("c")}. The
	         * caller's order must put the value that gets hashed third.
	         */
	        @Override
	        public String buildUrl(String... params) {
	            // This checks the count first and returns early, while the other two builders nest
	            // the formatting inside the positive check.
	            if (params == null || params.length != 4) {
	                return url;
	            }
	            // There is one more slot than values, so the hash can be appended after all four.
	            String[] urlParams = new String[5];
	            for (int i = 0; i < 4; i++) {
	                urlParams[i] = params[i];
	            }
	            // The hash is taken from the third value, not the first, and goes in the last
	            // slot.
	            urlParams[4] = SignUtils.md5(params[2]);
	            return formatUrl(url, urlParams);
	        }

	        /**
	         * Adds nothing beyond the built URL, like the other builders here.
	         */
	        @Override
	        public List<String> getExtraParams() {
	            return null;
	        }
	    }
	 
	 /**
	  * Picks the signer by a substring of the URL. A new URL must contain one of these fragments
	  * to get a signed request.
	  */
	 public static final class SessionCheckRequest implements RequestInvoker {
	        /**
	         * Serves both as the template and as the key that picks the signing path on every
	         * call.
	         */
	        private String url = null;

	        /**
	         * The URL is not checked here. A template that contains neither fragment builds
	         * without error and then yields null from every buildUrl call.
	         */
	        public SessionCheckRequest(String url) {
	            this.url = url;
	        }

	        /**
	         * The keepalive test runs first. A URL that holds both fragments would take the
	         * keepalive path for three values and the VIP path for one.
	         */
	        @Override
	        public String buildUrl(String... params) {
	            // The keepalive path needs exactly three values. The signature comes after them,
	            // as a fourth argument.
	            if (url.contains("keepalive.action") && params != null && params.length == 3) {
	                // The signature covers all three raw values in the order they were given, so
	                // reordering them changes both the URL and the signature.
	                String sign = RequestSigner.signKeepalive(params[0], params[1], params[2]);
	                // formatUrl receives the values as separate varargs here rather than as a
	                // prepared array. The template gets the three values and then the signature.
	                return formatUrl(url, params[0], params[1], params[2], sign);
	            }
	            // The VIP check path needs exactly one value, followed by its signature.
	            if (url.contains("secure_check_vip.action") && params != null && params.length == 1) {
	                String sign = RequestSigner.signVipCheck(params[0]);
	                // For params {"v"} the template is filled with "v" and then signVipCheck("v").
	                return formatUrl(url, params[0], sign);
	            }
	            // Unlike the other builders, this returns null rather than the template when
	            // neither the path nor the param count matches.
	            return null;
	        }

	        /**
	         * Returns null for both the keepalive and the VIP-check paths.
	         */
	        @Override
	        public List<String> getExtraParams() {
	            return null;
	        }
	    }

	    /**
	     * These fields have no initializer. Java accepts that because the static block below
	     * assigns each one exactly once.
	     */
	    public static final RequestExecutor<ApiResultCode> isSubscribedRequest;
	    public static final RequestExecutor<ApiResultCode> isSubscribedCkRequest;
	    public static final RequestExecutor<ApiResultCode> deleteAllSubscriptionsRequest;
	    public static final RequestExecutor<ApiResultCode> deleteAllWatchSubscriptionsRequest;
	    public static final RequestExecutor<ApiResultCollectList> getQipuRecordsRequest;
	    public static final RequestExecutor<ApiResultCollectList> getQipuRecordsCkRequest;
	    public static final RequestExecutor<ApiResultCode> unsubscribeRequest;
	    public static final RequestExecutor<ApiResultCode> unsubscribeCkRequest;
	    public static final RequestExecutor<ApiResultCode> subscribeRequest;
	    public static final RequestExecutor<ApiResultCode> subscribeCkRequest;
	    public static final RequestExecutor<ApiResultCode> mergeWatchListRequest;
	    public static final RequestExecutor<ApiResultCode> mergeRecordRequest;
	    public static final RequestExecutor<ApiResultHistoryList> getUpdateReminderCkRequest;
	    public static final RequestExecutor<ApiResultHistoryList> getUpdateReminderRequest;
	    public static final RequestExecutor<ApiResultHistoryTvInfo> getAlbumRecordsCkRequest;
	    public static final RequestExecutor<ApiResultHistoryTvInfo> getAlbumRecordsRequest;
	    public static final RequestExecutor<ApiResultHistoryTvInfo> getRecordDetailCkRequest;
	    public static final RequestExecutor<ApiResultHistoryTvInfo> getRecordDetailRequest;
	    public static final RequestExecutor<ApiResultCode> deleteAllRecordCkRequest;
	    public static final RequestExecutor<ApiResultCode> deleteAllRecordsRequest;
	    public static final RequestExecutor<ApiResultHistoryList> getRecordCkRequest;
	    public static final RequestExecutor<ApiResultHistoryList> getRecordRequest;
	    public static final RequestExecutor<ApiResultHistoryListForUser> getAllRecordsRequest;
	    public static final RequestExecutor<ApiResultCode> setRecordCkRequest;
	    public static final RequestExecutor<ApiResultCode> setRecordRequest;
	    public static final RequestExecutor<ApiResultHistoryAlbumInfos> getAlbumRecordsBatchRequest;
	    public static final RequestExecutor<ApiResultHistoryAlbumInfos> getAlbumRecordsBatchCkRequest;
	    public static final RequestExecutor<ApiResultCode> deleteRecordRequest;
	    public static final RequestExecutor<ApiResultCode> deleteRecordCkRequest;

	    static {
	        // Requests here come in pairs: the logged-in variant gets RewriterProvider's rewriter,
	        // and the "Ck" (not logged in) variant gets null. The last flag is true only for the
	        // list queries.
	        isSubscribedRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.isSubscribedUrl), RewriterProvider.getRewriter(), ApiResultCode.class, "检查收藏", false);
	        isSubscribedCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.isSubscribedCkUrl), null, ApiResultCode.class, "检查收藏(未登陆)", false);
	        deleteAllSubscriptionsRequest = ApiUtils.registerRequest(new SingleParamRequest(VrsUrls.deleteAllSubscriptionsUrl), RewriterProvider.getRewriter(), ApiResultCode.class, "清空收藏记录", false);
	        // This is the null-rewriter partner of the line above, although its field name has no
	        // Ck suffix. Its label carries the same suffix as the other null-rewriter labels.
	        deleteAllWatchSubscriptionsRequest = ApiUtils.registerRequest(new SingleParamRequest(VrsUrls.deleteAllWatchSubscriptionsUrl), null, ApiResultCode.class, "清空收藏记录(未登陆)", false);
	        getQipuRecordsRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getQipuRecordsUrl), RewriterProvider.getRewriter(), ApiResultCollectList.class, "获取收藏列表", true);
	        getQipuRecordsCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getQipuRecordsCkUrl), null, ApiResultCollectList.class, "获取收藏列表(未登陆)", true);
	        // Subscribe and unsubscribe both use four values; the third one is hashed.
	        unsubscribeRequest = ApiUtils.registerRequest(new QuadParamRequest(VrsUrls.unsubscribeUrl), RewriterProvider.getRewriter(), ApiResultCode.class, "取消收藏", false);
	        unsubscribeCkRequest = ApiUtils.registerRequest(new QuadParamRequest(VrsUrls.unsubscribeCkUrl), null, ApiResultCode.class, "取消收藏(未登陆)", false);
	        subscribeRequest = ApiUtils.registerRequest(new QuadParamRequest(VrsUrls.subscribeUrl), RewriterProvider.getRewriter(), ApiResultCode.class, "收藏专辑（登陆）", false);
	        subscribeCkRequest = ApiUtils.registerRequest(new QuadParamRequest(VrsUrls.subscribeCkUrl), null, ApiResultCode.class, "收藏专辑(未登陆)", false);
	        // The merge uses two values; only the first one is hashed.
	        mergeWatchListRequest = ApiUtils.registerRequest(new DualParamRequest(VrsUrls.mergeWatchListUrl), RewriterProvider.getRewriter(), ApiResultCode.class, "合并收藏", false);
	        // Unlike the watch-list merge, this one uses PlainRequest, so no value is hashed into
	        // its URL.
	        mergeRecordRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.mergeRecordUrl), RewriterProvider.getRewriter(), ApiResultCode.class, "合并播放记录", false);
	        getUpdateReminderCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getUpdateReminderCkUrl), null, ApiResultHistoryList.class, "收藏记录更新提醒（未登陆）", false);
	        getUpdateReminderRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getUpdateReminderUrl), RewriterProvider.getRewriter(), ApiResultHistoryList.class, "收藏记录更新提醒（登陆）", false);
	        getAlbumRecordsCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getAlbumRecordsCkUrl), null, ApiResultHistoryTvInfo.class, "专辑播放记录信息（未登陆）", false);
	        getAlbumRecordsRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getAlbumRecordsUrl), RewriterProvider.getRewriter(), ApiResultHistoryTvInfo.class, "专辑播放记录信息（登陆）", false);
	        getRecordDetailCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getRecordDetailCkUrl), null, ApiResultHistoryTvInfo.class, "视频播放记录信息（未登陆）", false);
	        getRecordDetailRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getRecordDetailUrl), RewriterProvider.getRewriter(), ApiResultHistoryTvInfo.class, "视频播放记录信息（登陆）", false);
	        deleteAllRecordCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.deleteAllRecordCkUrl), null, ApiResultCode.class, "清空播放记录（未登陆）", false);
	        deleteAllRecordsRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.deleteAllRecordsUrl), RewriterProvider.getRewriter(), ApiResultCode.class, "清空播放记录（登陆）", false);
	        // This is one of the four registrations with the list flag set, alongside the other
	        // record-list and collect-list queries.
	        getRecordCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getRecordCkUrl), null, ApiResultHistoryList.class, "播放记录列表（未登陆）", true);
	        getRecordRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getRecordUrl), RewriterProvider.getRewriter(), ApiResultHistoryList.class, "播放记录列表（登陆）", true);
	        // It shares its label with getRecordRequest but parses into
	        // ApiResultHistoryListForUser, and it has no null-rewriter partner.
	        getAllRecordsRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getAllRecordsUrl), RewriterProvider.getRewriter(), ApiResultHistoryListForUser.class, "播放记录列表（登陆）", true);
	        setRecordCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.setRecordCkUrl), null, ApiResultCode.class, "上传播放记录（未登陆）", false);
	        setRecordRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.setRecordUrl), RewriterProvider.getRewriter(), ApiResultCode.class, "上传播放记录（登陆）", false);
	        // The batch queries return several albums' records but still pass false as the last
	        // flag.
	        getAlbumRecordsBatchRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getAlbumRecordsBatchUrl), RewriterProvider.getRewriter(), ApiResultHistoryAlbumInfos.class, "一次查询多个专辑播放记录（登陆）", false);
	        getAlbumRecordsBatchCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.getAlbumRecordsBatchCkUrl), null, ApiResultHistoryAlbumInfos.class, "一次查询多个专辑播放记录（未登陆）", false);
	        // Deleting a single record takes its values through PlainRequest, with no hash slot
	        // added here.
	        deleteRecordRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.deleteRecordUrl), RewriterProvider.getRewriter(), ApiResultCode.class, "删除单个专辑播放记录（登陆）", false);
	        deleteRecordCkRequest = ApiUtils.registerRequest(new PlainRequest(VrsUrls.deleteRecordCkUrl), null, ApiResultCode.class, "删除单个专辑播放记录（未登陆）", false);
	    }
	    
	    /**
	     * Static initializers run in textual order, so the registrations above finish before these
	     * executors are built.
	     */
	    public static final RequestExecutor<ApiResultKeepaliveInterval> keepaliveIntervalRequest = ApiUtils.createRequest(new PlainRequest(VrsUrls.keepaliveIntervalUrl), null, ApiResultKeepaliveInterval.class, "获取心跳间隔时间");
	    /**
	     * Keepalive and VIP check share one builder. The URL decides which signature is used and
	     * how many params are required.
	     */
	    public static final RequestExecutor<ApiResultKeepaliveInterval> sendKeepaliveRequest = ApiUtils.createRequest(new SessionCheckRequest(VrsUrls.keepaliveUrl), null, ApiResultKeepaliveInterval.class, "发送心跳");
	    /**
	     * This executor gets a signed URL only when VrsUrls.secureCheckVipUrl contains the VIP
	     * fragment and exactly one value is passed. Otherwise SessionCheckRequest returns null. It
	     * parses into the same result class as the keepalive executors.
	     */
	    public static final RequestExecutor<ApiResultKeepaliveInterval> validateVipRequest = ApiUtils.createRequest(new SessionCheckRequest(VrsUrls.secureCheckVipUrl), null, ApiResultKeepaliveInterval.class, "验证vip帐号合法");
}
