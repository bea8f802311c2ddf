/*
 * Checks the storage, network, display and device helpers against Robolectric's shadowed Android
 * services, switching each shadowed state (mount state, active network, screen qualifiers) and
 * comparing the helper's answer with the value derived from that state.
 */
package com.velreren.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;

import com.velreren.common.StringUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void storageFollowsTheMountState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = StorageUtils.getStoragePath();
        assertEquals(Environment.getExternalStorageDirectory() + "/", path);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 512);
        // registerStats gives 1000 total, 600 free and 512 available blocks, so the expected size
        // is the 512 available blocks in bytes, divided twice by 1024 into whole megabytes, with
        // integer division dropping any remainder.
        assertEquals(512L * ShadowStatFs.BLOCK_SIZE / 1024 / 1024, StorageUtils.getAvailableSize());

        // Once storage reads as unmounted, the path is null, reading is refused and the size falls
        // back to -1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(StorageUtils.getStoragePath());
        assertFalse(StorageUtils.canRead());
        assertEquals(-1, StorageUtils.getAvailableSize());
    }

    @Test
    public void networkFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(NetUtils.isNetworkAvailable(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default shadow has a connected active network, which is why the check above passes;
        // clearing it must turn availability off.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetUtils.isNetworkAvailable(context));
        String ip = NetUtils.getLocalIpAddress();
        // No address at all is accepted; any address given must be dotted IPv4.
        assertTrue(ip == null || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void displayConvertsWithTheScreenDensity() {
        DisplayUtils display = DisplayUtils.getInstance(RuntimeEnvironment.getApplication());
        // 360dp at xhdpi (density 2, 320 dpi) is 720 px wide; the same factor gives 10dp to 20 px
        // and 100 px to 50dp.
        assertEquals(720, display.getScreenWidth());
        assertEquals(320, display.getScreenDensityDpi());
        assertEquals(20, display.dip2px(10));
        assertEquals(50, display.px2dip(100));
    }

    @Test
    public void deviceIdsAreStable() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Build.MODEL, DeviceUtils.getDeviceModel());
        String mac = DeviceUtils.getMacAddress(context);
        assertTrue(mac, mac.matches("([0-9a-fA-F]{2}[:-]){5}[0-9a-fA-F]{2}"));
        // The MAC's hash is taken lowercase with its ':' or '-' separators removed.
        assertEquals(StringUtils2.md5(mac.toLowerCase().replaceAll("[-:]", "")), DeviceUtils.getMd5FormatMacAddr(context));
        String uuid = DeviceUtils.getUuid(context);
        assertEquals(36, uuid.length());
        // A second call must return the same 36-character id.
        assertEquals(uuid, DeviceUtils.getUuid(context));
    }
}
