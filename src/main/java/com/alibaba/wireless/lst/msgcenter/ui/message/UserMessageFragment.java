/*
 * Shows one message group's user messages in a paged RecyclerView list and lets a long press
 * delete a message. onViewCreated reads the group id from the arguments, sets up the list, adapter
 * and presenter, marks the group read and loads page 0; scrolling to the end loads the next page.
 * mStatus guards paging: a load sets LOADING, and a result returns it to NONE, or to NO_MORE_DATA
 * when a later page comes back empty. The presenter answers through the MessageView2 callbacks,
 * which update the adapter and forward to the optional event listener.
 */
package com.alibaba.wireless.lst.msgcenter.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.lst.msgcenter.ui.PushMessageFragment;
import com.alibaba.wireless.lst.msgcenter.ui.R;

import app.pelrito.template.PelriToInitializer;
import app.message.presenter.MessagePresenter;
import app.message.presenter.MessagePresenterImpl;
import app.message.presenter.MessageView2;

import java.util.ArrayList;
import java.util.List;

public class UserMessageFragment extends PushMessageFragment implements MessageView2 {
    public static final String ARG_KEY_MESSAGE_GROUP_ID = "arg_key_message_group_id";

    public RecyclerView mRecyclerView;
    public UserMessageAdapter mMessageAdapter;
    public UserMessageAdapter.OnItemClickListener mOnItemClickListener;
    public UserMessageAdapter.OnItemBindDataListener mOnItemBindDataListener;
    public OnUserMessageEventListener mOnUserMessageEventListener;
    public int mPage;
    public Status mStatus;
    public String mGroupId;
    public MessagePresenter mPresenter;
    public OnRecyclerViewCreatedListener mOnRecyclerViewCreatedListener;

    public UserMessageFragment() {

    }

    /**
     * The group id travels in the arguments bundle, so it is still available when the fragment is
     * recreated.
     */
    public static UserMessageFragment newInstance(String groupId) {
        UserMessageFragment fragment = new UserMessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_MESSAGE_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on mPresenter, which exists only after onViewCreated.
     */
    public String getMessageGroupSpmAB() {
        return mPresenter.getSpmAB(mGroupId);
    }

    @Override
    public void onGetNewPushMessage() {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The action view is the row that onCreateContextMenu attached to the item, and its
        // click_tag holds the message. The row is removed only when showDeleteMessageResult
        // reports success. Returning true consumes the selection even when nothing could be
        // deleted.
        View v = item.getActionView();
        if (v == null) {
            return true;
        }
        UserMessage msg = (UserMessage) v.getTag(R.id.click_tag);
        if (msg == null) {
            return true;
        }
        if (mPresenter != null) {
            ArrayList<String> messageIds = new ArrayList<>();
            messageIds.add(msg.messageId);
            mPresenter.deleteMessages(mGroupId, messageIds);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The single delete item carries the long-pressed row as its action view, which is how
        // onContextItemSelected finds the message.
        MenuItem editItem = menu.add(Menu.NONE, 0, Menu.NONE, R.string.msg_center_delete_message);
        editItem.setActionView(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.msg_center_fragment_user_message, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPresenter is assigned only in onViewCreated, so it may still be null here.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PelriToInitializer.init5(getContext().getApplicationContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGroupId = bundle.getString(ARG_KEY_MESSAGE_GROUP_ID);
        }
        mPage = 0;
        mStatus = Status.NONE;
        // The fragment's layout root must be the RecyclerView itself.
        mRecyclerView = (RecyclerView) view;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }

            private void checkLoadMore() {
                // Loads the next page only when three things hold: the last fully visible row
                // reaches the list's bottom edge, the status is NONE, and the last visible row is
                // the adapter's last row. For example, with 20 rows and last visible index 19, 19
                // + 1 == 20, so page mPage + 1 is requested.
                View lastView = layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());
                if (lastView != null && lastView.getBottom() >= mRecyclerView.getMeasuredHeight()) {
                    if (mStatus == Status.NONE && layoutManager.findLastVisibleItemPosition() + 1 == mMessageAdapter.getItemCount()) {
                        getUserMessages(mPage + 1);
                    }
                }
            }
        });
        // Called before the adapter is attached, so the listener sees the list before it holds any
        // data.
        if (mOnRecyclerViewCreatedListener != null) {
            mOnRecyclerViewCreatedListener.onRecyclerViewCreated(mRecyclerView);
        }
        mMessageAdapter = new UserMessageAdapter();
        mMessageAdapter.setFragment(this);
        // Listeners set before the view existed are stored in fields and applied here.
        mMessageAdapter.setOnItemClickListener(mOnItemClickListener);
        mMessageAdapter.setOnItemBindDataListener(mOnItemBindDataListener);
        mRecyclerView.setAdapter(mMessageAdapter);

