/*
 * Connects MainActivity's PIN pad, indicator dots, pattern view, both layouts and the security
 * switcher icon to the views in its layout. It also routes clicks on the switcher icon to
 * MainActivity.setChanger. unbind() clears the fields and removes that click listener, and a
 * second call throws.
 */
package com.mivitra.securephoto.vault;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The clicked view is kept here so unbind() can remove its listener after the target's fields
   * are cleared.
   */
  private View viewSecurityChanger;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mPinLockView = Utils.findRequiredViewAsType(source, R.id.pin_lock_view, "field 'mPinLockView'", PinLockView.class);
    target.mIndicatorDots = Utils.findRequiredViewAsType(source, R.id.indicator_dots, "field 'mIndicatorDots'", IndicatorDots.class);
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.pattern_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    target.pinLayout = Utils.findRequiredView(source, R.id.PinLayout, "field 'pinLayout'");
    target.patternLayout = Utils.findRequiredView(source, R.id.PatternLayout, "field 'patternLayout'");
    // One lookup both fills the changer field and supplies the view for the click listener;
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.security_changer, "field 'changer' and method 'setChanger'");
    target.changer = Utils.castView(view, R.id.security_changer, "field 'changer'", ImageView.class);
    viewSecurityChanger = view;
    // A debouncing listener ignores repeated clicks that arrive too close together, so setChanger
    // is not run twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setChanger();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPinLockView = null;
    target.mIndicatorDots = null;
    target.mPatternLockView = null;
    target.pinLayout = null;
    target.patternLayout = null;
    target.changer = null;

    // Removing the listener drops the reference to the MainActivity target that the click callback
    // holds.
    viewSecurityChanger.setOnClickListener(null);
    viewSecurityChanger = null;
  }
}
