/*
 * Shows the message-group screen. Header groups arrive as JSON in the arguments and are drawn as a
 * single row of icons in a GridLayout. The full list comes from a MessageListPresenter, which
 * reports back through an anonymous MessageListViewAdapter that feeds MessageGroupAdapter.
 * Clicking a list row marks an unread group read through the presenter before reaching the outside
 * listener, and a long press offers deletion through the presenter's deleteGroup. Presenter
 * results update the adapter and are forwarded to OnMessageGroupEventListener, and every new push
 * message reloads the groups.
 */
package com.alibaba.wireless.lst.msgcenter.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.ui.PushMessageFragment;
import com.alibaba.wireless.lst.msgcenter.ui.R;
import com.alibaba.wireless.lst.msgcenter.ui.widget.RedDot;
import com.taobao.phenix.intf.Phenix;

import d.c.f.e0.messages.presenter.list.MessageListPresenter;
import d.c.f.e0.messages.presenter.list.MessageListPresenterImpl;
import d.c.f.e0.messages.presenter.list.MessageListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupFragment extends PushMessageFragment {

    /**
     * The header groups travel in the arguments as a JSON string and are parsed back in
     * onViewCreated.
     */
    public static final String KEY_HEADER_ITEMS = "key_header_items";

    public GridLayout mGridLayout;
    public MessageGroupAdapter.OnMessageGroupClickListener mOnItemClickListener;
    public MessageGroupAdapter mMessageGroupAdapter;
    public MessageGroupAdapter.OnMessageGroupClickListener mOnHeaderItemClickListener;
    public OnMessageGroupEventListener mOnMessageGroupEventListener;
    public MessageListPresenter mPresenter;
    /**
     * Kept so every refresh passes the same header groups to loadGroups; it stays null when no
     * header argument was given.
     */
    public List<MessageGroup> mHeaderItemsMessageGroup;

    public static MessageGroupFragment newInstance(ArrayList<MessageGroup> headerItems) {
        String headerItemStr = JSON.toJSONString(headerItems);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HEADER_ITEMS, headerItemStr);
        MessageGroupFragment fragment = new MessageGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The action view is the row set in onCreateContextMenu, and its tag is that row's
        // MessageGroup from onBindViewHolder.
        View view = item.getActionView();
        if (view == null) {
            return true;
        }
        MessageGroup group = (MessageGroup) view.getTag();
        if (group != null && group.group != null) {
            if (mPresenter != null) {
                // Only deletion is requested here. The row is removed later if showOperationResult
                // reports success with an id matching this groupId, while onMessageGroupSelected
                // is told right away, before the result is known.
                mPresenter.deleteGroup(group.group.groupId);
                if (mOnMessageGroupEventListener != null) {
                    mOnMessageGroupEventListener.onMessageGroupSelected(group);
                }
            }
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Storing the long-pressed row as the item's action view is how onContextItemSelected
        // finds the group; every registered row gets the same single delete entry with id 0.
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.msg_center_delete_message_group).setActionView(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.msg_center_fragment_message_group, container, false);
    }

    @Override
    public void onGetNewPushMessage() {
        refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridLayout = view.findViewById(R.id.gl_door);
        // Presenter callbacks use mMessageGroupAdapter, which is created just below, before
        // loadGroups runs.
        MessageListViewAdapter viewAdapter = new MessageListViewAdapter() {
            @Override
            public void showGroups(List<MessageGroup> rawGroup, List<MessageGroup> presentGroups) {
                if (mOnMessageGroupEventListener != null) {
                    mOnMessageGroupEventListener.onMessageGroupsLoaded(presentGroups);
                }
                // Clearing before adding replaces the whole list on each load instead of
                // appending.
                mMessageGroupAdapter.clearMessageGroups();
                mMessageGroupAdapter.addMessageGroups(presentGroups);
                mMessageGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void showOperationResult(String msgId, boolean isSuccess, String detailInfo) {
                if (mMessageGroupAdapter == null) {
                    return;
                }
                if (isSuccess) {
                    // Failed operations leave the list unchanged; errors arrive separately through
                    // showError.
                    mMessageGroupAdapter.removeMessageGroup(msgId);
                }
            }

            @Override
            public void showError(String detailInfo) {
                if (mOnMessageGroupEventListener != null) {
                    mOnMessageGroupEventListener.onError(detailInfo);
                }
            }

            @Override
            public void showMessageGroupReadStatusUpdated(String groupId) {
                if (mMessageGroupAdapter == null) {
                    return;
                }
                // The group's unread count drops to zero in the list once the presenter reports
                // the status update.
                mMessageGroupAdapter.markGroupRead(groupId);
                if (mOnMessageGroupEventListener != null) {
                    mOnMessageGroupEventListener.onMessageGroupRemoved(groupId);
                }
            }
        };
        mPresenter = new MessageListPresenterImpl(viewAdapter);
        mMessageGroupAdapter = new MessageGroupAdapter();
        mMessageGroupAdapter.setFragment(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mMessageGroupAdapter);

        // Header parsing must come after the grid lookup above, because setHeaderItems draws into
        // mGridLayout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String headerItemStr = bundle.getString(KEY_HEADER_ITEMS);
            if (!TextUtils.isEmpty(headerItemStr)) {
                List<MessageGroup> headerItems = JSON.parseArray(headerItemStr, MessageGroup.class);
                // Assigns the field and draws in one step; an empty argument string leaves the
                // field null and the grid untouched.
                setHeaderItems(mHeaderItemsMessageGroup = headerItems);
            }
        }
        // Runs even without header items, passing null in that case.
        mPresenter.loadGroups(mHeaderItemsMessageGroup);
        // Applies a listener that was set before the view existed, since the public setter could
        // not reach the adapter then.
        setOnItemClickListener();
    }

    /**
     * Does nothing before onViewCreated has built the presenter.
     */
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.loadGroups(mHeaderItemsMessageGroup);
        }
    }

    public void setOnHeaderItemClickListener(MessageGroupAdapter.OnMessageGroupClickListener onHeaderItemClickListener) {
        mOnHeaderItemClickListener = onHeaderItemClickListener;
    }

    /**
     * Can be called before or after view creation; before it, only the field is stored, and
     * onViewCreated wires it up later.
     */
    public void setOnItemClickListener(MessageGroupAdapter.OnMessageGroupClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        setOnItemClickListener();
    }

    public void setOnMessageGroupEventListener(OnMessageGroupEventListener listener) {
        mOnMessageGroupEventListener = listener;
    }

    private void setHeaderItems(final List<MessageGroup> headerItems) {
        // A null or empty list hides the header strip entirely.
        if (headerItems == null || headerItems.isEmpty()) {
            mGridLayout.setVisibility(View.GONE);
            return;
        }
        mGridLayout.removeAllViews();
        mGridLayout.setVisibility(View.VISIBLE);
        // One column per header group and a single row, so every item sits in row 0. With three
        // groups, item 2 gets row 2/3 = 0 and column 2%3 = 2.
        mGridLayout.setColumnCount(headerItems.size());
        mGridLayout.setRowCount(1);
        for (int i = 0; i < headerItems.size(); i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.msg_center_message_group_header_item, null);
            MessageGroup.Group group = headerItems.get(i).group;
            if (group == null) {
                // A header entry without a group leaves its column empty, but it still counts
                // toward the column total.
                continue;
            }
            ImageView iconView = item.findViewById(R.id.iv_icon);
            TextView nameView = item.findViewById(R.id.tv_title);
            RedDot redDot = item.findViewById(R.id.red_dot);

            Phenix.instance().load(group.iconUrl).into(iconView);
            nameView.setText(group.groupName);
            redDot.setNum(headerItems.get(i).unreadCount, true);
            // Weight 1F on both specs spreads the header items evenly across the available space.
            GridLayout.Spec rowSpec = GridLayout.spec(i / mGridLayout.getColumnCount(), 1F);
            GridLayout.Spec columnSpec = GridLayout.spec(i % mGridLayout.getColumnCount(), 1F);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(rowSpec, columnSpec);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.setGravity(Gravity.CENTER);
            mGridLayout.addView(item, lp);
            final int itemIndex = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dot is cleared on screen only when a header listener is set; the stored
                    // unreadCount is left as it was.
                    if (mOnHeaderItemClickListener != null) {
                        mOnHeaderItemClickListener.onMessageGroupClick(headerItems.get(itemIndex));
                        RedDot redDot = v.findViewById(R.id.red_dot);
                        redDot.setNum(0, true);
                    }
                }
            });
        }
    }

    private void setOnItemClickListener() {
        if (mMessageGroupAdapter == null) {
            return;
        }
        mMessageGroupAdapter.setOnItemClickListener(new MessageGroupAdapter.OnMessageGroupClickListener() {
            @Override
            public void onMessageGroupClick(MessageGroup messageGroup) {
                if (mPresenter != null && messageGroup.group != null) {
                    // Only groups with unread messages trigger a mark-read request, so
                    // already-read groups cause no presenter call.
                    if (messageGroup.unreadCount > 0) {
                        mPresenter.markGroupRead(messageGroup.group.groupId);
                    }
                }
                // The external listener is called on every click, whatever the read state or
                // presenter.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMessageGroupClick(messageGroup);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy removes the state listener first, then the presenter is told the
        // fragment is gone.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    public interface OnMessageGroupEventListener {

        void onMessageGroupRemoved(String groupId);

        void onMessageGroupsLoaded(List<MessageGroup> messageGroups);

        void onMessageGroupSelected(MessageGroup messageGroup);

        void onError(String errorMessage);
    }

    /**
     * Goes through the same presenter call as a row click; this does nothing before the view has
     * been created.
     */
    public void updateReadStatus(String groupId) {
        if (mPresenter != null) {
            mPresenter.markGroupRead(groupId);
        }
    }

}
