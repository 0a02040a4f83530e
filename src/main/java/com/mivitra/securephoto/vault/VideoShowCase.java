/*
 * Keeps a grid of protected videos and lets the user import, open, export or delete them.
 * FetchingImages drives a load through the AsyncResponse callbacks. processStarted makes sure the
 * folders exist. processOnGoing fills the static thumbBytes and videoPaths lists from disk and
 * creates any missing thumbnails. processFinish swaps in a fresh Video_CardAdapter and sets the
 * loading and empty views. Imports and removals change the files on disk and then start a new
 * FetchingImages. Each video and its thumbnail share one base name, and list positions line up
 * with adapter positions. Most user actions wait until an AdMob or Facebook interstitial is
 * closed, or run at once when neither is loaded.
 */
package com.mivitra.securephoto.vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.afollestad.materialcab.MaterialCab;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mivitra.securephoto.vault.AsyncTasks.AsyncResponse;
import com.mivitra.securephoto.vault.AsyncTasks.FetchingImages;
import com.mivitra.securephoto.vault.DayNightSwitch.NightModeUtils;
import com.mivitra.securephoto.vault.adapter.AutoFitGridLayoutManager;
import com.mivitra.securephoto.vault.adapter.Video_CardAdapter;
import com.mivitra.securephoto.vault.videoEncryption.EncryptAndPlay;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the AsyncResponse delegate for FetchingImages, as the click and selection listener for
 * Video_CardAdapter, and as the callback for the contextual action bar.
 */
public class VideoShowCase extends BaseActivity implements AsyncResponse, Video_CardAdapter.Listener, MaterialCab.Callback {
    /**
     * Holds decoded thumbnail bytes, one per video, in the same order as videoPaths. It is public
     * static, so it outlives this activity instance, and processOnGoing replaces it with a new
     * list object on every load.
     */
    public static ArrayList<byte[]> thumbBytes = new ArrayList<>();
    /**
     * Holds the .mp4 files found in VIDEO_PATH, index-aligned with thumbBytes. Imports append to
     * it directly before the next reload replaces it.
     */
    public static List<File> videoPaths = new ArrayList<>();
    /**
     * Holds the .bin thumbnail files found in VIDEOTHUMB_PATH. Lookups go by each video's base
     * name rather than by this list's order.
     */
    public static List<File> thumbPaths = new ArrayList<>();
    private InterstitialAd FBinterstitialAd;
    EncryptAndPlay encryptAndPlay;
    /**
     * Filled by onCabItemClicked in the same order as selectedThumbBytes. moveToGallery and
     * DeletePermanent pair the two lists by index i.
     */
    ArrayList<File> selectedVideoPaths = new ArrayList<>();
    ArrayList<byte[]> selectedThumbBytes = new ArrayList<>();
    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;
    @BindView(R.id.loading_layout)
    View loadingView;
    @BindView(R.id.noPhotosFound)
    View noPhotosFound;
    @BindView(R.id.convert)
    Button convert;
    /**
     * Read in many places to pick light or dark resources, so it must be set before anything else
     * in onCreate.
     */
    NightModeUtils nightModeUtils;
    FetchingImages fetchingImages;
    @BindView(R.id.adView)
    AdView mAdView;
    /**
     * Rebuilt in processFinish after every load that finds videos, so code holding an older
     * reference may be working on a detached adapter.
     */
    Video_CardAdapter saved_videoAdapter;

    /**
     * Shared by the convert button and the import menu item. It only picks the picker theme that
     * matches night mode.
     */
    @OnClick(R.id.convert)
    void importPhotos() {

        if (nightModeUtils.isNightModeEnabled()) {
            darkAlbum();
        } else {
            lightAlbum();
        }

    }

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    Toolbar toolbar;
    TinyDB tinyDB;
    private MaterialCab cab;
    /**
     * Decides whether a tap opens a video or toggles its selection. It turns on with a long press
     * and turns off only when the selection count drops to zero.
     */
    boolean isSelectionMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before setContentView, because Android applies a theme only to views
        // inflated after it is set.
        super.onCreate(savedInstanceState);

