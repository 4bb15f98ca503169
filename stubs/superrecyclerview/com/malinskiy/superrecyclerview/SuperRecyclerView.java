package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.list.more.OnLoadMoreListener;

/**
 * Stand-in for SuperRecyclerView (com.malinskiy:superrecyclerview, not on Maven Central): a FrameLayout
 * holding a RecyclerView and a "more" progress bar at its foot. When a scroll brings the last visible
 * item within {@code itemsLeftToLoadMore} of the end and no load is running, the more-listener is asked.
 */
public class SuperRecyclerView extends FrameLayout {

    public final RecyclerView mRecycler;
    public final ProgressBar mMoreProgress;
    public OnLoadMoreListener mOnMoreListener;
    public int itemsLeftToLoadMore = 10;
    public boolean isLoadingMore;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        mRecycler.setId(android.R.id.list);
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMoreProgress = new ProgressBar(context);
        mMoreProgress.setVisibility(View.GONE);
        addView(mMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        if (mRecycler != null) {
            mRecycler.setOverScrollMode(mode);
        }
    }

    public void setupMoreListener(OnLoadMoreListener listener, int max) {
        mOnMoreListener = listener;
        itemsLeftToLoadMore = max;
    }

    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
    }

    public void showMoreProgress() {
        mMoreProgress.setVisibility(View.VISIBLE);
    }

    public void hideMoreProgress() {
        mMoreProgress.setVisibility(View.GONE);
    }

    /** Asks for more when the last visible item is near the end of the list. */
    public void checkMore() {
        RecyclerView.LayoutManager lm = mRecycler.getLayoutManager();
        if (lm == null || mOnMoreListener == null || isLoadingMore) {
            return;
        }
        int last = lastVisible(lm);
        int total = lm.getItemCount();
        if (total - last <= itemsLeftToLoadMore) {
            isLoadingMore = true;
            mOnMoreListener.onMoreAsked(total, itemsLeftToLoadMore, last);
        }
    }

    private static int lastVisible(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int[] pos = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : pos) {
                max = Math.max(max, p);
            }
            return max;
        }
        return lm.getItemCount() - 1;
    }
}
