/*
 * Builds one ViewPager page per PasterGroup, each a four-column grid of that group's pasters
 * backed by its own StickerAdapter. A tap in any page's grid is turned into the Paster at that
 * position and forwarded to the single OnPasterClickListener set on this pager adapter. Pages are
 * inflated anew on every instantiate and only removed on destroy.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.entities.Paster;
import com.taobao.android.pissarro.album.entities.PasterGroup;
import com.taobao.android.pissarro.album.view.GridItemDecoration;

import java.util.List;

public class PasterPagerAdapter extends PagerAdapter {

    public Context                    mContext;
    public List<PasterGroup>          mData;
    public OnPasterClickListener mOnPasterClickListener;

    public interface OnPasterClickListener {
        void onPasterClick(Paster paster);
    }

    public PasterPagerAdapter(Context context, List<PasterGroup> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object handed back by instantiateItem is the page's root view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PasterGroup data = mData.get(position);
        // Inflated without attaching, so the page is added to the container exactly once, after
        // its grid is set up.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pissarro_paster_grid, container, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler);
        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip re-measuring.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        Resources resources = mContext.getResources();
        // Row and column gaps come from dimension resources and are applied by GridItemDecoration.
        recyclerView.addItemDecoration(new GridItemDecoration(
                resources.getDimensionPixelSize(R.dimen.pissarro_paster_grid_horizontal_spacing),
                resources.getDimensionPixelSize(R.dimen.pissarro_paster_grid_vertical_spacing)
        ));
        // Each page gets its own adapter over that group's list; it is final so the click callback
        // below can look up the tapped paster.
        final StickerAdapter adapter = new StickerAdapter(mContext, data.getList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The listener is read at tap time, so one set after the pages exist still
                // receives clicks.
                if (mOnPasterClickListener != null) {
                    mOnPasterClickListener.onPasterClick(adapter.getItem(pos));
                }
            }
        });
        container.addView(contentView);
        return contentView;
    }

    public void setOnPasterClickListener(OnPasterClickListener onPasterClickListener) {
        this.mOnPasterClickListener = onPasterClickListener;
    }
}
