/*
 * Horizontal strip of filter previews below an image. When the fragment is created it crops the
 * original bitmap to a small square and starts a background task that renders that square once per
 * default filter; the results replace the adapter's items on the main thread. Tapping a preview
 * reports its filter type, and setSelected highlights a type and scrolls to it. The task holds the
 * fragment only weakly, so a fragment collected mid-run drops the results.
 */
package com.taobao.android.pissarro.album.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.BottomFilterAdapter;
import com.taobao.android.pissarro.album.entities.FilterEffect;
import com.taobao.android.pissarro.album.view.LinearItemDecoration;
import com.taobao.android.pissarro.util.GPUImageFilterTools;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Filter layout.
 */
public class BottomFilterFragment extends BaseFragment {

    public BottomFilterAdapter mAdapter;

    public RecyclerView mRecyclerView;

    /**
     * Must be set through setOriginalBitmap before onCreate, since onCreate builds the previews
     * from it once.
     */
    public Bitmap mOriginalBitmap;

    public OnFilterChangedListener mOnFilterChangedListener;

    /**
     * Read only in onViewCreated; set it beforehand or the close button gets no handler.
     */
    public View.OnClickListener mOnCloseClickListener;

    /**
     * Listener when filter effect changed.
     */
    public interface OnFilterChangedListener {
        /**
         * when filter effect changed.
         *
         * @param type See {@link GPUImageFilterTools.FilterType}
         */
        void onFilterChanged(GPUImageFilterTools.FilterType type);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_filter_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onViewCreated, so it is kept across view recreation and
        // the previews are rendered once per fragment instance.
        mAdapter = new BottomFilterAdapter(getActivity());

        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterEffect filterEffect = mAdapter.getItem(position);

                if (mOnFilterChangedListener != null) {
                    mOnFilterChangedListener.onFilterChanged(filterEffect.getType());
                }
            }
        });

        // We should compress the bitmap to improve the performance.
        int size = (int) getResources().getDimension(R.dimen.pissarro_filter_item_size);
        // extractThumbnail center-crops to a square of the item size, e.g. a 1080x1920 photo
        // becomes size x size from its middle 1080x1080 region.
        Bitmap bitmapScaled = ThumbnailUtils.extractThumbnail(mOriginalBitmap, size, size);

        new FilterAppliedTask(this, bitmapScaled, FilterEffect.getDefaultFilters())
                .execute();
    }

    /**
     * Called from the task's onPostExecute on the main thread with the rendered effects.
     */
    public void onPostExecute(List<FilterEffect> filterEffects){
        mAdapter.replace(filterEffects);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        // The list's own size does not change with its contents, so adapter updates skip a full
        // relayout.
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        int hSpacing = getResources()
                .getDimensionPixelSize(R.dimen.pissarro_filter_horizontal_spacing);
        int vSpacing = getResources().getDimensionPixelSize(R.dimen.pissarro_vertical_spacing);
        RecyclerView.ItemDecoration itemDecoration = new LinearItemDecoration(hSpacing, vSpacing);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Set listener when filter effect changed.
     *
     * @param l {@link OnFilterChangedListener}
     */
    public void setOnFilterChangedListener(OnFilterChangedListener l) {
        mOnFilterChangedListener = l;
    }

    /**
     * Bitmap used to generate filter effect map.
     *
     * @param originalBitmap bitmap
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        // The same instance is ignored; a new bitmap is only stored and does not rerender the
        // previews, which happens only in onCreate.
        if (mOriginalBitmap == originalBitmap) {
            return;
        }

        mOriginalBitmap = originalBitmap;
    }

    /**
     * Set selected filter.
     *
     * @param type {@link com.taobao.android.pissarro.util.GPUImageFilterTools.FilterType}
     */
    public void setSelected(GPUImageFilterTools.FilterType type) {
        if (type == null) {
            return;
        }

        // Defaults to the first item when the adapter is not built yet.
        int position = 0;
        if (mAdapter != null) {
            mAdapter.setSelected(type);
            position = mAdapter.getPosition(type);
        }

        if (mRecyclerView != null) {
            // Skipped before the view exists; the adapter selection above still applies.
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener l) {
        mOnCloseClickListener = l;
    }

    public class FilterAppliedTask extends AsyncTask<Void, Void, List<FilterEffect>> {
        /**
         * Weak, so a pending task does not keep a destroyed fragment reachable through this field.
         */
        public WeakReference<BottomFilterFragment> mWeakFragment;
        public Bitmap mBitmap;
        public List<FilterEffect> mFilterEffects;


        public FilterAppliedTask(BottomFilterFragment fragment, Bitmap bitmap,
                                 List<FilterEffect> filterEffects) {
            mBitmap = bitmap;
            mWeakFragment = new WeakReference<>(fragment);
            mFilterEffects = filterEffects;
        }

        @Override
        public List<FilterEffect> doInBackground(Void... params) {
            BottomFilterFragment fragment = mWeakFragment.get();

            if(fragment == null){
                // Effects are returned without bitmaps when the fragment is already gone.
                return mFilterEffects;
            }

            // One GPUImage holds the scaled bitmap and is reused for every filter; only the filter
            // is swapped per effect.
            GPUImage gpuImage = new GPUImage(fragment.getContext());
            gpuImage.setImage(mBitmap);
            for (FilterEffect effect : mFilterEffects) {
                gpuImage.setFilter(GPUImageFilterTools
                        .createFilterForType(fragment.getContext(), effect.getType()));
                Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
                // Effects are updated in place, so the same list objects reach the adapter.
                effect.setEffectBitmap(bitmap);
            }

            return mFilterEffects;
        }

        @Override
        public void onPostExecute(List<FilterEffect> filterEffects) {
            super.onPostExecute(filterEffects);

            BottomFilterFragment fragment = mWeakFragment.get();
            // Results are dropped if the fragment was collected while rendering.
            if(fragment == null){
                return;
            }

            fragment.onPostExecute(filterEffects);

        }
    }
}
