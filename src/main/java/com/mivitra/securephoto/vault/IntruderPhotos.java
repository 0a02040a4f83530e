/*
 * Lists the intruder photos kept in INTRUDER_PATH as a grid and lets the user delete them all. The
 * work is split across AsyncResponse callbacks: processStarted ensures the folder exists, and
 * processOnGoing reads every ".bin" file, Base64-decodes it into the static bytesArrayList and
 * refreshes the grid. processFinish then rebuilds the adapter over the final list and switches the
 * loading view for the grid or the empty view. Banner and interstitial ads load in onCreate, and
 * an interstitial is shown when the user confirms a delete.
 */
package com.mivitra.securephoto.vault;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mivitra.securephoto.vault.AsyncTasks.AsyncResponse;
import com.mivitra.securephoto.vault.AsyncTasks.FetchingImages;
import com.mivitra.securephoto.vault.DayNightSwitch.NightModeUtils;
import com.mivitra.securephoto.vault.adapter.AutoFitGridLayoutManager;
import com.mivitra.securephoto.vault.adapter.Intruder_CardAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class IntruderPhotos extends BaseActivity implements AsyncResponse {

    FetchingImages fetchingImages;
    /**
     * The list is static and is replaced, not cleared, both when loading and when deleting; the
     * adapter holds whichever list object it was built with.
     */
    public static ArrayList<byte[]> bytesArrayList = new ArrayList<>();
    @BindView(R.id.intruder_recycler)
    RecyclerView intruder_recycler;
    Intruder_CardAdapter intruder_imageAdapter;
    Toolbar toolbar;
    @BindView(R.id.convert)
    Button convert;
    @BindView(R.id.adView)
    AdView mAdView;
    private InterstitialAd FBinterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    @BindView(R.id.loading_layout)
    View loadingView;
    @BindView(R.id.noPhotosFound)
    View noPhotosFound;
    NightModeUtils nightModeUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme is set before setContentView, so the layout inflates with the day or night
        // style.
        nightModeUtils = new NightModeUtils(this);

        if (nightModeUtils.isNightModeEnabled()) {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
        } else {
            nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
        }



        setContentView(R.layout.activity_intruder_photos);
        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        FBinterstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        FBinterstitialAd.loadAd();



        toolbar = findViewById(R.id.showcase_toolbar);
        setSupportActionBar(toolbar);

        fetchingImages = new FetchingImages(this);
        // The fetch task is given this activity as delegate, which is how the AsyncResponse
        // callbacks below reach it.
        fetchingImages.delegate = this;

        fetchingImages.execute();

        // The column width passed is a third of the screen width, so a 1080-pixel-wide screen
        // gives 360.
        RecyclerView.LayoutManager recyclerViewLayoutManager = new AutoFitGridLayoutManager(this, ScreenUtils.getScreenWidth() / 3);
        intruder_recycler.setLayoutManager(recyclerViewLayoutManager);


        intruder_imageAdapter = new Intruder_CardAdapter(this, bytesArrayList);
        intruder_recycler.setAdapter(intruder_imageAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.intruders_menu, menu);


        // The single menu icon is tinted white on the night theme and black on the day theme, so
        // it stays visible on the toolbar.
        if (nightModeUtils.isNightModeEnabled()) {

            int[] MENU_IDS = {
                    R.id.menu_delete
            };

            // The loop index is used as the menu position, so the entries in MENU_IDS must match
            // the first items of the menu in order.
            for (int i = 0; i < MENU_IDS.length; i++) {
                // Note: getItem() must take the index of the menu item instead of the
                // resId, so check to make sure you don't have discontinuous ids for your menu items.
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    // Calling mutate() gives this icon its own drawable state, so the colour
                    // filter does not tint other uses of the same drawable.
                    drawable.mutate();
                    drawable.setColorFilter(Color.WHITE,
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            int[] MENU_IDS = {
                    R.id.menu_delete
            };

            for (int i = 0; i < MENU_IDS.length; i++) {
                // Note: getItem() must take the index of the menu item instead of the
                // resId, so check to make sure you don't have discontinuous ids for your menu items.
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.BLACK,
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_delete) {

            showDialogDelete();


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void processFinish(String output) {

        // processOnGoing replaces bytesArrayList with a new list, so the adapter built in onCreate
        // holds an earlier list object. A new adapter is therefore set here whenever images were
        // found.
        if (bytesArrayList.size() != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    intruder_imageAdapter = new Intruder_CardAdapter(IntruderPhotos.this, bytesArrayList);
                    intruder_recycler.setAdapter(intruder_imageAdapter);


                }
            });
            loadingView.setVisibility(View.GONE);

        } else if (intruder_imageAdapter.getItemCount() == bytesArrayList.size() && bytesArrayList.size() == 0) {

            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);


        } else if (intruder_imageAdapter.getItemCount() != bytesArrayList.size() && bytesArrayList.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    intruder_imageAdapter = new Intruder_CardAdapter(IntruderPhotos.this, bytesArrayList);
                    intruder_recycler.setAdapter(intruder_imageAdapter);


                }
            });

            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void processStarted() {
        FileUtils.createOrExistsDir(INTRUDER_PATH);

    }

    @Override
    public void processOnGoing() {

        // Only files ending in ".bin" are read; other files in the folder are ignored here.
        List<File> imgFiles = FileUtils.listFilesInDirWithFilter(INTRUDER_PATH, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".bin");
            }
        });

        bytesArrayList = new ArrayList<>();

        long lStartTime = System.nanoTime();
        for (int index = 0; index < imgFiles.size(); index++) {
            try {

                // Each file is read through a memory map and Base64-decoded. A file that fails is
                // logged and skipped, so the list can hold fewer entries than there are files.
                byte[] bitmapbyte = EncodeUtils.base64Decode(FileIOUtils.readFile2BytesByMap(imgFiles.get(index)));

                bytesArrayList.add(bitmapbyte);

                // The grid is refreshed after each image, and the refresh runs through
                // runOnUiThread so this method may be called off the main thread.
                notifyChanges(index);

            } catch (Exception e) {
                Log.e("WTF", "" + e);
            }
        }


        long lEndTime = System.nanoTime();

        long output = lEndTime - lStartTime;

        // The nanosecond difference is divided by 1,000,000 to give milliseconds, so 250,000,000
        // ns logs as 250.
        Log.e("__", "Elapsed time in milliseconds: " + output / 1000000);

    }

    @Override
    public void progressUpdate(int prog) {

    }

    public void notifyChanges(final int position) {
        notifyAllChanges();
    }

    public void notifyAllChanges() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                intruder_imageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {


        // When the day/night mode changed while away, the theme is applied, the flag is cleared
        // and the screen is recreated.
        if (nightModeUtils.isModeChanged()) {
            // Set ApplicationTheme for night or day mode
            if(nightModeUtils.isNightModeEnabled()){
                nightModeUtils.setAppTheme(R.style.AppTheme_Base_Night);
            }else{
                nightModeUtils.setAppTheme(R.style.AppTheme_Base_Light);
            }
            nightModeUtils.setIsChanged(false);

            Handler handler = new Handler();
            // Posting recreate() runs it after onResume and super.onResume have returned, not in
            // the middle of the lifecycle call.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recreate();
                }
            }, 1);

        }

        super.onResume();
    }

    void showDialogDelete() {


        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The Google interstitial is preferred; the other network's ad is shown
                        // only when the first has not loaded.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else if (FBinterstitialAd.isAdLoaded()) {
                            FBinterstitialAd.show();
                        }

                        // Every file in the folder is deleted, not only the ".bin" files that the
                        // grid lists.
                        List<File> imgFiles = FileUtils.listFilesInDir(INTRUDER_PATH);

                        for (int index = 0; index < imgFiles.size(); index++) {

                            FileUtils.delete(imgFiles.get(index));

                        }

                        // After deletion the grid gets a fresh empty list and adapter, and the
                        // empty view is shown without reloading.
                        bytesArrayList = new ArrayList<>();

                        intruder_imageAdapter = new Intruder_CardAdapter(IntruderPhotos.this, bytesArrayList);
                        intruder_recycler.setAdapter(intruder_imageAdapter);
                        noPhotosFound.setVisibility(View.VISIBLE);


                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        })
                .title(R.string.clearIntruder)
                .content(R.string.clearIntruderSub, true)
                .positiveText("Ok")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .typeface(font, font)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();


    }

    @Override
    protected void onDestroy() {

        // Only the com.facebook.ads interstitial is destroyed here, and only if it was created.
        if (FBinterstitialAd != null) {
            FBinterstitialAd.destroy();
        }

        super.onDestroy();
    }
}
