/*
 * Wraps the platform StorageManager as one process-wide instance built from the application
 * context. Hidden StorageManager and StatFs methods are reached through reflective method holders,
 * and their results become LocalStorageVolume wrappers, state strings and byte counts. Media
 * broadcasts are received only while at least one listener is registered: registerListener starts
 * the receiver on the first successful add, unregisterListener stops it once the list is empty,
 * and each broadcast becomes a state change or a USB mass storage connection change for every
 * listener. Queries return false, -1 or null when reflection yields nothing or StatFs throws.
 */
package com.velreren.video.utils.storage;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.storage.reflection.IMethodHolder;
import com.velreren.video.utils.storage.reflection.ObjectMethodHolder;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(9)
public class LocalStorageManager {
    private static final String TAG = "LocalStorageManager";

    private static final boolean sLoggable = true;

    /**
     * Created lazily by instance() under the class lock, then shared by every caller, including
     * LocalStorageVolume.getState.
     */
    private static LocalStorageManager sManager = null;

    public static synchronized LocalStorageManager instance(Context context) {
        if (sManager == null) {
            sManager = new LocalStorageManager(context);
        }

        return sManager;
    }

    private Context mContext;
    private StorageManager mManager;
    private IMethodHolder mMethodIsUsbMassStorageConnected;
    private IMethodHolder mMethodIsUsbMassStorageEnabled;
    private IMethodHolder mMethodGetVolumeState;
    private IMethodHolder mMethodGetVolumeList;
    private IMethodHolder mMethodGetVolumePaths;
    /**
     * Broadcast loops iterate a snapshot, so a listener may register or unregister from inside its
     * own callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<LocalStorageEventListener> mListeners = new CopyOnWriteArrayList<LocalStorageEventListener>();
    /**
     * Tracks whether mReceiver is registered, so registration and unregistration each happen at
     * most once per cycle.
     */
    private boolean mListening;

    private LocalStorageManager(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no reference to
        // the caller's Activity or Service.
        mContext = context.getApplicationContext();
        mManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        // Every holder below is bound to this StorageManager object and stays null when the
        // service is unavailable.
        if (mManager != null) {
            mMethodIsUsbMassStorageConnected = new ObjectMethodHolder(mManager, false,
                    "isUsbMassStorageConnected");
            mMethodIsUsbMassStorageEnabled = new ObjectMethodHolder(mManager, false,
                    "isUsbMassStorageEnabled");
            mMethodGetVolumeState = new ObjectMethodHolder(mManager, false,
                    "getVolumeState", String.class);
            mMethodGetVolumeList = new ObjectMethodHolder(mManager, false,
                    "getVolumeList");
            mMethodGetVolumePaths = new ObjectMethodHolder(mManager, false,
                    "getVolumePaths");
        }
    }

