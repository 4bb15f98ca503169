/*
 * Shows short videos in a vertical pager, one child fragment per item. The arguments decide the
 * start. A play URL adds one item directly. A video id instead asks the presenter for details;
 * showVideoDetail adds that item and, unless load-more is off, requests a list page, starting from
 * the page index saved in shared preferences. Further list pages are requested as the user nears
 * the end of the pager. showVideoList records the answered page, saves it and appends its items.
 * mRequestingPage blocks a repeated request for the same page and is reset when a list answers or
 * fails through showError(Throwable).
 */
package com.alibaba.wireless.liveshow.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.liveshow.R;
import com.alibaba.wireless.liveshow.mvp.RxFragment;
import com.tmall.ultraviewpager.UltraViewPager;

import app.shortvideo.page.ShortVideoPresenter;
import app.shortvideo.page.ShortVideoView;
import app.feedback.ToastUtils2;

import java.util.ArrayList;

public class ShortVideoFragment extends RxFragment<ShortVideoView, ShortVideoPresenter> implements ShortVideoView {
    public static final String KEY_VIDEO_ID = "key_video_id";
    public static final String KEY_PLAY_URL = "key_play_url";
    public static final String KEY_QA_RESOURCE_ID = "key_qa_resource_id";
    public static final String KEY_LOAD_MORE = "key_load_more";

    public UltraViewPager mUltraViewPager;

    public ShortVideoItemFragmentPagerAdapter mShortVideoItemFragmentPagerAdapter;
    /**
     * The last page number a list answer reported; it starts at 0, so the first near-end request
     * asks for page 1.
     */
    public int mCurrentPage = 0;
    /**
     * The page currently being requested, or -1 when no list request is pending.
     */
    private int mRequestingPage = -1;

    /**
     * Builds the video-id variant. qaResId is passed on to the first item and to the detail
     * request.
     */
    public static ShortVideoFragment newInstance(String videoId, String qaResId, boolean loadMore) {
        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VIDEO_ID, videoId);
        bundle.putBoolean(KEY_LOAD_MORE, loadMore);
        bundle.putString(KEY_QA_RESOURCE_ID, qaResId);
        shortVideoFragment.setArguments(bundle);
        return shortVideoFragment;
    }

    /**
     * Builds the play-URL variant, which carries no video id or load-more flag.
     */
    public static ShortVideoFragment newInstanceWithPlayUrl(String playUrl) {
        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PLAY_URL, playUrl);
        shortVideoFragment.setArguments(bundle);
        return shortVideoFragment;
    }

    @Override
    public ShortVideoPresenter createPresenter() {
        return new ShortVideoPresenter();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_short_video;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        mUltraViewPager = (UltraViewPager) root.findViewById(R.id.viewpager);
        mUltraViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        mShortVideoItemFragmentPagerAdapter = new ShortVideoItemFragmentPagerAdapter(getChildFragmentManager());
        mUltraViewPager.setAdapter(mShortVideoItemFragmentPagerAdapter);
        mUltraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Example with 10 items: selecting index 7 leaves 3 and requests nothing, while index
            // 8 leaves 2 and requests mCurrentPage + 1 unless that page is already pending.
            @Override
            public void onPageSelected(int i) {
                // load the next page when fewer than 3 items remain
                if (mShortVideoItemFragmentPagerAdapter.getCount() - i < 3 && mRequestingPage != mCurrentPage + 1) {
                    // This can fire again on each selection near the end before the page loads, so
                    // a page already requested is not requested again.
                    mRequestingPage = mCurrentPage + 1;
                    mPresenter.loadVideoList(mCurrentPage + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            String videoId = bundle.getString(KEY_VIDEO_ID);
            String playUrl = bundle.getString(KEY_PLAY_URL);
            String qaResourceId = bundle.getString(KEY_QA_RESOURCE_ID);
            // A play URL takes precedence over a video id. The item is built locally with no
            // network call, and the pager's wrapping adapter is notified so the new page appears.
            if (!TextUtils.isEmpty(playUrl)) {
                ShortVideoContracts.VideoItem videoItem = new ShortVideoContracts.VideoItem();
                videoItem.qaResourceId = qaResourceId;
                videoItem.streamUrl = playUrl;
                mShortVideoItemFragmentPagerAdapter.addItem(videoItem);
                mUltraViewPager.getWrapAdapter().notifyDataSetChanged();
            } else if (!TextUtils.isEmpty(videoId)) {
                mPresenter.loadVideoDetail(videoId, qaResourceId);
            }
        }
    }

    /**
     * Clearing the pending page lets the next near-end selection retry the same page.
     */
    @Override
    public void showError(Throwable throwable) {
        // A failed list request may be made again.
        mRequestingPage = -1;
        super.showError(throwable);
    }

    @Override
    public void showError(int code, Throwable e) {
        // Only code 1001 is handled: it shows a toast and closes the host activity. Other codes
        // are ignored here.
        if (code == 1001) {
            ToastUtils2.showTextToast(getContext(), "获取视频数据失败", Toast.LENGTH_LONG).show();
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void showVideoDetail(ShortVideoContracts.VideoItem videoItem) {
        // The adapter exists only after onViewCreated, so items arriving before that are dropped.
        if (mShortVideoItemFragmentPagerAdapter != null) {
            mShortVideoItemFragmentPagerAdapter.addItem(videoItem);
            mUltraViewPager.getWrapAdapter().notifyDataSetChanged();
        }

        // The flag defaults to true when the key is absent.
        boolean loadMore = getArguments().getBoolean(KEY_LOAD_MORE, true);
        if (loadMore) {
            // The list resumes from the page index saved by an earlier showVideoList, so the index
            // carries over between launches.
            mPresenter.loadVideoList(getVideoPageIndex());
        }
    }

    @Override
    public void showVideoList(int page, ArrayList<ShortVideoContracts.VideoItem> videoItems) {
        mCurrentPage = page;
        // The requested page has answered, so the next one may be requested.
        mRequestingPage = -1;
        // Persisting the page lets a later detail launch continue from here instead of page 0.
        saveVideoPageIndex(mCurrentPage);
        if (mShortVideoItemFragmentPagerAdapter != null) {
            mShortVideoItemFragmentPagerAdapter.addItems(videoItems);
            mUltraViewPager.getWrapAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Holds the video items in pager order. Items are only appended, and callers must notify the
     * pager's wrapping adapter after each change.
     */
    public static class ShortVideoItemFragmentPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<ShortVideoContracts.VideoItem> items = new ArrayList<>();

        public ShortVideoItemFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A null item yields no fragment. Position 0 is flagged as the first page to the item
            // fragment.
            ShortVideoContracts.VideoItem videoItem = items.get(position);
            Fragment fragment = null;
            if (videoItem != null) {
                fragment = ShortVideoPageItemFragment.newInstance(videoItem, position == 0, position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        public void addItem(ShortVideoContracts.VideoItem videoItem) {
            items.add(videoItem);
        }

        public void addItems(ArrayList<ShortVideoContracts.VideoItem> videoItems) {
            items.addAll(videoItems);
        }
    }

    /**
     * Writes to a private preferences file and needs an attached context, since getContext() is
     * used without a check.
     */
    private void saveVideoPageIndex(int index) {
        getContext().getSharedPreferences("short_video_preferences", Context.MODE_PRIVATE).edit().putInt("page_index", index).apply();
    }

    /**
     * Returns 0 when no index has been saved yet.
     */
    private int getVideoPageIndex() {
        return getContext().getSharedPreferences("short_video_preferences", Context.MODE_PRIVATE).getInt("page_index", 0);
    }
}
