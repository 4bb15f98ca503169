package com.taobao.message.chat.component.messageflow.view.extend.official.common.holder;

import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The views of one row of an official card's list: the picture, the title, the divider under it
 * and the row itself.
 */
public class OfficialFeedMsgViewHolder {
    public TUrlImageView ivAvatarView;
    public TextView tvTitleView;
    public View divier;
    public View viewParent;
}
