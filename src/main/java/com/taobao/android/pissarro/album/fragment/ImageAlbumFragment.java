/*
 * Lists the device's albums. AlbumLoaderHelper runs the query and returns a Cursor, which is
 * swapped into a cursor-backed AlbumAdapter that feeds a ListView.
 */
package com.taobao.android.pissarro.album.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.AlbumAdapter;
import com.taobao.android.pissarro.album.loader.AlbumLoaderHelper;

/**
 * 相册fragment
 */
public class ImageAlbumFragment extends BaseFragment implements AlbumLoaderHelper.LoaderCallback {
    public AlbumAdapter mAlbumAdapter;
    public ListView mListView;
    public AlbumLoaderHelper mAlbumLoaderHelper;
    /**
     * Read only in onViewCreated, so it must be set before the view is created to reach the list.
     */
    public AdapterView.OnItemClickListener mOnItemClickListener;

    public AlbumAdapter getAdapter() {
        return mAlbumAdapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_album_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the helper started in onViewCreated.
        mAlbumLoaderHelper.destory();
    }

    @Override
    public void onLoadFinished(Cursor data) {
        // The adapter starts with a null cursor. Each finished load swaps in the new cursor, and a
        // loader reset swaps back to null so no stale cursor stays in the adapter.
        mAlbumAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset() {
        mAlbumAdapter.swapCursor(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list);
        mAlbumAdapter = new AlbumAdapter(getContext(), null, false); // 相册设置
        mListView.setAdapter(mAlbumAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mAlbumLoaderHelper = new AlbumLoaderHelper(getActivity());
        // Started only after the adapter exists, because loader results go straight into
        // mAlbumAdapter.
        mAlbumLoaderHelper.start(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
