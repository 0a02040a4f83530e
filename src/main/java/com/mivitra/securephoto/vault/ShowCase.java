/*
 * Shows photos stored as .bin files under IMG_PATH in a drag-select grid, imports new ones from a
 * picker, and moves selected ones back out or deletes them. On create, FetchingImages is started
 * with this activity as its delegate. processStarted makes sure IMG_PATH exists, processOnGoing
 * Base64-decodes every .bin file there into the static bytesArrayList and imagesArrayListPaths,
 * and processFinish swaps in an adapter over the loaded list. Importing keeps each picked image's
 * raw bytes in memory, writes a Base64 copy to IMG_PATH, and then removes the original from the
 * media store. A long press starts a selection whose contextual bar offers move or delete; both
 * copy the selection into two paired lists, ask for confirmation, and can wait for an interstitial
 * ad to close before running.
 */
package com.mivitra.securephoto.vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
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
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mivitra.securephoto.vault.AsyncTasks.AsyncResponse;
import com.mivitra.securephoto.vault.AsyncTasks.FetchingImages;
import com.mivitra.securephoto.vault.DayNightSwitch.NightModeUtils;
import com.mivitra.securephoto.vault.MyFileIO.myFileIO;
import com.mivitra.securephoto.vault.TGallery.ZColor;
import com.mivitra.securephoto.vault.TGallery.ZGallery;
import com.mivitra.securephoto.vault.adapter.AutoFitGridLayoutManager;
import com.mivitra.securephoto.vault.adapter.Saved_CardAdapter;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own loader delegate (AsyncResponse), the grid adapter's click listener and
 * the contextual bar's callback, so all three flows share the fields below.
 */
