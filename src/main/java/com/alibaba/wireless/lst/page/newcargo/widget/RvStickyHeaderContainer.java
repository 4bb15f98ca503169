package com.alibaba.wireless.lst.page.newcargo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;

/**
 * Sits over the cart list and shows the header row of the section at the top of the list. Its
 * first child is the layout given to init (the space the header takes); the pinned header row is
 * the second child, made and bound by the list's adapter.
 */
public class RvStickyHeaderContainer extends FrameLayout {

    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder stickyHolder;
    private int stickyPosition = RecyclerView.NO_POSITION;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updateStickyHeader();
        }
    };

    public RvStickyHeaderContainer(Context context) {
        super(context);
    }

    public RvStickyHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int layoutRes) {
        removeAllViews();
        View space = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        space.setVisibility(View.INVISIBLE);
        addView(space);
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof RecyclerView) {
                    recyclerView = (RecyclerView) parent.getChildAt(i);
                    recyclerView.addOnScrollListener(scrollListener);
                    break;
                }
            }
        }
        setVisibility(View.GONE);
    }

    public RecyclerView.ViewHolder peekStickyHeaderViewHolder() {
        return stickyHolder;
    }

    private void updateStickyHeader() {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof FlexibleAdapter)
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        FlexibleAdapter adapter = (FlexibleAdapter) recyclerView.getAdapter();
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        IHeader header = first < 0 ? null : adapter.getSectionHeader(first);
        int headerPosition = header == null ? RecyclerView.NO_POSITION : adapter.getGlobalPositionOf(header);
        if (headerPosition < 0) {
            setVisibility(View.GONE);
            return;
        }
        if (stickyHolder == null || stickyHolder.getItemViewType() != adapter.getItemViewType(headerPosition)) {
            if (stickyHolder != null) {
                removeView(stickyHolder.itemView);
            }
            stickyHolder = adapter.createViewHolder(this, adapter.getItemViewType(headerPosition));
            addView(stickyHolder.itemView);
            stickyPosition = RecyclerView.NO_POSITION;
        }
        if (stickyPosition != headerPosition) {
            adapter.onBindViewHolder(stickyHolder, headerPosition);
            stickyPosition = headerPosition;
        }
        setVisibility(View.VISIBLE);
    }
}
