/*
 * Reads the options ZGallery put on the launching Intent and the static ZGallery.images list, then
 * shows the images one per page. The theme and toolbar colour follow the night extra. Missing
 * extras fall back to a black title, a white background, page 0 and day colours. Each page is a
 * new ImageView that Glide fills from the image bytes; it is added to the pager on demand and
 * removed when it pages out.
 */
package com.mivitra.securephoto.vault.TGallery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mivitra.securephoto.vault.BaseActivity;
import com.mivitra.securephoto.vault.R;

/**
 * Full-screen pager over the images handed to ZGallery, opened at the chosen position.
 */
public class ZGalleryActivity extends BaseActivity {

    /**
     * Extra keys shared with ZGallery; both sides must use the same names for the hand-off to
     * work.
     */
    static final String BACKGROUND = "background";
    static final String POSITION = "position";
    static final String TITLE = "title";
    static final String NIGHT = "night";
    static final String TITLE_COLOR = "title_color";

    @BindView(R.id.ZadView)
    AdView mAdView;
    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean night = getIntent().getBooleanExtra(NIGHT, false);
        // Set before super.onCreate so the chosen theme applies to the inflated layout.
        setTheme(night ? R.style.AppTheme_Base_Night : R.style.AppTheme_Base_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgallery);
        ButterKnife.bind(this);
        mAdView.loadAd(new AdRequest.Builder().build());

        Toolbar toolbar = findViewById(R.id.gallery_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(night ? R.color.colorPrimaryNight : R.color.colorPrimary));
        toolbar.setTitleTextColor(getIntent().getIntExtra(TITLE_COLOR, Color.BLACK));
        toolbar.setTitle(getIntent().getStringExtra(TITLE));
        setSupportActionBar(toolbar);

        pager = findViewById(R.id.gallery_pager);
        pager.setBackgroundColor(getIntent().getIntExtra(BACKGROUND, Color.WHITE));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Read on every call, so the count is the current size of the shared list.
                return ZGallery.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Works because instantiateItem returns the page view itself as its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ZGalleryActivity.this);
                Glide.with(ZGalleryActivity.this).load(ZGallery.images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after the adapter is set so the pager has pages to move to; e.g. position 3 opens
        // on the fourth image.
        pager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }
}
