package com.taobao.message.groupchat.component.groupjoin.grid;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.groupchat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The views of one grid cell: the member's avatar and name, or the operation button.
 */
public class OverviewListViewHolder extends RecyclerView.ViewHolder {
    public TUrlImageView headView;
    public TextView contentTV;
    public TextView operationLayout;

    public OverviewListViewHolder(View itemView) {
        super(itemView);
        headView = (TUrlImageView) itemView.findViewById(R.id.overview_item_head);
        contentTV = (TextView) itemView.findViewById(R.id.overview_item_content);
        operationLayout = (TextView) itemView.findViewById(R.id.overview_item_operation);
    }
}
