package com.taobao.message.ui.biz.mediapick.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.message.ui.biz.mediapick.base.IMediaPickModel;
import com.taobao.message.ui.biz.mediapick.model.MediaPickModel;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The media picker that a chat opens for its album button (IMMediaPickService): the photos (and
 * videos) of one album in a grid, the albums in a list that the title opens, an "original" switch
 * and a send button. Its limits come from the request's extras (MediaPicker.RequestBuilder); send
 * answers RESULT_OK with the picked items in pick order (MEDIA_RESULT_LIST) and the original switch
 * (MEDIA_RESULT_ORIGINAL).
 */
public class MultiPickGalleryActivity extends Activity implements IMediaPickModel.OnLoadDataLisenter,
        OnCheckChangedListener, View.OnClickListener {

    public IMediaPickModel mModel;
    public GalleryAdapter mGalleryAdapter;
    public AlbumAdapter mAlbumAdapter;
    public ArrayList<ImageItem> mSelectedList = new ArrayList<>();
    public List<ImageBucket> mBuckets = new ArrayList<>();
    public int mCurrentBucket;
    public int maxCount;
    public boolean isOriginal;

    public GridView mGridView;
    public ListView mAlbumList;
    public TextView mTitleView;
    public TextView mOriginalView;
    public TextView mSendView;
    public String mSendText;
    public EndLessOnScrollListener mScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_multi_pick_gallery);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("MEDIA_MAXCOUNT", 9);
        long maxVideoSize = intent.getLongExtra("MEDIA_MAX_VIDEO_SIZE", Long.MAX_VALUE);
        long maxImageSize = intent.getLongExtra("MEDIA_MAX_IMAGE_SIZE", Long.MAX_VALUE);
        int defaultImageResId = intent.getIntExtra("MEDIA_DEFAULT_IMAGE_RESID", 0);
        boolean enableVideo = intent.getBooleanExtra("MEDIA_ENABLE_VIDEO", true);
        boolean enableOriginal = intent.getBooleanExtra("MEDIA_ENABLE_ORIGINAL", true);
        isOriginal = intent.getBooleanExtra("MEDIA_CHOOSE_ORIGINAL", false);
        String maxToast = intent.getStringExtra("MEDIA_MAX_TOAST");
        if (maxToast == null) {
            maxToast = getString(R.string.alimp_multi_pick_max_toast);
        }
        Serializable preChecked = intent.getSerializableExtra("MEDIA_PRE_CHECKED_LIST");
        if (preChecked instanceof List) {
            for (Object item : (List<?>) preChecked) {
                if (item instanceof ImageItem) {
                    mSelectedList.add((ImageItem) item);
                }
            }
        }

        mTitleView = (TextView) findViewById(R.id.alimp_multi_pick_title);
        String topCenterText = intent.getStringExtra("MEDIA_TOP_CENTER_TEXT");
        if (!TextUtils.isEmpty(topCenterText)) {
            mTitleView.setText(topCenterText);
        }
        mTitleView.setOnClickListener(this);
        findViewById(R.id.alimp_multi_pick_back).setOnClickListener(this);
        mOriginalView = (TextView) findViewById(R.id.alimp_multi_pick_original);
        mOriginalView.setVisibility(enableOriginal ? View.VISIBLE : View.GONE);
        mOriginalView.setOnClickListener(this);
        mSendView = (TextView) findViewById(R.id.alimp_multi_pick_send);
        mSendText = intent.getStringExtra("MEDIA_RIGHT_BOTTOM_TEXT");
        if (TextUtils.isEmpty(mSendText)) {
            mSendText = getString(R.string.alimp_multi_pick_send);
        }
        mSendView.setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.alimp_multi_pick_grid);
        mGalleryAdapter = new GalleryAdapter(this, maxCount, maxVideoSize, maxImageSize, defaultImageResId, maxToast,
                mSelectedList);
        mGalleryAdapter.setOnCheckChangedListener(this);
        mGridView.setAdapter(mGalleryAdapter);
        mScrollListener = new EndLessOnScrollListener() {
            @Override
            public void onLoadMore(int page) {
                if (mCurrentBucket < mBuckets.size()) {
                    mModel.loadMediaMore(mCurrentBucket);
                }
            }
        };
        mGridView.setOnScrollListener(mScrollListener);

        mAlbumList = (ListView) findViewById(R.id.alimp_multi_pick_albums);
        mAlbumAdapter = new AlbumAdapter(this, defaultImageResId, this);
        mAlbumList.setAdapter(mAlbumAdapter);

        refreshBottomBar();
        mModel = new MediaPickModel();
        mModel.setEnableVideo(enableVideo);
        mModel.setOnLoadDataLisenter(this);
        mModel.loadBucketMore();
    }

    @Override
    public void onLoadData(List<ImageBucket> buckets) {
        mBuckets = buckets;
        mAlbumAdapter.updateDataAndNotify(buckets);
        if (mCurrentBucket >= buckets.size()) {
            mCurrentBucket = 0;
        }
        showBucket(mCurrentBucket);
    }

    @Override
    public void onLoadNormalBucketMore(ImageBucket bucket) {
        if (mCurrentBucket < mBuckets.size() && mBuckets.get(mCurrentBucket) == bucket) {
            mGalleryAdapter.updateDataAndNotify(bucket.getImageList());
        }
    }

    private void showBucket(int index) {
        if (index >= mBuckets.size()) {
            return;
        }
        mCurrentBucket = index;
        ImageBucket bucket = mBuckets.get(index);
        mAlbumAdapter.setIndex(index);
        mAlbumAdapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(getIntent().getStringExtra("MEDIA_TOP_CENTER_TEXT"))) {
            mTitleView.setText(bucket.getBucketName());
        }
        mScrollListener.reset();
        mGalleryAdapter.updateDataAndNotify(bucket.getImageList() != null ? bucket.getImageList() : new ArrayList<ImageItem>());
        if (bucket.getImageList() == null || bucket.getImageList().isEmpty()) {
            mModel.loadMediaMore(index);
        }
    }

    @Override
    public void OnCheckChanged() {
        refreshBottomBar();
    }

    private void refreshBottomBar() {
        int count = mSelectedList.size();
        mSendView.setText(count > 0 ? mSendText + "(" + count + ")" : mSendText);
        mSendView.setEnabled(count > 0);
        mOriginalView.setSelected(isOriginal);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alimp_multi_pick_back) {
            finish();
        } else if (id == R.id.alimp_multi_pick_title) {
            mAlbumList.setVisibility(mAlbumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.alimp_multi_pick_original) {
            isOriginal = !isOriginal;
            refreshBottomBar();
        } else if (id == R.id.alimp_multi_pick_send) {
            if (mSelectedList.isEmpty()) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("MEDIA_RESULT_LIST", new ArrayList<>(mSelectedList));
            data.putExtra("MEDIA_RESULT_ORIGINAL", isOriginal);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getTag(R.id.album_pic) instanceof Integer) {
            // a row of the album list
            mAlbumList.setVisibility(View.GONE);
            showBucket((Integer) v.getTag(R.id.album_pic));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            mModel.onDestroy();
        }
    }
}
