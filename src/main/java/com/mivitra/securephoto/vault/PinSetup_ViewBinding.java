/*
 * Binds the keypad, indicator text, prompt text and indicator dots of PinSetup to their views by
 * id, searching the activity's decor view when only the activity is given. unbind nulls those four
 * fields and the stored target, so a second call throws IllegalStateException.
 */
package com.mivitra.securephoto.vault;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;

public class PinSetup_ViewBinding implements Unbinder {
  private PinSetup target;

  @UiThread
  public PinSetup_ViewBinding(PinSetup target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PinSetup_ViewBinding(PinSetup target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.pinLockView = Utils.findRequiredViewAsType(source, R.id.setup_pin_lock_view, "field 'pinLockView'", PinLockView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.setup_indicator, "field 'indicator'", TextView.class);
    target.oldNewPin = Utils.findRequiredViewAsType(source, R.id.txtoldnewpin, "field 'oldNewPin'", TextView.class);
    target.mIndicatorDots = Utils.findRequiredViewAsType(source, R.id.indicator_dots, "field 'mIndicatorDots'", IndicatorDots.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinSetup target = this.target;
    // A cleared target means bindings were already released; failing here keeps a repeated unbind
    // from passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinLockView = null;
    target.indicator = null;
    target.oldNewPin = null;
    target.mIndicatorDots = null;
  }
}
