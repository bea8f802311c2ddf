package com.velreren.video.utils.storage;

import android.annotation.TargetApi;
import android.content.Context;

public class ExternalCacheDirVolume extends LocalStorageVolume {

    ExternalCacheDirVolume(Context context, Object vol) {
        super(context, vol);
    }

    @TargetApi(8)
    @Override
    public String getPath() {
        return mContext.getExternalCacheDir().getAbsolutePath();
    }
    
    /**
     * The state is computed once and cached until mStateCache is cleared.
     */
    @Override
    public String getState() {
        if (mStateCache == null) {
            mStateCache = mMethodGetState.getValue();
            if (mStateCache == null) {
                // Lookup uses the volume's own path, not the cache directory.
                mStateCache = LocalStorageManager.instance(mContext).getVolumeState(super.getPath());
            }
        }
        return (String) mStateCache;
    }

}
