/*
 * Puts the viewer's options as extras on one Intent, while the images go over through a static
 * list that ZGalleryActivity reads directly. with() stores the given list in that field, replacing
 * any earlier one. show() must come last, since it launches the screen with the extras set so far.
 */
package com.mivitra.securephoto.vault.TGallery;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builder that opens ZGalleryActivity over a list of image bytes at the chosen position.
 */
public class ZGallery {

    /**
     * Shared with ZGalleryActivity's pager; it holds the caller's own list object, not a copy.
     */
    static ArrayList<byte[]> images = new ArrayList<>();
    private final Activity activity;
    private final Intent intent;

    private ZGallery(Activity activity, ArrayList<byte[]> images) {
        this.activity = activity;
        ZGallery.images = images;
        intent = new Intent(activity, ZGalleryActivity.class);
    }

    public static ZGallery with(Activity activity, ArrayList<byte[]> images) {
        return new ZGallery(activity, images);
    }

    public ZGallery setGalleryBackgroundColor(ZColor color) {
        intent.putExtra(ZGalleryActivity.BACKGROUND, color.color);
        return this;
    }

    public ZGallery setSelectedImgPosition(int position) {
        intent.putExtra(ZGalleryActivity.POSITION, position);
        return this;
    }

    public ZGallery setTitle(String title) {
        intent.putExtra(ZGalleryActivity.TITLE, title);
        return this;
    }

    /**
     * 1 gives the toolbar the night colours, 0 the day ones.
     */
    public ZGallery setToolbarColorResId(int night) {
        // Any value other than 1, not only 0, gives the day colours.
        intent.putExtra(ZGalleryActivity.NIGHT, night == 1);
        return this;
    }

    public ZGallery setToolbarTitleColor(ZColor color) {
        intent.putExtra(ZGalleryActivity.TITLE_COLOR, color.color);
        return this;
    }

    public void show() {
        activity.startActivity(intent);
    }
}
