package com.taobao.message.chat.component.category.view.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * A banner row: one picture.
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {
    public TUrlImageView mImageView;

    public BannerViewHolder(View itemView) {
        super(itemView);
        mImageView = (TUrlImageView) itemView.findViewById(R.id.msgcenter_router_banner_image);
    }
}
