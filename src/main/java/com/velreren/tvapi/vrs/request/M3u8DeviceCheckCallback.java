/*
 * Resumes a synchronous M3u8Request once a device check returns. It holds the owner, the caller's
 * callback, the extra parameters and the copied URL parameters, and passes them to sendRequest on
 * a non-null result. A failed check reaches the caller as a new ApiException with only the check's
 * message and detail; a null result triggers nothing.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;

final class M3u8DeviceCheckCallback implements Callback {
    private M3u8Request owner;
    private ResultCallback callback;
    private ExtraParams extraParams;
    private String[] params;

    M3u8DeviceCheckCallback(M3u8Request owner, ResultCallback callback,
            ExtraParams extraParams, String[] params) {
        this.owner = owner;
        this.callback = callback;
        this.extraParams = extraParams;
        this.params = params;
    }

    @Override
    public final void onFailure(ApiException exception) {
        callback.onFailure(new ApiException(exception.getMessage(),
                exception.getDetail()));
    }

    @Override
    public final void onSuccess(Object result) {
        ApiResultDeviceCheck deviceCheckInfo = (ApiResultDeviceCheck) result;
        if(deviceCheckInfo != null){
            owner.sendRequest(callback, extraParams, params);
        }
    }
}
