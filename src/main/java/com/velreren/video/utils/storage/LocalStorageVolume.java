package com.velreren.video.utils.storage;

import android.content.Context;
import android.util.Log;

import com.velreren.video.utils.storage.reflection.ClassMethodHolder;
import com.velreren.video.utils.storage.reflection.IMethodHolder;
import com.velreren.video.utils.storage.reflection.ObjectMethodHolder;

import java.io.File;

// Reflection wrapper around android.os.storage.StorageVolume
public class LocalStorageVolume {
    private static final String TAG = "LocalStorageVolume";

    private Object mInstance;
    private IMethodHolder mMethodGetPath;
    private IMethodHolder mMethodGetPathFile;
    private IMethodHolder mMethodGetDescription;
    private IMethodHolder mMethodGetDescriptionId;
    private IMethodHolder mMethodIsPrimary;
    private IMethodHolder mMethodIsRemovable;
    private IMethodHolder mMethodIsEmulated;
    private IMethodHolder mMethodGetStorageId;
    private IMethodHolder mMethodAllowMassStorage;
    private IMethodHolder mMethodGetMaxFileSize;
    private IMethodHolder mMethodGetUuid;
    private IMethodHolder mMethodGetUserLabel;
    protected IMethodHolder mMethodGetState;
    private IMethodHolder mMethodEquals;

    private IMethodHolder mMethodToString;

    private IMethodHolder mMethodGetFatVolumeIdFromFileUtils; // android.os.FileUtils
    private IMethodHolder mMethodGetFatVolumeIdFromStorageVolume; // StorageVolume
    private Boolean mFillFatVolumeParams;
    private IMethodHolder mMethodGetDescriptionNoContext;

    protected Context mContext;
    /**
     * Holds the first non-null state returned by getState, and is shared with subclasses.
     */
    protected Object mStateCache;

    // hide constructor because this is always constructed through LocalStorageManager
    LocalStorageVolume(Context context, Object storageVolume) {
        mContext = context;
        mInstance = storageVolume;
        mMethodGetPath = new ObjectMethodHolder(mInstance, "getPath");
        mMethodGetPathFile = new ObjectMethodHolder(mInstance, "getPathFile");
        mMethodGetDescription = new ObjectMethodHolder(mInstance, "getDescription", Context.class);
        mMethodGetDescriptionNoContext = new ObjectMethodHolder(mInstance, "getDescription");// getDescription() without a context
        mMethodGetDescriptionId = new ObjectMethodHolder(mInstance, "getDescriptionId");
        mMethodIsPrimary = new ObjectMethodHolder(mInstance, "isPrimary");
        mMethodIsRemovable = new ObjectMethodHolder(mInstance, "isRemovable");
        mMethodIsEmulated = new ObjectMethodHolder(mInstance, "isEmulated");
        mMethodGetStorageId = new ObjectMethodHolder(mInstance, "getStorageId");
        mMethodAllowMassStorage = new ObjectMethodHolder(mInstance, "allowMassStorage");
        mMethodGetMaxFileSize = new ObjectMethodHolder(mInstance, "getMaxFileSize");
        mMethodGetUuid = new ObjectMethodHolder(mInstance, "getUuid");
        mMethodGetUserLabel = new ObjectMethodHolder(mInstance, "getUserLabel");
        mMethodGetState = new ObjectMethodHolder(mInstance, "getState");
        mMethodEquals = new ObjectMethodHolder(mInstance, "equals", Object.class);

        mMethodToString = new ObjectMethodHolder(mInstance, true, "toString");

        mMethodGetFatVolumeIdFromFileUtils = new ClassMethodHolder("android.os.FileUtils", "getFatVolumeId", String.class);
        mMethodGetFatVolumeIdFromStorageVolume = new ObjectMethodHolder(mInstance, "getFatVolumeId");
    }

    /**
     * Returns the mount path for the volume.
     *
     * @return the mount path
     */
    public String getPath() {
        return (String)mMethodGetPath.getValue();
    }

    public File getPathFile() {
        return (File)mMethodGetPathFile.getValue();
    }

    /**
     * Returns a user visible description of the volume.
     *
     * @param context the context passed to the underlying getDescription
     * @return the volume description
     */
    public String getDescription(Context context) {
        // The Context variant is tried first. The no-argument variant is used only when the first
        // one yields null.
        String result = (String)mMethodGetDescription.getValue(context);
        Log.d(TAG, "getDescription: context version returns "+(result != null ? "String{"+result+"}" : "NULL"));
        if (result == null) {
            // Fall back to the no-argument getDescription()
            result = (String)mMethodGetDescriptionNoContext.getValue();
            Log.d(TAG, "getDescription: non-context version returns "+(result != null ? "String{"+result+"}" : "NULL"));
        }

        return result;
    }

