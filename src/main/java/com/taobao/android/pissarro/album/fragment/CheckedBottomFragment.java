/*
 * Shows the chosen images as a horizontal thumbnail strip with one highlighted item, and reports a
 * tapped thumbnail as its MediaImage. The list and highlighted position may be set before the view
 * exists: they are kept in fields and handed to the adapter in onViewCreated. The adapter itself
 * is created in onAttach, and later calls update it and scroll the strip directly.
 */
package com.taobao.android.pissarro.album.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.BottomPreviewAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.view.LinearItemDecoration;

import java.util.List;

/**
 * 底部预览栏
 */
public class CheckedBottomFragment extends BaseFragment {

    public List<MediaImage> mCheckedImages;
    public BottomPreviewAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * -1 means no thumbnail is highlighted until setCheckedPosition is called.
     */
    public int mCheckedPos = -1;

    /**
     * 创建实例
     */
    public static CheckedBottomFragment newInstance() {
        return new CheckedBottomFragment();
    }


    /**
     * 设置底部选择数据集合
     */
    public void setCheckedList(List<MediaImage> selectList) {
        mCheckedImages = selectList;
        // Before onAttach the list is only stored; onViewCreated hands it to the adapter.
        if (mAdapter != null) {
            mAdapter.replace(selectList);
        }
    }

    /**
     * 设置底部选中状态
     */
    public void setCheckedPosition(int position) {
        mCheckedPos = position;
        if (mAdapter != null) {
            mAdapter.setChecked(position);
        }
        if (mRecyclerView != null) {
            // Scrolls so the newly highlighted thumbnail is on screen.
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * 移除底部选择项
     */
    public void removeItem(MediaImage mediaImage) {
        // Add and remove go only to the adapter and are dropped if called before onAttach;
        // mCheckedImages is not touched here.
        if (mAdapter != null) {
            mAdapter.remove(mediaImage);
        }
    }

    /**
     * 添加底部 选择项
     */
    public void addItem(MediaImage mediaImage) {
        if (mAdapter != null) {
            mAdapter.add(mediaImage);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_album_preview_bottom;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(MediaImage mediaImage);
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach, so the setters work from then on, even before the view exists.
        mAdapter = new BottomPreviewAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mRecyclerView = view.findViewById(R.id.list);
        // A fixed size means adapter content changes do not resize the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearItemDecoration decoration = new LinearItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.pissarro_horizontal_spacing),
                getResources().getDimensionPixelSize(R.dimen.pissarro_vertical_spacing));

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // Applies the list and highlight stored by setters that ran before the view existed.
        mAdapter.replace(mCheckedImages);
        mAdapter.setChecked(mCheckedPos);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部项目点击事件
                if (mOnCheckedChangeListener != null) {
                    // The tapped position indexes the list last passed to setCheckedList, so that
                    // list must match the adapter's order.
                    mOnCheckedChangeListener.onCheckedChange(mCheckedImages.get(position));
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }
}
