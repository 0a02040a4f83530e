package com.mivitra.securephoto.vault;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stealth mode's way back in: dialling the default code or #PIN# cancels the call, shows the
 * launcher entry again and opens the lock screen.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TinyDB tinyDB = new TinyDB(context);
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        boolean defaultCode = tinyDB.getBoolean("DEFAULTCODE") && context.getString(R.string.default_code).equals(number);
        boolean pinCode = tinyDB.getBoolean("PINCODE") && ("#" + tinyDB.getString("PIN") + "#").equals(number);
        if (!tinyDB.getBoolean("STEALTH") || !(defaultCode || pinCode)) {
            return;
        }
        setResultData(null);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, MainActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
