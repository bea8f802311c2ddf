/*
 * Storage volume whose path is the app's external cache directory when one exists, and whose state
 * is looked up once and then cached.
 */
package com.velreren.video.utils.storage;

import android.annotation.TargetApi;
import android.content.Context;

import java.io.File;

public class ExternalCacheDirVolume extends LocalStorageVolume {

    ExternalCacheDirVolume(Context context, Object vol) {
        super(context, vol);
    }

    @TargetApi(8)
    @Override
    public String getPath() {
        // While external storage is unmounted there is no cache dir: the volume's own path stands.
        File cacheDir = mContext.getExternalCacheDir();
        return cacheDir != null ? cacheDir.getAbsolutePath() : super.getPath();
    }
    
    @Override
    public String getState() {
        // The state is fetched only while the cache is null: mMethodGetState first, then
        // LocalStorageManager keyed by the volume's own path rather than the cache dir. If both
        // give null, the next call tries again.
        if (mStateCache == null) {
            mStateCache = mMethodGetState.getValue();
            if (mStateCache == null) {
                mStateCache = LocalStorageManager.instance(mContext).getVolumeState(super.getPath());
            }
        }
        return (String) mStateCache;
    }

}
