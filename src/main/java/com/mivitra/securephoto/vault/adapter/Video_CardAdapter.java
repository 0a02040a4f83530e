/*
 * Shows videos as a three-column grid of square cells whose thumbnails come from byte arrays, with
 * a multi-selection driven by taps and the drag-select library. ViewHolders pass clicks and long
 * clicks to the Listener with the adapter position, and each selection change reports the new
 * count. Selected positions are drawn as a check overlay over a half-faded thumbnail. File and
 * thumbnail lookups read the static VideoShowCase lists, which must share indices with items; two
 * static helpers either decode a downscaled bitmap from bytes or fetch a MediaStore thumbnail for
 * a file path.
 */
package com.mivitra.securephoto.vault.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.mivitra.securephoto.vault.R;
import com.mivitra.securephoto.vault.VideoShowCase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Video_CardAdapter extends RecyclerView.Adapter<Video_CardAdapter.ViewHolder> implements IDragSelectAdapter {

    private ArrayList<byte[]> items;
    private Context context;
    private Video_CardAdapter.Listener callback;
    private List<File> forDelete = new ArrayList<File>(32);
    /**
     * Selected adapter positions, unique by construction in toggleSelected; only the
     * three-argument constructor creates it, and selection and binding depend on that.
     */
    private List<Integer> selectedIndices;
    boolean isSelectionMode = false;
    boolean isSelected = false;

    public File getItemfile(int position) {
        // Index i must name the same video in VideoShowCase.videoPaths as cell i does here.
        return VideoShowCase.videoPaths.get(position);
    }

    public byte[] getItembytes(int position) {
        return VideoShowCase.thumbBytes.get(position);
    }

    public List<Integer> getSelectedIndices() {
        // The caller gets the live list, so edits through it bypass notifyItemChanged and the
        // callback.
        return selectedIndices;
    }

    public void toggleSelected(int index) {
        // A tap on a selected cell removes its position; a tap on any other cell adds it.
        if (selectedIndices.contains(index)) {
            //DO NOT USE .remove(index)
            // remove(int) would drop the entry at that position; boxing the index
            // selects remove(Object) so the matching value is removed instead
            selectedIndices.remove(Integer.valueOf(index));
        } else {
            selectedIndices.add(index);
        }
        // Rebinding just this cell is enough to redraw its selection state.
        notifyItemChanged(index);
        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }

    public void clearSelected() {
        // An empty selection is left alone, so the listener never hears a redundant zero.
        if (!selectedIndices.isEmpty()) {
            selectedIndices.clear();
            // All cells rebind, since any of them may have shown the check overlay.
            this.notifyDataSetChanged();
            if (callback != null) {
                callback.onSelectionChanged(0);
            }
        }
    }

    public Video_CardAdapter(Context context, ArrayList<byte[]> items) {
        this.context = context;
        this.items = items;
    }

    public Video_CardAdapter(Context context, ArrayList<byte[]> items, Video_CardAdapter.Listener callback) {
        selectedIndices = new ArrayList<>(16);
        this.callback = callback;
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<byte[]> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void insertItems(byte[] items, int position) {
        this.items.add(position, items);
        notifyItemInserted(position);
    }

    public void addBitmap(byte[] bitmap) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(bitmap);
        this.notifyItemInserted(this.items.size() - 1);
    }

    @Override
    public Video_CardAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_card_video, viewGroup, false);
        int width = ScreenUtils.getScreenWidth() / 3 - 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
        layoutParams.setMargins(1, 1, 1, 1);
        view.setLayoutParams(layoutParams);
        return new Video_CardAdapter.ViewHolder(view, this.callback);
    }

    @Override
    public void onBindViewHolder(Video_CardAdapter.ViewHolder viewHolder, int position) {

        // asBitmap makes Glide decode the bytes as a single still image; the branches below always
        // reset the overlay and alpha, because recycled holders keep their last state.
        Glide.with(this.context).asBitmap().load(this.items.get(position)).into(viewHolder.imageView);

        if (selectedIndices.contains(position)) {
            viewHolder.overlay.setBackground(ContextCompat.getDrawable(context, R.drawable.checking));
            viewHolder.imageView.setAlpha(0.5f);
        } else {
            viewHolder.overlay.setBackground(null);
            viewHolder.imageView.setAlpha(1.0f);
        }

    }

    @Override
    public void setSelected(int index, boolean selected) {
        // The drag-select library sets a state here; toggling only on a real change avoids
        // duplicate positions and repeated count callbacks.
        if (selected != selectedIndices.contains(index)) {
            toggleSelected(index);
        }
    }

    @Override
    public boolean isIndexSelectable(int index) {
        // Every cell may join a drag selection.
        return true;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageView;
        private ImageView overlay;
        private final Video_CardAdapter.Listener callback;

        public ViewHolder(View view, Video_CardAdapter.Listener callback) {
            super(view);
            this.callback = callback;
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            this.imageView = view.findViewById(R.id.image_card);
            this.overlay = view.findViewById(R.id.image_card_overlay);
        }

        @Override
        public void onClick(View view) {
            if (callback != null) {
                // The position may be -1 (RecyclerView.NO_POSITION) while the holder is being
                // removed, so the listener has to check it.
                callback.onClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (callback != null) {
                callback.onLongClick(getAdapterPosition());
            }
            // Consuming the long press stops a click from firing after it.
            return true;
        }
        public void bind(Bitmap bitmap) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(context).load(bitmap).into(this.imageView);
        }
    }

    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static Bitmap shrinkmethod(byte[] file, int width, int height) {
        BitmapFactory.Options bitopt = new BitmapFactory.Options();
        bitopt.inJustDecodeBounds = true;
        // This bounds-only pass returns null and just records outWidth and outHeight.
        Bitmap bit1 = BitmapFactory.decodeByteArray(file, 0, file.length, bitopt);

        // Each factor is rounded up: a 1920x1080 frame with a 320x320 target gives h = ceil(3.375)
        // = 4 and w = 6, so 6 is used.
        int h = (int) Math.ceil(bitopt.outHeight / (float) height);
        int w = (int) Math.ceil(bitopt.outWidth / (float) width);

        // No downscaling is set when both factors are 1; width and height must be positive.
        if (h > 1 || w > 1) {
            if (h > w) {
                bitopt.inSampleSize = h;
            } else {
                bitopt.inSampleSize = w;
            }
        }
        bitopt.inJustDecodeBounds = false;
        bit1 = BitmapFactory.decodeByteArray(file, 0, file.length, bitopt);

        return bit1;
    }

    public static Bitmap getThumbnail(ContentResolver cr, String path) throws Exception {
        // Queries the MediaStore images table for the row whose stored file path exactly equals
        // path, fetching only its _ID.
        Cursor ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + " = ?", new String[] { path }, null);
        if (ca != null && ca.moveToFirst()) {
            int id = ca.getInt(ca.getColumnIndex(MediaStore.Images.Media._ID));
            ca.close();
            // The cursor is closed before the thumbnail request; MICRO_KIND asks for the smallest
            // thumbnail kind.
            return MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        }
        if (ca != null) {
            ca.close();
        }
        // Null means no matching row was found or the query returned no cursor.
        return null;
    }

}
