/*
 * Shows album images in a grid, loading each thumbnail through the shared Pissarro image loader.
 * Each checked image is numbered by its place in the checked list. Tapping the check control adds
 * or removes an image, up to the configured maximum, then renumbers the visible cells and passes
 * the checked list to a listener. Tapping the image reports its adapter position to an item-click
 * listener. The data can be swapped at once with replace, or through a diff computed off the main
 * thread with replaceWithDiff.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.view.CheckableView;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaImageAdapter extends RecyclerView.Adapter<MediaImageAdapter.MediaImageViewHolder> {

    public Context mContext;
    public LayoutInflater mInflater;
    public AdapterView.OnItemClickListener mOnItemClickListener;
    public List<MediaImage> mData = new ArrayList<>();
    /**
     * One options object is shared by every cell: each image is requested as a thumbnail
     * overridden to 300 by 300.
     */
    public ImageOptions      mOptions = new ImageOptions.Builder()
            .asThembnail()
            .override(300, 300)
            .build();
    /**
     * Holds the selected images in the order they were chosen. An image's index here plus one is
     * the number on its check control, so removing the first of three checked images turns the
     * others' 2 and 3 into 1 and 2.
     */
    public List<MediaImage> mCheckedMediaImages  = new ArrayList<>();
    public OnCheckedChangeListener mOnCheckedChangeListener;
    public RecyclerView mRecyclerView;
    /**
     * Read once from the Pissarro singleton when the adapter is built; the multiple-selection flag
     * and the maximum count come from it.
     */
    public Config               mConfig = Pissarro.instance().getConfig();

    public MediaImageAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Kept so refreshCheckNumber can reach the visible holders and replaceWithDiff can scroll
        // to the top.
        mRecyclerView = recyclerView;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(List<MediaImage> checkedImages);
    }

    /**
     * Stores the caller's list itself, so later check taps add to and remove from that same list,
     * then renumbers the visible cells.
     */
    public void setChecked(List<MediaImage> checked) {
        this.mCheckedMediaImages = checked;
        refreshCheckNumber();
    }

    /**
     * Returns the live list that handleChecked changes, not a snapshot.
     */
    public List<MediaImage> getChecked() {
        return mCheckedMediaImages;
    }

    @Override
    public MediaImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pissarro_image_gallery_item, parent, false);
        MediaImageViewHolder holder = new MediaImageViewHolder(view);
        // In single-selection mode the check control is gone from the layout, so it cannot receive
        // taps and handleChecked is not reached from it.
        if (!mConfig.isMultiple()) {
            holder.mCheckableView.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MediaImageViewHolder holder, int position) {
        MediaImage image = mData.get(position);
        Pissarro.getImageLoader().display(image.getPath(), mOptions, holder.mImageView);
        // A recycled holder may still show the number of its previous image, so unchecked images
        // are reset explicitly.
        if (mCheckedMediaImages.contains(image)) {
            holder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(image) + 1);
        } else {
            holder.mCheckableView.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MediaImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView      mImageView;
        public CheckableView  mCheckableView;

        public MediaImageViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.media_image);
            mCheckableView = itemView.findViewById(R.id.media_check);
            mCheckableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleChecked(mCheckableView, MediaImageViewHolder.this);
                }
            });
            mImageView.setTag(this);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, and a NO_POSITION (-1) tap is dropped. No
                    // AdapterView exists here, so null is passed as the parent and the position
                    // doubles as the id, matching getItemId.
                    int position = MediaImageViewHolder.this.getAdapterPosition();
                    if (mOnItemClickListener != null && position >= 0) {
                        mOnItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }

    private void handleChecked(CheckableView checkLayout, MediaImageViewHolder holder) {
        // The limit only blocks adding: tapping an unchecked cell when the list already holds
        // getMaxSelectCount images shows a toast with that count and changes nothing. With a
        // maximum of 9 and 9 checked, a tenth tap is refused, while unchecking always goes
        // through.
        if (!checkLayout.isChecked() && mCheckedMediaImages.size() >= mConfig.getMaxSelectCount()) {
            ToastUtils.showToast(mContext, String.format(mContext.getString(R.string.pissarro_maximum_pic), mConfig.getMaxSelectCount()));
            return;
        }
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        MediaImage image = mData.get(position);
        // Adding appends, so the new image gets the next number (the third checked gets 3) with
        // animation and no other number moves. Removing can shift later numbers down, so all
        // visible cells are renumbered.
        if (!checkLayout.isChecked()) {
            mCheckedMediaImages.add(image);
            checkLayout.setNumberWithAnimation(mCheckedMediaImages.indexOf(image) + 1);
        } else {
            mCheckedMediaImages.remove(image);
            refreshCheckNumber();
        }
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(mCheckedMediaImages);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Swaps the list reference and rebinds everything; the checked list is left as it is.
     */
    public void replace(List<MediaImage> mediaImages) {
        mData = mediaImages;
        notifyDataSetChanged();
    }

    public void replaceWithDiff(List<MediaImage> mediaImages) {
        replaceWithDiff(mediaImages, false);
    }

    /**
     * Computes the diff between the current mData and the new list on an AsyncTask. On the main
     * thread it dispatches the updates and then swaps mData. When scroll is true, it then jumps to
     * position 0.
     */
    public void replaceWithDiff(List<MediaImage> mediaImages, boolean scroll) {
        new AsyncTask<Void, Void, DiffUtil.DiffResult>() {
            @Override
            public DiffUtil.DiffResult doInBackground(Void... voids) {
                // Passing false turns off move detection, so a reordered image shows up as a
                // removal plus an insertion.
                return DiffUtil.calculateDiff(new MediaImageDiffCallback(mediaImages, MediaImageAdapter.this.mData), false);
            }

            @Override
            public void onPostExecute(DiffUtil.DiffResult diffResult) {
                super.onPostExecute(diffResult);
                diffResult.dispatchUpdatesTo(MediaImageAdapter.this);
                mData = mediaImages;
                if (scroll) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }.execute();
    }

    public MediaImage getItem(int position) {
        return mData.get(position);
    }

    public List<MediaImage> getAll() {
        return mData;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, the same value sent as the id to the item-click listener.
        return position;
    }

    /**
     * Updates check numbers on bound, visible cells in place without notifying the adapter, so
     * those cells are not rebound and their images are not requested again.
     */
    private void refreshCheckNumber() {
        // The cast requires the RecyclerView to use a GridLayoutManager.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        // Either end is -1 when nothing is laid out, for example with an empty list.
        if (firstItemPosition == -1 || lastItemPosition == -1) {
            return;
        }
        for (int i = firstItemPosition; i <= lastItemPosition; i++) {
            MediaImageViewHolder holder = (MediaImageViewHolder) mRecyclerView.findViewHolderForLayoutPosition(i);
            // The loop stops at the first visible position without a holder, so later cells keep
            // their numbers until they are next bound.
            if (holder == null) {
                return;
            }
            MediaImage image = mData.get(i);
            if (mCheckedMediaImages.contains(image)) {
                holder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(image) + 1);
            } else { //不在已勾选项中，取消勾选
                holder.mCheckableView.setChecked(false);
            }
        }
    }
}
