/*
 * Sets or changes the app PIN stored in TinyDB under "PIN". While the "NEW" flag is true the
 * screen acts as first setup: it requests storage permission and sends the first full PIN to a
 * confirm dialog. On Ok that dialog stores the PIN, clears NEW, writes a warning text file under
 * ROOT_PATH and opens Navigation. Otherwise the stored PIN must be typed first, which sets
 * checkCount to 1, and the next PIN goes to showDialog. A wrong first PIN shakes the keypad and
 * resets it.
 */
package com.mivitra.securephoto.vault;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

public class PinSetup extends BaseActivity {
    @BindView(R.id.setup_pin_lock_view)
    PinLockView pinLockView;
    @BindView(R.id.txtoldnewpin)
    TextView oldNewPin;
    @BindView(R.id.indicator_dots)
    IndicatorDots mIndicatorDots;
    @BindView(R.id.setup_indicator)
    TextView indicator;
    // Becomes 1 once the existing PIN has been confirmed
    int checkCount = 0;
    TinyDB tinyDB;
    String temp_pin = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.teal_A700));
        }

        tinyDB = new TinyDB(this);
        // NEW sets both the prompt text and whether storage permission is requested, and the
        // request starts before the confirm step writes a file to storage.
        if (tinyDB.getBoolean("NEW")) {
            oldNewPin.setText(getString(R.string.typenewpin));
            AndPermission.with(this)
                    .permission(Permission.STORAGE)
                    .start();
        }

        // Attaching the dots before any input lets them follow each digit as it is typed.
        pinLockView.attachIndicatorDots(mIndicatorDots);
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // Kept in a field because the dialog callbacks run later and read the PIN from
                // here.
                temp_pin = pin;


                if (tinyDB.getBoolean("NEW")) {
                    Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

                    new MaterialDialog.Builder(PinSetup.this)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Clearing NEW means a later visit to this screen asks for the
                                    // current PIN instead of treating it as first setup.
                                    tinyDB.putBoolean("NEW", false);
                                    tinyDB.putString("PIN", temp_pin);
                                    Intent photoIntent = new Intent(getApplicationContext(), Navigation.class);
                                    photoIntent.putExtra("IsNew", true);
                                    // createOrExistsFile makes the file when it is absent, and the
                                    // warning text is then written into it.
                                    String path = ROOT_PATH + "/DO NOT DELETE.txt";
                                    FileUtils.createOrExistsFile(path);
                                    FileIOUtils.writeFileFromString(path, getString(R.string.warning));
                                    startActivity(photoIntent);
                                    finish();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            pinLockView.resetPinLockView();
                        }
                    }).title(R.string.setpintitle).content(R.string.setpinsubtitle, true).positiveText("Ok").negativeText("Try Again").theme(Theme.LIGHT).typeface(font, font).contentGravity(GravityEnum.START).titleGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
                } else if (StringUtils.equals(tinyDB.getString("PIN"), pin) && checkCount == 0) {
                    checkCount = 1;
                    pinLockView.resetPinLockView();
                    oldNewPin.setText(getString(R.string.typenewpin));
                } else if (!(StringUtils.equals(tinyDB.getString("PIN"), pin)) && checkCount == 0) {
                    YoYo.with(Techniques.Shake).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Resetting as the shake starts empties the field while the feedback
                            // plays; checkCount stays 0, so the stored PIN is still required.
                            pinLockView.resetPinLockView();
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).playOn(pinLockView);
                } else if (checkCount == 1) {
                    showDialog();


                }


            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                // Shows the digits typed so far in the indicator text, updated on every change.
                indicator.setText(intermediatePin);
            }
        });


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recreates the activity only when the result is for request 1234, on Android M or later
        // where canDrawOverlays exists, and only if that permission is now granted.
        if (requestCode == 1234) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    recreate();
                }
            }
        }

    }

    /**
     * Confirm dialog for a changed PIN: Ok stores temp_pin and closes the screen without touching
     * NEW or opening Navigation. Try Again resets the keypad but leaves checkCount at 1, so the
     * next PIN is again offered for saving.
     */
    public void showDialog() {
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

        new MaterialDialog.Builder(PinSetup.this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        tinyDB.putString("PIN", temp_pin);
                        finish();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                pinLockView.resetPinLockView();
            }
        }).title(R.string.setpintitle).content(R.string.setpinsubtitle, true).positiveText("Ok").negativeText("Try Again").theme(Theme.LIGHT).typeface(font, font).contentGravity(GravityEnum.START).titleGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }
}
