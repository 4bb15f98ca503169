/*
 * Connects the support LoaderManager to a single listener for the album list. start registers the
 * listener and starts loader LOADER_ID. The manager then calls onCreateLoader to build an
 * AlbumCursorLoader and reports results through onLoadFinished and onLoaderReset, which forward
 * them to the listener. The activity is held weakly and results are dropped once it is gone;
 * destory removes the loader and clears the listener.
 */
package com.taobao.android.pissarro.album.loader;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

/**
 * 媒体项 本地数据库查询相关类
 *
 */
public class AlbumLoaderHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final int LOADER_ID = 1;
    public WeakReference<FragmentActivity> mWeakActivity;
    public LoaderCallback mLoaderCallback;
    public LoaderManager mLoaderManager;

    public AlbumLoaderHelper(FragmentActivity activity) {
        mWeakActivity = new WeakReference<>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
    }

    public void destory() {
        mLoaderManager.destroyLoader(LOADER_ID);
        mLoaderCallback = null;
    }

    //创建一个Loader，并返回
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AlbumCursorLoader(mWeakActivity.get());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results that arrive after the activity has been collected are ignored.
        if (mWeakActivity.get() == null) {
            return;
        }
        mLoaderCallback.onLoadFinished(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mWeakActivity.get() == null) {
            return;
        }
        mLoaderCallback.onLoaderReset();
    }

    public void start(LoaderCallback callback) {
        // Set before initLoader because the manager may deliver an already loaded cursor during
        // that call.
        mLoaderCallback = callback;
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    //获取数据后的回调
    public interface LoaderCallback {

        void onLoadFinished(Cursor cursor);

        void onLoaderReset();
    }
}