    /**
     * Returns a resource ID for a localized user visible description of the volume.
     * 
     * @return the volume description resource ID, or -1 if unavailable
     */
    public int getDescriptionId() {
        int result = -1;
        Object obj = mMethodGetDescriptionId.getValue();
        if (obj != null) {
            result = (Integer)obj;
        }

        return result;
    }

    /**
     * Returns true if this volume is the primary volume in a device.
     * 
     * @return is primary flag
     */
    public boolean isPrimary() {
        boolean result = false;
        Object obj = mMethodIsPrimary.getValue();
        if (obj != null) {
            result = (Boolean)obj;
        }

        return result;
    }

    /**
     * Returns true if the volume is removable.
     * 
     * @return is removable flag
     */
    public boolean isRemovable() {
        boolean result = false;
        Object obj = mMethodIsRemovable.getValue();
        if (obj != null) {
            result = (Boolean)obj;
        }

        return result;
    }

    /**
     * Returns true if the volume is emulated; also true if this can't be determined.
     * 
     * @return is emulated flag
     */
    public boolean isEmulated() {
        boolean result = true;
        Object obj = mMethodIsEmulated.getValue();
        if (obj != null) {
            result = (Boolean)obj;
        }

        return result;
    }

    /**
     * Returns the MTP storage ID for the volume.
     * 
     * @return MTP storage ID, or -1 if unavailable
     */
    public int getStorageId() {
        int result = -1;
        Object obj = mMethodGetStorageId.getValue();
        if (obj != null) {
            result = (Integer)obj;
        }

        return result;
    }

    /**
     * Returns whether UMS is allowed for this volume.
     * 
     * @return true if we are allowing UMS for this volume
    */
    public boolean allowMassStorage() {
        boolean result = false;
        Object obj = mMethodAllowMassStorage.getValue();
        if (obj != null) {
            result = (Boolean)obj;
        }

        return result;
    }

    /**
     * Gets the maximum file size for the volume.
     * @return the maximum file size in bytes, Long.MAX_VALUE if unlimited, -1 if unavailable
     */
    public long getMaxFileSize() {
        long result = -1;
        Object obj = mMethodGetMaxFileSize.getValue();
        if (obj != null) {
            result = (Long)obj;
            // A reported limit of 0 is treated as no limit.
            if (result == 0) {
                result = Long.MAX_VALUE;
            }
        }

        return result;
    }

    public String getUuid() {
        return (String)mMethodGetUuid.getValue();
    }

    /**
     * The choice is made on the first call and never revisited. If StorageVolume's getFatVolumeId
     * yields null that first time, FileUtils is used with the volume path from then on.
     */
    public int getFatVolumeId() {
        // Decide once whether StorageVolume provides the id or FileUtils must be asked with the path
        if (mFillFatVolumeParams == null) {
            Object obj = mMethodGetFatVolumeIdFromStorageVolume.getValue();
            if (obj != null) {
                mFillFatVolumeParams = false;
            } else {
                mFillFatVolumeParams = true;
            }
        }

        Object obj = null;
        if (mFillFatVolumeParams) {
            obj = mMethodGetFatVolumeIdFromFileUtils.getValue(getPath());
        } else {
            obj = mMethodGetFatVolumeIdFromStorageVolume.getValue();
        }

        int result = -1;
        if (obj != null) {
            result = (Integer)obj;
        }

        return result;
    }

    public String getUserLabel() {
        return (String)mMethodGetUserLabel.getValue();
    }

    /**
     * Returns the current state of the volume.
     *
     * @return the volume state
     */
    public String getState() {
        // Once a non-null state is cached it is never refreshed for this object. A null result is
        // retried on the next call.
        if (mStateCache == null) {
            mStateCache = mMethodGetState.getValue();

            if (mStateCache == null) {
                // Falls back to asking StorageManager for the state of this volume's mount path,
                // through the shared manager instance.
                mStateCache = LocalStorageManager.instance(mContext).getVolumeState(getPath());
            }
        }

        return (String)mStateCache;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        boolean result = false;
        if (obj instanceof LocalStorageVolume && mMethodEquals != null) {
            // Two wrappers are equal when the wrapped StorageVolume objects say they are equal. A
            // null reflective result counts as not equal.
            Object equalObj = mMethodEquals.getValue(((LocalStorageVolume) obj).mInstance);
            if (equalObj != null) {
                result = (Boolean)equalObj;
            }
        }

        return result;
    }

    /** Equal wrappers wrap equal StorageVolumes, which hash alike. */
    @Override
    public int hashCode() {
        return mInstance != null ? mInstance.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints "LocalStorageVolume(null)" when the wrapped toString yields nothing.
        Object obj = mMethodToString.getValue();
        return "LocalStorageVolume("+obj+")";
    }
}
