/*
 * Settings screen that shows the app's lock and privacy options as switches, stores each choice in
 * TinyDB under a fixed key, and moves the app between light and dark themes. onCreate picks the
 * theme from NightModeUtils before inflating, binds the views with ButterKnife, and calls
 * updateSettings to set every switch and panel from the stored values. Only after that does it
 * attach the change listeners. Each listener writes its key at once, and the pattern, PIN and
 * stealth switches also animate their sub-panel in or out. A theme change is stored at once but
 * applied only by recreating the activity once the switch animation ends.
 */
package com.mivitra.securephoto.vault;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.suke.widget.SwitchButton;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.mivitra.securephoto.vault.DayNightSwitch.DayNightSwitch;
import com.mivitra.securephoto.vault.DayNightSwitch.DayNightSwitchAnimListener;
import com.mivitra.securephoto.vault.DayNightSwitch.DayNightSwitchListener;
import com.mivitra.securephoto.vault.DayNightSwitch.NightModeUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;
import java.util.Locale;

public class Settings extends BaseActivity {

    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Fingerprint switch. updateSettings forces it off and disables it when FingerprintIdentify
     * reports the hardware as not enabled, and FprintLayout, its surrounding row, is then drawn at
     * half opacity.
     */
    @BindView(R.id.use_fingerprint)
    SwitchButton use_fprint;
    @BindView(R.id.use_fingerprint_layout)
    View FprintLayout;
    @BindView(R.id.use_pattern)
    SwitchButton use_pattern;
    @BindView(R.id.pattern_visible)
    SwitchButton pattern_visible;
    @BindView(R.id.use_pin)
    SwitchButton use_pin;
    @BindView(R.id.use_alert)
    SwitchButton use_alert;
    @BindView(R.id.use_stealth)
    SwitchButton use_stealth;
    @BindView(R.id.use_default_code)
    SwitchButton use_default_code;
    @BindView(R.id.use_pin_code)
    SwitchButton use_pin_code;
    /**
     * Sub-panels for the pattern, PIN and stealth options. updateSettings shows or hides each one
     * directly with its owning switch, and the listeners do the same through animations.
     */
    @BindView(R.id.pattern_settings)
    View pattern_settings;
    @BindView(R.id.pin_settings)
    View pin_settings;
    @BindView(R.id.stealth_settings)
    View stealth_settings;
    @BindView(R.id.fr_lang)
    TextView frenchLanguage;
    @BindView(R.id.dayornight)
    DayNightSwitch dayNightSwitch;
    /**
     * Not bound by ButterKnife. It is created in onCreate before the theme is applied and is read
     * again by updateSettings, so it must be assigned before that call.
     */
    NightModeUtils nightModeUtils;
    @BindView(R.id.settings_progress)
    ProgressBar progressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @OnClick(R.id.change_pattern)
    void change_pattern() {
        startActivity(new Intent(this, PatternSetup.class));
    }

