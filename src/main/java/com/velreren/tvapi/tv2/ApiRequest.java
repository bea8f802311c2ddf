/*
 * ApiRequest sends one API request and turns the JSON reply into the configured result class. Each
 * public call first rejects a null per-call callback, then builds the URL from the path segments
 * and sends it through the shared executor, either synchronously or asynchronously. A listener
 * wraps two callbacks: the one given to the constructor, which may be null and is notified first,
 * and the per-call one, which is notified last. Between those two notifications the listener calls
 * onFinished, which may record the session. The optional encoder rewrites the URL and headers
 * through the listener before the request is sent.
 */
package com.velreren.tvapi.tv2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.log.SessionLogger;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;
import com.velreren.video.api.RequestInvoker;
import com.velreren.video.api.RequestProcessor;
import com.velreren.video.api.async.ExecutorFactory;
import com.velreren.video.api.async.RequestCallback;
import com.velreren.video.api.async.RequestExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 发送请求并把返回结果解析后交给回调
 *
 * @param <T> 请求结果的实际类型
 */
public final class ApiRequest<T extends ApiResult> implements ApiCallback<T> {
    private Class<T> resultClass = null;
    private RequestInvoker params = null;
    private RequestProcessor encoder = null;
    /**
     * Set once by the constructor and may be null. It is notified before the per-call callback on
     * both success and failure.
     */
    private Callback<T> callback = null;
    /**
     * Used as the prefix of the log tag for the parse-timing entry written after each successful
     * response.
     */
    private String logTag = "";

    /** 请求是否启用缓存 */
    private boolean cacheEnabled = true;

    /** 请求执行器 */
    private RequestExecutor httpClient = ExecutorFactory.getExecutor();

