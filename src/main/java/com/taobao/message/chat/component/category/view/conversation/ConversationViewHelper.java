package com.taobao.message.chat.component.category.view.conversation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers of conversation rows.
 */
public class ConversationViewHelper {

    /**
     * A recycled row drops the loudspeaker notice it showed for another conversation.
     */
    public static void clearTips(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ConversationViewHolder)) {
            return;
        }
        ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
        if (viewHolder.mSpeakerLayout != null) {
            viewHolder.mSpeakerLayout.setVisibility(View.GONE);
        }
        if (viewHolder.mSpeakerDivider != null) {
            viewHolder.mSpeakerDivider.setVisibility(View.GONE);
        }
    }
}
