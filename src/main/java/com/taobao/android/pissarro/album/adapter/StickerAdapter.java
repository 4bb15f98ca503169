/*
 * Shows paster images in a RecyclerView, loading each image URL through the Pissarro image loader
 * as a network image, and reports taps through an AdapterView.OnItemClickListener. The
 * one-argument constructor starts with an empty list, and the two-argument one keeps the given
 * list by reference. getItem maps a reported position back to its Paster.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.Paster;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public Context                    mContext;
    public AdapterView.OnItemClickListener mOnItemClickListener;
    public List<Paster>              mStickers = new ArrayList<>();
    public LayoutInflater             mInflater;
    /**
     * Built once per adapter and reused on every bind; each image is marked as a network image
     * with placeholder 0.
     */
    public ImageOptions mOptions = new ImageOptions.Builder().placeholder(0).asNetworkImage().build();

    public StickerAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public StickerAdapter(Context context, List<Paster> stickers) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so its contents are what getItemCount, binding and
        // getItem read.
        mStickers = stickers;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pissarro_bottom_sticker_item, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        Paster sticker = mStickers.get(position);
        // Each bind requests the current sticker's URL into the holder's view, so a recycled view
        // is pointed at its new image.
        Pissarro.getImageLoader().display(sticker.getImgUrl(), mOptions, holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.sticker_imageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time so the position reflects any inserts or removals since the
                    // holder was bound.
                    int position = getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        // A click during a layout change has no position and is ignored.
                        mOnItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }

    /**
     * Indexes the same list the grid binds from, so a position from the click listener maps to the
     * paster that was shown.
     */
    public Paster getItem(int pos) {
        return mStickers.get(pos);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
