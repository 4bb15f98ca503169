/*
 * Feeds a RecyclerView grid from two lists laid end to end: member items from mDataList first,
 * then operation items from mOperationList. getItemCount adds the two sizes, and getDataAt maps an
 * adapter position back to the right list. onBindViewHolder then shows either an avatar with
 * optional text or an operation button, depending on the item's type. The round-corner flag is
 * read only in onCreateViewHolder, so setIsItemRoundRect has to run before the adapter creates any
 * holders.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.uikit.feature.features.ImageShapeFeature;

import java.util.List;

public class GridOverviewContentListAdapter extends RecyclerView.Adapter<OverviewListViewHolder> {
    public static final String TAG = "GridOverviewContentListAdapter";
    public List<OverviewListItemDataObject> mDataList;
    public List<OverviewListItemDataObject> mOperationList;
    public LayoutInflater mInflater;
    /**
     * Read only when a view holder is created, so holders made before a change keep their old
     * avatar shape.
     */
    public boolean mIsItemRoundRect;

    public Context mContext;
    public int mResourceId;

    public GridOverviewContentListAdapter(Context context, int resourceId, ObservableExArrayList<OverviewListItemDataObject> dataList, List<OverviewListItemDataObject> operationList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
        mOperationList = operationList;
        mResourceId = resourceId;
    }

    /**
     * Positions past the member list fall through to the operation list. Example: with 5 members
     * and 2 operations, position 6 gives operation index 1 and position 7 gives null. When
     * mDataList is null, every position returns null, even if operations exist.
     */
    public OverviewListItemDataObject getDataAt(int position) {
        if (mDataList == null) {
            return null;
        }
        if (position < mDataList.size()) {
            return mDataList.get(position);
        } else if (mOperationList != null && position - mDataList.size() < mOperationList.size()) {
            return mOperationList.get(position - mDataList.size());
        } else {
            return null;
        }
    }

    public List<OverviewListItemDataObject> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the count is 0 when both lists are null.
        int count = 0;
        if (mDataList != null) {
            count += mDataList.size();
        }
        if (mOperationList != null) {
            count += mOperationList.size();
        }
        return count;
    }

    public void setIsItemRoundRect(boolean isItemRoundRect) {
        mIsItemRoundRect = isItemRoundRect;
    }

    @Override
    public void onBindViewHolder(OverviewListViewHolder holder, int i) {
        if (mDataList == null) {
            return;
        }

        // A position that maps to no item is logged, and the holder is left as it was.
        OverviewListItemDataObject data = getDataAt(i);
        if (data == null) {
            MessageLog.e(TAG, "onBindViewHolder: position:", i, " data is null");
            return;
        }

        // type 2: member item, type 1: operation button
        if (data.type == 2) {
            holder.operationLayout.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
            // The default avatar serves as both the placeholder and the error image.
            int resId = R.drawable.alimp_default_avatar;
            UiUtils.setImageUrl(holder.headView, data.headUrl, resId, resId);
            // Empty or null text hides the label rather than showing a blank line.
            if (TextUtils.isEmpty(data.content)) {
                holder.contentTV.setVisibility(View.GONE);
            } else {
                holder.contentTV.setText(data.content);
                holder.contentTV.setVisibility(View.VISIBLE);
            }
        } else {
            if (data.type == 1) {
                // A recycled member holder may still show its avatar and label, so both are hidden
                // and only the button is visible.
                holder.contentTV.setVisibility(View.GONE);
                holder.headView.setVisibility(View.GONE);
                holder.operationLayout.setVisibility(View.VISIBLE);
                holder.operationLayout.setText(data.content);
                holder.operationLayout.setContentDescription(data.description);
                holder.operationLayout.setEnabled(data.isValid);
            }
        }

    }

    @Override
    public OverviewListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params; RecyclerView attaches the view itself.
        View view = mInflater.inflate(mResourceId, viewGroup, false);
        OverviewListViewHolder holder = new OverviewListViewHolder(view);
        if (mIsItemRoundRect) {
            ImageShapeFeature feature = new ImageShapeFeature();
            feature.setShape(1);
            // The 5dp radius is converted to pixels with the application context and applied to
            // all four corners.
            float radius =  DisplayUtil.dip2px(mContext.getApplicationContext(),5f);
            feature.setCornerRadius(radius,radius,radius,radius);
            holder.headView.addFeature(feature);
        }
        return holder;
    }

}
