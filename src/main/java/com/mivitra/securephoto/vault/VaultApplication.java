package com.mivitra.securephoto.vault;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class VaultApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/AppFont.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
}
