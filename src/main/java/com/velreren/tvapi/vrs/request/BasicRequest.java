package com.velreren.tvapi.vrs.request;

import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.tvapi.vrs.VrsUtils;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiFactory;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Params;
import com.velreren.video.api.RequestSender;
import com.velreren.video.api.ResultListener;
import com.velreren.video.api.RequestInvoker;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a request with no device check and no auth id. params go straight to buildUrl, and
 * "&qyid=" is still appended.
 */
public final class BasicRequest<T extends ApiResult> extends VrsUtils implements RequestExecutor<T> {
    private static RequestSender queue = ApiFactory.getRequestSender();
    private Class<T> resultClass = null;
    private RequestInvoker urlBuilder = null;
    private String logTag = "";
    /**
     * The constructor sets this to false, so requests built through it never use the cache.
     */
    private boolean cacheEnabled = true;

    /**
     * Constructor of BasicRequest; cache of this request is turned off.
     *
     * @param builder
     *            A RequestInvoker to be used for building url
     * @param clazz
     *            A subclass of {@link com.velreren.video.api.ApiResult} to be used for parsing result
     * @param logTag
     *            A String which is the tag of this request, logs produced by this request will
     *            utilize this tag
     */
    public BasicRequest(RequestInvoker builder, Class<T> clazz, String logTag) {
        this.resultClass = clazz;
        this.urlBuilder = builder;
        this.logTag = logTag;
        this.cacheEnabled = false;
    }

    private ResultListener createCallback(final ResultCallback<T> callback,
            final String url, final long startTime) {

        return new ResultListener() {
            @Override
            public final void onError(Exception ex, String msg) {
                if (ex != null) {
                    ex.getClass().toString();
                    callback.onFailure(new ApiException("", null, msg, url, (byte) 0));
                } else {
                    callback.onFailure(new ApiException("", null, msg, url));
                }
            }


            @Override
            public final void onResult(String obj) {
                ApiResult result = parseResult(obj, resultClass);
                long end = System.currentTimeMillis();
                Logger.log(logTag + "-parseResult(" + (end - startTime) + "ms)", "result: "
                        + resultClass.getName() + obj);
                if (result != null) {
                    Class<? extends ApiResult> clazz = result.getClass();
                    // making sure in the designated order, if the result
                    // is valid according to the requirements, success callback
                    // of the upper application will be called
                    if (isRecommendUrl(url)) {
                        // For recommend URLs, the class is the only check; the code is ignored.
                        if (clazz == resultClass) {
                            callback.onSuccess((T) result);
                        } else {
                            callback.onFailure(new ApiException(null, "-100", "200", url));
                        }
                    } else {
                        // For other URLs, the class must match and the code must be "A00000". A
                        // failure carries the server code.
                        if ((clazz == resultClass) && result.getCode().equals("A00000")) {
                            callback.onSuccess((T) result);
                        } else {
                            callback
                                    .onFailure(new ApiException(null, result.getCode(), "200", url));
                        }
                    }
                } else {
                    // An unparsable reply is reported with code "-100".
                    callback.onFailure(new ApiException(null, "-100", "200", url));
                }
            }
        };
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
        // If any of these is null, nothing is sent and the callback is never called.
        if (queue != null && callback != null && urlBuilder != null) {
            // buildUrl must return a URL that already has a query, because qyid is joined with
            // '&'.
            final String url = urlBuilder.buildUrl(params) + "&qyid=" + urlEncode(qyId);
            Logger.log(logTag, "url: " + url);

            List extraNvps = new ArrayList();
            if (urlBuilder.getExtraParams() != null) {
                extraNvps.addAll(urlBuilder.getExtraParams());
            }
            // extraParams acts only as a switch; the global ExtraParams.getParams() is what gets
            // added, after the builder's parameters.
            if ((extraParams != null) && (ExtraParams.getParams().size() > 0)) {
                extraNvps.addAll(ExtraParams.getParams());
            }
            Params extra = new Params(extraNvps);

            long start = System.currentTimeMillis();
            // cacheEnabled is passed through here, unlike the other request classes, which always
            // pass false.
            queue.sendAsync(url, createCallback(callback, url, start), extra, cacheEnabled);
        }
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
        // Same checks as requestAsync. If any of these is null, this returns silently.
        if (queue != null && callback != null && urlBuilder != null) {
            final String url = urlBuilder.buildUrl(params) + "&qyid=" + urlEncode(qyId);
            Logger.log(logTag, "url: " + url);

            List extraNvps = new ArrayList();
            if (urlBuilder.getExtraParams() != null) {
                extraNvps.addAll(urlBuilder.getExtraParams());
            }
            if ((extraParams != null) && (ExtraParams.getParams().size() > 0)) {
                extraNvps.addAll(ExtraParams.getParams());
            }
            Params extra = new Params(extraNvps);

            long start = System.currentTimeMillis();
            queue.send(url, createCallback(callback, url, start), extra, cacheEnabled);
        }
    }

}
