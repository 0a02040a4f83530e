/*
 * Sets up app-wide services once at process start: the utility library, the activity lifecycle
 * counter, the default font and the media picker's image loader. Registering MyLifecycleHandler
 * here lets it see every activity of the app.
 */
package com.mivitra.securephoto.vault;

import android.app.Application;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class VaultApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/AppFont.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        // The picker draws nothing by itself: its cells and previews come through this loader.
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new AlbumLoader() {
            @Override
            public void load(ImageView imageView, AlbumFile albumFile) {
                String thumb = albumFile.getThumbPath();
                // Videos show their thumbnail when one exists; images, and videos with an empty or
                // missing thumb path, load the file path itself.
                boolean hasThumb = albumFile.getMediaType() == AlbumFile.TYPE_VIDEO && !TextUtils.isEmpty(thumb);
                load(imageView, hasThumb ? thumb : albumFile.getPath());
            }

            @Override
            public void load(ImageView imageView, String url) {
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        }).build());
    }
}
