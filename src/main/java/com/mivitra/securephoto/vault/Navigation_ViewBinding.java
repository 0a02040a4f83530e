/*
 * Wires a Navigation activity to its layout: the constructor looks up four ImageView fields and
 * four clickable views by resource id, and makes each click call the matching nav_ method on the
 * target. The clicked views are kept in fields so that unbind can detach their listeners later.
 * unbind works once only, because the first call sets target to null and any later call throws.
 */
package com.mivitra.securephoto.vault;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Navigation_ViewBinding implements Unbinder {
  private Navigation target;

  private View photosNavView;

  private View videosNavView;

  private View moreAppsNavView;

  private View rateUsNavView;

  @UiThread
  public Navigation_ViewBinding(Navigation target) {
    // Searches from the window's decor view, so every id must be present in the activity's
    // inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Navigation_ViewBinding(final Navigation target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", ImageView.class);
    target.moreapps = Utils.findRequiredViewAsType(source, R.id.moreapps, "field 'moreapps'", ImageView.class);
    target.rateus = Utils.findRequiredViewAsType(source, R.id.rateus, "field 'rateus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.nav_photos, "method 'nav_photos'");
    photosNavView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, so a fast
    // double tap runs the navigation method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_photos();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_videos, "method 'nav_videos'");
    videosNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_videos();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_moreApps, "method 'nav_moreApps'");
    moreAppsNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_moreApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_rateus, "method 'nav_rateus'");
    rateUsNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nav_rateus();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Navigation target = this.target;
    // A null target means unbind already ran; throwing here stops a second pass from calling
    // methods on views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo = null;
    target.video = null;
    target.moreapps = null;
    target.rateus = null;

    // Each anonymous listener captures target, so clearing them drops the references these views
    // hold to the activity through this binding.
    photosNavView.setOnClickListener(null);
    photosNavView = null;
    videosNavView.setOnClickListener(null);
    videosNavView = null;
    moreAppsNavView.setOnClickListener(null);
    moreAppsNavView = null;
    rateUsNavView.setOnClickListener(null);
    rateUsNavView = null;
  }
}