    public ApiRequest(RequestInvoker params, Class<T> result, RequestProcessor encoder, Callback<T> callback, String logTag, boolean cacheEnabled) {
        this.params = params;
        resultClass = result;
        this.encoder = encoder;
        this.callback = callback;
        this.logTag = logTag;
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public final void callAsync(Callback<T> callback, String... path) {
        checkCallback(callback);

        send(false, callback, path);
    }

    @Override
    public final void call(Callback<T> callback, String... path) {
        checkCallback(callback);

        send(true, callback, path);
    }

    @Override
    public final void callAsync(Callback<T> callback, ExtraParams params, String... path) {
        checkCallback(callback);

        sendWithExtras(false, callback, params, path);
    }

    @Override
    public final void call(Callback<T> callback, ExtraParams params, String... path) {
        checkCallback(callback);

        sendWithExtras(true, callback, params, path);
    }

    /**
     * Only the per-call callback is checked here. A null one throws before any URL is built or
     * request sent, because the listener calls it without a null check.
     */
    private static void checkCallback(Callback callback) {
        if (callback == null) {
            throw new NullPointerException("A callback is needed for TVApi");
        }
    }

    private void send(boolean sync, Callback<T> extra, String... path) {
        String url = params.buildUrl(path);
        // Inside this method, callback is the field and extra is the per-call argument, so both
        // reach the listener.
        RequestCallback listener = createListener(callback, extra, url);

        if (sync) {
            // The header list from the invoker is passed as it is, with no copy and no merge.
            httpClient.executeSync(url, params.getExtraParams(), listener, cacheEnabled);
        } else {
            httpClient.execute(url, params.getExtraParams(), listener, cacheEnabled);
        }
    }

    private void sendWithExtras(boolean sync, Callback<T> extra, ExtraParams extras, String... path) {
        String url = params.buildUrl(path);
        RequestCallback listener = createListener(callback, extra, url);

        // 将header与要追加的参数合一，一并发送
        List<String> extraParams = new LinkedList<String>();
        if ((params.getExtraParams() != null) && (params.getExtraParams().size() > 0)) {
            extraParams.addAll(params.getExtraParams());
        }
        // When extras is non-null, this reads the list from the static ExtraParams.getParams(),
        // not from the extras instance.
        if (extras != null && ExtraParams.getParams().size() > 0) {
            extraParams.addAll(ExtraParams.getParams());
        }

        if (sync) {
            httpClient.executeSync(url, extraParams, listener, cacheEnabled);
        } else {
            httpClient.execute(url, extraParams, listener, cacheEnabled);
        }
    }

    /**
     * Any text before the first '{' is dropped. For example, "abc{...}" is parsed as "{...}",
     * while a reply with no '{' is parsed whole. If parsing into resultClass fails, it retries
     * with the same trimmed text as a plain ApiResult. A second JSONException propagates to the
     * caller.
     */
    private ApiResult parseResult(String result) throws Exception {
        ApiResult apiResult = null;
        try {
            String jsonStartTag = "{";
            int start = result.indexOf(jsonStartTag);
            if (start != -1) {
                result = result.substring(start);
            }

            apiResult = JSON.parseObject(result, resultClass);

        } catch (JSONException e) {
            e.printStackTrace();
            apiResult = JSON.parseObject(result, ApiResult.class);
        }

        return apiResult;
    }

    /**
     * 创建请求监听器，解析结果后依次通知两个回调
     *
     * @param callback 先被通知的回调，可为null
     * @param extra    后被通知的回调
     * @param url      请求地址
     */
    private RequestCallback createListener(final Callback<T> callback, final Callback<T> extra, final String url) {
        return new RequestCallback() {
            @Override
            public final void onSuccess(String result, String path) {
                try {
                    long parseStartTime = System.currentTimeMillis();
                    ApiResult apiResult = parseResult(result);
                    long parseElapsedTime = System.currentTimeMillis() - parseStartTime;

                    Class<? extends ApiResult> actualClass = apiResult.getClass();
                    Logger.log(logTag + "-parseResult(" + parseElapsedTime + "ms)", "result: " + actualClass.getName() + result);

                    // Success needs the exact resultClass and not a subclass. A fallback ApiResult
                    // that reports success goes to the last branch with code "-100".
                    if (actualClass == resultClass && apiResult.isSuccessfull()) {
                        if (callback != null) {
                            callback.onSuccess((T) apiResult);
                        }
                        // onFinished runs after the constructor callback and before the per-call
                        // callback.
                        onFinished(true, url, getTime() + "-" + result);
                        extra.onSuccess((T) apiResult);
                    } else if (!apiResult.isSuccessfull()) {
                        String code = apiResult.getCode();
                        String str = apiResult.getMsg();
                        deliverError(new ApiException(str, code, path, url));
                    } else {
                        deliverError(new ApiException("", "-100", path, url));
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    e.getClass().toString();
                    deliverError(new ApiException("", "-100", path, url, (byte) 0));
                }
            }

            @Override
            public final void onError(Exception e, String path) {
                // The session is reset on every transport error. If e is null, neither callback is
                // notified.
                ApiSession.reset();
                if (e != null) {
                    e.getClass().toString();
                    deliverError(new ApiException("", "", path, url, (byte) 0));
                }
            }

            // The notification order matches the success path: constructor callback, then
            // onFinished, then the per-call callback.
            private void deliverError(ApiException apiException) {
                apiException.printStackTrace();

                if (callback != null) {
                    callback.onFailure(apiException);
                }
                onFinished(false, url, getTime() + "-" + apiException.getDetail());
                extra.onFailure(apiException);
            }

            @Override
            public final String processUrl(String path) {
                String processedPath = path;
                if (encoder != null) {
                    processedPath = encoder.processUrl(path);
                }
                return processedPath;
            }

            @Override
            public final List<String> processHeaders(List<String> params) {
                List<String> processedParams = params;
                if (encoder != null) {
                    processedParams = encoder.processHeaders(params);
                }

                return processedParams;
            }
        };
    }

    /**
     * A new formatter is created on each call. The output has millisecond precision, with a colon
     * before the milliseconds.
     */
    private static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
    }

    // devRegister、pushAlbumAction、playCheck请求成功或任一请求失败时调用SessionLogger
    private static void onFinished(boolean success, String url, String message) {
        // The names are matched as substrings anywhere in the URL, query included. A successful
        // request with a null URL records nothing.
        if (success && url != null
                && (url.contains("devRegister")
                        || url.contains("pushAlbumAction")
                        || url.contains("playCheck"))) {
            SessionLogger.record();
            return;
        }
        if (!success) {
            SessionLogger.record();
        }
    }
}