        // The presenter is created after the adapter is set up. showUserMessages also tolerates a
        // missing adapter.
        mPresenter = new MessagePresenterImpl(this);
        mPresenter.markGroupRead(mGroupId);

        getUserMessages(0);
    }

    private void getUserMessages(int page) {
        // Without a group id nothing loads, and mStatus is left as it was.
        if (TextUtils.isEmpty(mGroupId)) {
            return;
        }
        // The page is recorded only when its result arrives, so a failed page is asked for again.
        mStatus = Status.LOADING;
        mPresenter.loadUserMessages(mGroupId, page);
    }

    @Override
    public void showDeleteMessageResult(ArrayList<String> messageIds, Boolean success, String errorMessage) {
        // The adapter removes the ids and refreshes the list itself.
        if (mMessageAdapter != null && success) {
            mMessageAdapter.removeMessages(messageIds);
        }
    }

    @Override
    public void showUserMessages(List<UserMessage> messages, int page) {
        mPage = page;
        // Page 0 always returns to NONE, even when empty, so an empty first load does not show the
        // footer. An empty later page sets NO_MORE_DATA, which shows the footer and stops
        // load-more until a refresh. For example, an empty page 3 leaves mPage at 3 and shows the
        // footer.
        if (messages != null && !messages.isEmpty() || page == 0) {
            mStatus = Status.NONE;
        } else {
            mStatus = Status.NO_MORE_DATA;
        }
        if (mMessageAdapter == null) {
            return;
        }
        mMessageAdapter.setShowNoMore(mStatus == Status.NO_MORE_DATA);
        // Page 0 replaces the list, as after a refresh; later pages append.
        if (page == 0) {
            mMessageAdapter.clear();
        }
        mMessageAdapter.addMessages(messages);
        mMessageAdapter.notifyDataSetChanged();
        if (mOnUserMessageEventListener != null) {
            mOnUserMessageEventListener.onUserMessagesLoaded(messages, page);
        }
    }

    @Override
    public void showMessageGroupReadStatusUpdated(String groupId) {

    }

    @Override
    public void showError(String message) {
        if (mOnUserMessageEventListener != null) {
            mOnUserMessageEventListener.onError(message);
        }
        // Returns to NONE with mPage unchanged, so the next scroll to the end asks for the same
        // page again.
        mStatus = Status.NONE;
    }

    /**
     * Reloads page 0 and sets LOADING, so no load-more starts while the refresh runs.
     */
    public void refresh() {
        mPage = 0;
        if (mPresenter != null) {
            mStatus = Status.LOADING;
            mPresenter.loadUserMessages(mGroupId, mPage);
        }
    }

    /**
     * Works before or after onViewCreated: the field is applied when the adapter is created, and
     * an existing adapter is updated directly.
     */
    public void setOnItemClickListener(UserMessageAdapter.OnItemClickListener listener) {
        if (mMessageAdapter != null) {
            mMessageAdapter.setOnItemClickListener(listener);
        }
        mOnItemClickListener = listener;
    }

    public void setOnItemBindDataListener(UserMessageAdapter.OnItemBindDataListener listener) {
        if (mMessageAdapter != null) {
            mMessageAdapter.setOnItemBindDataListener(listener);
        }
        mOnItemBindDataListener = listener;
    }

    public void setOnRecyclerViewCreatedListener(OnRecyclerViewCreatedListener listener) {
        this.mOnRecyclerViewCreatedListener = listener;
    }

    public void setOnUserMessageEventListener(OnUserMessageEventListener listener) {
        this.mOnUserMessageEventListener = listener;
    }

    public interface OnUserMessageEventListener {
        void onUserMessagesLoaded(List<UserMessage> data, int page);

        void onError(String errorMsg);
    }

    public interface OnRecyclerViewCreatedListener {
        void onRecyclerViewCreated(RecyclerView recyclerView);
    }

    /**
     * NONE allows load-more, LOADING blocks it while a request runs, and NO_MORE_DATA blocks it
     * after an empty later page.
     */
    public enum Status {
        NONE, LOADING, NO_MORE_DATA
    }
}
