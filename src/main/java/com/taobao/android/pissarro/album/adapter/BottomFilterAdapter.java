/*
 * Shows a list of filter effects, each with its name and preview bitmap, and outlines the selected
 * filter type with an orange border while the others get a transparent one. A single click
 * listener, attached by every view holder, forwards the tap to an optional
 * AdapterView.OnItemClickListener and then makes the tapped effect's type the selection, which
 * rebinds every row. Selection is tracked by filter type rather than by position, starting at
 * NORMAL.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.entities.FilterEffect;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.android.pissarro.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BottomFilterAdapter extends RecyclerView.Adapter<BottomFilterAdapter.FilterViewHolder> {

    public List<FilterEffect> mFilterEffects = new ArrayList<>();

    public LayoutInflater mLayoutInflater;

    public AdapterView.OnItemClickListener mOnItemClickListener;

    public GPUImageFilterTools.FilterType mSelectedType = GPUImageFilterTools.FilterType.NORMAL;

    public Context mContext;

    /**
     * One listener shared by all rows; the holder is found through the view tag set in
     * FilterViewHolder.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterViewHolder holder = (FilterViewHolder) v.getTag();
            int position = holder.getAdapterPosition();

            // getAdapterPosition gives a negative value (NO_POSITION) while a row is being removed
            // or before layout, and such a tap is dropped.
            if (position < 0) {
                return;
            }

            if(mOnItemClickListener != null) {
                // The AdapterView argument is null because no AdapterView is involved; the
                // position also serves as the id.
                mOnItemClickListener.onItemClick(null, v, position, position);
            }

            FilterEffect effect = getItem(position);
            setSelected(effect.getType());

        }
    };

    public BottomFilterAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public FilterEffect getItem(int position) {
        return mFilterEffects.get(position);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.pissarro_bottom_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        FilterEffect effect = mFilterEffects.get(position);

        holder.mTextFilterName.setText(effect.getFilterName());
        holder.mImageView.setImageBitmap(effect.getEffectBitmap());

        if(effect.getType().equals(mSelectedType)) {
            holder.mImageView.setBorderColor(mContext.getResources().getColor(R.color.pissarro_orange));
        } else {
            holder.mImageView.setBorderColor(mContext.getResources().getColor(android.R.color.transparent));
        }

    }

    @Override
    public int getItemCount() {
        return mFilterEffects.size();
    }

    /**
     * Returns the index of the first effect with the given type, or the list size when none
     * matches; with three effects and no match the result is 3.
     */
    public int getPosition(GPUImageFilterTools.FilterType type) {
        int position = 0;
        for (FilterEffect effect : mFilterEffects) {
            if(effect.getType().equals(type)) {
                return position;
            }
            position += 1;
        }

        return position;
    }

    public void replace(List<FilterEffect> effects) {
        // The caller's list itself becomes the data, so later changes to it appear after the next
        // notify.
        mFilterEffects = effects;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setSelected(GPUImageFilterTools.FilterType type) {
        mSelectedType = type;
        // Rebinds every row so the previous selection loses its border and the new one gains it.
        notifyDataSetChanged();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextFilterName;

        public CircleImageView mImageView;

        public FilterViewHolder(View itemView) {
            super(itemView);

            mTextFilterName = (TextView) itemView.findViewById(R.id.filter_name);

            mImageView = (CircleImageView) itemView.findViewById(R.id.filter_image);

            // The tag lets the shared click listener find this holder from the clicked view.
            itemView.setTag(this);
            itemView.setOnClickListener(mOnClickListener);
        }
    }
}
