/*
 * Shows the chosen images as a strip of 300 by 300 thumbnails and draws one of them as checked.
 * That one is tracked by position in mCheckedPostion, where -1 means none. add and remove change
 * the list and notify only the affected row, replace swaps in a new list and redraws everything,
 * and tapping a thumbnail reports its adapter position to an optional OnItemClickListener.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.view.BorderImageView;
import com.taobao.android.pissarro.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class BottomPreviewAdapter extends RecyclerView.Adapter<BottomPreviewAdapter.BottomViewHolder> {

    public LayoutInflater mInflater;
    public ImageOptions mOptions;

    public List<MediaImage> mCheckedList;

    /**
     * add and remove do not shift this index, so after a removal it can point at a different image
     * or past the end.
     */
    public int mCheckedPostion = -1;

    public AdapterView.OnItemClickListener mOnItemClickListener;


    public BottomPreviewAdapter(Context context) {
        mCheckedList = new ArrayList<MediaImage>();

        mOptions = new ImageOptions.Builder().asThembnail().override(300, 300).build();

        mInflater = LayoutInflater.from(context);
    }

    public void add(MediaImage mediaImage) {
        mCheckedList.add(mediaImage);
        // The new item is always appended, so its index is size minus one.
        notifyItemInserted(mCheckedList.size() - 1);
    }

    public void remove(MediaImage mediaImage) {
        // The index is taken before removal so the notification names the row that disappears;
        // removing by object drops the first equal element.
        int position = mCheckedList.indexOf(mediaImage);
        mCheckedList.remove(mediaImage);
        notifyItemRemoved(position);
    }

    public void replace(List<MediaImage> list) {
        mCheckedList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setChecked(int position) {
        mCheckedPostion = position;
        // Rebinds every row so the previously checked thumbnail is unchecked.
        notifyDataSetChanged();
    }

    public int getChecked() {
        return  mCheckedPostion;
    }

    @Override
    public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pissarro_bottom_item, parent, false);
        return new BottomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomViewHolder holder, int position) {
        MediaImage mediaImage = mCheckedList.get(position);

        Pissarro.getImageLoader().display(mediaImage.getPath(), mOptions, holder.mImageView);
        holder.mImageView.setChecked(position == mCheckedPostion);

    }

    @Override
    public int getItemCount() {
        if(Collections.isEmpty(mCheckedList)) {
            return 0;
        }

        return mCheckedList.size();
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {

        public BorderImageView mImageView;

        public BottomViewHolder(View itemView) {
            super(itemView);

            mImageView = (BorderImageView) itemView.findViewById(R.id.bottom_image);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if(mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        // A click while the item is being removed has no position and is ignored.
                        mOnItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });

        }
    }

}
