// Stand-in for Google Mobile Ads' AdView (play-services-ads), written for this project.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner container that never shows an ad; it stays GONE so screens lay out without a gap. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
    }
}
