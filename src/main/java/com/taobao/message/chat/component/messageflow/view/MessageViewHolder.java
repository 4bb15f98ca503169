package com.taobao.message.chat.component.messageflow.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * A row of the message list (layouts mp_chat_item_msg_left/right/center): the time label over
 * the content area that a message view fills, and under it the like-and-comment bar.
 */
public class MessageViewHolder<VH extends RecyclerView.ViewHolder> extends BaseMessageViewHolder<VH> {
    public final TextView timeView;
    public View vgStarAndComm;
    public View likeWrapperWithTips;
    public View vgStar;
    public TUrlImageView imageViewStar;
    public TextView textViewStarNum;
    public View vgComm;
    public TextView textViewCommNum;

    public MessageViewHolder(View itemView, VH contentHolder) {
        super(itemView, (RelativeLayout) itemView.findViewById(R.id.mp_chat_item_content), contentHolder);
        timeView = (TextView) itemView.findViewById(R.id.mp_chat_item_time);
        vgStarAndComm = itemView.findViewById(R.id.mp_chat_item_star_comm);
        likeWrapperWithTips = itemView.findViewById(R.id.mp_chat_item_like_wrapper);
        vgStar = itemView.findViewById(R.id.mp_chat_item_star);
        imageViewStar = (TUrlImageView) itemView.findViewById(R.id.mp_chat_item_star_image);
        textViewStarNum = (TextView) itemView.findViewById(R.id.mp_chat_item_star_num);
        vgComm = itemView.findViewById(R.id.mp_chat_item_comm);
        textViewCommNum = (TextView) itemView.findViewById(R.id.mp_chat_item_comm_num);
    }
}
