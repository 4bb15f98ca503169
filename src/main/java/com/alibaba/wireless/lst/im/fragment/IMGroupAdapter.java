/*
 * Holds an in-memory list of groups and shows each one as a RecyclerView row with its name. The
 * list is only cleared or appended to, with no matching of existing entries, and the caller must
 * notify the RecyclerView afterwards. Each bound group is stored as the row's tag, and the click
 * handler created with the holder reads it back to report the group behind the row.
 */
package com.alibaba.wireless.lst.im.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.im.R;
import com.alibaba.wireless.lst.im.model.IMGroup;

import java.util.ArrayList;
import java.util.List;

public class IMGroupAdapter extends RecyclerView.Adapter<IMGroupAdapter.GroupViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; direct changes also need a notify
     * call.
     */
    public ArrayList<IMGroup> groups;
    public GroupClickListener clickListener;

    public IMGroupAdapter() {
        this.groups = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public void clear() {
        groups.clear();
    }

    /**
     * A null list is ignored; callers replace the content by calling clear before this.
     */
    public void addGroups(List<IMGroup> groups) {
        if (this.groups == null) {
            return;
        }
        if (groups != null) {
            this.groups.addAll(groups);
        }
    }

    public void setClickListener(GroupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupViewHolder holder = GroupViewHolder.create(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag comes from bind, so an unbound row carries no group and its click is
                // ignored.
                Object tag = v.getTag();
                if (tag instanceof IMGroup
                        && clickListener != null) {
                    clickListener.onGroupClick((IMGroup) tag);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bind(groups.get(position));
    }


    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;


        public static GroupViewHolder create(ViewGroup container) {
            return new GroupViewHolder(
                    LayoutInflater.from(container.getContext())
                            .inflate(R.layout.im_center_group_item, container, false)
            );
        }

        public GroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        /**
         * A null group returns early and keeps the row's previous text and tag.
         */
        public void bind(IMGroup group) {
            if (group == null) return;

            // An empty name clears the old text, so a recycled row does not show a previous
            // group's name.
            if (!TextUtils.isEmpty(group.name)) {
                nameView.setText(group.name);
            } else {
                nameView.setText("");
            }
            // Read back by the click handler set in onCreateViewHolder.
            itemView.setTag(group);
        }
    }

    public interface GroupClickListener {

        void onGroupClick(IMGroup group);

    }
}
