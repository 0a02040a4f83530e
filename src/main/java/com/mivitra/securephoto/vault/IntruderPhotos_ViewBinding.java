/*
 * Connects the IntruderPhotos view fields to the views in the activity's layout, looking each one
 * up by id. A missing required view makes the lookup fail at construction. unbind() clears the
 * same fields and can run only once.
 */
package com.mivitra.securephoto.vault;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class IntruderPhotos_ViewBinding implements Unbinder {
  private IntruderPhotos target;

  @UiThread
  public IntruderPhotos_ViewBinding(IntruderPhotos target) {
    // With no source view given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntruderPhotos_ViewBinding(IntruderPhotos target, View source) {
    this.target = target;

    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.intruder_recycler = Utils.findRequiredViewAsType(source, R.id.intruder_recycler, "field 'intruder_recycler'", RecyclerView.class);
    target.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
    target.noPhotosFound = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound'");
  }

  @Override
  @CallSuper
  public void unbind() {
    IntruderPhotos target = this.target;
    // A second unbind() throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.intruder_recycler = null;
    target.convert = null;
    target.loadingView = null;
    target.noPhotosFound = null;
  }
}
