/*
 * Holds an in-memory list of conversations and shows each one as a RecyclerView row with a display
 * name and a message summary. Callers fill the list through addConversations, mergeConversations
 * or upsertConversation. None of these methods notifies the RecyclerView, so the caller must call
 * a notify method afterwards. The view holder stores each bound conversation as the row's tag, and
 * the click handler set once per holder reads that tag back, so a click reports the conversation
 * most recently bound to that row.
 */
package com.alibaba.wireless.lst.im.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.im.R;
import com.alibaba.wireless.lst.im.model.IMConversation;

import java.util.ArrayList;
import java.util.List;

public class IMConversationAdapter extends RecyclerView.Adapter<IMConversationAdapter.ConversationViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; it is public, so changes made to it
     * directly also need a notify call before the rows update.
     */
    public ArrayList<IMConversation> conversations;
    public ConversationClickListener clickListener;

    public IMConversationAdapter() {
        this.conversations = new ArrayList<>();
    }

    /**
     * On an empty list the batch is appended as is, without matching identifiers, so any
     * duplicates inside it stay. Otherwise each entry goes through upsertConversation. A null
     * batch is ignored.
     */
    public void mergeConversations(List<IMConversation> others) {
        if (others == null) {
            return;
        }

        if (conversations.isEmpty()) {
            conversations.addAll(others);
            return;
        }

        for (int i = 0; i < others.size(); i++) {
            IMConversation other = others.get(i);
            upsertConversation(other);
        }
    }

    @Override
    public int getItemCount() {
        return conversations == null ? 0 : conversations.size();
    }

    public void clear() {
        conversations.clear();
    }

    /**
     * Appends without matching identifiers; clear followed by this call replaces the whole list,
     * which is how the fragment's showConversations uses it.
     */
    public void addConversations(List<IMConversation> conversations) {
        if (this.conversations == null) {
            return;
        }
        if (conversations != null) {
            this.conversations.addAll(conversations);
        }
    }

    public void setClickListener(ConversationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConversationViewHolder holder = ConversationViewHolder.create(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set in bind, so a row that was never bound has no tag and the click
                // is dropped.
                Object tag = v.getTag();
                if (tag instanceof IMConversation
                        && clickListener != null) {
                    clickListener.onConversationClick((IMConversation) tag);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        holder.bind(conversations.get(position));
    }


    /**
     * Scans the whole list without stopping early. For every stored entry whose identifier equals
     * the incoming one, it copies nick, identity, name and messageSummary into that existing
     * object, and keeps its other fields and list position. Only when nothing matches is the
     * incoming object appended. Example: with [A, B], an update for B changes B in place and the
     * size stays 2, while an update for C gives [A, B, C]. Every stored entry needs a non-null
     * conversationIdentifier, because equals is called on it.
     */
    public final void upsertConversation(IMConversation other) {
        boolean found = false;
        for (int i = 0; i < conversations.size(); i++) {
            IMConversation conversation = conversations.get(i);
            if (conversation.conversationIdentifier.equals(other.conversationIdentifier)) {
                // do update
                conversation.nick = other.nick;
                conversation.identity = other.identity;
                conversation.name = other.name;
                conversation.messageSummary = other.messageSummary;
                found = true;
            }
        }
        if (!found) {
            conversations.add(other);
        }
    }

    public static class ConversationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView summaryView;


        public static ConversationViewHolder create(ViewGroup container) {
            return new ConversationViewHolder(
                    LayoutInflater.from(container.getContext())
                            .inflate(R.layout.im_center_conversation_item, container, false)
            );
        }

        public ConversationViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            summaryView = itemView.findViewById(R.id.tv_summary);
        }

        /**
         * A null conversation returns early and leaves the row's previous text and tag in place.
         */
        public void bind(IMConversation conversation) {
            if (conversation == null) return;

            if (!TextUtils.isEmpty(conversation.nick)) {
                nameView.setText(conversation.nick);
            } else {
                // The fallback to the target id needs a non-null conversationIdentifier and
                // target.
                nameView.setText(conversation.conversationIdentifier.getTarget().getTargetId());
            }
            // An empty summary clears the old text, so a recycled row does not show a previous
            // conversation's summary.
            if (!TextUtils.isEmpty(conversation.messageSummary)) {
                summaryView.setText(conversation.messageSummary);
            } else {
                summaryView.setText("");
            }
            // The click handler from onCreateViewHolder reads this tag.
            itemView.setTag(conversation);
        }
    }

    public interface ConversationClickListener {

        void onConversationClick(IMConversation conversation);

    }
}