        nightModeUtils = new NightModeUtils(this);
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        //Instantiate Decrypt 
        encryptAndPlay = new EncryptAndPlay(this);
        setContentView(R.layout.activity_video_show_case);
        // Binds the @BindView fields. It must follow setContentView and come before mAdView or
        // image_recycler is touched.
        ButterKnife.bind(this);

        // Starts the storage permission request without waiting for the result, so the directory
        // work in processStarted may run before access is granted.
        AndPermission.with(this)
                .permission(Permission.STORAGE)
                .start();


        tinyDB = new TinyDB(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        FBinterstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        FBinterstitialAd.loadAd();

        toolbar = findViewById(R.id.showcase_toolbar);
        setSupportActionBar(toolbar);


        // Starts the first load. The delegate must be set before execute so that the AsyncResponse
        // callbacks reach this activity.
        fetchingImages = new FetchingImages(this);
        fetchingImages.delegate = this;
        fetchingImages.execute();

        // Restores a contextual action bar that was open before a configuration change, with this
        // activity as both context and callback.
        cab = MaterialCab.restoreState(savedInstanceState, this, this);


        // The column width given to the layout manager is a third of the screen width, for example
        // 360 on a 1080-pixel screen.
        RecyclerView.LayoutManager layoutManager = new AutoFitGridLayoutManager(this, ScreenUtils.getScreenWidth() / 3);
        image_recycler.setLayoutManager(layoutManager);
        // Wraps whatever list thumbBytes points to right now. processFinish builds a new adapter
        // once a load has replaced that list.
        saved_videoAdapter = new Video_CardAdapter(VideoShowCase.this, thumbBytes, VideoShowCase.this);
        image_recycler.setAdapter(saved_videoAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.showcase_menu, menu);

        // Tints the first three menu icons white at night and black by day. The loop assumes
        // showcase_menu has at least three items, because getItem throws otherwise.
        if (nightModeUtils.isNightModeEnabled()) {
            for (int i = 0; i < 3; i++) {
                final Drawable icon = menu.getItem(i).getIcon();
                if (icon != null) {
                    // mutate gives this icon its own drawable state, so the color filter does not
                    // leak into other users of the same resource.
                    icon.mutate();
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                final Drawable icon = menu.getItem(i).getIcon();
                if (icon != null) {
                    icon.mutate();
                    icon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // All three branches still fall through to the superclass call, so the item is not marked
        // as consumed here.
        if (id == R.id.menu_settings) {
            startActivity(new Intent(this, Settings.class));
        } else if (id == R.id.menu_intruder) {
            startActivity(new Intent(this, IntruderPhotos.class));
        } else if (id == R.id.menu_import) {
            importPhotos();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A load that found thumbnails always gets a new adapter over the fresh thumbBytes, whose order
     * may differ from the list shown before even when the count is the same. An empty load
     * compares with the adapter's count: 0 against 0 shows the empty view.
     */
    @Override
    public void processFinish(String output) {

        // Adapter creation is posted to the main looper so that the RecyclerView is only changed
        // on the UI thread, while the loading view is hidden straight away.
        if (thumbBytes.size() != 0) {
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            saved_videoAdapter = new Video_CardAdapter(VideoShowCase.this, thumbBytes, VideoShowCase.this);
                            image_recycler.setAdapter(saved_videoAdapter);
                        }
                    }
            );
            loadingView.setVisibility(View.GONE);
        } else if ((saved_videoAdapter.getItemCount() == thumbBytes.size()) && (thumbBytes.size() == 0)) {
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else if ((saved_videoAdapter.getItemCount() != thumbBytes.size()) && (thumbBytes.size() == 0)) {
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {

                            saved_videoAdapter = new Video_CardAdapter(VideoShowCase.this, thumbBytes, VideoShowCase.this);
                            image_recycler.setAdapter(saved_videoAdapter);
                        }
                    }
            );
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Creates the video and thumbnail folders before a load lists them. It does nothing if they
     * already exist.
     */
    @Override
    public void processStarted() {
        FileUtils.createOrExistsDir(VIDEO_PATH);
        FileUtils.createOrExistsDir(VIDEOTHUMB_PATH);
        // A .nomedia file tells the Android media scanner to skip this folder, so the stored .mp4
        // files stay out of gallery apps.
        FileUtils.createOrExistsFile(VIDEO_PATH + "/.nomedia");

    }

    /**
     * Rebuilds the static lists from disk. Each thumbnail is found from its video's base name, for
     * example 12345.mp4 maps to VIDEOTHUMB_PATH/12345.bin, and is base64-decoded into thumbBytes.
     */
    @Override
    public void processOnGoing() {
        List<File> fileList = FileUtils.listFilesInDirWithFilter(VIDEO_PATH, file -> file.getName().endsWith(".mp4"));
        List<File> thumbfileList = FileUtils.listFilesInDirWithFilter(VIDEOTHUMB_PATH, file -> file.getName().endsWith(".bin"));
        // A fresh list replaces the one the current adapter wraps. processFinish later points a
        // new adapter at it.
        thumbBytes = new ArrayList<>();
        videoPaths = fileList;
        thumbPaths = thumbfileList;

        long lStartTime = System.nanoTime();

        // With equal counts every video is assumed to have its .bin, so the read is attempted
        // without checking that the file exists.
        if (videoPaths.size() == thumbPaths.size()) {
            for (int i = 0; i < videoPaths.size(); i++) {
                String path = VIDEOTHUMB_PATH + "/" + FileUtils.getFileNameNoExtension(videoPaths.get(i)) + ".bin";
                byte[] data = FileIOUtils.readFile2BytesByMap(path);
                // Thumbnails are stored base64-encoded on disk, so each one is decoded back to raw
                // image bytes before the adapter sees it.
                data = EncodeUtils.base64Decode(data);
                thumbBytes.add(data);
                notifyChanges(i);
            }
        } else {

            // With unequal counts, each video is checked on its own, and a placeholder thumbnail
            // is made for any video whose .bin is absent.
            for (int i = 0; i < videoPaths.size(); i++) {
                String fPath = VIDEOTHUMB_PATH + "/" + FileUtils.getFileNameNoExtension(videoPaths.get(i)) + ".bin";
                if (!FileUtils.isFileExists(fPath)) {
                    FileUtils.createOrExistsFile(fPath);
                    // The placeholder is the nopreview drawable compressed to PNG. The raw bytes
                    // go into thumbBytes, and a base64 copy is written to disk so the next load
                    // finds it.
                    byte[] data = ConvertUtils.drawable2Bytes(ContextCompat.getDrawable(this, R.drawable.nopreview), Bitmap.CompressFormat.PNG, 100);
                    thumbBytes.add(data);
                    // Adds the new .bin to thumbPaths so the list reflects what is now on disk.
                    thumbPaths.add(FileUtils.getFileByPath(fPath));
                    data = EncodeUtils.base64Encode(data);
                    FileIOUtils.writeFileFromBytesByStream(fPath, data);
                    notifyChanges(i);
                } else {
                    byte[] data = FileIOUtils.readFile2BytesByMap(fPath);
                    data = EncodeUtils.base64Decode(data);
                    thumbBytes.add(data);
                    notifyChanges(i);
                }
            }

        }

        long lEndTime = System.nanoTime();
        // Nanoseconds are turned into milliseconds by integer division, so 2,500,000 ns logs as 2.
        long output = (lEndTime - lStartTime);
        Log.e("__", "Elapsed time in milliseconds: " + output / 1000000);

    }


    /**
     * Intentionally empty: progress steps are not shown here.
     */
    @Override
    public void progressUpdate(int progress) {

    }


    /**
     * runOnUiThread lets this be called from any thread. The whole grid is redrawn from the
     * adapter's own list, which a load replaces only in processFinish.
     */
    public void notifyChanges(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saved_videoAdapter.notifyDataSetChanged();

            }
        });

    }


    /**
     * The banner is reloaded each time the activity comes back to the foreground, not only on
     * creation.
     */
    @Override
    protected void onResume() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        super.onResume();
    }

