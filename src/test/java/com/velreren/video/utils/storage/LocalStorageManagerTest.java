/*
 * Registers two shadow volumes before obtaining LocalStorageManager: a primary, emulated, mounted
 * one rooted at the parent of the app's external cache dir, and a removable, unmounted,
 * non-emulated one at /mnt/usb with registered block stats. It then checks the manager's volume
 * list, paths, states, emulation and sizes, and finally records the listener callbacks that media
 * broadcasts trigger while the listener is registered.
 */
package com.velreren.video.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageManagerTest {

    @Test
    public void volumesPathsStatesSizesAndMountEvents() {
        Context context = RuntimeEnvironment.getApplication();
        // Rooting the primary volume at the cache dir's parent puts the cache dir inside it, which
        // is what makes that volume an ExternalCacheDirVolume.
        File cacheRoot = context.getExternalCacheDir().getParentFile();
        UserHandle user = UserHandle.getUserHandleForUid(Process.myUid());
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", cacheRoot, "Internal", user,
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("usb", new File("/mnt/usb"), "USB", user,
                Environment.MEDIA_UNMOUNTED).setIsRemovable(true).setIsEmulated(false).build());
        // 100 total, 40 free and 30 available blocks: available bytes below come from the 30,
        // total bytes from the 100.
        ShadowStatFs.registerStats("/mnt/usb", 100, 40, 30);

        LocalStorageManager manager = LocalStorageManager.instance(context);
        LocalStorageVolume[] volumes = manager.getVolumeList();
        assertEquals(2, volumes.length);
        // the volume holding the app's external cache dir reports that dir as its path
        assertTrue(volumes[0] instanceof ExternalCacheDirVolume);
        assertEquals(context.getExternalCacheDir().getAbsolutePath(), volumes[0].getPath());
        assertEquals(Environment.MEDIA_MOUNTED, volumes[0].getState());
        // with external storage unmounted there is no cache dir: the volume's own path stands
        Context unmounted = new ContextWrapper(context) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        assertEquals(cacheRoot.getPath(), new ExternalCacheDirVolume(unmounted, storage.getStorageVolumes().get(0)).getPath());
        assertEquals("/mnt/usb", volumes[1].getPath());
        assertTrue(volumes[1].isRemovable());
        assertEquals(Environment.MEDIA_UNMOUNTED, volumes[1].getState());
        // getVolumePaths gives the volume's root, not the cache dir that getPath reports for the
        // same volume.
        assertEquals(cacheRoot.getPath(), manager.getVolumePaths()[0]);
        // A file under the primary volume counts as emulated; one under /mnt/usb does not, since
        // that volume was built non-emulated.
        assertTrue(manager.isStorageEmulated(context.getExternalCacheDir().getPath()));
        assertFalse(manager.isStorageEmulated("/mnt/usb/movie.ts"));
        assertEquals(30L * ShadowStatFs.BLOCK_SIZE, manager.getVolumeAvailableBytes("/mnt/usb"));
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, manager.getVolumeTotalBytes("/mnt/usb"));
        // No ACTION_MEDIA_SHARED has arrived yet, so mass storage reads as disconnected.
        assertFalse(manager.isUsbMassStorageConnected());

        final List<String> events = new ArrayList<String>();
        LocalStorageEventListener listener = new LocalStorageEventListener() {
            @Override
            public void onStorageStateChanged(String path, String state) {
                events.add(path + " " + state);
            }

            @Override
            public void onUsbMassStorageConnectionChanged(boolean connected) {
                events.add("ums " + connected);
            }
        };
        assertTrue(manager.registerListener(listener));
        // Registering the same listener twice is refused.
        assertFalse(manager.registerListener(listener));
        // Mounted maps to "mounted", bad removal to "removed", and shared to a mass-storage
        // connection of true.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb")));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.parse("file:///mnt/usb")));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SHARED, Uri.parse("file:///mnt/usb")));
        // Broadcast receivers run on the main looper, so it must be idled before the events are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(manager.unregisterListener(listener));
        // Sent after unregistering, this eject must add no event, leaving exactly the three
        // earlier ones in send order.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///mnt/usb")));
        ShadowLooper.idleMainLooper();
        assertEquals("[/mnt/usb mounted, /mnt/usb removed, ums true]", events.toString());
    }
}