    @OnClick(R.id.privacy_policy)
    void privacy_policy() {
        // Opens the privacy policy page in whichever app handles ACTION_VIEW for that web address.
        Intent browserIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://photovault-dev.example/privercy")
        );
        startActivity(browserIntent);
    }

    @OnClick(R.id.tutorial)
    void tutorial() {
        startActivity(new Intent(this, IntroActivity.class));
    }

    @OnClick(R.id.change_pin)
    void change_pin() {
        startActivity(new Intent(this, PinSetup.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Declared final so the anonymous listeners below can capture it, and every switch
        // listener writes through this one instance.
        final TinyDB tinyDB = new TinyDB(this);
        nightModeUtils = new NightModeUtils(this);
        // The theme is chosen before super.onCreate and setContentView so the inflated layout uses
        // it. After recreate() this branch runs again and picks up the mode that the day/night
        // listener saved.
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        // To change this theme use setIsNightModeEnabled
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        updateSettings();
        // Loads a default ad request into the bound AdView, which needs mAdView to have been
        // filled by ButterKnife.bind first.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // DARK_THEME is written as soon as the switch flips, but the theme itself changes only
        // when the switch animation ends. A fresh anim listener is installed for the chosen
        // direction. On onAnimEnd it sets the night-mode flag, applies the matching style and
        // calls recreate(), so onCreate rebuilds the screen with the new theme.
        dayNightSwitch.setListener(new DayNightSwitchListener() {
            @Override
            public void onSwitch(boolean is_night) {
                if (is_night) {
                    tinyDB.putBoolean("DARK_THEME", true);
                    dayNightSwitch.setAnimListener(new DayNightSwitchAnimListener() {
                        @Override
                        public void onAnimStart() {

                        }

                        @Override
                        public void onAnimEnd() {
                            nightModeUtils.setIsNightModeEnabled(true);
                            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
                            recreate();
                        }

                        @Override
                        public void onAnimValueChanged(float v) {

                        }
                    });
                }
                // Mirror of the night branch: stores false and, after the animation, turns night
                // mode off and recreates with the light style.
                if (!is_night) {
                    tinyDB.putBoolean("DARK_THEME", false);
                    dayNightSwitch.setAnimListener(new DayNightSwitchAnimListener() {
                        @Override
                        public void onAnimStart() {

                        }

                        @Override
                        public void onAnimEnd() {
                            nightModeUtils.setIsNightModeEnabled(false);
                            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
                            recreate();
                        }

                        @Override
                        public void onAnimValueChanged(float v) {

                        }
                    });
                }
            }
        });

        // Switches to French by setting the JVM default Locale and pushing a Configuration with
        // that locale into the base context's resources. The choice is not stored in TinyDB and
        // the activity is not recreated here.
        frenchLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String languageToLoad = "fr";
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            }
        });

        // Turning stealth on asks for the PHONE permission. STEALTH is set once it is granted; a
        // refusal turns the switch back off.
        use_stealth.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The bounce-in starts right after start(), so the stealth panel appears while the
                // permission request is still open, before onSucceed or onFailed runs.
                if (isChecked) {
                    AndPermission.with(Settings.this)
                            .permission(Permission.PHONE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    tinyDB.putBoolean("STEALTH", true);
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    use_stealth.setChecked(false);
                                }
                            })
                            .start();
                    // The panel is made VISIBLE in onAnimationStart so the 700 ms BounceInDown has
                    // something to draw. The hiding paths set GONE only in onAnimationEnd, so the
                    // 300 ms SlideOutUp plays before the layout collapses. The pattern and PIN
                    // switches use the same pairing.
                    YoYo.with(Techniques.BounceInDown)
                            .duration(700)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    stealth_settings.setVisibility(View.VISIBLE);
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
                            }).playOn(findViewById(R.id.stealth_settings));
                }
                // Turning stealth off needs no permission step, so STEALTH is cleared straight
                // away and the panel slides out.
                if (!isChecked) {
                    tinyDB.putBoolean("STEALTH", false);
                    YoYo.with(Techniques.SlideOutUp)
                            .duration(300)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    stealth_settings.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).playOn(findViewById(R.id.stealth_settings));
                }
            }
        });
        // The default-code, PIN-code, fingerprint and pattern-visibility switches only mirror
        // their checked state into a TinyDB boolean and have no other effect on this screen.
        use_default_code.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("DEFAULTCODE", true);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("DEFAULTCODE", false);
                }
            }
        });
        use_pin_code.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("PINCODE", true);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("PINCODE", false);
                }
            }
        });
        use_fprint.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("FPRINT", true);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("FPRINT", false);
                }
            }
        });
        use_pattern.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // When the stored PATTERN value is the text "null", PatternSetup is opened so
                    // a pattern can be drawn. UPATTERN is set true either way, without waiting for
                    // that screen to finish.
                    if (StringUtils.equals(tinyDB.getString("PATTERN"), "null")) {
                        startActivity(new Intent(Settings.this, PatternSetup.class));
                    }
                    tinyDB.putBoolean("UPATTERN", true);
                    YoYo.with(Techniques.BounceInDown)
                            .duration(700)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    pattern_settings.setVisibility(View.VISIBLE);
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
                            }).playOn(findViewById(R.id.pattern_settings));
                }
                // Turning the pattern lock off only clears UPATTERN. The stored PATTERN value is
                // left as it is.
                if (!isChecked) {
                    tinyDB.putBoolean("UPATTERN", false);
                    YoYo.with(Techniques.SlideOutUp)
                            .duration(300)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    pattern_settings.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).playOn(findViewById(R.id.pattern_settings));
                }
            }
        });
        pattern_visible.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("PVISIBLE", true);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("PVISIBLE", false);
                }
            }
        });
        // Unlike the pattern switch, turning PIN on never opens PinSetup. That screen is reached
        // only through the change_pin row.
        use_pin.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tinyDB.putBoolean("UPIN", true);
                    YoYo.with(Techniques.BounceInDown)
                            .duration(700)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    pin_settings.setVisibility(View.VISIBLE);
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
                            }).playOn(findViewById(R.id.pin_settings));
                }
                if (!isChecked) {
                    tinyDB.putBoolean("UPIN", false);
                    YoYo.with(Techniques.SlideOutUp)
                            .duration(300)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    pin_settings.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).playOn(findViewById(R.id.pin_settings));
                }
            }
        });
        use_alert.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // CAMERA permission is requested with no callback, and ALERTS is stored true
                    // straight away whatever the answer. The stealth switch, by contrast, writes
                    // its key only on grant.
                    AndPermission.with(Settings.this)
                            .permission(Permission.CAMERA)
                            .start();
                    tinyDB.putBoolean("ALERTS", true);
                }
                if (!isChecked) {
                    tinyDB.putBoolean("ALERTS", false);
                }
            }
        });
    }

    /**
     * Sets every switch from its stored flag, and shows or hides the three panels directly,
     * without the animations the listeners use. It opens its own TinyDB instance rather than
     * sharing the one in onCreate.
     */
    public void updateSettings() {
        TinyDB tinyDB = new TinyDB(this);
        // The day/night switch follows NightModeUtils rather than the DARK_THEME key. Only the
        // listener in onCreate keeps the two in step.
        if (!nightModeUtils.isNightModeEnabled()) {
            dayNightSwitch.setIsNight(false, true);
        } else {
            dayNightSwitch.setIsNight(true, true);
        }
        final FingerprintIdentify fingerprintIdentify = new FingerprintIdentify(this);
        // Without usable fingerprint hardware, the stored FPRINT value is not shown: the switch is
        // set off and disabled, and its row is dimmed to 0.5 alpha. When onCreate makes this call
        // no listener is attached yet, so the FPRINT key itself is not rewritten.
        if (fingerprintIdentify.isHardwareEnable()) {
            if (tinyDB.getBoolean("FPRINT")) {
                use_fprint.setChecked(true);
            } else {
                use_fprint.setChecked(false);
            }
        } else {
            FprintLayout.setAlpha(0.5f);
            use_fprint.setChecked(false);
            use_fprint.setEnabled(false);
        }
        if (tinyDB.getBoolean("UPATTERN")) {
            use_pattern.setChecked(true);
            pattern_settings.setVisibility(View.VISIBLE);
        } else {
            use_pattern.setChecked(false);
            pattern_settings.setVisibility(View.GONE);
        }
        if (tinyDB.getBoolean("UPIN")) {
            use_pin.setChecked(true);
            pin_settings.setVisibility(View.VISIBLE);
        } else {
            use_pin.setChecked(false);
            pin_settings.setVisibility(View.GONE);
        }
        if (tinyDB.getBoolean("ALERTS")) {
            use_alert.setChecked(true);
        } else {
            use_alert.setChecked(false);
        }
        if (tinyDB.getBoolean("STEALTH")) {
            use_stealth.setChecked(true);
            stealth_settings.setVisibility(View.VISIBLE);
        } else {
            use_stealth.setChecked(false);
            stealth_settings.setVisibility(View.GONE);
        }
        if (tinyDB.getBoolean("DEFAULTCODE")) {
            use_default_code.setChecked(true);
        } else {
            use_default_code.setChecked(false);
        }
        if (tinyDB.getBoolean("PINCODE")) {
            use_pin_code.setChecked(true);
        } else {
            use_pin_code.setChecked(false);
        }
        if (tinyDB.getBoolean("PVISIBLE")) {
            pattern_visible.setChecked(true);
        } else {
            pattern_visible.setChecked(false);
        }
    }
}
