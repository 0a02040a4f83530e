/*
 * Lets the user set or change an unlock pattern, stored in TinyDB under "PATTERN", with "UPATTERN"
 * set true when one is saved. If the stored value is the text "null", the first pattern drawn goes
 * straight to a confirm dialog. Otherwise the stored pattern must be drawn first, which sets
 * checkCount to 1, and the next pattern drawn goes to the same dialog. A wrong first pattern only
 * plays an animation and clears the grid. The back key is refused while no pattern is stored.
 */
package com.mivitra.securephoto.vault;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

public class PatternSetup extends BaseActivity {
    @BindView(R.id.setup_pattern_lock_view)
    PatternLockView patternLockView;
    @BindView(R.id.txtoldnewpattern)
    TextView oldNewPattern;
    TinyDB tinyDB;
    // Becomes 1 once the existing pattern has been confirmed
    int checkCount = 0;
    /**
     * Holds the last pattern drawn as a string; the dialog callbacks run later and read this
     * field, so it is the value saved when Ok is pressed.
     */
    String temp_pattern = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_setup);
        ButterKnife.bind(this);
        tinyDB = new TinyDB(this);
        Window window = this.getWindow();
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.teal_A700));
        }
        // The text "null" in storage marks that no pattern is set yet; in that case the prompt
        // asks for a new pattern at once and the old-pattern check is skipped.
        if (StringUtils.equals(tinyDB.getString("PATTERN"), "null")) {
            oldNewPattern.setText(getString(R.string.drawnewpattern));
        }
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The string follows the order the dots were drawn in, so the same dots drawn in
                // another order give a different string and do not match.
                temp_pattern = PatternLockUtils.patternToString(patternLockView, pattern);

                // Branches are tried in order: no stored pattern, first-step match, first-step
                // mismatch, then the second step. Example: stored "012", checkCount 0, the user
                // draws "012" and checkCount becomes 1; the next drawing "345" fails both
                // checkCount == 0 tests and reaches the last branch, whose dialog offers to save
                // "345".
                if (StringUtils.equals(tinyDB.getString("PATTERN"), "null")) {
                    Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
                    new MaterialDialog.Builder(PatternSetup.this)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Saving and finishing happen only on Ok; any other way of
                                    // leaving the dialog keeps the stored pattern as it was.
                                    tinyDB.putString("PATTERN", temp_pattern);
                                    tinyDB.putBoolean("UPATTERN", true);
                                    finish();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Try Again clears the grid but leaves checkCount unchanged, so the
                            // next drawing is handled by the same branch as this one.
                            patternLockView.clearPattern();
                        }
                    }).title(R.string.setpatterntitle).content(R.string.setpatternsubtitle, true).positiveText("Ok").negativeText("Try Again").theme(Theme.LIGHT).typeface(font, font).contentGravity(GravityEnum.START).titleGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();

                } else if (StringUtils.equals(tinyDB.getString("PATTERN"), temp_pattern) && checkCount == 0) {
                    // The flag is set before clearing so that the next onComplete is read as the
                    // new pattern, not as another check of the old one.
                    checkCount = 1;
                    patternLockView.clearPattern();
                    oldNewPattern.setText(getString(R.string.drawnewpattern));
                } else if (!(StringUtils.equals(tinyDB.getString("PATTERN"), temp_pattern)) && checkCount == 0) {
                    YoYo.with(Techniques.RubberBand).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Clearing as the animation starts lets the user draw again at once;
                            // checkCount stays 0, so the stored pattern is still required.
                            patternLockView.clearPattern();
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
                    }).playOn(patternLockView);
                } else if (checkCount == 1) {
                    // Same confirm flow as the first-setup dialog: Ok stores temp_pattern, sets
                    // UPATTERN and closes the screen, while Try Again keeps checkCount at 1.
                    Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");

                    new MaterialDialog.Builder(PatternSetup.this)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    tinyDB.putString("PATTERN", temp_pattern);
                                    tinyDB.putBoolean("UPATTERN", true);
                                    finish();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            patternLockView.clearPattern();
                        }
                    }).title(R.string.setpatterntitle).content(R.string.setpatternsubtitle, true).positiveText("Ok").negativeText("Try Again").theme(Theme.LIGHT).typeface(font, font).contentGravity(GravityEnum.START).titleGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
                }
            }

            @Override
            public void onCleared() {
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back is blocked only while the stored value is still "null"; once a pattern is saved,
        // back behaves as usual.
        if (StringUtils.equals(tinyDB.getString("PATTERN"), "null")) {
            ToastUtils.showShort("Please set a pattern first!");
        } else {
            super.onBackPressed();
        }

    }
}
