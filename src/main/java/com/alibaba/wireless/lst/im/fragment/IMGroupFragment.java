/*
 * Shows the group list in a vertical RecyclerView, driven by a GroupPresenterImpl. onViewCreated
 * builds the presenter, then creates and attaches the adapter, then starts loading. Each
 * showGroups callback replaces the whole list and redraws it. Item clicks go through a wrapper to
 * whichever listener the host last set, whether that was before or after the view was created.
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
import com.alibaba.wireless.lst.im.model.IMGroup;

import im.presenter.group.GroupPresenter;
import im.presenter.group.GroupView;
import im.presenter.group.GroupPresenterImpl;

import java.util.List;

public class IMGroupFragment extends Fragment {

    public GroupPresenter mPresenter;
    public IMGroupAdapter mGroupAdapter;


    public IMGroupAdapter.GroupClickListener mOnItemClickListener;

    /**
     * The wrapper looks up mOnItemClickListener on each click, so later changes to it apply
     * without re-attaching; while the adapter is null nothing is attached.
     */
    private void attachOnItemClickListener() {
        if (mGroupAdapter == null) return;
        mGroupAdapter.setClickListener(new IMGroupAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(IMGroup group) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onGroupClick(group);
                }
            }
        });
    }

    public static IMGroupFragment newInstance() {
        return new IMGroupFragment();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same list layout as the conversation fragment; its root must be a RecyclerView
        // for the cast in onViewCreated.
        return inflater.inflate(R.layout.im_center_fragment_conversations, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPresenter is only created in onViewCreated, so it is null if the view was never created.
        if (mPresenter != null) mPresenter.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view on the same fragment instance would otherwise leave the earlier
        // presenter running.
        if (mPresenter != null) mPresenter.onDestroy();
        mPresenter = new GroupPresenterImpl(new GroupView() {
            @Override
            public void showGroups(List<IMGroup> groups) {
                // The adapter field is read when this runs, so loading must wait until the adapter
                // is assigned below.
                mGroupAdapter.clear();
                mGroupAdapter.addGroups(groups);
                mGroupAdapter.notifyDataSetChanged();
            }

            // Errors are not shown; the list keeps whatever it held before.
            @Override
            public void showError(String errorMsg) {

            }
        });

        mGroupAdapter = new IMGroupAdapter();

        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mGroupAdapter);
        // Started only once the adapter is attached, because showGroups uses it.
        mPresenter.loadGroups();


        // Must follow adapter creation, since attachOnItemClickListener does nothing while the
        // adapter is null.
        attachOnItemClickListener();
    }

    public void setOnItemClickListener(IMGroupAdapter.GroupClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        attachOnItemClickListener();
    }
}
