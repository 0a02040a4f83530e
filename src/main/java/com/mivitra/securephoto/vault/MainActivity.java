/*
 * Decides on each launch whether to send the user through first-run setup or to show the lock
 * screen, then checks each PIN, pattern or fingerprint entry against what TinyDB holds. The saved
 * theme is applied first, then the NEW flag picks the path; the UPATTERN, UPIN and PVISIBLE
 * switches set which lock is shown and how. Each correct entry goes through unlock, and each wrong
 * PIN or pattern goes through wrongEntry, which shakes the layout and, with ALERTS on, saves a
 * front-camera photo. The fingerprint reader starts only with FPRINT on and is cancelled in
 * onDestroy.
 */
package com.mivitra.securephoto.vault;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.StringUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mivitra.securephoto.vault.DayNightSwitch.NightModeUtils;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.util.List;

/**
 * The lock screen: the first run goes to the intro, later runs unlock with the PIN, the pattern
 * or a fingerprint; with ALERTS on a wrong entry photographs the intruder.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.pin_lock_view)
    PinLockView mPinLockView;
    @BindView(R.id.indicator_dots)
    IndicatorDots mIndicatorDots;
    @BindView(R.id.pattern_lock_view)
    PatternLockView mPatternLockView;
    @BindView(R.id.PinLayout)
    View pinLayout;
    @BindView(R.id.PatternLayout)
    View patternLayout;
    @BindView(R.id.security_changer)
    ImageView changer;
    /**
     * Settings store holding NEW, PIN, PATTERN and the lock switches read below.
     */
    TinyDB tinyDB;
    /**
     * Stays null when the first-run path returns early, hence the null check in onDestroy.
     */
    FingerprintIdentify fingerprintIdentify;

    /**
     * Flips which of the two lock layouts shows; the button for it is visible only when both
     * UPATTERN and UPIN are on.
     */
    @OnClick(R.id.security_changer)
    void setChanger() {
        boolean showPattern = pinLayout.getVisibility() == View.VISIBLE;
        pinLayout.setVisibility(showPattern ? View.GONE : View.VISIBLE);
        patternLayout.setVisibility(showPattern ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NightModeUtils nightModeUtils = new NightModeUtils(this);
        // Set before super.onCreate so the theme is in place when the views are built.
        nightModeUtils.setAppTheme(nightModeUtils.isNightModeEnabled() ? R.style.AppTheme_Base_Night : R.style.AppTheme_Base_Light);
        super.onCreate(savedInstanceState);
        tinyDB = new TinyDB(this);
        // Only an absent NEW key counts as a first run; setting it true here sends this launch and
        // later ones to the intro until NEW is set false.
        if (!tinyDB.isKeyExist("NEW")) {
            tinyDB.putBoolean("NEW", true);
            tinyDB.putString("PATTERN", "null");
        }
        // Returns before setContentView, so on this path the bound views and the fingerprint
        // reader are never set up.
        if (tinyDB.getBoolean("NEW")) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        boolean usePattern = tinyDB.getBoolean("UPATTERN");
        pinLayout.setVisibility(usePattern ? View.GONE : View.VISIBLE);
        patternLayout.setVisibility(usePattern ? View.VISIBLE : View.GONE);
        changer.setVisibility(usePattern && tinyDB.getBoolean("UPIN") ? View.VISIBLE : View.GONE);
        // With PVISIBLE off the pattern is drawn in stealth mode, leaving no trail on screen.
        mPatternLockView.setInStealthMode(!tinyDB.getBoolean("PVISIBLE"));

        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // StringUtils.equals is null-safe, so a missing stored PIN simply fails to match.
                if (StringUtils.equals(tinyDB.getString("PIN"), pin)) {
                    unlock();
                } else {
                    // The pad is cleared before the shake, so the next try starts empty.
                    mPinLockView.resetPinLockView();
                    wrongEntry(pinLayout);
                }
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
            }
        });
        mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // patternToString turns the dot ids into a digit string; e.g. dots 0, 1, 2, 5 and
                // 8 give "01258", which is compared with the saved PATTERN.
                if (StringUtils.equals(tinyDB.getString("PATTERN"), PatternLockUtils.patternToString(mPatternLockView, pattern))) {
                    unlock();
                } else {
                    mPatternLockView.clearPattern();
                    wrongEntry(patternLayout);
                }
            }

            @Override
            public void onCleared() {
            }
        });

        fingerprintIdentify = new FingerprintIdentify(this);
        if (tinyDB.getBoolean("FPRINT") && fingerprintIdentify.isFingerprintEnable()) {
            fingerprintIdentify.startIdentify(5, new BaseFingerprint.IdentifyListener() {
                @Override
                public void onSucceed() {
                    unlock();
                }

                @Override
                public void onNotMatch(int availableTimes) {
                    // A failed match shakes the whole window through the changer's root view and
                    // does not unlock.
                    YoYo.with(Techniques.Shake).playOn(changer.getRootView());
                }

                @Override
                public void onFailed(boolean isDeviceLocked) {
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                }
            });
        }
    }

    /**
     * Finishing keeps the lock screen out of the back stack, so back from Navigation does not
     * return here.
     */
    void unlock() {
        startActivity(new Intent(this, Navigation.class));
        finish();
    }

    void wrongEntry(View lockLayout) {
        YoYo.with(Techniques.Shake).playOn(lockLayout);
        if (tinyDB.getBoolean("ALERTS")) {
            takeIntruderPhoto();
        }
    }

    /**
     * Takes a picture with the front camera and keeps it Base64-encoded as INTRUDER_PATH/<time>.bin.
     */
    void takeIntruderPhoto() {
        // Uses only the first front-facing camera and returns after it, whether or not the shot
        // worked; with no front camera nothing happens.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                continue;
            }
            try {
                final Camera camera = Camera.open(id);
                // A preview must be running before takePicture, so an offscreen SurfaceTexture
                // gives it a target without showing anything.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera cam) {
                        // The bytes are stored Base64-encoded under a millisecond-timestamp name,
                        // and the camera is released only here, after the shot is saved.
                        String path = INTRUDER_PATH + "/" + System.currentTimeMillis() + ".bin";
                        FileIOUtils.writeFileFromBytesByStream(path, EncodeUtils.base64Encode(data));
                        camera.release();
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "intruder photo: " + e);
            }
            return;
        }
    }

    @Override
    protected void onDestroy() {
        if (fingerprintIdentify != null) {
            fingerprintIdentify.cancelIdentify();
        }
        super.onDestroy();
    }
}
