/*
 * Shows the conversation list in a vertical RecyclerView, driven by a ConversationPresenterImpl.
 * onViewCreated builds the presenter, then creates and attaches the adapter, then starts loading.
 * The presenter's view callbacks either replace the adapter's list (showConversations) or merge
 * into it (showOtherConversations) and then redraw every row. Item clicks go from the adapter to a
 * wrapper that forwards them to whichever listener the host last set, so the host may set it
 * before or after the view exists.
 */
package com.alibaba.wireless.lst.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.im.R;
import com.alibaba.wireless.lst.im.model.IMConversation;

import im.presenter.conversation.ConversationPresenter;
import im.presenter.conversation.ConversationView;
import im.presenter.conversation.ConversationPresenterImpl;

import java.util.List;

public class IMConversationFragment extends Fragment {

    public ConversationPresenter mPresenter;
    public IMConversationAdapter mConversationAdapter;


    public IMConversationAdapter.ConversationClickListener mOnItemClickListener;

    /**
     * The wrapper reads mOnItemClickListener at click time, so replacing that field later takes
     * effect without re-attaching. While the adapter is null this does nothing, and onViewCreated
     * attaches it afterwards.
     */
    private void attachOnItemClickListener() {
        if (mConversationAdapter == null) return;
        mConversationAdapter.setClickListener(new IMConversationAdapter.ConversationClickListener() {
            @Override
            public void onConversationClick(IMConversation conversation) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onConversationClick(conversation);
                }
            }
        });
    }

    public static IMConversationFragment newInstance() {
        return new IMConversationFragment();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, because onViewCreated casts the view to one.
        return inflater.inflate(R.layout.im_center_fragment_conversations, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPresenter is only created in onViewCreated, so it is null if the view was never
        // created.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view can be created again for the same fragment instance, so a presenter left over
        // from an earlier view is destroyed before it is replaced.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = new ConversationPresenterImpl(new ConversationView() {
            @Override
            public void showConversations(List<IMConversation> conversations) {
                // These callbacks read the adapter field when they run, so loading must not start
                // until the adapter is assigned below.
                mConversationAdapter.clear();
                mConversationAdapter.addConversations(conversations);
                mConversationAdapter.notifyDataSetChanged();
            }

            @Override
            public void showOtherConversations(List<IMConversation> otherConversations) {
                // Rows are updated in place by identifier, and new ones are appended, instead of
                // the list being replaced.
                mConversationAdapter.mergeConversations(otherConversations);
                mConversationAdapter.notifyDataSetChanged();
            }

            // The search keyword and error callbacks are empty, so neither changes what this list
            // shows.
            @Override
            public void showSearchKeyword(String text) {

            }

            @Override
            public void showError(String errorMsg) {

            }
        });

        mConversationAdapter = new IMConversationAdapter();

        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mConversationAdapter);
        // Called only after the adapter is attached, because the callbacks above use it.
        mPresenter.loadConversations();


        // Runs after the adapter exists, since attachOnItemClickListener returns early while it is
        // null.
        attachOnItemClickListener();
    }

    public void setOnItemClickListener(IMConversationAdapter.ConversationClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        attachOnItemClickListener();
    }
}