    /**
     * Declared locally and put in the same filter as the Intent media actions; onReceive maps it
     * to a USB disconnection.
     */
    private static final String ACTION_MEDIA_UNSHARED = "android.intent.action.MEDIA_UNSHARED";
    /**
     * State strings handed to listeners in onStorageStateChanged, alongside values read from the
     * volumes themselves.
     */
    public static final String MEDIA_EJECT = "eject";
    public static final String MEDIA_UNMOUNTED = "unmounted";
    public static final String MEDIA_CHECKING = "checking";
    public static final String MEDIA_NOFS = "nofs";
    public static final String MEDIA_MOUNTED = "mounted";
    public static final String MEDIA_MOUNTED_READ_ONLY = "mounted_ro";
    public static final String MEDIA_SHARED = "shared";
    public static final String MEDIA_BAD_REMOVAL = "bad_removal";
    public static final String MEDIA_UNMOUNTABLE = "unmountable";

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sLoggable) {
                LogUtils.d(TAG, "mReceiver.onReceive("+intent+") action="+intent.getAction()+", data="+intent.getData()+
                        ", scheme="+intent.getScheme());
            }

            // A null value means the action does not concern that kind of event; each handled
            // action sets exactly one of the two.
            String state = null;
            Boolean connected = null;

            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_SHARED.equals(action)) {
                connected = Boolean.TRUE;
            } else if (ACTION_MEDIA_UNSHARED.equals(action)) {
                connected = Boolean.FALSE;
            } else if (Intent.ACTION_MEDIA_CHECKING.equals(action)) {
                state = MEDIA_CHECKING;
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                state = MEDIA_MOUNTED;
            } else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                state = MEDIA_EJECT;
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                state = MEDIA_UNMOUNTED;
            } else if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                // A bad removal is reported to listeners as Environment.MEDIA_REMOVED.
                state = Environment.MEDIA_REMOVED;
            }

            if (state != null) {
                String path = null;
                Uri uri = intent.getData();
                if (uri != null) {
                    path = uri.getPath();
                }

                if (path != null) {
                    for (LocalStorageEventListener listener : mListeners) {
                        listener.onStorageStateChanged(path, state);
                    }
                }

                if (sLoggable) {
                    LogUtils.d(TAG, "mReceiver.onReceive() path="+path);
                }
            }

            // Shared and unshared actions carry no path, so the connection flag is delivered
            // regardless of the Uri.
            if (connected != null) {
                for (LocalStorageEventListener listener : mListeners) {
                    listener.onUsbMassStorageConnectionChanged(connected);
                }
            }

            if (sLoggable) {
                LogUtils.d(TAG, "mReceiver.onReceive() connected="+connected);
            }
        }
    };

    private void startListening() {
        if (sLoggable) {
            LogUtils.d(TAG, "startListening() mListening="+mListening);
        }

        if (!mListening) {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            iFilter.addAction(ACTION_MEDIA_UNSHARED);
            iFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
            iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // An IntentFilter with actions but no data scheme does not match intents that carry
            // data, and these media intents carry file Uris, so without this line they would never
            // arrive.
            iFilter.addDataScheme("file");
            // Registered on the application context, so the receiver lives until stopListening
            // unregisters it.
            mContext.registerReceiver(mReceiver, iFilter);

            mListening = true;
        }
    }

    private void stopListening() {
        if (sLoggable) {
            LogUtils.d(TAG, "stopListening() mListening="+mListening);
        }

        if (mListening) {
            mContext.unregisterReceiver(mReceiver);

            mListening = false;
        }
    }

    public boolean registerListener(LocalStorageEventListener listener) {
        boolean result = false;

        if (listener != null) {
            // Returns false for a null or already registered listener, so a listener is never
            // called twice per event.
            if (!mListeners.contains(listener)) {
                result = mListeners.add(listener);
            }

            // Listening starts only after a real add; startListening itself ignores repeat calls.
            if (result) {
                startListening();
            }
        }

        if (sLoggable) {
            LogUtils.d(TAG, "registerListener("+listener+") return "+result);
        }

        return result;
    }

    public boolean unregisterListener(LocalStorageEventListener listener) {
        boolean result = false;

        if (listener != null) {
            result = mListeners.remove(listener);
            // Runs even when remove found nothing; stopListening is guarded by mListening, so an
            // empty list with no receiver is harmless.
            if (mListeners.isEmpty()) {
                stopListening();
            }
        }

        if (sLoggable) {
            LogUtils.d(TAG, "unregisterListener("+listener+") return "+result);
        }

        return result;
    }

    public boolean isUsbMassStorageConnected() {
        boolean result = false;
        // A null result from the holder, for instance when the call could not be made, is reported
        // as false.
        Object obj = mMethodIsUsbMassStorageConnected.getValue();
        if (obj != null) {
            result = (Boolean) obj;
        }

        return result;
    }

    public boolean isUsbMassStorageEnabled() {
        boolean result = false;
        Object obj = mMethodIsUsbMassStorageEnabled.getValue();
        if (obj != null) {
            result = (Boolean) obj;
        }

        return result;
    }

    public String getVolumeState(String mountPoint) {
        // The mount point is passed as the single String argument declared for this holder in the
        // constructor.
        return (String) mMethodGetVolumeState.getValue(mountPoint);
    }

    public LocalStorageVolume[] getVolumeList() {
        Object obj = mMethodGetVolumeList.getValue();

        if (obj != null) {
            try {
                // Array.getLength throws IllegalArgumentException when the reflected value is not
                // an array, which the catch below turns into a null result.
                int length = Array.getLength(obj);
                if (sLoggable) {
                    LogUtils.d(TAG, "getVolumeList() volumes count "+length);
                }
                List<LocalStorageVolume> validVolumeList = new ArrayList<LocalStorageVolume>();
                Object volumeObj = null;

                // May be null when shared storage is unavailable; the cache-dir wrapping below is
                // then skipped for every volume.
                File externalCacheDir = mContext.getExternalCacheDir();
                String externalCacheDirPath = null;
                if (externalCacheDir != null) {
                    externalCacheDirPath = externalCacheDir.getAbsolutePath();
                }

                LogUtils.d(TAG, "getVolumeList: getExternalCacheDir="+externalCacheDirPath);

                for (int i=0; i<length; ++i) {
                    volumeObj = Array.get(obj, i);
                    LocalStorageVolume volume = new LocalStorageVolume(mContext, volumeObj);

                    LogUtils.d(TAG, "getVolumeList: volume path="+volume.getPath()+
                            ", isEmulated="+volume.isEmulated()+", isRemovable="+volume.isRemovable());

                    // A non-removable volume holding the app's external cache dir is wrapped specially
                    if (!volume.isRemovable() && externalCacheDirPath != null &&
                            externalCacheDirPath.startsWith(volume.getPath())) {
                        // With a cache dir of /storage/emulated/0/Android/data/app/cache, a
                        // non-removable volume at /storage/emulated/0 matches the prefix test and
                        // is replaced by an ExternalCacheDirVolume over the same StorageVolume.
                        volume = new ExternalCacheDirVolume(mContext, volumeObj);
                    }

                    validVolumeList.add(volume);
                }

                // The list is copied into an array of exactly its size, keeping the platform
                // order.
                LocalStorageVolume[] result = new LocalStorageVolume[validVolumeList.size()];
                for (int i=0; i<result.length; ++i) {
                    result[i] = validVolumeList.get(i);
                    // fills the volume's state cache
                    result[i].getState();

                    if (sLoggable) {
                        LogUtils.d(TAG, "getVolumeList() volume["+i+"]="+result[i]);
                    }
                }

                return result;
            } catch (NullPointerException ex) {
                LogUtils.w(TAG, "getVolumeList() error", ex);
            } catch (IllegalArgumentException ex) {
                LogUtils.w(TAG, "getVolumeList() error", ex);
            } catch (ArrayIndexOutOfBoundsException ex) {
                LogUtils.w(TAG, "getVolumeList() error", ex);
            }
        }

        // Reached when the holder returned null or one of the caught exceptions occurred.
        return null;
    }

    public String[] getVolumePaths() {
        // The reflected value is cast directly to String[].
        return (String[]) mMethodGetVolumePaths.getValue();
    }

    public long getVolumeAvailableBytes(String mountPoint) {
        long result = -1;

        try {
            // Below API 18 only the int block getters are used; from 18 on the byte getter is
            // called reflectively.
            if (Build.VERSION.SDK_INT < 18) {
                StatFs stat = new StatFs(mountPoint);  
                // The long cast comes before the multiplication: 1,000,000 blocks of 4096 bytes
                // give 4,096,000,000, which would overflow an int product.
                result = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            } else {
                StatFs stat = new StatFs(mountPoint);  
                // A fresh holder is built on each call because it is bound to this StatFs object.
                IMethodHolder method = new ObjectMethodHolder(stat, false, "getAvailableBytes");
                Object obj = method.getValue();
                if (obj != null) {
                    result = (Long) obj;
                }
            }
        } catch (Exception ex) {
            LogUtils.w(TAG, "getVolumeAvailableBytes("+mountPoint+") failed!", ex);
        }

        // -1 means the size could not be read, either because StatFs threw or the reflected call
        // yielded null.
        return result;
    }

    public long getVolumeTotalBytes(String mountPoint) {
        long result = -1;

        try {
            if (Build.VERSION.SDK_INT < 18) {
                StatFs stat = new StatFs(mountPoint);  
                // Same block arithmetic as getVolumeAvailableBytes, counting all blocks instead of
                // available ones.
                result = (long) stat.getBlockCount() * stat.getBlockSize();
            } else {
                StatFs stat = new StatFs(mountPoint);  
                IMethodHolder method = new ObjectMethodHolder(stat, false, "getTotalBytes");
                Object obj = method.getValue();
                if (obj != null) {
                    result = (Long) obj;
                }
            }
        } catch (Exception ex) {
            LogUtils.w(TAG, "getVolumeTotalBytes("+mountPoint+") fail!", ex);
        }

        return result;
    }

    public boolean isInternalStorage(LocalStorageVolume volume) {
        if (volume == null) {
            return false;
        }

        // LocalStorageVolume.isEmulated reports true when the flag cannot be read, so an
        // unreadable volume still reaches the StatFs test.
        if (!volume.isEmulated()) {
            return false;
        }

        String storagePath = volume.getPath();
        if (storagePath == null || storagePath.isEmpty()) {
            return false;
        }

        long dataTotal = 0;
        long dataFree = 0;
        long storageTotal = 0;
        long storageFree = 0;
        try {
            // Emulated storage backed by the data partition reports the same block totals as
            // /data; any other filesystem almost surely differs.
            StatFs dataFs = new StatFs("/data");
            dataTotal = (long) dataFs.getBlockCount() * dataFs.getBlockSize();
            dataFree = (long) dataFs.getFreeBlocks() * dataFs.getBlockSize();

            StatFs storageFs = new StatFs(storagePath);
            storageTotal = (long) storageFs.getBlockCount() * storageFs.getBlockSize();
            storageFree = (long) storageFs.getFreeBlocks() * storageFs.getBlockSize();
            LogUtils.d(TAG, "isInternalStorage: data fs free/total="+dataFree+"/"+dataTotal+
                    ", path fs free/total="+storageFree+"/"+storageTotal);
        } catch (Exception ex) {
            LogUtils.w(TAG, "isInternalStorage: exception happened", ex);
            return false;
        }

        // Both figures must match: for example 32,000,000,000 total and 5,000,000,000 free on both
        // /data and the volume path gives true, while equal totals with different free space gives
        // false.
        if (dataFree == storageFree && dataTotal == storageTotal) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The volume that holds the given path decides emulation, but the StatFs
     * comparison runs on the given path itself, not on the volume root.
     */
    public boolean isInternalStorage(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }

        // This list may hold ExternalCacheDirVolume wrappers; only their paths and emulation flags
        // are used here.
        LocalStorageVolume[] volumes = getVolumeList();
        if (volumes == null) {
            return false;
        }

        LocalStorageVolume containingVolume = null;
        for (LocalStorageVolume volume : volumes) {
            String volumePath = volume.getPath();
            // The deepest volume holding the path wins, so a card mounted under another volume's
            // path, or named like it with more letters, is not taken for that volume.
            if ((path.equals(volumePath) || path.startsWith(volumePath + "/"))
                    && (containingVolume == null || volumePath.length() > containingVolume.getPath().length())) {
                containingVolume = volume;
            }
        }

        // A path under no known volume, or under a non-emulated one, is never internal storage.
        if (containingVolume == null || !containingVolume.isEmulated()) {
            return false;
        }

        long dataTotal = 0;
        long dataFree = 0;
        long storageTotal = 0;
        long storageFree = 0;
        try {
            StatFs dataFs = new StatFs("/data");
            dataTotal = (long) dataFs.getBlockCount() * dataFs.getBlockSize();
            dataFree = (long) dataFs.getFreeBlocks() * dataFs.getBlockSize();

            StatFs storageFs = new StatFs(path);
            storageTotal = (long) storageFs.getBlockCount() * storageFs.getBlockSize();
            storageFree = (long) storageFs.getFreeBlocks() * storageFs.getBlockSize();
            LogUtils.d(TAG, "isInternalStorage: data fs free/total="+dataFree+"/"+dataTotal+
                    ", path fs free/total="+storageFree+"/"+storageTotal);
        } catch (Exception ex) {
            LogUtils.w(TAG, "isInternalStorage: exception happened", ex);
            return false;
        }

        if (dataFree == storageFree && dataTotal == storageTotal) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStorageEmulated(LocalStorageVolume volume) {
        if (volume == null) {
            return false;
        }

        return volume.isEmulated();
    }

    public boolean isStorageEmulated(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }

        // The raw list wraps every element as a plain LocalStorageVolume without consulting the
        // external cache dir, since only paths and emulation flags matter here.
        LocalStorageVolume[] volumes = getRawVolumeList();
        if (volumes == null) {
            return false;
        }

        LocalStorageVolume containingVolume = null;
        for (LocalStorageVolume volume : volumes) {
            String volumePath = volume.getPath();
            // The deepest volume holding the path wins, so a card mounted under another volume's
            // path, or named like it with more letters, is not taken for that volume.
            if ((path.equals(volumePath) || path.startsWith(volumePath + "/"))
                    && (containingVolume == null || volumePath.length() > containingVolume.getPath().length())) {
                containingVolume = volume;
            }
        }

        if (containingVolume == null || !containingVolume.isEmulated()) {
            return false;
        }

        // Unlike isInternalStorage(String), no StatFs comparison is made; the containing volume's
        // flag alone decides.
        return true;
    }

    private LocalStorageVolume[] getRawVolumeList() {
        Object obj = mMethodGetVolumeList.getValue();

        if (obj != null) {
            try {
                int length = Array.getLength(obj);

                // Sized from the reflected array, so the result always has one wrapper per
                // platform volume in the same order.
                LocalStorageVolume[] volumes = new LocalStorageVolume[length];
                if (sLoggable) {
                    LogUtils.d(TAG, "getRawVolumeList() volumes count "+length);
                }

                for (int i=0; i<length; ++i) {
                    Object volumeObj = Array.get(obj, i);
                    volumes[i] = new LocalStorageVolume(mContext, volumeObj);
                    // fills the volume's state cache
                    volumes[i].getState();

                    if (sLoggable) {
                        LogUtils.d(TAG, "getRawVolumeList() volume["+i+"]="+volumes[i]);
                    }
                }

                return volumes;
            } catch (NullPointerException ex) {
                LogUtils.w(TAG, "getRawVolumeList() error", ex);
            } catch (IllegalArgumentException ex) {
                LogUtils.w(TAG, "getRawVolumeList() error", ex);
            } catch (ArrayIndexOutOfBoundsException ex) {
                LogUtils.w(TAG, "getRawVolumeList() error", ex);
            }
        }

        // Null covers both a null reflected value and any of the caught exceptions, matching
        // getVolumeList.
        return null;
    }
}
