/*
 * Connects a Settings activity to its layout by looking up each @BindView view in a root view and
 * assigning it to the matching activity field. It then attaches a debouncing click listener to the
 * change_pattern, privacy_policy, tutorial and change_pin views, each calling the method of the
 * same name. Those four views are kept in fields so unbind can detach their listeners later.
 * unbind clears the fields and listeners, and it may run only once.
 */
package com.mivitra.securephoto.vault;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.suke.widget.SwitchButton;
import com.mivitra.securephoto.vault.DayNightSwitch.DayNightSwitch;

public class Settings_ViewBinding implements Unbinder {
    private Settings target;

    private View viewChangePattern;

    private View viewPrivacyPolicy;

    private View viewTutorial;

    private View viewChangePin;

    /**
     * The one-argument form searches the activity window's decor view, so the content view must
     * already be set, as Settings does before calling ButterKnife.bind.
     */
    @UiThread
    public Settings_ViewBinding(Settings target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Settings_ViewBinding(final Settings target, View source) {
        this.target = target;

        View view;
        // Each findRequiredView call throws, naming the field, when the id is missing from the
        // layout. The AsType variants also check the view's class, so a layout change that drops
        // or retypes a view fails here rather than at first use.
        target.use_fprint = Utils.findRequiredViewAsType(source, R.id.use_fingerprint, "field 'use_fprint'", SwitchButton.class);
        target.use_pattern = Utils.findRequiredViewAsType(source, R.id.use_pattern, "field 'use_pattern'", SwitchButton.class);
        target.pattern_visible = Utils.findRequiredViewAsType(source, R.id.pattern_visible, "field 'pattern_visible'", SwitchButton.class);
        target.use_pin = Utils.findRequiredViewAsType(source, R.id.use_pin, "field 'use_pin'", SwitchButton.class);
        target.use_alert = Utils.findRequiredViewAsType(source, R.id.use_alert, "field 'use_alert'", SwitchButton.class);
        target.use_stealth = Utils.findRequiredViewAsType(source, R.id.use_stealth, "field 'use_stealth'", SwitchButton.class);
        target.use_default_code = Utils.findRequiredViewAsType(source, R.id.use_default_code, "field 'use_default_code'", SwitchButton.class);
        target.use_pin_code = Utils.findRequiredViewAsType(source, R.id.use_pin_code, "field 'use_pin_code'", SwitchButton.class);
        target.pattern_settings = Utils.findRequiredView(source, R.id.pattern_settings, "field 'pattern_settings'");
        target.pin_settings = Utils.findRequiredView(source, R.id.pin_settings, "field 'pin_settings'");
        target.stealth_settings = Utils.findRequiredView(source, R.id.stealth_settings, "field 'stealth_settings'");
        target.frenchLanguage = Utils.findRequiredViewAsType(source, R.id.fr_lang, "field 'frenchLanguage'", TextView.class);
        target.dayNightSwitch = Utils.findRequiredViewAsType(source, R.id.dayornight, "field 'dayNightSwitch'", DayNightSwitch.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.settings_progress, "field 'progressBar'", ProgressBar.class);
        target.FprintLayout = Utils.findRequiredView(source, R.id.use_fingerprint_layout, "field 'FprintLayout'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        view = Utils.findRequiredView(source, R.id.change_pattern, "method 'change_pattern'");
        viewChangePattern = view;
        // DebouncingOnClickListener ignores a click that arrives right after one it has just
        // handled, so a quick double tap does not start the target screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.change_pattern();
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'privacy_policy'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.privacy_policy();
            }
        });
        view = Utils.findRequiredView(source, R.id.tutorial, "method 'tutorial'");
        viewTutorial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tutorial();
            }
        });
        view = Utils.findRequiredView(source, R.id.change_pin, "method 'change_pin'");
        viewChangePin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.change_pin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        Settings target = this.target;
        // Clearing target first makes a second unbind throw instead of running again over fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.use_fprint = null;
        target.use_pattern = null;
        target.pattern_visible = null;
        target.use_pin = null;
        target.use_alert = null;
        target.use_stealth = null;
        target.use_default_code = null;
        target.use_pin_code = null;
        target.pattern_settings = null;
        target.pin_settings = null;
        target.stealth_settings = null;
        target.frenchLanguage = null;
        target.dayNightSwitch = null;
        target.progressBar = null;
        target.FprintLayout = null;
        target.toolbar = null;
        target.mAdView = null;

        // Removing the listeners drops the references the anonymous listeners hold to the activity
        // through the captured target.
        viewChangePattern.setOnClickListener(null);
        viewChangePattern = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
        viewTutorial.setOnClickListener(null);
        viewTutorial = null;
        viewChangePin.setOnClickListener(null);
        viewChangePin = null;
    }
}
