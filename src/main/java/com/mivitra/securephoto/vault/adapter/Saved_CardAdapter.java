/*
 * Shows saved photos as a three-column grid of square thumbnails decoded from byte arrays, and
 * keeps a multi-selection that both taps and the drag-select library can change. Each ViewHolder
 * forwards clicks and long clicks to the Listener with the cell's adapter position, and every
 * selection change reports the new count back. Selected positions are drawn on bind as a check
 * overlay over a half-faded image. File and byte lookups read the static ShowCase lists, so those
 * lists must share indices with items.
 */
package com.mivitra.securephoto.vault.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.mivitra.securephoto.vault.ShowCase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Saved_CardAdapter extends RecyclerView.Adapter<Saved_CardAdapter.ViewHolder> implements IDragSelectAdapter {

    private ArrayList<byte[]> items;
    private Context context;
    private Saved_CardAdapter.Listener callback;
    private List<File> forDelete = new ArrayList<File>(32);
    /**
     * Adapter positions of selected cells, kept free of duplicates by toggleSelected; only the
     * three-argument constructor creates it, and the selection methods and onBindViewHolder need
     * it.
     */
    private List<Integer> selectedIndices;
    boolean isSelectionMode = false;
    boolean isSelected = false;

    public File getItemfile(int position) {
        // Reads the shared ShowCase path list, not items, so index i here must refer to the same
        // photo as cell i.
        return ShowCase.imagesArrayListPaths.get(position);
    }

    public byte[] getItembytes(int position) {
        return ShowCase.bytesArrayList.get(position);
    }

    public List<Integer> getSelectedIndices() {
        // Returns the live list, not a copy; changes made through it skip both the redraw and the
        // callback.
        return selectedIndices;
    }

    public void toggleSelected(int index) {
        if (selectedIndices.contains(index)) {
            //DO NOT USE .remove(index)
            // remove(int) would drop the entry at that position; boxing the index
            // selects remove(Object) so the matching value is removed instead
            selectedIndices.remove(Integer.valueOf(index));
        } else {
            selectedIndices.add(index);
        }
        // Only the toggled cell is rebound, which redraws its overlay and alpha.
        notifyItemChanged(index);
        if (callback != null) {
            callback.onSelectionChanged(selectedIndices.size());
        }
    }

    public void clearSelected() {
        // Nothing happens when the selection is already empty, so no redundant zero count is
        // reported.
        if (!selectedIndices.isEmpty()) {
            selectedIndices.clear();
            // Every cell rebinds, because any of them may have been selected.
            this.notifyDataSetChanged();
            if (callback != null) {
                callback.onSelectionChanged(0);
            }
        }
    }

    public Saved_CardAdapter(Context context, ArrayList<byte[]> items) {
        this.context = context;
        this.items = items;
    }

    public Saved_CardAdapter(Context context, ArrayList<byte[]> items, Saved_CardAdapter.Listener callback) {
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
    public Saved_CardAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_card_image, viewGroup, false);
        int width = ScreenUtils.getScreenWidth() / 3 - 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
        layoutParams.setMargins(1, 1, 1, 1);
        view.setLayoutParams(layoutParams);
        return new Saved_CardAdapter.ViewHolder(view, this.callback);
    }

    @Override
    public void onBindViewHolder(Saved_CardAdapter.ViewHolder viewHolder, int position) {
        // Holders are recycled, so both branches below set the overlay and alpha; otherwise a cell
        // could keep the look of the item it showed before.
        Glide.with(this.context).load(this.items.get(position)).into(viewHolder.imageView);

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
        // The drag-select library calls this as the finger sweeps; toggling only when the state
        // differs keeps duplicates out of the list and avoids extra callbacks.
        if (selected != selectedIndices.contains(index)) {
            toggleSelected(index);
        }
    }

    @Override
    public boolean isIndexSelectable(int index) {
        return true;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageView;
        private ImageView overlay;
        private final Saved_CardAdapter.Listener callback;

        public ViewHolder(View view, Saved_CardAdapter.Listener callback) {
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
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the holder is being
                // removed, so the listener must handle -1.
                callback.onClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (callback != null) {
                callback.onLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so no click follows it.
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
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns
        // null, so no pixels are decoded yet.
        Bitmap bit1 = BitmapFactory.decodeByteArray(file, 0, file.length, bitopt);

        // Sample factor per axis, rounded up; for example, a 4000x3000 image with a 200x200 target
        // gives h = 15 and w = 20, and the larger value, 20, is used.
        int h = (int) Math.ceil(bitopt.outHeight / (float) height);
        int w = (int) Math.ceil(bitopt.outWidth / (float) width);

        // If the image already fits, inSampleSize keeps its default and the second pass decodes at
        // full size; width and height must be positive.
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

}
