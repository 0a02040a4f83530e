/*
 * Connects a VideoShowCase activity to its layout: the ad view, drag-select recycler and loading
 * layout go into its fields. Both the convert button and the noPhotosFound view call importPhotos
 * through debouncing click listeners. The two clickable views are kept so unbind can remove their
 * listeners, and a second unbind throws.
 */
package com.mivitra.securephoto.vault;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.google.android.gms.ads.AdView;

public class VideoShowCase_ViewBinding implements Unbinder {
    private VideoShowCase target;

    private View viewNoPhotosFound;

    private View viewConvert;

    /**
     * Uses the window's decor view as the lookup root, so setContentView must already have run.
     */
    @UiThread
    public VideoShowCase_ViewBinding(VideoShowCase target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoShowCase_ViewBinding(final VideoShowCase target, View source) {
        this.target = target;

        View view;
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        target.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
        // A missing id, or a convert view that is not a Button, makes this lookup throw before any
        // listener is attached.
        view = Utils.findRequiredView(source, R.id.convert, "field 'convert' and method 'importPhotos'");
        target.convert = Utils.castView(view, R.id.convert, "field 'convert'", Button.class);
        viewConvert = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importPhotos();
            }
        });
        target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
        view = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound' and method 'importPhotos'");
        target.noPhotosFound = view;
        viewNoPhotosFound = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.importPhotos();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoShowCase target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields means any further unbind call stops at the check above.
        this.target = null;

        target.mAdView = null;
        target.image_recycler = null;
        target.convert = null;
        target.loadingView = null;
        target.noPhotosFound = null;

        // Removing the listeners releases the activity reference captured by the anonymous click
        // handlers.
        viewNoPhotosFound.setOnClickListener(null);
        viewNoPhotosFound = null;
        viewConvert.setOnClickListener(null);
        viewConvert = null;
    }
}
