/*
 * Sticker panel made up of a pager of sticker pages and a horizontal strip of group tabs, each
 * kept in step with the other. When the view is created, PasterGroupLoader is started with the
 * sticker ids from the config. On success, the same group list is handed to both adapters, so page
 * index and group index refer to the same group. The close and sticker-click listeners are stored
 * by setters and applied when the view is created or when the data arrives.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.PasterGroupLoader;
import com.taobao.android.pissarro.album.adapter.PasterPagerAdapter;
import com.taobao.android.pissarro.album.adapter.StickerGroupAdapter;
import com.taobao.android.pissarro.album.entities.PasterGroup;

import java.util.List;

public class BottomPasterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, StickerGroupAdapter.OnGroupSelectedListener {

    public ViewPager mViewPager;
    public PasterPagerAdapter mAdapter;
    public RecyclerView mRecyclerView;

    public StickerGroupAdapter mGroupAdapter;

    public View.OnClickListener mOnCloseClickListener;
    public PasterPagerAdapter.OnPasterClickListener mOnPasterClickListener;

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_paster_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The close listener is read once here, so it has to be set before the view is created.
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);

        mViewPager = (ViewPager) view.findViewById(R.id.paster_viewpager);
        mViewPager.addOnPageChangeListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_group);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mGroupAdapter = new StickerGroupAdapter(getContext());
        mGroupAdapter.setOnGroupSelectedListener(this);
        mRecyclerView.setAdapter(mGroupAdapter);

        // Until loading succeeds the pager has no adapter, and a failed load leaves it empty
        // because onLoaderFail does nothing.
        PasterGroupLoader.getInstance(getContext())
                .start(Pissarro.instance().getConfig().getStickerIds(), new PasterGroupLoader.OnPasterLoaderListener() {
                    @Override
                    public void onLoaderSuccess(List<PasterGroup> data) {
                        mAdapter = new PasterPagerAdapter(getContext(), data);
                        mViewPager.setAdapter(mAdapter);
                        // The sticker click listener is attached only when the data arrives, so
                        // setOnPasterClickListener has to be called before loading succeeds.
                        mAdapter.setOnPasterClickListener(mOnPasterClickListener);
                        mGroupAdapter.replace(data);
                    }

                    @Override
                    public void onLoaderFail(String msg) {
                    }
                });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager to strip: the page position is used directly as the group index, which relies on
        // both adapters holding the same list.
        mGroupAdapter.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onGroupSelected(int position) {
        // Strip to pager: the tapped group's position selects the page at the same index.
        mViewPager.setCurrentItem(position);
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    public void setOnPasterClickListener(PasterPagerAdapter.OnPasterClickListener onPasterClickListener) {
        mOnPasterClickListener = onPasterClickListener;
    }


}
