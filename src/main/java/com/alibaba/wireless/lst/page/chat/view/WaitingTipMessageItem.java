/*
 * A chat entry that shows a waiting indicator image in its own layout. The image is set once, when
 * the holder is created, from a drawable resource. Nothing is bound per position, so the wrapped
 * text model is not displayed and is reachable only through the getter.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.TextMessageModel;
import com.taobao.phenix.request.SchemeInfo;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class WaitingTipMessageItem extends AbstractFlexibleItem<WaitingTipMessageItem.TextMessageViewHolder> {
    public TextMessageModel textMessage;

    public WaitingTipMessageItem(TextMessageModel textMessage) {
        this.textMessage = textMessage;
    }

    /**
     * Returns the constructor's model, which binding never reads.
     */
    public TextMessageModel getTextMessage() {
        return textMessage;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_waiting_tip_message;
    }

    @Override
    public TextMessageViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new TextMessageViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TextMessageViewHolder holder, int position, List payloads) {
    }

    public static class TextMessageViewHolder extends FlexibleViewHolder {
        public final LstImageView waitingTipImage;

        public TextMessageViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.waitingTipImage = (LstImageView) itemView.findViewById(R.id.tv_waiting_tip_iv);
            // SchemeInfo.wrapRes turns the drawable resource id into a URL that setImageUrl can
            // load, so the local image goes through the same URL-based loading path as remote
            // images.
            waitingTipImage.setImageUrl(SchemeInfo.wrapRes(R.drawable.waiting_tip_inputing));
        }

    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }
}
