/*
 * Shows intruder photos, held as encoded image byte arrays, in a three-column grid of square cells
 * that Glide loads. The list can be replaced, extended at a position or appended to, and each
 * change sends the matching RecyclerView notification so that only the affected cells rebind.
 * Tapping a cell opens ZGallery over the shared IntruderPhotos.bytesArrayList at the tapped
 * position, so that list must keep the same indices as this adapter's items.
 */
package com.mivitra.securephoto.vault.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.mivitra.securephoto.vault.DayNightSwitch.NightModeUtils;
import com.mivitra.securephoto.vault.IntruderPhotos;
import com.mivitra.securephoto.vault.R;
import com.mivitra.securephoto.vault.TGallery.ZColor;
import com.mivitra.securephoto.vault.TGallery.ZGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Intruder_CardAdapter extends RecyclerView.Adapter<Intruder_CardAdapter.ViewHolder> {

    /**
     * The byte arrays go straight to Glide, which decodes them; addBitmap creates this list if
     * none was given.
     */
    private ArrayList<byte[]> items;
    private Context context;
    private ArrayList<File> forDelete = new ArrayList<>();
    private List<Integer> selectedIndices;
    boolean isSelectionMode = false;
    boolean isSelected = false;

    public Intruder_CardAdapter(Context context, ArrayList<byte[]> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<byte[]> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void insertItems(byte[] items, int position) {
        // position must lie in 0..size(), or add throws IndexOutOfBoundsException.
        this.items.add(position, items);
        notifyItemInserted(position);
    }

    public void addBitmap(byte[] bitmap) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(bitmap);
        // The appended item sits at the last index, so size() - 1 is the position to report.
        this.notifyItemInserted(this.items.size() - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_card_image, viewGroup, false);
        // Three cells per row: each is a third of the screen width minus 2 for the 1-pixel margins
        // on both sides; a 1080-wide screen gives 1080/3 - 2 = 358, plus 2 margin = 360, and three
        // of those fill 1080.
        int width = ScreenUtils.getScreenWidth() / 3 - 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
        layoutParams.setMargins(1, 1, 1, 1);
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Glide.with(this.context).load(this.items.get(position)).into(viewHolder.imageView);
        // A new listener is set on every bind; it opens the holder's current adapter position,
        // which stays right when cells are inserted before it without a rebind.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Night mode is read at tap time, so the gallery follows the current setting:
                // black background with white title when on, white background with black title
                // otherwise.
                NightModeUtils utils = new NightModeUtils(context);
                if (utils.isNightModeEnabled()) {
                    // The context is cast to Activity here, so this adapter must be built with an
                    // Activity context.
                    ZGallery.with((Activity) context, IntruderPhotos.bytesArrayList)
                            .setGalleryBackgroundColor(ZColor.BLACK)
                            .setSelectedImgPosition(viewHolder.getAdapterPosition())
                            .setTitle("Intruder")
                            .setToolbarColorResId(1)
                            .setToolbarTitleColor(ZColor.WHITE)
                            .show();
                } else {
                    ZGallery.with((Activity) context, IntruderPhotos.bytesArrayList)
                            .setGalleryBackgroundColor(ZColor.WHITE)
                            .setSelectedImgPosition(viewHolder.getAdapterPosition())
                            .setTitle("Intruder")
                            .setToolbarColorResId(0)
                            .setToolbarTitleColor(ZColor.BLACK)
                            .show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.image_card);
        }

        public void bind(Bitmap bitmap) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Unlike onBindViewHolder, this loads an already decoded Bitmap and forces center
            // cropping first.
            Glide.with(context).load(bitmap).into(this.imageView);
        }
    }

}
