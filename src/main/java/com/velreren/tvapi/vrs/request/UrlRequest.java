/*
 * Requests a result over a URL built from caller parameters and reports it to a ResultCallback,
 * with caching always off. requestSync defers to a device check when needed and resumes through
 * DeviceCheckCallback, which calls the package-private sendRequest. requestAsync starts the check
 * with a NoOpCallback and sends at once. Both paths share createCallback, which judges the parsed
 * reply by resultClass and the code "A00000". For URLs that isRecommendUrl accepts, it checks only
 * the class.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.tv2.ApiEndpoints;
import com.velreren.tvapi.tv2.ApiSession;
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
 * Sends a URL request built by a RequestInvoker and parses the reply into resultClass. The current
 * auth id is always appended as the last URL parameter, followed by "&qyid=". If the auth id fails
 * the SignUtils.isEmpty check or equals "<AUTHID>", a device check is started first.
 */
public final class UrlRequest<T extends ApiResult> extends VrsUtils implements RequestExecutor<T> {
    /**
     * Shared by all instances and read once when the class loads; if it is null, both request
     * methods return without sending or calling back.
     */
    private static RequestSender queue = ApiFactory.getRequestSender();
    private Class<T> resultClass = null;
    private RequestInvoker urlBuilder = null;
    private String logTag = "";

    public UrlRequest(RequestInvoker urlBuilder, Class<T> resultClass, String logTag) {
        this.resultClass = resultClass;
        this.urlBuilder = urlBuilder;
        this.logTag = logTag;
    }

    /**
     * The url is kept for failure reports, and startTime is used for the parse-time log tag.
     */
    private ResultListener createCallback(final ResultCallback<T> callback, final String url,
            final long startTime) {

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
                ApiResult result = parseResult(obj, resultClass);
                long end = System.currentTimeMillis();
                Logger.log(logTag + "-parseResult(" + (end - startTime) + "ms)", "result: "
                        + resultClass.getName() + obj);
                if (result != null) {
                    Class<? extends ApiResult> clazz = result.getClass();
                    // For URLs that isRecommendUrl accepts, the code is not checked: a result of
                    // exactly resultClass succeeds, and any other class fails with "-100". Other
                    // URLs also need the code "A00000", and their failures carry the result's own
                    // code.
                    if (isRecommendUrl(url)) {
                        if (clazz == resultClass && result != null) {
                            callback.onSuccess((T) result);
                        } else if (result != null) {
                            callback.onFailure(new ApiException(null, "-100", "200", url));
                        }
                    } else if (clazz == resultClass && result != null
                            && result.getCode().equals("A00000")) {
                        callback.onSuccess((T) result);
                    } else if (result != null) {
                        callback.onFailure(new ApiException(null, result.getCode(), "200", url));
                    }
                } else {
                    // A null parse result fails with "-100", the same code used for a class
                    // mismatch on recommend URLs.
                    callback.onFailure(new ApiException(null, "-100", "200", url));
                }
            }
        };
    }

    @Override
    public final void requestAsync(final ResultCallback<T> callback, ExtraParams extraParams,
            String... params) {
        if (queue != null && callback != null && urlBuilder != null) {
            // The device check is not awaited here. It runs in the background with a NoOpCallback,
            // and the URL is built at once with whatever auth id appendDeviceId reads at that
            // moment.
            final String ak = ApiSession.getInstance().getAuthId();
            if (SignUtils.isEmpty(new String[] {
                ak
            }) || ak.equals("<AUTHID>")) {
                ApiEndpoints.deviceCheckRequest.callAsync(new NoOpCallback());
            }
            final String url = urlBuilder.buildUrl(appendDeviceId(params)) + "&qyid="
                    + urlEncode(qyId);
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
            queue.sendAsync(url, createCallback(callback, url, start), extra, false);
        }
    }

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
        String[] copyParams = new String[params.length];
        // The copy is what DeviceCheckCallback holds during the check. Because params.length is
        // read, params must not be null on this path.
        for (int i = 0; i < params.length; i++) {
            copyParams[i] = params[i];
        }

        // device is not checked
        if (SignUtils.isEmpty(new String[] {
            ak
        }) || ak.equals("<AUTHID>")) {
            // A failed check reaches the caller's onFailure through DeviceCheckCallback, and a
            // non-null result resumes the request with sendRequest.
            ApiEndpoints.deviceCheckRequest.call(new DeviceCheckCallback(this, callback,
                    extraParams, copyParams));
            return;
        }

        // prepare url
        sendRequest(callback, extraParams, copyParams);
    }

    /**
     * Package-private so DeviceCheckCallback can resume after the device check. It checks neither
     * queue nor urlBuilder, so callers must have done that.
     */
    final void sendRequest(final ResultCallback<T> callback, ExtraParams extraParams,
            String[] copyParams) {

        final String url = urlBuilder.buildUrl(appendDeviceId(copyParams)) + "&qyid="
                + urlEncode(qyId);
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

        long start = System.currentTimeMillis();

        // Sent synchronously with the cache flag false.
        queue.send(url, createCallback(callback, url, start), extra, false);
    }

    /**
     * Returns a new array one longer than the input with the current auth id last. For example,
     * {"a", "b"} becomes {"a", "b", authId}. The input is not changed, and a null input gives
     * null.
     */
    private static String[] appendDeviceId(String[] copyParams) {
        if (copyParams != null) {
            String[] newCopyParams = new String[copyParams.length + 1];
            for (int i = 0; i < copyParams.length; i++) {
                newCopyParams[i] = copyParams[i];
            }
            newCopyParams[copyParams.length] = ApiSession.getInstance().getAuthId();
            return newCopyParams;
        }
        return null;
    }
}
