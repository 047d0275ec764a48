/*
 * Feeds a RecyclerView with one sticker cell per asset path. Each bind decodes the asset through
 * BitmapLoader and wires a tap to the registered listener with that path. The listener can be set
 * or replaced at any time, since it is read only when a tap happens.
 */
package com.bribera.photoeditor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribera.photoeditor.R;
import com.bribera.photoeditor.bitmap.BitmapLoader;

/**
 * A grid of stickers from asset paths; a tap hands the cell's asset path to the listener.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private String[] items;
    private Context context;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public GalleryAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String item = items[position];
        // Decoded on every bind, on the UI thread, with the size {100, 100} passed to the loader.
        holder.img_Sticker.setImageBitmap(BitmapLoader.loadFromAsset(context, new int[]{100, 100}, item));
        // The click listener is set again on each bind, so a recycled holder reports the asset it
        // shows now, not the one it was created for.
        holder.img_Sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Sticker;

        public ViewHolder(View itemView) {
            super(itemView);
            img_Sticker = (ImageView) itemView.findViewById(R.id.img_Sticker);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * ImageUrl receives the asset path from items, not a URL.
         */
        void onItemClick(View view, String ImageUrl);
    }
}
