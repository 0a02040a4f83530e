/*
 * Wraps the default SharedPreferences with typed get and put calls on string keys. Writes go out
 * through apply, so later reads see them at once while the disk write happens later.
 */
package com.mivitra.securephoto.vault;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store on top of the default SharedPreferences. A key never written reads
 * as false or "".
 */
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        // The application context keeps no screen alive through this object.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Tells a never-written key apart from one stored as false, which getBoolean cannot.
     */
    public boolean isKeyExist(String key) {
        return preferences.contains(key);
    }
}
