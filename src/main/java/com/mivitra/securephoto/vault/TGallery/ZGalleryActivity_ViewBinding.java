/*
 * Binds the ad banner view into ZGalleryActivity.mAdView by its resource id, and unbind drops that
 * reference again.
 */
package com.mivitra.securephoto.vault.TGallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.mivitra.securephoto.vault.R;

public class ZGalleryActivity_ViewBinding implements Unbinder {
  private ZGalleryActivity target;

  @UiThread
  public ZGalleryActivity_ViewBinding(ZGalleryActivity target) {
    // Uses the window's decor view as the search root, so the lookup covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZGalleryActivity_ViewBinding(ZGalleryActivity target, View source) {
    this.target = target;

    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ZadView, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZGalleryActivity target = this.target;
    // A second unbind throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
  }
}
