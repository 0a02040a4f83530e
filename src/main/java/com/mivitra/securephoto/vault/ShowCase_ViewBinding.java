/*
 * Connects a ShowCase activity to its layout by storing the ad view, the drag-select recycler, the
 * loading layout and the two import triggers in the activity's fields. castView also checks that
 * convert is a Button. Both triggers go through debouncing click listeners. unbind may run only
 * once, and it clears the fields and removes both click listeners.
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

/**
 * Binds the ShowCase fields. The noPhotosFound view and the convert button are both fields and
 * triggers for importPhotos.
 */
public class ShowCase_ViewBinding implements Unbinder {
    private ShowCase target;

    private View viewNoPhotosFound;

    private View viewConvert;

    /**
     * Searches the window's decor view, so the activity's content view must already be set.
     */
    @UiThread
    public ShowCase_ViewBinding(ShowCase target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowCase_ViewBinding(final ShowCase target, View source) {
        this.target = target;

        View view;
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        target.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
        // This one view serves as both a field and a click target, so it is looked up once and
        // reused for the listener. A repeat click arriving right after a handled one is ignored.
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
        ShowCase target = this.target;
        // target is cleared first so a repeated unbind throws rather than acting on fields already
        // set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdView = null;
        target.image_recycler = null;
        target.convert = null;
        target.loadingView = null;
        target.noPhotosFound = null;

        // Detaching both listeners drops the references the anonymous listeners hold to the
        // activity.
        viewNoPhotosFound.setOnClickListener(null);
        viewNoPhotosFound = null;
        viewConvert.setOnClickListener(null);
        viewConvert = null;
    }
}
