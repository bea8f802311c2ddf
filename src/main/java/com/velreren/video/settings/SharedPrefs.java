/*
 * Reads string and int values from a named preferences file opened private and multi-process. With
 * a null context no file is opened, and each getter returns the same default as a missing key: an
 * empty string or 0.
 */
package com.velreren.video.settings;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefs {
    private SharedPreferences prefs;

    public SharedPrefs(Context context, String file_pref) {
        if (context != null) {
            prefs = context.getSharedPreferences(file_pref, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
    }

    public final String getString(String key) {
        if (prefs == null) {
            return "";
        }

        return prefs.getString(key, "");
    }

    public final int getInt(String key) {
        if (prefs == null) {
            return 0;
        }

        return prefs.getInt(key, 0);
    }
}
