/*
 * Stores the night-mode choice and a changed flag in a private preferences file of their own,
 * apart from the default one TinyDB uses. Setting night mode on or off raises the changed flag in
 * the same edit. The flag then stays true until setIsChanged(false) clears it.
 */
package com.mivitra.securephoto.vault.DayNightSwitch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the day/night choice and a "changed" flag that the screens read to apply the new theme.
 */
public class NightModeUtils {

    private static final String PREFS = "night_mode";
    private static final String NIGHT = "NIGHT_MODE";
    private static final String CHANGED = "NIGHT_MODE_CHANGED";
    private final Context context;
    private final SharedPreferences preferences;

    public NightModeUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isNightModeEnabled() {
        return preferences.getBoolean(NIGHT, false);
    }

    public void setIsNightModeEnabled(boolean isNightModeEnabled) {
        preferences.edit().putBoolean(NIGHT, isNightModeEnabled).putBoolean(CHANGED, true).apply();
    }

    public boolean isModeChanged() {
        return preferences.getBoolean(CHANGED, false);
    }

    public void setIsChanged(boolean isChanged) {
        preferences.edit().putBoolean(CHANGED, isChanged).apply();
    }

    /**
     * Takes effect only when given an Activity, and must run before the layout is inflated, as the
     * screens do before super.onCreate.
     */
    public void setAppTheme(int themeRes) {
        if (context instanceof Activity) {
            context.setTheme(themeRes);
        }
    }
}
