/*
 * Feeds a RecyclerView a mixed list of section headers (AlphaListDataObject) and member rows
 * (GroupMemberListDataObject), using the two layout resources passed to the constructor.
 * getItemViewType maps each element to 1 for headers and 2 for members, and onCreateViewHolder
 * chooses the holder from that type. Binding a member row sets its name, avatar, separator,
 * selection mark in edit mode and role badge through UserIdentityLayout. The list is held by
 * reference; the two notify methods swap it and redraw every row, while setDataList and
 * setEditMode only change state, so callers must notify afterwards.
 */
package com.taobao.message.groupchat.compat.groupmember;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.model.GroupMemberListDataObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.UiUtils;

import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;

    public int mItemResourceId;

    public int mSepResourceId;

    public LayoutInflater mInflater;

    public List<Object> mDataList;

    public boolean isEditMode;

    public GroupMemberListAdapter(Context context, int itemResourceId, int sepResourceId, List<Object> dataList) {
        mContext = context;
        mItemResourceId = itemResourceId;
        mSepResourceId = sepResourceId;
        mInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
    }

    public Object getDataAt(int position) {
        // Positions at or past the end yield null instead of throwing, which lets binding peek at
        // the row after the last one.
        return (mDataList != null && mDataList.size() > position) ? mDataList.get(position) : null;
    }

    public List<Object> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getDataAt(position);
        if (object == null) {
            return 0;
        }
        if (object instanceof AlphaListDataObject) {
            return 1;
        }
        if (object instanceof GroupMemberListDataObject) {
            return 2;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new AlphaListViewHolder(mInflater.inflate(mSepResourceId, parent, false));
            case 2:
                return new GroupMemberListViewHolder(mInflater.inflate(mItemResourceId, parent, false));
            default:
                return null;
        }
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object object = getDataAt(position);
        if (viewHolder instanceof AlphaListViewHolder && object instanceof AlphaListDataObject) {
            AlphaListViewHolder holder = (AlphaListViewHolder) viewHolder;
            AlphaListDataObject alphaListDataObject = (AlphaListDataObject) object;
            holder.mContentView.setText(alphaListDataObject.getAlphaContent());
        } else if (viewHolder instanceof GroupMemberListViewHolder && object instanceof GroupMemberListDataObject) {
            GroupMemberListViewHolder holder = (GroupMemberListViewHolder) viewHolder;
            GroupMemberListDataObject dataObject = (GroupMemberListDataObject) object;
            if (dataObject.getGroupUserInfo() != null) {
                // A non-empty "remark" in extInfo takes priority over nickName; a missing or empty
                // remark (for example "") falls back to nickName.
                if (dataObject.getGroupUserInfo().extInfo != null && dataObject.getGroupUserInfo().extInfo.containsKey("remark")) {
                    String remark = dataObject.getGroupUserInfo().extInfo.get("remark");
                    if (!TextUtils.isEmpty(remark)) {
                        holder.mDisplayNameView.setText(remark);
                    } else {
                        holder.mDisplayNameView.setText(dataObject.getGroupUserInfo().nickName);
                    }
                } else {
                    holder.mDisplayNameView.setText(dataObject.getGroupUserInfo().nickName);
                }
                UiUtils.setImageUrl(holder.mAvatarView, dataObject.getGroupUserInfo().avatarURL, false,
                        R.drawable.alimp_default_avatar,
                        R.drawable.alimp_default_avatar);
                // The divider is hidden when the next row is a header, so a section ends without a
                // line; the last row gets null from getDataAt and keeps its divider.
                if (getDataAt(position + 1) instanceof AlphaListDataObject) {
                    holder.mSepLine.setVisibility(View.GONE);
                } else {
                    holder.mSepLine.setVisibility(View.VISIBLE);
                }
                // Outside edit mode the mark is hidden; in edit mode checked wins over selected
                // (filled icon in C4, then filled icon in big_G), and otherwise an empty circle in
                // big_C is shown.
                if (!isEditMode) {
                    holder.mSelectedView.setVisibility(View.GONE);
                } else {
                    if (holder.mSelectedView != null) {
                        holder.mSelectedView.setVisibility(View.VISIBLE);
                        if (dataObject.isChecked()) {
                            holder.mSelectedView.setText(R.string.uik_icon_round_check_fill);
                            holder.mSelectedView.setTextColor(Env.getApplication().getResources().getColor(R.color.C4));
                        } else if (dataObject.isSelected()) {
                            holder.mSelectedView.setText(R.string.uik_icon_round_check_fill);
                            holder.mSelectedView.setTextColor(Env.getApplication().getResources().getColor(R.color.big_G));
                        } else {
                            holder.mSelectedView.setText(R.string.uik_icon_round);
                            holder.mSelectedView.setTextColor(Env.getApplication().getResources().getColor(R.color.big_C));
                        }
                    }
                }
                // Role strings map "2" to owner, "1" to admin, "3" to active and "4" to super
                // admin; failing those, a non-empty ampTag (JSON) shows a custom tag. Each branch
                // sets visibility explicitly because holders are recycled and may still show a
                // badge from an earlier row.
                if ("2".equals(dataObject.getGroupUserInfo().groupRole)) {
                    holder.mUserIdentity.setIdentity(UserIdentityLayout.IDENTITY_OWNER);
                    holder.mUserIdentity.setVisibility(View.VISIBLE);
                } else if ("1".equals(dataObject.getGroupUserInfo().groupRole)) {
                    holder.mUserIdentity.setIdentity(UserIdentityLayout.IDENTITY_ADMIN);
                    holder.mUserIdentity.setVisibility(View.VISIBLE);
                } else if ("3".equals(dataObject.getGroupUserInfo().groupRole)) {
                    holder.mUserIdentity.setIdentity(UserIdentityLayout.IDENTITY_ACTIVE);
                    holder.mUserIdentity.setVisibility(View.VISIBLE);
                }  else if ("4".equals(dataObject.getGroupUserInfo().groupRole)) {
                    holder.mUserIdentity.setIdentity(UserIdentityLayout.IDENTITY_SUPER_ADMIN);
                    holder.mUserIdentity.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(dataObject.getGroupUserInfo().ampTag)) {
                    holder.mUserIdentity.setUserTag(dataObject.getGroupUserInfo().ampTag);
                    holder.mUserIdentity.setVisibility(View.VISIBLE);
                }
                else {
                    holder.mUserIdentity.setVisibility(View.GONE);
                }
            }
        }
    }

    public synchronized void notifySetItemRangeChanged(int startPosition,
                                                       List<Object> dataList) {
        // A null list leaves the current data and display untouched; otherwise the whole list is
        // replaced and every row redrawn.
        if (dataList == null) {
            return;
        }
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void notifySetListDataChanged(List<Object> listDataObjectList) {
        // Unlike notifySetItemRangeChanged, null is accepted here and leaves the adapter with zero
        // items.
        mDataList = listDataObjectList;
        notifyDataSetChanged();
    }

    public void setDataList(List<Object> dataList) {
        // Does not notify, so the RecyclerView keeps showing old rows until a notify call follows.
        mDataList = dataList;
    }
}
