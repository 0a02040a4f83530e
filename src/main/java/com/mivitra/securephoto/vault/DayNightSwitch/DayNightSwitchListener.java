/*
 * Told the switch's new state, true for night, as soon as it is tapped.
 */
package com.mivitra.securephoto.vault.DayNightSwitch;

public interface DayNightSwitchListener {
    void onSwitch(boolean is_night);
}