public class ShowCase extends BaseActivity implements AsyncResponse,
        Saved_CardAdapter.Listener,
        MaterialCab.Callback {

    /**
     * Looked up by id in onCreate rather than bound, then set as the support action bar that
     * onCabCreated hides and onCabFinished shows again.
     */
    Toolbar toolbar;

    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;

    @BindView(R.id.loading_layout)
    View loadingView;

    @BindView(R.id.noPhotosFound)
    View noPhotosFound;

    @BindView(R.id.adView)
    AdView mAdView;

    @BindView(R.id.convert)
    Button convert;


    /**
     * Created first in onCreate, then read for the theme, the menu icon tint, the picker style and
     * the contextual bar menu.
     */
    NightModeUtils nightModeUtils;

    /**
     * Static, so the decoded images outlive this activity instance. processOnGoing replaces it
     * with a new list, so an adapter built earlier still points at the old one until it is
     * rebuilt. Import appends one entry here and one File to imagesArrayListPaths per picked
     * image, and move and delete remove one from each.
     */
    public static ArrayList<byte[]> bytesArrayList = new ArrayList<>();
    /**
     * Holds the File of each .bin entry. processOnGoing sets it to the list FileUtils returns, and
     * import appends to it.
     */
    public static List<File> imagesArrayListPaths = new ArrayList();
    /**
     * Gets the absolute path of each .bin file, in load order, as processOnGoing decodes it.
     */
    public static List<String> imageFilePaths = new ArrayList();

    /**
     * Replaced wholesale after loading, importing, moving or deleting instead of being updated in
     * place, so references to an older adapter go stale.
     */
    Saved_CardAdapter saved_imageAdapter;
    /**
     * Its delegate must be set before execute so the process callbacks reach this activity.
     */
    FetchingImages fetchingImages;

    /**
     * This interstitial is tried first before opening a photo, after an import, and before a move
     * or delete. FBinterstitialAd is tried only when this one is not loaded, and the action runs
     * at once when neither is ready.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd FBinterstitialAd;



    /**
     * Null while no selection bar is shown. It is restored from the saved state in onCreate,
     * created on the first selected item, and nulled when the count falls to zero.
     */
    private MaterialCab cab;

    /**
     * Filled together with selectedImageBytes in onCabItemClicked, so index i of both lists refers
     * to the same selected item; moveToGallery and DeletePermanent rely on that pairing.
     */
    ArrayList<File> selectedImagePaths = new ArrayList<>();
    ArrayList<byte[]> selectedImageBytes = new ArrayList<>();



    /**
     * Bound to the convert button and also reached from the import menu item; opens the picker
     * styled for the current day or night mode.
     */
    @OnClick(R.id.convert)
    void importPhotos() {
        if (nightModeUtils.isNightModeEnabled()) {
            darkAlbum();
        } else {
            lightAlbum();
        }


    }

    /**
     * Order matters here: the theme before setContentView, ButterKnife.bind before any bound view
     * is touched, and the delegate before execute.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Built before anything else so the theme is chosen before setContentView inflates the
        // layout.
        nightModeUtils = new NightModeUtils(this);
        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_show_case);
        // Fills the @BindView fields from the layout just set; mAdView and image_recycler are used
        // right after this call.
        ButterKnife.bind(this);


        // Requests the storage permission group, which reading IMG_PATH and writing to the DCIM
        // folder rely on.
        AndPermission.with(this)
                .permission(Permission.STORAGE)
                .start();


        // Loads the banner now; onResume loads a fresh one each time the activity comes back.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // The interstitials are loaded up front so isLoaded or isAdLoaded can already be true when
        // the user acts; each is loaded again after it has been shown and closed.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        FBinterstitialAd =new InterstitialAd(this,"YOUR_PLACEMENT_ID");
        FBinterstitialAd.loadAd();
        toolbar = findViewById(R.id.showcase_toolbar);
        setSupportActionBar(toolbar);


        // Starts the load whose callbacks are processStarted, processOnGoing and processFinish
        // below.
        fetchingImages = new FetchingImages(ShowCase.this);
        fetchingImages.delegate = ShowCase.this;
        fetchingImages.execute();


        // Brings back a contextual bar that was showing before the activity was recreated.
        cab = MaterialCab.restoreState(savedInstanceState, this, this);

        // Column width is a third of the screen width, e.g. 1080 px gives 360, so about three
        // columns fit across.
        RecyclerView.LayoutManager mLayoutManager = new AutoFitGridLayoutManager(ShowCase.this, ScreenUtils.getScreenWidth() / 3);
        image_recycler.setLayoutManager(mLayoutManager);


        // Shows whatever bytesArrayList holds at this moment; processFinish replaces this adapter
        // once loading has built a new list.
        saved_imageAdapter = new Saved_CardAdapter(this, bytesArrayList, this);
        image_recycler.setAdapter(saved_imageAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Both loops assume showcase_menu has at least three items, since menu.getItem throws for
        // an index that doesn't exist.
        getMenuInflater().inflate(R.menu.showcase_menu, menu);
        if (nightModeUtils.isNightModeEnabled()) {
            for (int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    // mutate gives this icon its own state, so the color filter doesn't tint other
                    // uses of the same drawable.
                    drawable.mutate();
                    // White icons for the dark theme here, black ones for the light theme below.
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and intruder photos open new activities, and import runs the same picker as the
        // convert button; every case still falls through to the superclass.
        int id = item.getItemId();

        if (id == R.id.menu_settings) {
            Intent intSettings = new Intent(getApplicationContext(), Settings.class);
            startActivity(intSettings);
        } else if (id == R.id.menu_intruder) {
            Intent intSettings = new Intent(getApplicationContext(), IntruderPhotos.class);
            startActivity(intSettings);

        } else if (id == R.id.menu_import) {
            importPhotos();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Picks one of three outcomes from the loaded count and the adapter's count. For example, 5
     * loaded takes the first branch, 0 loaded with an empty adapter shows the empty view, and 0
     * loaded while the adapter still shows 2 rebuilds it empty and shows the empty view.
     */
    @Override
    public void processFinish(String output) {

        if (bytesArrayList.size() != 0) {   //ITEMS FOUND: the adapter wraps the list just loaded

            // Swapped on the main looper because views may only be changed on the main thread. A
            // new adapter is needed because processOnGoing replaced the list the old one wraps.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, ShowCase.this);
                    image_recycler.setAdapter(saved_imageAdapter);
                }
            });


            // The loading view is hidden in every branch, but noPhotosFound is only made visible
            // when nothing was loaded.
            loadingView.setVisibility(View.GONE);

        } else if (saved_imageAdapter.getItemCount() == bytesArrayList.size()
                && bytesArrayList.size() == 0) {       //NO IMAGES FOUND

            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);

        } else if (saved_imageAdapter.getItemCount() != bytesArrayList.size()
                && bytesArrayList.size() == 0) {       //DELETED ITEMS

            // The adapter still lists items from before, so it is rebuilt over the empty list to
            // clear the grid.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, ShowCase.this);
                    image_recycler.setAdapter(saved_imageAdapter);
                }
            });

            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);

        }


    }

    @Override
    public void processStarted() {
        // Runs before the files are listed, so a first run starts with an empty vault folder
        // instead of a missing one.
        FileUtils.createOrExistsDir(IMG_PATH);
    }


    /**
     * Reads every .bin file in IMG_PATH and decodes it into the lists, refreshing the adapter
     * after each file so the grid can grow while loading.
     */
    @Override
    public void processOnGoing() {

        // Only names ending in .bin count, and endsWith is case-sensitive, so a file named A.BIN
        // or any other file in the folder is skipped.
        List<File> files = FileUtils.listFilesInDirWithFilter(IMG_PATH, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".bin");
            }

        });

        imagesArrayListPaths = files;


        // A fresh list instead of clearing the old one, so the adapter from onCreate keeps its own
        // list until processFinish builds a new adapter.
        bytesArrayList = new ArrayList<byte[]>();
        long lStartTime = System.nanoTime();
        try {

            // One try wraps the whole loop, so the first file that throws ends the load. With five
            // files and a bad third one, only the first two are kept and shown.
            for (int i = 0; i < files.size(); i++) {
                // vault files hold the image bytes Base64-encoded
                byte[] bytes = EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByMap(files.get(i)));
                bytesArrayList.add(bytes);
                imageFilePaths.add(files.get(i).getAbsolutePath());
                // Refreshes the grid after each decoded file rather than once at the end.
                notifyChanges(i);


            }
        } catch (Exception e) {
            Log.e("WTF", "" + e);
        }
        long lEndTime = System.nanoTime();
        long output = lEndTime - lStartTime;
        // Nanoseconds divided by 1,000,000 give milliseconds, e.g. 250,000,000 ns logs 250.
        Log.e("__", "Elapsed time in milliseconds: " + output / 1000000);


    }

    @Override
    public void progressUpdate(int percent) {

    }


    /**
     * runOnUiThread runs the refresh at once when already on the main thread and posts it there
     * from any other thread, so callers on a worker thread can use this method.
     */
    public void notifyChanges(final int position) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                saved_imageAdapter.notifyDataSetChanged();

            }
        });


    }


    @Override
    protected void onResume() {
        // A new banner request each time the activity resumes, e.g. after returning from the
        // gallery or from settings.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        super.onResume();
    }


    /**
     * Light-themed picker that allows up to 30 images in three columns, with a camera option;
     * cancelling does nothing.
     */
    public void lightAlbum() {
        Widget.Builder aBuilder = Widget.newLightBuilder(this);


        Album.image(this)
                .multipleChoice()
                .columnCount(3)
                .selectCount(30)
                .widget(
                        aBuilder.title("Select Photos")
                                .statusBarColor(getResources().getColor(R.color.colorPrimaryDark))
                                .toolBarColor(getResources().getColor(R.color.colorPrimary))
                                .mediaItemCheckSelector(getResources().getColor(R.color.colorPrimaryDark), Color.GREEN)
                                .buttonStyle(
                                        Widget.ButtonStyle.newLightBuilder(this)
                                                .setButtonSelector(Color.WHITE, Color.WHITE)
                                                .build()
                                )
                                .build()
                ).camera(true)


                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {

                        byte[] data;
                        for (int i = 0; i < result.size(); i++) {
                            String DisplayImagePath = result.get(i).getPath();
                            File imgFile = FileUtils.getFileByPath(DisplayImagePath);
                            // The name is the current time in milliseconds plus the loop index, so
                            // picks saved within the same millisecond still differ, e.g.
                            // 1000_0.bin and 1000_1.bin.
                            String binPath = IMG_PATH + "/" + System.currentTimeMillis() + "_" + i + ".bin";
                            data = FileIOUtils.readFile2BytesByMap(imgFile);
                            // The raw bytes go into the list before encoding. data is then
                            // reassigned to the Base64 copy, which only goes to disk, matching
                            // what processOnGoing decodes on the next load.
                            bytesArrayList.add(data);
                            imagesArrayListPaths.add(FileUtils.getFileByPath(binPath));
                            // Refreshes the grid as each pick is added, before the ad and the
                            // adapter swap below.
                            notifyChanges(i);
                            data = EncodeUtils.base64Encode(data);
                            // The source image is removed from the media store only when the write
                            // reports success, so a failed write leaves the original in place.
                            if (FileIOUtils.writeFileFromBytesByStream(binPath, data)) {
                                myFileIO.deleteFileFromMediaStore(getContentResolver(), imgFile);
                            }
                        }

                        // After the whole batch, at most one interstitial is shown. The grid is
                        // rebuilt when it closes, or at once if neither ad is ready.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    // isAppWentToBg comes from BaseActivity; when it is set,
                                    // closing this ad does nothing, so the grid is not rebuilt
                                    // here.
                                    if (!isAppWentToBg) {
                                        saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, ShowCase.this);
                                        image_recycler.setAdapter(saved_imageAdapter);
                                        noPhotosFound.setVisibility(View.GONE);
                                        // Starts loading the next interstitial, because one that
                                        // has been shown can't be shown again.
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    }

                                }

                                public void onAdLeftApplication() {
                                    // Leaving the app from the ad finishes every activity of the
                                    // app.
                                    ActivityUtils.finishAllActivities();
                                }
                            });
                        } else if(FBinterstitialAd.isAdLoaded()){

                            FBinterstitialAd.show();
                            FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Unlike the other ad's close handler, this one finishes all
                                    // activities when isAppWentToBg is set.
                                    if (!isAppWentToBg) {
                                        FBinterstitialAd.loadAd();
                                        saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, ShowCase.this);
                                        image_recycler.setAdapter(saved_imageAdapter);
                                        noPhotosFound.setVisibility(View.GONE);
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

                        }
                        else {
                            // With no ad ready, the new adapter and the hidden empty view take
                            // effect straight away.
                            saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, ShowCase.this);
                            image_recycler.setAdapter(saved_imageAdapter);
                            noPhotosFound.setVisibility(View.GONE);

                        }

                    }
                })
                .start();
    }


    /**
     * Same as lightAlbum apart from the dark picker builder, the night colors and a white check
     * mark; keep the two import loops in step when changing either one.
     */
    public void darkAlbum() {
        Widget.Builder aBuilder = Widget.newDarkBuilder(this);


        Album.image(this)
                .multipleChoice()
                .columnCount(3)
                .selectCount(30)
                .widget(
                        aBuilder.title("Select Photos")
                                .statusBarColor(getResources().getColor(R.color.colorPrimaryDarkNight))
                                .toolBarColor(getResources().getColor(R.color.colorPrimaryNight))
                                .mediaItemCheckSelector(getResources().getColor(R.color.colorPrimaryDarkNight), Color.WHITE)
                                .buttonStyle(
                                        Widget.ButtonStyle.newLightBuilder(this)
                                                .setButtonSelector(Color.WHITE, Color.WHITE)
                                                .build()
                                )
                                .build()
                ).camera(true)


                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {

                        // Same import loop as lightAlbum: raw bytes go to the list, a Base64 copy
                        // goes to IMG_PATH, and the source is dropped from the media store only
                        // after a good write.
                        byte[] data;
                        for (int i = 0; i < result.size(); i++) {
                            String DisplayImagePath = result.get(i).getPath();
                            File imgFile = FileUtils.getFileByPath(DisplayImagePath);
                            String binPath = IMG_PATH + "/" + System.currentTimeMillis() + "_" + i + ".bin";
                            data = FileIOUtils.readFile2BytesByMap(imgFile);
                            bytesArrayList.add(data);
                            imagesArrayListPaths.add(FileUtils.getFileByPath(binPath));
                            notifyChanges(i);
                            data = EncodeUtils.base64Encode(data);
                            if (FileIOUtils.writeFileFromBytesByStream(binPath, data)) {
                                myFileIO.deleteFileFromMediaStore(getContentResolver(), imgFile);
                            }
                        }

                        // Same ad order as in lightAlbum; the grid is rebuilt only when the shown
                        // ad closes, or at once if no ad is ready.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    if (!isAppWentToBg) {
                                        saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, ShowCase.this);
                                        image_recycler.setAdapter(saved_imageAdapter);
                                        noPhotosFound.setVisibility(View.GONE);
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    }

                                }

                                public void onAdLeftApplication() {
                                    ActivityUtils.finishAllActivities();
                                }
                            });
                        }else if (FBinterstitialAd.isAdLoaded()){
                            FBinterstitialAd.show();
                            FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    if (!isAppWentToBg) {
                                        FBinterstitialAd.loadAd();
                                        saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, ShowCase.this);
                                        image_recycler.setAdapter(saved_imageAdapter);
                                        noPhotosFound.setVisibility(View.GONE);
                                    } else {
                                        ActivityUtils.finishAllActivities();
                                    }}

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

                        }
                        else {
                            saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, ShowCase.this);
                            image_recycler.setAdapter(saved_imageAdapter);
                            noPhotosFound.setVisibility(View.GONE);
                        }

                    }
                })
                .start();
    }


    /**
     * A tap opens the full-screen gallery at that item in normal mode, or toggles the item while a
     * selection is active.
     */
    @Override
    public void onClick(final int index) {
        if (!isSelectionMode) {
            // When an ad is shown, the gallery opens only after it closes; if the app went to the
            // background in the meantime, the gallery does not open.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        if (!isAppWentToBg) {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            // A fresh NightModeUtils is built here because this code runs later,
                            // inside the ad callback.
                            NightModeUtils nightModeUtils = new NightModeUtils(ShowCase.this);
                            if (nightModeUtils.isNightModeEnabled()) {
                                // The gallery gets the whole bytesArrayList and starts at index,
                                // so index must be a position in that list, as the adapter built
                                // over it supplies.
                                ZGallery.with(ShowCase.this, bytesArrayList)
                                        .setGalleryBackgroundColor(ZColor.BLACK)
                                        .setSelectedImgPosition(index)
                                        .setTitle("Gallery")
                                        .setToolbarColorResId(1) // toolbar color
                                        .setToolbarTitleColor(ZColor.WHITE) // toolbar title color
                                        .show();
                            } else {
                                ZGallery.with(ShowCase.this, bytesArrayList)
                                        .setGalleryBackgroundColor(ZColor.WHITE)
                                        .setSelectedImgPosition(index)
                                        .setTitle("Gallery")
                                        .setToolbarColorResId(0) // toolbar color
                                        .setToolbarTitleColor(ZColor.BLACK)// toolbar title color
                                        .show();

                            }

                        }

                    }

                    public void onAdLeftApplication() {
                        // Leaving the app through the ad finishes every activity instead of
                        // opening the gallery.
                        ActivityUtils.finishAllActivities();
                    }
                });
            }  else if (FBinterstitialAd.isAdLoaded()){
                FBinterstitialAd.show();
                FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (!isAppWentToBg) {
                            FBinterstitialAd.loadAd();
                            NightModeUtils nightModeUtils = new NightModeUtils(ShowCase.this);
                            if (nightModeUtils.isNightModeEnabled()) {
                                ZGallery.with(ShowCase.this, bytesArrayList)
                                        .setGalleryBackgroundColor(ZColor.BLACK)
                                        .setSelectedImgPosition(index)
                                        .setTitle("Gallery")
                                        .setToolbarColorResId(1) // toolbar color
                                        .setToolbarTitleColor(ZColor.WHITE) // toolbar title color
                                        .show();
                            } else {
                                ZGallery.with(ShowCase.this, bytesArrayList)
                                        .setGalleryBackgroundColor(ZColor.WHITE)
                                        .setSelectedImgPosition(index)
                                        .setTitle("Gallery")
                                        .setToolbarColorResId(0) // toolbar color
                                        .setToolbarTitleColor(ZColor.BLACK)// toolbar title color
                                        .show();
                            }}  else {
                            // If the app went to the background while this ad was up, every
                            // activity is finished instead of opening the gallery.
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
                // No ad ready, so the gallery opens right away with the same settings as the
                // delayed paths.
                NightModeUtils nightModeUtils = new NightModeUtils(this);
                if (nightModeUtils.isNightModeEnabled()) {
                    ZGallery.with(this, bytesArrayList)
                            .setGalleryBackgroundColor(ZColor.BLACK)
                            .setSelectedImgPosition(index)
                            .setTitle("Gallery")
                            .setToolbarColorResId(1) // toolbar color
                            .setToolbarTitleColor(ZColor.WHITE) // toolbar title color
                            .show();
                } else {
                    ZGallery.with(this, bytesArrayList)
                            .setGalleryBackgroundColor(ZColor.WHITE)
                            .setSelectedImgPosition(index)
                            .setTitle("Gallery")
                            .setToolbarColorResId(0) // toolbar color
                            .setToolbarTitleColor(ZColor.BLACK)// toolbar title color
                            .show();
                }
            }
        } else {
            // In selection mode, a tap adds or removes the item instead of opening it.
            saved_imageAdapter.toggleSelected(index);
        }
    }


    /**
     * Set by a long press and cleared only when the selection count falls to zero in
     * onSelectionChanged.
     */
    boolean isSelectionMode = false;


    @Override
    public void onLongClick(int index) {
        // A long press both enters selection mode and selects the pressed item, so the count
        // starts at one.
        isSelectionMode = true;
        saved_imageAdapter.toggleSelected(index);
    }

    /**
     * Takes the number of selected items. The first nonzero count creates the bar with the menu
     * for the current theme, later counts only update its title, and zero closes the bar and
     * leaves selection mode; e.g. 1 creates, 3 retitles, 0 closes.
     */
    @Override
    public void onSelectionChanged(int count) {
        if (count > 0) {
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
            // cab_title_x is formatted with count, so three selected items put 3 into the title.
            cab.setTitleRes(R.string.cab_title_x, count);
        } else if (cab != null && cab.isActive()) {
            // reset before finish, then cab is nulled so the next selection builds a new bar with
            // the theme current at that time.
            cab.reset().finish();
            cab = null;
            isSelectionMode = false;
        }
    }

    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        // The contextual bar takes the action bar's place; onCabFinished shows it again.
        getSupportActionBar().hide();
        return true;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean onCabItemClicked(MenuItem item) {
        // Both actions copy the current selection into the paired lists before the dialog opens,
        // so the items to act on stay fixed even though onCabFinished clears the adapter's
        // selection before the action runs.
        if (item.getItemId() == R.id.moveToGallery) {

            selectedImagePaths.clear();
            selectedImageBytes.clear();
            // Each selected index yields the File and the bytes the adapter holds at that same
            // position.
            for (Integer index : saved_imageAdapter.getSelectedIndices()) {
                selectedImagePaths.add(saved_imageAdapter.getItemfile(index));
                selectedImageBytes.add(saved_imageAdapter.getItembytes(index));
            }

            showDialog();

        } else if (item.getItemId() == R.id.delete) {

            selectedImagePaths.clear();
            selectedImageBytes.clear();
            for (Integer index : saved_imageAdapter.getSelectedIndices()) {
                selectedImagePaths.add(saved_imageAdapter.getItemfile(index));
                selectedImageBytes.add(saved_imageAdapter.getItembytes(index));
            }

            showDialogDelete();
        }


        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab cab) {

        saved_imageAdapter.clearSelected();
        getSupportActionBar().show();
        return true;
    }


    /**
     * Asks before moving images back to the gallery. Ok runs onCabFinished and then moveToGallery,
     * after an interstitial if one is loaded; Cancel does nothing and leaves the selection as it
     * was.
     */
    void showDialog() {

        // The font is loaded from assets each time the dialog is built and used for both the title
        // and the content.
        Typeface font = Typeface.createFromAsset(
                getApplicationContext().getAssets(),
                "fonts/AppFont.ttf"
        );
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    // The selection is cleared before moveToGallery, which works
                                    // from selectedImagePaths and selectedImageBytes rather than
                                    // from the adapter.
                                    if (!isAppWentToBg) {
                                        onCabFinished(cab);
                                        moveToGallery();
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    }

                                }

                                public void onAdLeftApplication() {
                                    ActivityUtils.finishAllActivities();
                                }
                            });
                        } else if (FBinterstitialAd.isAdLoaded()){
                            FBinterstitialAd.show();
                            FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // This handler moves the images only when isAppWentToBg is
                                    // clear; otherwise it finishes every activity without moving
                                    // anything.
                                    if (!isAppWentToBg) {
                                        FBinterstitialAd.loadAd();
                                        onCabFinished(cab);
                                        moveToGallery();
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
                            // No ad ready, so the selection is cleared and the move runs straight
                            // away.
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
     * Same flow as showDialog, but Ok runs DeletePermanent, so the files are removed without a
     * copy being written anywhere.
     */
    void showDialogDelete() {

        Typeface font = Typeface.createFromAsset(
                getApplicationContext().getAssets(),
                "fonts/AppFont.ttf"
        );
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    if (!isAppWentToBg) {
                                        onCabFinished(cab);
                                        // As with the move, the paired lists were filled before
                                        // this point, so clearing the selection first doesn't
                                        // change what gets deleted.
                                        DeletePermanent();
                                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    }
                                }

                                public void onAdLeftApplication() {
                                    ActivityUtils.finishAllActivities();
                                }
                            });

                        } else if (FBinterstitialAd.isAdLoaded()) {
                            FBinterstitialAd.show();
                            FBinterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    if (!isAppWentToBg) {
                                        FBinterstitialAd.loadAd();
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
     * Writes each selected image's decoded bytes as a .jpg under DCIM, then deletes its .bin file
     * and drops it from both lists; the grid is rebuilt once at the end.
     */
    void moveToGallery() {
        // The destination is external storage, then DCIM, then folders named by the app_name and
        // images strings; createOrExistsDir makes any that are missing.
        String path = Environment.getExternalStorageDirectory().toString()
                + "/" + Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name) + "/" + getString(R.string.images);
        FileUtils.createOrExistsDir(path);

        // Nothing happens, and the grid is not rebuilt, when nothing was selected.
        if (selectedImageBytes.size() != 0) {
            for (int i = 0; i < selectedImageBytes.size(); i++) {
                // Names use the current millisecond plus the index, e.g. 2000_0.jpg and
                // 2000_1.jpg. A failed write skips the rest of that item, so with three selected
                // and the second write failing, only the first and third leave the vault.
                if (!FileIOUtils.writeFileFromBytesByStream(path + "/" + System.currentTimeMillis() + "_" + i + ".jpg", selectedImageBytes.get(i))) {
                    continue;
                }
                FileUtils.delete(selectedImagePaths.get(i));
                // Arrays compare by identity, so this removes only the entry that is the same
                // array object as the selected one; an equal but separate array would not match.
                bytesArrayList.remove(selectedImageBytes.get(i));
                imagesArrayListPaths.remove(selectedImagePaths.get(i));
            }
            // One new adapter over the trimmed list, built after the loop rather than once per
            // item.
            saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, this);
            image_recycler.setAdapter(saved_imageAdapter);
        }


    }

    /**
     * Deletes each selected .bin file and removes its bytes and File from the lists, using the
     * pairing of index i in selectedImagePaths and selectedImageBytes; the grid is rebuilt once if
     * anything was selected.
     */
    void DeletePermanent() {
        if (selectedImagePaths.size() != 0) {
            for (int i = 0; i < selectedImagePaths.size(); i++) {
                FileUtils.delete(selectedImagePaths.get(i));
                // The entries are dropped from the lists whether or not the file delete above
                // succeeded.
                bytesArrayList.remove(selectedImageBytes.get(i));
                imagesArrayListPaths.remove(selectedImagePaths.get(i));
            }
            // The grid is rebuilt over the trimmed list, so the deleted images disappear at once.
            saved_imageAdapter = new Saved_CardAdapter(ShowCase.this, bytesArrayList, this);
            image_recycler.setAdapter(saved_imageAdapter);
        }
    }






}
