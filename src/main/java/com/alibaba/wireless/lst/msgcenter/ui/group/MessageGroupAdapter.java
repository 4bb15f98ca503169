/*
 * Backs the message-group RecyclerView. The list of MessageGroup entries is filled by
 * clearMessageGroups plus addMessageGroups and bound one per row by MessageGroupViewHolder. Each
 * row view carries its MessageGroup as its tag, which the shared click listener reads to notify
 * OnMessageGroupClickListener and which the owning fragment's context menu also reads. Lookup,
 * read-marking and removal all match on the group's groupId.
 */
package com.alibaba.wireless.lst.msgcenter.ui.group;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.lst.msgcenter.ui.R;
import com.alibaba.wireless.lst.msgcenter.ui.widget.RedDot;
import com.taobao.phenix.intf.Phenix;

import app.chat.launcher.ChatTimeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageGroupAdapter extends RecyclerView.Adapter<MessageGroupAdapter.MessageGroupViewHolder> {

    public ArrayList<MessageGroup> mMessageGroups = new ArrayList<>();
    public OnMessageGroupClickListener mOnItemClickListener;
    /**
     * Held weakly so the adapter does not keep the fragment alive; it must be set through
     * setFragment before the first row is created.
     */
    public WeakReference<Fragment> mFragmentRef;

    /**
     * Zeroes the matching group's unread count so its red dot clears on rebind; an unknown id
     * changes nothing.
     */
    public void markGroupRead(String messageId) {
        MessageGroup group = findMessageGroup(messageId);
        if (group != null) {
            group.unreadCount = 0;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mMessageGroups != null ? mMessageGroups.size() : 0;
    }

    /**
     * Does not notify the RecyclerView; callers must call notifyDataSetChanged after refilling, as
     * the fragment does.
     */
    public void clearMessageGroups() {
        mMessageGroups.clear();
    }

    /**
     * Appends rather than replaces, so callers clear first; a null list is ignored, and this
     * method does not notify either.
     */
    public void addMessageGroups(List<MessageGroup> groups) {
        if (mMessageGroups != null && groups != null) {
            mMessageGroups.addAll(groups);
        }
    }

    public void setOnItemClickListener(OnMessageGroupClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void removeMessageGroup(String messageId) {
        MessageGroup group = findMessageGroup(messageId);
        if (group != null) {
            mMessageGroups.remove(group);
            notifyDataSetChanged();
        }
    }

    public void setFragment(Fragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Linear scan that returns the first entry whose group.groupId equals the argument. A null or
     * empty argument never matches, and neither does a group without a group object. For ids a, b,
     * c and argument "b", the entry at index 1 is returned.
     */
    public final MessageGroup findMessageGroup(String messageId) {
        if (mMessageGroups != null && !TextUtils.isEmpty(messageId)) {
            int size = mMessageGroups.size();
            for (int i = 0; i < size; i++) {
                MessageGroup group = mMessageGroups.get(i);
                if (group.group != null && messageId.equals(group.group.groupId)) {
                    return group;
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public MessageGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MessageGroupViewHolder holder = MessageGroupViewHolder.create(parent);
        if (holder != null && holder.itemView != null) {
            // One listener per view holder; the clicked group comes from the tag set in
            // onBindViewHolder, so a recycled view reports the group it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        MessageGroup group = (MessageGroup) v.getTag();
                        if (group != null) {
                            mOnItemClickListener.onMessageGroupClick(group);
                        }
                    }
                }
            });
            // Requires setFragment to have been called. Registering the row lets a long press open
            // the fragment's context menu; this is skipped once the fragment has been collected.
            Fragment fragment = mFragmentRef.get();
            if (fragment != null) {
                fragment.registerForContextMenu(holder.itemView);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageGroupViewHolder holder, int position) {
        MessageGroup messageGroup = mMessageGroups.get(position);
        holder.bind(messageGroup);
        // Click handling and the fragment's context menu both read this tag to find the row's
        // group.
        holder.itemView.setTag(messageGroup);
    }

    public static class MessageGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;
        public TextView timeView;
        public TextView titleView;
        public TextView labelView;
        public ImageView iconView;
        public RedDot redDot;

        public MessageGroupViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.iv_avatar);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.labelView = itemView.findViewById(R.id.tv_label);
            this.contentView = itemView.findViewById(R.id.tv_content);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.redDot = itemView.findViewById(R.id.v_red_dot);
        }

        public static MessageGroupViewHolder create(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new MessageGroupViewHolder(inflater.inflate(R.layout.msg_center_message_group_item, parent, false));
        }

        /**
         * Rows without a group object are left untouched, so a recycled view keeps the previous
         * group's content.
         */
        public void bind(MessageGroup messageGroup) {
            if (messageGroup == null || messageGroup.group == null) {
                return;
            }
            titleView.setText(messageGroup.group.groupName);
            if (!TextUtils.isEmpty(messageGroup.group.remindText)) {
                labelView.setText(messageGroup.group.remindText);
                labelView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so rows line up.
                labelView.setVisibility(View.INVISIBLE);
            }
            redDot.setNum(messageGroup.unreadCount, true);
            UserMessage message = messageGroup.firstMessage;
            // With no first message the content and time views are not reset, so a recycled row
            // can keep old text.
            if (message != null) {
                contentView.setText(message.content);
                // timeModified is unboxed here, so a first message without it throws.
                timeView.setText(ChatTimeFormatter.formatConversationTime(itemView.getContext(), message.timeModified.longValue()));
            }
            Phenix.instance().load(messageGroup.group.iconUrl).into(iconView);
        }

    }

    public interface OnMessageGroupClickListener {

        void onMessageGroupClick(MessageGroup messageGroup);
    }
}
