/*
 * Reports on primary external storage: whether it is mounted, its root path with a trailing slash,
 * whether it is readable, and its free space.
 */
package com.velreren.video.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
	public static boolean isStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	public static String getStoragePath() {
		if (isStorageAvailable()) {
			return Environment.getExternalStorageDirectory().toString() + "/";
		}

		return null;
	}

	public static boolean canRead() {
		boolean result = false;

		try {
			// Any Throwable, including one from canRead, leaves the result false.
			result = isStorageAvailable()
					&& (Environment.getExternalStorageDirectory().canRead());
		} catch (Throwable t) {
		}

		return result;
	}

	public static long getAvailableSize() {
		if (!isStorageAvailable() ) {
			return -1;
		}

		File file = Environment.getExternalStorageDirectory();
		StatFs statFs = new StatFs(file.getPath());
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getAvailableBlocks();

		// The result is in MiB, and -1 signals unmounted storage. For example, 262144 free blocks
		// of 4096 bytes give 1073741824 bytes, which is 1024.
		return (blockCount * blockSize) / 1024 / 1024;
	}
}