    // Get The Imported Photos //
    public void lightAlbum() {
        Widget.Builder widget = Widget.newLightBuilder(this);
        // Opens a light-themed video picker with up to ten choices, three columns and the camera
        // enabled. The result handler below runs once per confirmed selection.
        Album.video(this)
                .multipleChoice()
                .columnCount(3)
                .selectCount(10)
                .widget(widget
                        .title("Select Videos")
                        .statusBarColor(getResources().getColor(R.color.colorPrimaryDark))
                        .toolBarColor(getResources().getColor(R.color.colorPrimary))
                        .mediaItemCheckSelector(getResources().getColor(R.color.colorPrimaryDark), Color.GREEN)
                        .buttonStyle(
                                Widget.ButtonStyle.newLightBuilder(this)
                                        .setButtonSelector(Color.WHITE, Color.WHITE)
                                        .build())
                        .build())
                .camera(true)
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .onResult(new Action<ArrayList<AlbumFile>>() {

                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {


                        // Each picked video gets one millisecond-timestamp-and-index base name, shared by
                        // its encrypted .mp4 and its .bin thumbnail. processOnGoing relies on that
                        // shared name to pair them.
                        for (int i = 0; i < result.size(); i++) {

                            String input = result.get(i).getPath();
                            File inputFile = FileUtils.getFileByPath(input);
                            String fileName = System.currentTimeMillis() + "_" + i;
                            String thumbPath = result.get(i).getThumbPath();
                            // The thumbnail comes from the picker's own thumbnail path. Raw bytes
                            // go to thumbBytes at once, and a base64 copy is persisted.
                            byte[] data = FileIOUtils.readFile2BytesByMap(thumbPath);
                            thumbBytes.add(data);
                            videoPaths.add(inputFile);
                            data = EncodeUtils.base64Encode(data);
                            FileIOUtils.writeFileFromBytesByStream(VIDEOTHUMB_PATH + "/" + fileName + ".bin", data);
                            String outputPath = VIDEO_PATH + "/" + fileName + ".mp4";
                            // Passes the picked source file and the new VIDEO_PATH destination to
                            // encryptAndPlay.encryptVideo.
                            encryptAndPlay.encryptVideo(input, outputPath);
                            notifyChanges(i);

                        }
                        // At least a selection result arrived, so the empty-state view is hidden
                        // before any reload confirms it.
                        noPhotosFound.setVisibility(View.GONE);
                        // The AdMob interstitial takes priority. Its listener reloads the list and
                        // requests a new ad after close, but only while the app has not gone to
                        // the background.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    if (!isAppWentToBg) {
                                        fetchingImages = new FetchingImages(VideoShowCase.this);
                                        fetchingImages.delegate = VideoShowCase.this;
                                        fetchingImages.execute();
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    }
                                }
                                @Override
                                public void onAdLeftApplication() {
                                    // Leaving the app through the ad closes every activity in the
                                    // app.
                                    ActivityUtils.finishAllActivities();
                                }
                            });
                        } else if (FBinterstitialAd.isAdLoaded()) {
                            // Facebook fallback: after dismissal it only requests a new ad, or
                            // closes all activities if the app went to the background.
                            FBinterstitialAd.show();
                            FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    if (!isAppWentToBg) {
                                        FBinterstitialAd.loadAd();
                                    } else {
                                        ActivityUtils.finishAllActivities();
                                    }
                                }
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }
                                @Override
                                public void onAdLoaded(Ad ad) {
                                }
                                @Override
                                public void onAdClicked(Ad ad) {
                                }
                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                        } else {
                            // With no interstitial ready, the list is reloaded at once.
                            fetchingImages = new FetchingImages(VideoShowCase.this);
                            fetchingImages.delegate = VideoShowCase.this;
                            fetchingImages.execute();
                        }

                    }
                })
                .start();
    }

    /**
     * Dark-theme twin of lightAlbum: the same picker limits and the same import steps, with night
     * colors. Changes to the import logic must be made in both methods.
     */
    public void darkAlbum() {
        Widget.Builder widget = Widget.newDarkBuilder(this);
        Album.video(this)
                .multipleChoice()
                .columnCount(3)
                .selectCount(10)
                .widget(widget
                        .title("Select Videos")
                        .statusBarColor(getResources().getColor(R.color.colorPrimaryDarkNight))
                        .toolBarColor(getResources().getColor(R.color.colorPrimaryNight))
                        .mediaItemCheckSelector(getResources().getColor(R.color.colorPrimaryDarkNight), Color.WHITE)
                        .buttonStyle(
                                Widget.ButtonStyle.newLightBuilder(this)
                                        .setButtonSelector(Color.WHITE, Color.WHITE)
                                        .build())
                        .build())
                .camera(true)
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .onResult(new Action<ArrayList<AlbumFile>>() {

                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {


                        for (int i = 0; i < result.size(); i++) {

                            String input = result.get(i).getPath();
                            File inputFile = FileUtils.getFileByPath(input);
                            String fileName = System.currentTimeMillis() + "_" + i;
                            String thumbPath = result.get(i).getThumbPath();
                            byte[] data = FileIOUtils.readFile2BytesByMap(thumbPath);
                            thumbBytes.add(data);
                            videoPaths.add(inputFile);
                            data = EncodeUtils.base64Encode(data);
                            FileIOUtils.writeFileFromBytesByStream(VIDEOTHUMB_PATH + "/" + fileName + ".bin", data);
                            String outputPath = VIDEO_PATH + "/" + fileName + ".mp4";
                            encryptAndPlay.encryptVideo(input, outputPath);
                            notifyChanges(i);

                        }
                        noPhotosFound.setVisibility(View.GONE);
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    if (!isAppWentToBg) {
                                        fetchingImages = new FetchingImages(VideoShowCase.this);
                                        fetchingImages.delegate = VideoShowCase.this;
                                        fetchingImages.execute();
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    }
                                }
                                @Override
                                public void onAdLeftApplication() {
                                    ActivityUtils.finishAllActivities();
                                }
                            });
                        } else if (FBinterstitialAd.isAdLoaded()) {
                            FBinterstitialAd.show();
                            FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    if (!isAppWentToBg) {
                                        FBinterstitialAd.loadAd();
                                    } else {
                                        ActivityUtils.finishAllActivities();
                                    }
                                }
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }
                                @Override
                                public void onAdLoaded(Ad ad) {
                                }
                                @Override
                                public void onAdClicked(Ad ad) {
                                }
                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                        } else {
                            fetchingImages = new FetchingImages(VideoShowCase.this);
                            fetchingImages.delegate = VideoShowCase.this;
                            fetchingImages.execute();
                        }

                    }
                }).start();
    }

    /**
     * Outside selection mode, a tap opens videoplayer with the tapped index as the "position"
     * extra. That index matches the thumbBytes and videoPaths order. Inside selection mode, a tap
     * toggles the item instead.
     */
    @Override
    public void onClick(int atPosition) {
        if (!isSelectionMode) {
            // When an interstitial is ready, the player is opened only from the ad's close
            // callback, and only if the app is still in the foreground.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (!isAppWentToBg) {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            Intent intent = new Intent(VideoShowCase.this, videoplayer.class);
                            intent.putExtra("position", atPosition);
                            startActivity(intent);
                        }
                    }
                    @Override
                    public void onAdLeftApplication() {
                        ActivityUtils.finishAllActivities();
                        }
                });
            } else if (FBinterstitialAd.isAdLoaded()) {
                FBinterstitialAd.show();
                FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if(!isAppWentToBg) {
                            FBinterstitialAd.loadAd();
                            Intent intent = new Intent(VideoShowCase.this, videoplayer.class);
                            intent.putExtra("position", atPosition);
                            startActivity(intent);
                        }else{
                            ActivityUtils.finishAllActivities();
                        }
                    }
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }
                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {


                Intent intent = new Intent(this, videoplayer.class);
                intent.putExtra("position", atPosition);
                startActivity(intent);
            }
        } else {
            // Toggling reaches onSelectionChanged with the new count, which may end selection mode
            // when it reaches zero.
            saved_videoAdapter.toggleSelected(atPosition);

        }

    }

    /**
     * A long press always enters selection mode and selects or deselects the pressed item.
     */
    @Override
    public void onLongClick(int index) {
        isSelectionMode = true;
        saved_videoAdapter.toggleSelected(index);
    }

    @Override
    public void onSelectionChanged(int count) {
        // Just started a selection (count == 1) or ended a selection (count == 0)?
        if (count > 0) {
            // The bar is created only on the first selected item and reused afterwards. Its menu,
            // close icon and title color follow night mode.
            if (cab == null) {
                if (nightModeUtils.isNightModeEnabled()) {
                    cab = new MaterialCab(this, R.id.cab_stub)
                            .setMenu(R.menu.cab_dark)
                            .setCloseDrawableRes(R.drawable.ic_cross)
                            .start(this);
                    cab.getToolbar().setTitleTextColor(Color.WHITE);
                } else {
                    cab = new MaterialCab(this, R.id.cab_stub)
                            .setMenu(R.menu.cab)
                            .setCloseDrawableRes(R.drawable.ic_cross_dark)
                            .start(this);
                    cab.getToolbar().setTitleTextColor(Color.BLACK);
                }
            }
            // The title is formatted from the cab_title_x string with the count, for example 3 for
            // three selected videos.
            cab.setTitleRes(R.string.cab_title_x, count);
        } else if (cab != null && cab.isActive()) {
            // Ending the bar also nulls cab and leaves selection mode, so the next long press
            // starts over.
            cab.reset().finish();
            cab = null;
            isSelectionMode = false;
        }
    }

    /**
     * The app's own action bar is hidden while the contextual bar is shown. onCabFinished shows it
     * again.
     */
    @Override
    public boolean onCabCreated(MaterialCab materialCab, Menu menu) {
        getSupportActionBar().hide();
        return true;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean onCabItemClicked(MenuItem menuItem) {
        // Only the current selection is acted on
        selectedVideoPaths.clear();
        selectedThumbBytes.clear();
        // Gathers each selected index's file and thumbnail bytes into the two selected lists in
        // the same order, then asks for confirmation before acting.
        if (menuItem.getItemId() == R.id.moveToGallery) {
            for (int index : saved_videoAdapter.getSelectedIndices()) {
                selectedVideoPaths.add(saved_videoAdapter.getItemfile(index));
                selectedThumbBytes.add(saved_videoAdapter.getItembytes(index));
            }

            // Nothing is moved yet. moveToGallery runs only from the dialog's positive button.
            showDialog();

        } else if (menuItem.getItemId() == R.id.delete) {
            for (int index : saved_videoAdapter.getSelectedIndices()) {
                selectedVideoPaths.add(saved_videoAdapter.getItemfile(index));
                selectedThumbBytes.add(saved_videoAdapter.getItembytes(index));
            }
            // Deletion also waits for confirmation in showDialogDelete.
            showDialogDelete();
        }

        return true;
    }


    /**
     * Clears the adapter's selection and restores the app's action bar. The dialogs also call it
     * directly before they act.
     */
    @Override
    public boolean onCabFinished(MaterialCab materialCab) {
        saved_videoAdapter.clearSelected();
        getSupportActionBar().show();
        return true;
    }

    /**
     * Confirms the export. On Ok, the selection is closed and moveToGallery runs, after an
     * interstitial if one is loaded. Cancel does nothing, so the selection stays.
     */
    void showDialog() {
        // The custom font is read from assets on each call and used for both the title and the
        // content.
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // With the AdMob ad, the export runs only after close and only while the
                        // app is in the foreground. The Facebook branch also reloads its ad.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    if (!isAppWentToBg) {

                                        onCabFinished(cab);
                                        moveToGallery();
                                    }
                                }
                                @Override
                                public void onAdLeftApplication() {
                                    ActivityUtils.finishAllActivities();
                                }
                            });
                        } else if (FBinterstitialAd.isAdLoaded()) {
                            FBinterstitialAd.show();
                            FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    if (!isAppWentToBg) {
                                        onCabFinished(cab);
                                        moveToGallery();
                                        FBinterstitialAd.loadAd();
                                    } else {
                                        ActivityUtils.finishAllActivities();
                                    }
                                }
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }
                                @Override
                                public void onAdLoaded(Ad ad) {
                                }
                                @Override
                                public void onAdClicked(Ad ad) {
                                }
                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                        } else {
                            onCabFinished(cab);
                            moveToGallery();
                        }

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .title(R.string.confirmmoving)
                .content(R.string.confirmmovingsubtitle, true)
                .positiveText("Ok")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .typeface(font, font)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    /**
     * Confirms permanent deletion in the same way as showDialog, calling DeletePermanent instead
     * of moveToGallery.
     */
    void showDialogDelete() {

        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The deletion waits for the interstitial to close. If neither ad is
                        // loaded, it runs at once.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    if (!isAppWentToBg) {
                                        onCabFinished(cab);
                                        DeletePermanent();
                                    }
                                }
                                @Override
                                public void onAdLeftApplication() {
                                    ActivityUtils.finishAllActivities();
                                }
                            });
                        } else if (FBinterstitialAd.isAdLoaded()) {
                            FBinterstitialAd.show();
                            FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    if (!isAppWentToBg) {
                                        onCabFinished(cab);
                                        DeletePermanent();
                                    } else {
                                        ActivityUtils.finishAllActivities();
                                    }
                                }
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }
                                @Override
                                public void onAdLoaded(Ad ad) {
                                }
                                @Override
                                public void onAdClicked(Ad ad) {
                                }
                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                        } else {
                            onCabFinished(cab);
                            DeletePermanent();
                        }


                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .title(R.string.confirmdelete)
                .content(R.string.confirmdeletesubtitle, true)
                .positiveText("Ok")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .typeface(font, font)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    /**
     * Exports each selected video into DCIM under a folder named after the app, then removes its
     * stored copy and thumbnail and reloads the grid.
     */
    void moveToGallery() {

        // The target folder is external storage, then DCIM, then app_name, created if it does not
        // exist.
        String outputfilePath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name);
        FileUtils.createOrExistsDir(outputfilePath);
        // With an empty selection nothing is exported and no reload starts.
        if (selectedThumbBytes.size() != 0) {

            for (int i = 0; i < selectedThumbBytes.size(); i++) {


                // Each export is named by the current millisecond and its index.
                String outputPath = outputfilePath + "/" + System.currentTimeMillis() + "_" + i + ".mp4";
                FileUtils.createOrExistsFile(outputPath);
                // Passes the stored file and the gallery destination to downloadAndDecrypt.
                // Exceptions are printed and not rethrown; a video whose export failed keeps its
                // stored copy and thumbnail.
                try {
                    encryptAndPlay.downloadAndDecrypt(selectedVideoPaths.get(i).getAbsolutePath(), outputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // The thumbnail is found from the video's base name, for example 12345.mp4 removes
                // 12345.bin.
                FileUtils.delete(VIDEOTHUMB_PATH + "/" + FileUtils.getFileNameNoExtension(selectedVideoPaths.get(i)) + ".bin");
                FileUtils.delete(selectedVideoPaths.get(i));
                // List.remove(Object) uses equals, which for arrays is identity, so only the same
                // array instance that getItembytes returned is removed. The reload below rebuilds
                // thumbBytes from disk anyway.
                thumbBytes.remove(selectedThumbBytes.get(i));


            }
            // Starts a fresh load so the grid and the static lists match the files left on disk.
            fetchingImages = new FetchingImages(VideoShowCase.this);
            fetchingImages.delegate = VideoShowCase.this;
            fetchingImages.execute();

        }
    }


    /**
     * Deletes the selected videos and their thumbnails with no export, then reloads. It relies on
     * selectedVideoPaths and selectedThumbBytes having matching indices.
     */
    void DeletePermanent() {

        if (selectedVideoPaths.size() != 0) {

            for (int i = 0; i < selectedVideoPaths.size(); i++) {
                // Deletes each thumbnail by the video's base name before deleting the video file
                // itself.
                FileUtils.delete(VIDEOTHUMB_PATH + "/" + FileUtils.getFileNameNoExtension(selectedVideoPaths.get(i)) + ".bin");
                FileUtils.delete(selectedVideoPaths.get(i));
                thumbBytes.remove(selectedThumbBytes.get(i));

            }
            // Only reloads when something was selected, so an empty selection leaves the grid
            // untouched.
            fetchingImages = new FetchingImages(VideoShowCase.this);
            fetchingImages.delegate = VideoShowCase.this;
            fetchingImages.execute();

        }
    }
}
