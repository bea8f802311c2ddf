/*
 * Requests a playlist result (M3U8 or live streams) and adds play parameters to the returned
 * stream addresses before reporting them. Each send appends the session auth id and a device-check
 * flag to the URL parameters, adds the encoded qyid, passes the URL through the optional rewriter
 * and sends it with caching off. requestSync first runs a device check when the auth id fails
 * SignUtils.isEmpty or equals "<AUTHID>", and M3u8DeviceCheckCallback resumes it through
 * sendRequest. requestAsync starts that check in the background and sends at once. The listener
 * from createCallback parses the reply, checks its class and code, and signs the addresses before
 * it calls onSuccess.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.tv2.ApiEndpoints;
import com.velreren.tvapi.tv2.ApiSession;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.tvapi.vrs.VrsUtils;
import com.velreren.tvapi.vrs.model.LiveStream;
import com.velreren.tvapi.vrs.result.ApiResultLiveM3u8;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.ApiFactory;
import com.velreren.video.api.Params;
import com.velreren.video.api.RequestInvoker;
import com.velreren.video.api.RequestRewriter;
import com.velreren.video.api.RequestSender;
import com.velreren.video.api.ResultListener;

import java.util.ArrayList;
import java.util.List;

public final class M3u8Request<T extends ApiResult> extends VrsUtils implements RequestExecutor<T> {
    /**
     * Shared by every instance and read once when the class loads; if it is null, both request
     * methods return without sending or calling back.
     */
    private static RequestSender queue = ApiFactory.getRequestSender();
    private Class<T> resultClass = null;
    private RequestInvoker urlBuilder = null;
    private RequestRewriter rewriter = null;
    private boolean signUrls = false;
    private String logTag = "";

    /**
     * The rewriter (VrsFilter) adjusts each URL before it is sent. The last flag selects URL
     * signing: with it, urlBuilder must be a VidRequestInvoker, whose vid is the play id.
     */
    public M3u8Request(RequestInvoker urlBuilder, RequestRewriter rewriter, Class<T> resultClass,
            String logTag, boolean signUrls) {
        this.resultClass = resultClass;
        this.urlBuilder = urlBuilder;
        this.rewriter = rewriter;
        this.signUrls = signUrls;
        this.logTag = logTag;
    }

    /**
     * Builds the listener for one send. The url is kept for failure reports, startTime is used for
     * the parse-time log tag, and pid is the play id that signUrl places into addresses (null when
     * signing is off).
     */
    private ResultListener createCallback(final ResultCallback<T> callback,
            final String url, final long startTime, final String pid) {

        return new ResultListener() {
            @Override
            public final void onError(Exception ex, String msg) {
                // Either way the caller gets msg and url; the exception object itself is not
                // passed on.
                if (ex != null) {
                    ex.getClass().toString();
                    callback.onFailure(new ApiException("", null, msg, url, (byte) 0));
                } else {
                    callback.onFailure(new ApiException("", null, msg, url));
                }
            }


            @Override
            public final void onResult(String obj) {
                // A null parse result is reported below as a failure with code "-100".
                ApiResult result = parseResult(obj, resultClass);
                long end = System.currentTimeMillis();
                Logger.log(logTag + "-parseResult(" + (end - startTime) + "ms)", "result: "
                        + resultClass.getName() + obj);
                if (result != null) {
                    Class<? extends ApiResult> clazz = result.getClass();
                    // Success needs both the exact result class (a subclass does not match) and
                    // the code "A00000"; otherwise onFailure receives the result's own code.
                    if ((clazz == resultClass) && result.getCode().equals("A00000")) {
                        // A live result holds streams; each stream address is signed like m3utx.
                        // One with a null or empty stream list returns with no callback.
                        if (result instanceof ApiResultLiveM3u8) {
                            ApiResultLiveM3u8 live = (ApiResultLiveM3u8) result;
                            if (live.data != null && live.data.streams != null && live.data.streams.size() > 0) {
                                for (LiveStream stream : live.data.streams) {
                                    stream.url = signUrl(stream.url, pid);
                                }
                                callback.onSuccess((T) result);
                            }
                            return;
                        }
                        // Any result that is not live is cast to ApiResultM3u8, so resultClass
                        // must be that type, a subclass of it, or ApiResultLiveM3u8.
                        ApiResultM3u8 m3u8result = (ApiResultM3u8) result;
                        if (m3u8result != null) {
                            // Only data.m3utx is signed, and the signed string replaces the
                            // original before the result reaches the caller.
                            String m3utx = m3u8result.data.m3utx;
                            m3u8result.data.m3utx = signUrl(m3utx, pid);
                        }
                        callback.onSuccess((T) m3u8result);
                    } else {
                        callback.onFailure(new ApiException("", result.getCode(), "200", url));
                    }
                } else {
                    callback.onFailure(new ApiException("", "-100", "200", url));
                }
            }
        };
    }

    /**
     * Adds the play parameters to a stream address; null stays null. The ids go in only when
     * signing is on and the session type is not 0.
     */
    private String signUrl(String m3utx, String pid) {
        if (m3utx != null) {
            if (sessionType == 0 || !signUrls) {
                // The separator depends on the ending: an address ending in "m3u8" gets "?" to
                // start a query, and any other gets "&" to extend one. For example, "a/b.m3u8"
                // becomes "a/b.m3u8?src=" followed by platformConfig.getSrc().
                if (m3utx.endsWith("m3u8")) {
                    m3utx += "?src=" + platformConfig.getSrc();
                } else {
                    m3utx += "&src=" + platformConfig.getSrc();
                }
            } else {
                // The play id with the suffix "_5201", the URL-encoded qyId and src are added
                // here. For example, pid "123" on "x.m3u8" gives "x.m3u8?qypid=123_5201&qyid=",
                // then the encoded id and "&src=".
                if (m3utx.endsWith("m3u8")) {
                    m3utx += "?qypid=" + pid + "_5201&qyid="
                            + urlEncode(qyId)
                            + "&src=" + platformConfig.getSrc();
                } else {
                    m3utx += "&qypid=" + pid + "_5201&qyid="
                            + urlEncode(qyId)
                            + "&src=" + platformConfig.getSrc();
                }
            }
        }
        return m3utx;
    }

    /**
     * Returns a new array two longer than the input: the original values, then the current auth
     * id, then "1" or "0" for whether the device check is enabled. For example, {"a"} becomes
     * {"a", authId, "1"}. The input is not changed, and a null input yields null, which is handed
     * on to buildUrl.
     */
    private static String[] appendDeviceParams(String... copyParams) {
        if (copyParams != null) {
            String[] newCopyParams = new String[copyParams.length + 2];
            for (int i = 0; i < copyParams.length; i++) {
                newCopyParams[i] = copyParams[i];
            }
            newCopyParams[copyParams.length] = ApiSession.getInstance().getAuthId();

            if (ApiSession.getInstance().isDeviceCheckEnabled()) {
                newCopyParams[copyParams.length + 1] = "1";
            } else {
                newCopyParams[copyParams.length + 1] = "0";
            }
            return newCopyParams;
        }
        return null;
    }

    /**
     * Use this method to request result from server synchronously
     *
     * @param callback
     *            the callback to receive response
     * @param extraParams
     *            the extra parameters of the request
     * @param params
     *            the parameters used to build the url
     */
    @Override
    public final void requestSync(final ResultCallback<T> callback, ExtraParams extraParams,
            String... params) {
        // check input parameter
        if (queue == null || callback == null || urlBuilder == null) {
            return;
        }
        // get auth id
        String ak = ApiSession.getInstance().getAuthId();

        // copy parameters
        String[] ps = null;
        // The copy is what M3u8DeviceCheckCallback holds while the check runs; a null params stays
        // null.
        if (params != null) {
            ps = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                ps[i] = params[i];
            }
        }

        // device is not checked
        if (SignUtils.isEmpty(new String[] {
            ak
        }) || ak.equals("<AUTHID>")) {
            // Without a usable auth id the request waits on a synchronous device check, and
            // M3u8DeviceCheckCallback decides whether sendRequest runs or the caller gets
            // onFailure.
            ApiEndpoints.deviceCheckRequest.call(new M3u8DeviceCheckCallback(this, callback,
                    extraParams, ps));
            return;
        }

        // prepare url
        sendRequest(callback, extraParams, ps);
    }

    /**
     * Package-private so M3u8DeviceCheckCallback can resume a deferred request. It checks neither
     * queue nor urlBuilder, so callers must have done that. The auth id is read again here at send
     * time and is not taken from requestSync's earlier read.
     */
    final void sendRequest(final ResultCallback<T> callback, ExtraParams extraParams,
            String[] copyParams) {

        // The qyid parameter is added before rewriting, so the rewriter receives the complete URL.
        final String url = rewrite(urlBuilder.buildUrl(appendDeviceParams(copyParams)) + "&qyid="
                + urlEncode(qyId));
        Logger.log(logTag, "url: " + url);

        List extraNvps = new ArrayList();
        if (urlBuilder.getExtraParams() != null) {
            extraNvps.addAll(urlBuilder.getExtraParams());
        }
        // The argument is only tested for null. The parameters added come from the static
        // ExtraParams.getParams(), and nothing is added when that list is empty.
        if ((extraParams != null) && (ExtraParams.getParams().size() > 0)) {
            extraNvps.addAll(ExtraParams.getParams());
        }
        Params extra = new Params(extraNvps);

        // With signing on, the builder is cast to VidRequestInvoker and its vid becomes the play
        // id. With signing off, pid is null and signUrl never reads it.
        String pid = signUrls ? ((VidRequestInvoker) urlBuilder).getVid() : null;
        long start = System.currentTimeMillis();
        queue.send(url, createCallback(callback, url, start, pid), extra, false);
    }

    /**
     * Use this method to request result from server asynchronously
     *
     * @param callback
     *            the callback to receive response
     * @param extraParams
     *            the extra parameters of the request
     * @param params
     *            the parameters used to build the url
     */
    @Override
    public final void requestAsync(final ResultCallback<T> callback, ExtraParams extraParams,
            String... params) {
        // Unlike requestSync, this path does not wait for the device check. It starts the check
        // with a no-op callback and builds the URL right away, using whatever auth id
        // appendDeviceParams reads at that moment.
        if (queue != null && callback != null && urlBuilder != null) {
            final String ak = ApiSession.getInstance().getAuthId();
            if (SignUtils.isEmpty(new String[] {
                ak
            }) || ak.equals("<AUTHID>")) {
                ApiEndpoints.deviceCheckRequest.callAsync(new M3u8NoOpCallback());
            }
            // No copy of params is made here because appendDeviceParams already returns a new
            // array.
            final String url = rewrite(urlBuilder.buildUrl(appendDeviceParams(params)) + "&qyid="
                    + urlEncode(qyId));
            Logger.log(logTag, "url: " + url);

            List extraNvps = new ArrayList();
            if (urlBuilder.getExtraParams() != null) {
                extraNvps.addAll(urlBuilder.getExtraParams());
            }
            if ((extraParams != null) && (ExtraParams.getParams().size() > 0)) {
                extraNvps.addAll(ExtraParams.getParams());
            }
            Params extra = new Params(extraNvps);

            String pid = signUrls ? ((VidRequestInvoker) urlBuilder).getVid() : null;
            long start = System.currentTimeMillis();
            queue.sendAsync(url, createCallback(callback, url, start, pid), extra, false);
        }
    }

    /**
     * With no rewriter the URL is returned unchanged.
     */
    private String rewrite(String url) {
        return rewriter == null ? url : rewriter.rewriteUrl(url);
    }
}
