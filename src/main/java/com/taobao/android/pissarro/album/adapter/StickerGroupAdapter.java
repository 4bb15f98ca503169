/*
 * Lists paster group names in a RecyclerView and tracks one selected group by position. Tapping a
 * row calls setSelected. On a real change, it stores the position, rebinds every row so only that
 * row's text is marked selected, and tells the OnGroupSelectedListener; tapping the row already
 * selected does nothing. Every row shows a divider except the last.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.entities.PasterGroup;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StickerGroupViewHolder> {

    public List<PasterGroup>          mStickerGroups = new ArrayList<>();
    public LayoutInflater             mInflater;
    public OnGroupSelectedListener    mOnGroupSelectedListener;
    /**
     * Starts at 0, so the first group shows as selected before any tap, and setSelected(0) at that
     * point fires no callback.
     */
    public int                        mSelectedPosition = 0;

    public StickerGroupAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public StickerGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pissarro_bottom_sticker_group_item, parent, false);
        return new StickerGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerGroupViewHolder holder, int position) {
        PasterGroup group = mStickerGroups.get(position);
        holder.mTextView.setText(group.getName());
        // Set on every bind because holders are recycled; any row whose position differs from
        // mSelectedPosition is cleared.
        holder.mTextView.setSelected(position == mSelectedPosition);
        // With three groups, positions 0 and 1 show a divider and position 2 hides it.
        holder.mDivider.setVisibility(position == mStickerGroups.size()-1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mStickerGroups.size();
    }

    public void replace(List<PasterGroup> data) {
        // mSelectedPosition is kept as is, so if it lies past the end of the new list, no row
        // shows as selected.
        mStickerGroups = data;
        notifyDataSetChanged();
    }


    public class StickerGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView         mTextView;
        public View             mDivider;
        public LinearLayout     mStickerGroupLayout;

        public StickerGroupViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.group_image);
            mDivider = itemView.findViewById(R.id.divider);
            mStickerGroupLayout = itemView.findViewById(R.id.group_item);
            // The whole row layout takes the tap, not just the text.
            mStickerGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A tap with no adapter position, while the list is changing, is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        setSelected(position);
                    }
                }
            });
        }
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        mOnGroupSelectedListener = listener;
    }

    /**
     * Shared by row taps and callers. The rows are told to rebind first and the listener is called
     * after, and neither happens when the position is already selected.
     */
    public void setSelected(int position) {
        if (mSelectedPosition != position) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            if (mOnGroupSelectedListener != null) {
                mOnGroupSelectedListener.onGroupSelected(position);
            }
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int position);
    }
}
