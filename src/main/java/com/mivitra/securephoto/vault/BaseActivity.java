/*
 * Sets up the shared base screen that every vault activity extends: it computes the storage folder
 * paths, wraps the context for custom fonts, and decides what leaving the app means. Static flags
 * let onBackPressed, onWindowFocusChanged, onStart and onStop tell normal moves between the app's
 * own screens apart from the whole app going to the background. When the app does go to the
 * background, onStop finishes every activity and, if the STEALTH setting is on, disables the
 * MainActivity component. Back presses ask for exit confirmation on MainActivity or Navigation,
 * and rebuild all screens from Settings after a day/night change.
 */
package com.mivitra.securephoto.vault;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.ActivityUtils;
import com.mivitra.securephoto.vault.DayNightSwitch.NightModeUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    protected static final String TAG = BaseActivity.class.getName();
    /**
     * These paths are rebuilt in every onCreate and are static, so a subclass such as
     * IntruderPhotos can read them once its own onCreate has called super.onCreate.
     */
    public static String ROOT_PATH;
    public static String IMG_PATH;
    public static String INTRUDER_PATH;
    public static String VIDEO_PATH;
    public static String VIDEOTHUMB_PATH;
    /**
     * These static flags are shared by all screens; isWindowFocused and isBackPressed keep a back
     * press inside the app from being treated as leaving it.
     */
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    public static boolean isMenuOpened = false;
    public static boolean isBackPressed = false;
    /**
     * This flag is per screen; it is set once the exit dialog is confirmed, so the repeated
     * onBackPressed call goes straight to the default back action.
     */
    public boolean isBackPressedDialog = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the font library apply custom typefaces to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The paths take the form <external storage>/<app_name>/<images>; the video thumbnail
        // folder nests under the video folder, as <root>/<video>/<thumb>.
        ROOT_PATH = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name);
        IMG_PATH = ROOT_PATH + "/" + getString(R.string.images);
        INTRUDER_PATH = ROOT_PATH + "/" + getString(R.string.intruderfiles);
        VIDEO_PATH = ROOT_PATH + "/" + getString(R.string.video);
        VIDEOTHUMB_PATH = VIDEO_PATH + "/" + getString(R.string.thumb);


    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart isAppWentToBg " + isAppWentToBg);
        // This runs before super.onStart, so the background flag is already cleared when the
        // subclass's onStart code runs.
        applicationWillEnterForeground();
        super.onStart();
    }

    private void applicationWillEnterForeground() {
        if (isAppWentToBg) {
            isAppWentToBg = false;

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop ");
        applicationdidenterbackground();
    }

    public void applicationdidenterbackground() {

        // The app counts as backgrounded only when this window is unfocused and the lifecycle
        // handler reports no foreground activity; a back press between screens forces
        // isWindowFocused to true, so that case is skipped.
        if (!isWindowFocused && !MyLifecycleHandler.isApplicationInForeground()) {

            isAppWentToBg = true;
            if (new TinyDB(this).getBoolean("STEALTH")) {

                PackageManager p = getPackageManager();
                ComponentName componentName = new ComponentName(this, MainActivity.class);
                // DONT_KILL_APP disables the component without stopping the process.
                p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            }

            // The static player view is released and detached so playback stops before all
            // activities finish.
            if (this instanceof videoplayer) {
                videoplayer.simpleExoPlayerView.getPlayer().release();
                videoplayer.simpleExoPlayerView.setPlayer(null);
            }
            // Finishing every activity means the next return to the app starts again from its
            // entry screen.
            ActivityUtils.finishAllActivities();

        }

    }

    @Override
    public void onBackPressed() {
        if (this instanceof MainActivity || this instanceof Navigation) {

            final TinyDB tinyDB = new TinyDB(this);

            // The dialog is skipped when exit was just confirmed or when "don't ask again" was
            // saved earlier.
            if (isBackPressedDialog || tinyDB.getBoolean("isPromptChecked")) {
                super.onBackPressed();
            } else {

                Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
                new MaterialDialog.Builder(this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                isBackPressedDialog = true;
                                // This call re-enters onBackPressed with isBackPressedDialog set,
                                // so that call takes the super.onBackPressed branch.
                                onBackPressed();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.setPromptCheckBoxChecked(false);
                        isBackPressedDialog = false;
                    }
                })
                        .title(R.string.exitApp)
                        .content(R.string.exitAppSub, true)
                        .positiveText("Ok")
                        .negativeText("Cancel")
                        .theme(Theme.LIGHT)
                        .typeface(font, font)
                        .contentGravity(GravityEnum.START)
                        .titleGravity(GravityEnum.START)
                        .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Either button persists the "don't ask again" choice when the box is
                        // ticked.
                        if (dialog.isPromptCheckBoxChecked())
                            tinyDB.putBoolean("isPromptChecked", true);
                    }
                })
                        .checkBoxPromptRes(R.string.dont_ask_again, false, null).show();

            }


        } else if (this instanceof Settings) {

            NightModeUtils nightModeUtils = new NightModeUtils(this);
            // When the theme mode changed, all screens are finished and Navigation is restarted,
            // so each screen is rebuilt with the new theme.
            if (nightModeUtils.isModeChanged()) {

                // Set ApplicationTheme for night or day mode
                if (nightModeUtils.isNightModeEnabled()) {
                    nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
                } else {
                    nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
                }
                nightModeUtils.setIsChanged(false);

                ActivityUtils.finishAllActivities();
                ActivityUtils.startActivity(Navigation.class);


            } else {
                isBackPressed = true;
                super.onBackPressed();
            }

        } else {

            isBackPressed = true;
            super.onBackPressed();

        }
        Log.d(TAG, "onBackPressed " + isBackPressed + getLocalClassName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;
        // Losing focus right after a back press marks the window as focused, so the onStop that
        // follows does not finish the app.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }


}
