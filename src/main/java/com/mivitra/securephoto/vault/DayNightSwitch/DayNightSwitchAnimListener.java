/*
 * Hooks into the knob slide: its start, its end and each fraction value.
 */
package com.mivitra.securephoto.vault.DayNightSwitch;

public interface DayNightSwitchAnimListener {
    void onAnimStart();

    void onAnimEnd();

    void onAnimValueChanged(float value);
}
