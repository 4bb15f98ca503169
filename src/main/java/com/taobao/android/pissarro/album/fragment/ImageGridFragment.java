/*
 * Shows media images in a three-column RecyclerView grid and loads them through ImageCursorHelper,
 * which reports back through the LoaderCallback methods. The listeners are copied into the adapter
 * only in onViewCreated, so they must be set before then. Each finished load replaces the adapter
 * contents and scrolls back to the top. The other public methods pass selection and item access
 * through to the adapter, and restart reloads with new arguments.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.loader.ImageCursorHelper;
import com.taobao.android.pissarro.album.view.GridItemDecoration;

import java.util.List;

public class ImageGridFragment extends BaseFragment implements ImageCursorHelper.LoaderCallback {

    /**
     * Number of columns given to the GridLayoutManager.
     */
    public static final int GRID_SPAN_COUNT = 3;

    public RecyclerView mRecyclerView;

    public MediaImageAdapter mMediaImageAdapter;

    public MediaImageAdapter.OnCheckedChangeListener mOnCheckedChangeListener;

    public AdapterView.OnItemClickListener mOnItemClickListener;

    public ImageCursorHelper mImageCursorHelper;

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_image_grid_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.grid);
        // Declares that content changes do not alter the RecyclerView's own size, which spares
        // full relayouts on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), GRID_SPAN_COUNT));
        int mGridSpace = getResources().getDimensionPixelSize(R.dimen.pissarro_grid_spacing);
        mRecyclerView.addItemDecoration(new GridItemDecoration(mGridSpace));
        mMediaImageAdapter = new MediaImageAdapter(getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(mMediaImageAdapter);
        // The listener fields are read only here; setting them later does not reach the adapter.
        mMediaImageAdapter.setOnItemClickListener(mOnItemClickListener);
        mMediaImageAdapter.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mImageCursorHelper = new ImageCursorHelper(getActivity(), this);
        // The fragment arguments serve as the loader's initial query.
        mImageCursorHelper.start(getArguments());
    }

    @Override
    public void onLoadFinished(List<MediaImage> data) {
        mMediaImageAdapter.replace(data);
        // Returns to the top after each new data set, for example after restart with other
        // arguments.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoaderReset() {
    }

    /**
     * Valid only after onViewCreated, because the helper is created there.
     */
    public void restart(Bundle bundle) {
        mImageCursorHelper.restart(bundle);
    }

    public List<MediaImage> getAll() {
        return mMediaImageAdapter.getAll();
    }

    public List<MediaImage> getChecked() {
        return mMediaImageAdapter.getChecked();
    }

    public void replaceWithDiff(List<MediaImage> mediaImages) {
        mMediaImageAdapter.replaceWithDiff(mediaImages);
    }

    public MediaImage getItem(int position) {
        return mMediaImageAdapter.getItem(position);
    }

    public void setChecked(List<MediaImage> checkedList) {
        mMediaImageAdapter.setChecked(checkedList);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnCheckedChangeListener(MediaImageAdapter.OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader helper when the fragment is destroyed.
        mImageCursorHelper.destory();
    }
}
