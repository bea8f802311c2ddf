/*
 * Resumes a synchronous UrlRequest once a device check returns. It holds the owner, the caller's
 * callback, the extra parameters and the copied URL parameters until the check completes. A failed
 * check reaches the caller as a new ApiException that carries the check's message, detail, extra
 * and source.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;

final class DeviceCheckCallback implements Callback {
    private UrlRequest owner;
    private ResultCallback callback;
    private ExtraParams extraParams;
    private String[] params;

    DeviceCheckCallback(UrlRequest owner, ResultCallback callback, ExtraParams extraParams,
            String[] params) {
        this.owner = owner;
        this.callback = callback;
        this.extraParams = extraParams;
        this.params = params;
    }

    @Override
    public final void onFailure(ApiException exception) {
        callback.onFailure(new ApiException(exception.getMessage(), exception.getDetail(),
                exception.getExtra(), exception.getSource()));
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResultDeviceCheck deviceCheckInfo = (ApiResultDeviceCheck) result;
        // A null check result ends here, so neither sendRequest nor the caller's callback runs.
        if (deviceCheckInfo != null) {
            owner.sendRequest(callback, extraParams, params);
        }
    }
}
