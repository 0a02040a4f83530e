/*
 * Binds the pattern grid and the prompt text of PatternSetup to their layout views by id, and
 * clears both fields on unbind. No listeners are attached, so unbind only nulls the target's
 * fields, and a second call throws.
 */
package com.mivitra.securephoto.vault;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;

public class PatternSetup_ViewBinding implements Unbinder {
  private PatternSetup target;

  @UiThread
  public PatternSetup_ViewBinding(PatternSetup target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatternSetup_ViewBinding(PatternSetup target, View source) {
    this.target = target;

    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.setup_pattern_lock_view, "field 'patternLockView'", PatternLockView.class);
    target.oldNewPattern = Utils.findRequiredViewAsType(source, R.id.txtoldnewpattern, "field 'oldNewPattern'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatternSetup target = this.target;
    // The null check turns a repeated unbind into an IllegalStateException instead of a silent
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patternLockView = null;
    target.oldNewPattern = null;
  }
}
