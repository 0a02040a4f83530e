/*
 * Home screen after unlocking. It applies the saved theme before building its layout. It then
 * routes four tappable areas: two go to the photo and video screens and two to Play Store pages
 * for this app. Both store links are built from getPackageName, one as a publisher search and one
 * as the app's details page.
 */
package com.mivitra.securephoto.vault;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivitra.securephoto.vault.DayNightSwitch.NightModeUtils;

/**
 * The vault's home: photos, videos, more apps and rate us.
 */
public class Navigation extends BaseActivity {

    @BindView(R.id.photo)
    ImageView photo;
    @BindView(R.id.video)
    ImageView video;
    @BindView(R.id.moreapps)
    ImageView moreapps;
    @BindView(R.id.rateus)
    ImageView rateus;

    @OnClick(R.id.nav_photos)
    void nav_photos() {
        startActivity(new Intent(this, ShowCase.class));
    }

    @OnClick(R.id.nav_videos)
    void nav_videos() {
        startActivity(new Intent(this, VideoShowCase.class));
    }

    @OnClick(R.id.nav_moreApps)
    void nav_moreApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getPackageName())));
    }

    @OnClick(R.id.nav_rateus)
    void nav_rateus() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate, as on the lock screen.
        NightModeUtils nightModeUtils = new NightModeUtils(this);
        nightModeUtils.setAppTheme(nightModeUtils.isNightModeEnabled() ? R.style.AppTheme_Base_Night : R.style.AppTheme_Base_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ButterKnife.bind(this);
    }
}
