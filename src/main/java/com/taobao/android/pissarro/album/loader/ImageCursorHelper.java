/*
 * Loads the images of one album bucket through the support LoaderManager and hands them to a
 * listener as a list of MediaImage. start initialises loader IMAGE_LOADER_ID with a bundle
 * carrying the album. onCreateLoader reads the bucket from that bundle, records it in
 * mCurrentBucketId and builds an ImageCursorLoader, and onLoadFinished turns each row into a
 * MediaImage. restart switches buckets on the running loader and must follow start, since it looks
 * that loader up.
 */
package com.taobao.android.pissarro.album.loader;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.entities.MediaImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体项 本地数据库查询相关类
 *
 */
public class ImageCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final int IMAGE_LOADER_ID = 201;//不能和同一LoaderManager中其他loader的id相同
    public String mCurrentBucketId;
    public WeakReference<Activity> mWeakActivity;
    public LoaderCallback mLoaderCallback;
    public LoaderManager mLoaderManager;

    public ImageCursorHelper(FragmentActivity activity, LoaderCallback callback) {
        mWeakActivity = new WeakReference<Activity>(activity);
        mLoaderCallback = callback;
        mLoaderManager = activity.getSupportLoaderManager();
    }

    public void destory() {
        destory(IMAGE_LOADER_ID);
    }

    //创建一个Loader，并返回
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A missing bundle or album maps to the All bucket, so the first load lists every image.
        mCurrentBucketId = getBucketId(args);
        return ImageCursorLoader.newInstance(mWeakActivity.get(), mCurrentBucketId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mWeakActivity.get() == null) {
            return;
        }
        if (data == null) {
            return;
        }
        List<MediaImage> images = new ArrayList<>();
        // The same cursor can be delivered again, for example after a configuration change, so it
        // is rewound before the rows are read from the first one.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            MediaImage mediaImage = MediaImage.valueOf(data);
            images.add(mediaImage);
        }
        mLoaderCallback.onLoadFinished(images);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mWeakActivity.get() == null) {
            return;
        }
        mLoaderCallback.onLoaderReset();
    }

    /**
     *  修改loader中的数据查询语句
     */
    public void restart(Bundle bundle) {
        String bucketId = getBucketId(bundle);
        // Reloads only when the requested bucket is empty or differs, ignoring case. For example,
        // with the All bucket current, a bundle for another album triggers a reload, while
        // choosing the same album again does nothing.
        if (TextUtils.isEmpty(bucketId) || !bucketId.equalsIgnoreCase(mCurrentBucketId)) {
            ((ImageCursorLoader) mLoaderManager.<Cursor>getLoader(IMAGE_LOADER_ID)).updateLoaderByBucketId(bucketId);
            mLoaderManager.restartLoader(IMAGE_LOADER_ID, bundle, this);
        }
    }

    public void start(Bundle bundle) {
        start(bundle, IMAGE_LOADER_ID);
    }

    public void start(Bundle bundle, int loaderId) {
        mLoaderManager.initLoader(loaderId, bundle, this);
    }

    public void destory(int loaderId) {
        mLoaderManager.destroyLoader(loaderId);
        mLoaderCallback = null;
    }

    private String getBucketId(Bundle args) {
        if (args == null) {
            return MediaAlbums.All_BUCKET_ID;
        }
        MediaAlbums album = args.getParcelable("ALBUM");
        if (album == null) {
            return MediaAlbums.All_BUCKET_ID;
        }
        return album.getBucketId();
    }

    public interface LoaderCallback {

        void onLoadFinished(List<MediaImage> list);

        void onLoaderReset();
    }
}
