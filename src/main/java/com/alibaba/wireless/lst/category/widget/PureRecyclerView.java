/*
 * Wraps a RecyclerView with progress, empty and error containers stacked in one FrameLayout, and
 * shows at most one of them at a time. It also supplies an adapter base that appends footer rows
 * after the data rows. Paging works through LoadMoreHelper, which is itself a footer. Its state
 * sets its view type, so each state change re-creates the footer view, and binding the loading
 * footer calls the load-more listener. Callers feed pages to addData, which moves the helper to
 * loading or no-more, and they pause, resume or stop paging through this view.
 */
package com.alibaba.wireless.lst.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PureRecyclerView extends FrameLayout {
    public RecyclerView recyclerView;
    public ViewGroup progressContainer;
    public ViewGroup errorContainer;
    public ViewGroup emptyContainer;
    /**
     * Set only by setAdapter, and the load-more methods below read it, so setAdapter must run
     * before any of them.
     */
    public PureAdapter adapter;

    /**
     * Rows are every data item (positions 0 to dataCount-1) followed by the footers. The final
     * overrides of count, type, create and bind split positions at dataList.size(), so subclasses
     * only handle data positions through onBindItemViewHolder and onCreateItemViewHolder.
     */
    public static abstract class PureAdapter<T> extends RecyclerView.Adapter {
        public LoadMoreHelper loadMoreHelper;
        /**
         * Guards the writes to dataList in clearData and addData; reads such as getItem and
         * getItemCount do not take it.
         */
        public final Object lock = new Object();
        public List<T> dataList = new ArrayList<>();
        public ArrayList<ExtraItem> footerItems = new ArrayList<>();
        public RecyclerView recyclerView;
        public RecyclerView.AdapterDataObserver scrollObserver;

        /**
         * Resets the helper before clearing, so the footer returns to its initial empty
         * placeholder and a pending load flag is dropped; notifyDataSetChanged then rebinds
         * everything.
         */
        public void clearData() {
            if (loadMoreHelper != null) {
                loadMoreHelper.reset();
            }
            synchronized (lock) {
                dataList.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Load state is updated from the page size before insertion: an empty or null page moves
         * the helper to no-more, a non-empty one to loading, and either way nested scrolling is
         * re-enabled.
         */
        public void addData(Collection<? extends T> data) {
            if (loadMoreHelper != null) {
                loadMoreHelper.applyLoadState(data == null ? 0 : data.size());
            }
            if (data != null && data.size() != 0) {
                synchronized (lock) {
                    dataList.addAll(data);
                }
            }

            // Start is the old data count: with 10 items and a 5-item page, dataCount becomes 15
            // and the range is positions 10 to 14, just before the footers. A null page notifies
            // an empty range at the end of the data.
            notifyItemRangeInserted(getDataCount() - (data == null ? 0 : data.size()),data == null ? 0 : data.size());
        }

        public int getDataCount() {
            return dataList.size();
        }

        public T getItem(int position) {
            return dataList.get(position);
        }

        public void addFooter(ExtraItem footerItem) {
            if (footerItem == null) {
                throw new NullPointerException("ItemView can't be null");
            }
            footerItems.add(footerItem);
            // A new footer goes last, at dataCount + footerCount - 1; with 8 items and this as the
            // first footer, that is position 8.
            notifyItemInserted(getDataCount() + footerItems.size() - 1);
        }

        public int getFooterCount() {
            return footerItems.size();
        }

        @Override
        public final int getItemCount() {
            return dataList.size() + footerItems.size();
        }

        @Override
        public final int getItemViewType(int position) {
            // A footer's view type is its hashCode, which for LoadMoreHelper is state + 13579
            // (13580 while loading, 13582 for no-more). getDefaultViewType must never return a
            // value equal to a footer's hash, or onCreateViewHolder builds the footer view for
            // that data row.
            if (footerItems.size() != 0) {
                int adjusted = position - dataList.size();
                if (adjusted >= 0) {
                    return footerItems.get(adjusted).hashCode();
                }
            }
            return getDefaultViewType(position);
        }

        public int getDefaultViewType(int position) {
            return 0;
        }

        @Override
        public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
            // The observer of an earlier attach is removed, so only the latest list is scrolled.
            if (scrollObserver != null) {
                unregisterAdapterDataObserver(scrollObserver);
            }
            // Scrolls to the top when one insertion covers the whole data set while a footer
            // exists, as when the first page arrives after clearData: from 0 items, addData of 20
            // gives dataCount 20, equal to itemCount 20.
            scrollObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if (recyclerView.getAdapter() instanceof PureAdapter) {
                        PureAdapter adapter = (PureAdapter) recyclerView.getAdapter();
                        if (adapter.getFooterCount() > 0 && adapter.getDataCount() == itemCount) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }

            };
            registerAdapterDataObserver(scrollObserver);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Positions past the data map to footer index position - dataCount; with 10 items,
            // position 10 binds footer 0.
            int adjusted = position - dataList.size();
            if (footerItems.size() == 0 || adjusted < 0) {
                onBindItemViewHolder(holder, position);
                return;
            }
            footerItems.get(adjusted).bindView(holder.itemView);
        }

        public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = null;
            // Matches the requested type against each footer's current hash. A changed helper
            // state changes the type, so the footer gets a fresh view from createView instead of
            // reusing the old holder.
            for (ExtraItem footerItem : footerItems) {
                if (footerItem.hashCode() == viewType) {
                    itemView = footerItem.createView(parent);
                    // Full-span staggered params let the footer stretch across every column under
                    // a StaggeredGridLayoutManager; params the view already has keep their size.
                    StaggeredGridLayoutManager.LayoutParams params;
                    if (itemView.getLayoutParams() != null) {
                        params = new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
                    } else {
                        params = new StaggeredGridLayoutManager.LayoutParams(
                                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
                        );
                    }
                    params.setFullSpan(true);
                    itemView.setLayoutParams(params);
                }
            }
            if (itemView != null) {
                return new ItemViewHolder(itemView);
            }
            // No footer matched, so the type belongs to a data row.
            return onCreateItemViewHolder(parent, viewType);
        }

        public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

        public interface LoadMoreListener {
            void onLoadMore();
        }

        public interface ErrorListener {
            void onRetry();

            void onErrorShown();
        }

        public interface ExtraItem {
            View createView(ViewGroup parent);

            void bindView(View itemView);
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        /**
         * These static forms forward to the instance methods on the adapter passed in; a null
         * adapter throws NullPointerException.
         */
        public static void setLoadMore3(PureAdapter $this, int loadingLayoutRes, LoadMoreListener listener) {
            $this.setLoadMore2(loadingLayoutRes, listener);
        }

        public static void setNoMoreLayout(PureAdapter $this, int noMoreLayoutRes) {
            $this.setNoMoreLayout(noMoreLayoutRes);
        }

        public static void setErrorMore3(PureAdapter $this, int pausedLayoutRes, ErrorListener listener) {
            $this.setErrorMore2(pausedLayoutRes, listener);
        }

        public static void pauseLoadMore2(PureAdapter $this) {
            $this.pauseLoadMore();
        }

        public static void resumeLoadMore2(PureAdapter $this) {
            $this.resumeLoadMore();
        }

        public static void stopLoadMore3(PureAdapter $this) {
            $this.stopLoadMore2();
        }

        public final void setLoadMore2(int loadingLayoutRes, LoadMoreListener listener) {
            getLoadMoreHelper().configureLoading(loadingLayoutRes, listener);
            // When data already exists, applyLoadState with a count above zero puts the footer
            // into loading at once, so its next bind triggers load-more without waiting for
            // another page.
            if (getDataCount() > 0) {
                getLoadMoreHelper().applyLoadState(getDataCount());
            }
        }

        public final void setNoMoreLayout(int noMoreLayoutRes) {
            getLoadMoreHelper().setNoMoreLayout(noMoreLayoutRes);
        }

        public final void setErrorMore2(int pausedLayoutRes, ErrorListener listener) {
            getLoadMoreHelper().configureError(pausedLayoutRes, listener);
        }

        /**
         * Created lazily and added as a footer, so the footer row appears only once a load-more
         * setter or control is first called.
         */
        public final LoadMoreHelper getLoadMoreHelper() {
            if (loadMoreHelper == null) {
                loadMoreHelper = new LoadMoreHelper(this);
                addFooter(loadMoreHelper);
            }
            return loadMoreHelper;
        }

        public final void pauseLoadMore() {
            getLoadMoreHelper().pauseLoadMore();
        }

        public final void resumeLoadMore() {
            getLoadMoreHelper().resumeLoadMore();
        }

        public final void stopLoadMore2() {
            getLoadMoreHelper().finishLoading();
        }
    }

    /**
     * Footer that tracks the paging state. loadingMore blocks repeat onLoadMore calls until
     * applyLoadState, pauseLoadMore, resumeLoadMore, finishLoading or reset clears it.
     */
    public static class LoadMoreHelper implements PureAdapter.ExtraItem {
        public static final int LOAD_STATE_LOADING = 1;
        public static final int LOAD_STATE_NO_MORE = 3;
        public static final int LOAD_STATE_PAUSED = 2;
        public static final int LOAD_STATE_INITIAL = 0;
        public PureAdapter adapter;
        public int state = LOAD_STATE_INITIAL;
        public int loadingLayoutRes = 0;
        public int noMoreLayoutRes = 0;
        public int pausedLayoutRes = 0;
        /**
         * Set by showPausedState, so the bind right after a pause does not report onErrorShown;
         * that bind clears it, so later binds of the paused footer do report it.
         */
        public boolean skipPausedCallback = false;
        public boolean noMoreShown;
        public boolean loadingMore = false;
        public PureAdapter.LoadMoreListener loadMoreListener;
        public PureAdapter.ErrorListener errorListener;

        public LoadMoreHelper(PureAdapter adapter) {
            this.adapter = adapter;
        }

        public final void setNoMoreLayout(int layoutRes) {
            this.noMoreLayoutRes = layoutRes;
        }

        /**
         * Back to INITIAL, whose view is the empty placeholder; notifying the last position
         * rebinds the footer while it is still the last row.
         */
        public void reset() {
            state = LOAD_STATE_INITIAL;
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
            loadingMore = false;
        }

        public final void configureLoading(int layout, PureAdapter.LoadMoreListener listener) {
            this.loadingLayoutRes = layout;
            this.loadMoreListener = listener;
        }

        public final void configureError(int layout, PureAdapter.ErrorListener listener) {
            this.pausedLayoutRes = layout;
            this.errorListener = listener;
        }

        public final void applyLoadState(int count) {
            // An empty page ends paging only from INITIAL or LOADING, so a PAUSED footer stays
            // paused. A non-empty page always returns to LOADING.
            if (count == 0) {
                if (state == LOAD_STATE_INITIAL || state == LOAD_STATE_LOADING) {
                    showNoMoreState();
                    state = LOAD_STATE_NO_MORE;
                }
            } else {
                showLoadingState();
                state = LOAD_STATE_LOADING;
            }
            loadingMore = false;
            // 加载结束后恢复嵌套滑动
            setRecyclerNestedScrolling(true);
        }

        public void pauseLoadMore() {
            // The paused footer shows the error layout, and a click on it calls onRetry; only
            // resumeLoadMore, applyLoadState with items, finishLoading or reset leave this state.
            showPausedState();
            state = LOAD_STATE_PAUSED;
            loadingMore = false;
        }

        public void resumeLoadMore() {
            // loadingMore is cleared first so that loadMore's guard passes and the listener runs
            // at once, without waiting for the footer to be bound.
            loadingMore = false;
            showLoadingState();
            state = LOAD_STATE_LOADING;
            loadMore();
        }

        public void showPausedState() {
            skipPausedCallback = true;
            state = LOAD_STATE_PAUSED;
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        }

        public void showLoadingState() {
            // Each show method changes state and so the footer's view type, then notifies the last
            // position so RecyclerView re-creates the footer with the new layout. This reaches the
            // helper only while it is the last footer added.
            state = LOAD_STATE_LOADING;
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        }

        public void showNoMoreState() {
            state = LOAD_STATE_NO_MORE;
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        }

        public void finishLoading() {
            showNoMoreState();
            state = LOAD_STATE_NO_MORE;
            loadingMore = false;
        }

        @Override
        public int hashCode() {
            // Varies with state so each state gets its own view holder; PAUSED, for example, gives
            // 13581.
            return state + 13579;
        }

        @Override
        public View createView(ViewGroup parent) {
            // Inflates the layout set for the current state. INITIAL, and any state without a
            // layout, get an empty FrameLayout, so onCreateViewHolder never receives null.
            View itemView = null;
            switch (state) {
                case LOAD_STATE_NO_MORE: {
                    // 提示用户已加载完毕（可选）
                    if (noMoreLayoutRes != 0) {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(noMoreLayoutRes, parent, false);
                    }
                    break;
                }
                case LOAD_STATE_LOADING: {
                    // 提示用户正在加载更多
                    if (loadingLayoutRes != 0) {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(loadingLayoutRes, parent, false);
                    }
                    break;
                }
                case LOAD_STATE_PAUSED: {
                    // 提示用户加载遇到问题（可选）（引导用户点击重试）
                    if (pausedLayoutRes != 0) {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(pausedLayoutRes, parent, false);
                    }
                    if (itemView != null) {
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (errorListener != null) {
                                    errorListener.onRetry();
                                }
                            }
                        });
                    }
                    break;
                }
            }
            if (itemView == null) {
                // 未设置布局时使用空的占位view
                itemView = new FrameLayout(parent.getContext());
            }
            return itemView;
        }

        @Override
        public void bindView(View itemView) {
            // Posted, so the state is read when the runnable runs and any adapter change the
            // listener makes happens after the current bind rather than inside it.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case LOAD_STATE_LOADING: {
                            // 加载中的footer显示时触发加载更多
                            loadMore();
                            break;
                        }
                        case LOAD_STATE_NO_MORE: {
                            // 提示用户已加载完毕（可选）
                            noMoreShown = false;
                            break;
                        }
                        case LOAD_STATE_PAUSED: {
                            // 加载出错的footer已显示，通知监听者
                            if (!skipPausedCallback && errorListener != null) {
                                errorListener.onErrorShown();
                            }
                            skipPausedCallback = false;
                            break;
                        }
                    }
                }
            });
        }

        // 设置recyclerview的嵌套滑动
        public void setRecyclerNestedScrolling(boolean enabled) {
            if (adapter.getRecyclerView() != null) {
                adapter.getRecyclerView().setNestedScrollingEnabled(enabled);
            }
        }

        public final void loadMore() {
            // Only one request at a time: the flag stays set until the caller reports back through
            // addData, pauseLoadMore, resumeLoadMore or stopLoadMore.
            if (!loadingMore && loadMoreListener != null) {
                loadingMore = true;
                // 加载期间禁用recyclerview的嵌套滑动
                setRecyclerNestedScrolling(false);
                loadMoreListener.onLoadMore();
            }
        }
    }

    public PureRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public PureRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Children are added in the order recycler, progress, empty, error, so the containers draw
        // above the list; hideAll then leaves everything hidden until setAdapter or a show method
        // picks one.
        addViews();
        hideAll();
    }

    public final void addViews() {
        recyclerView = createRecyclerView();
        addView(recyclerView);
        progressContainer = createViewContainer();
        addView(progressContainer);
        emptyContainer = createViewContainer();
        addView(emptyContainer);
        errorContainer = createViewContainer();
        addView(errorContainer);
    }

    public final void hideAll() {
        emptyContainer.setVisibility(GONE);
        progressContainer.setVisibility(GONE);
        errorContainer.setVisibility(GONE);
        recyclerView.setVisibility(INVISIBLE);
    }

    public void setAdapter(PureAdapter adapter) {
        this.recyclerView.setAdapter(adapter);
        // An adapter with no rows shows the progress container, if it has content, and otherwise
        // the list; the adapter is stored only after this.
        if (adapter.getItemCount() == 0) {
            showProgress();
        } else {
            showRecycler();
        }
        this.adapter = adapter;
    }

    public void setLoadMore(int loadingLayoutRes, PureAdapter.LoadMoreListener listener) {
        PureAdapter.setLoadMore3(this.adapter, loadingLayoutRes, listener);
    }

    public void setNoMore(int noMoreLayoutRes) {
        PureAdapter.setNoMoreLayout(this.adapter, noMoreLayoutRes);
    }

    public void setErrorMore(int pausedLayoutRes, PureAdapter.ErrorListener listener) {
        PureAdapter.setErrorMore3(this.adapter, pausedLayoutRes, listener);
    }

    public void pauseLoadMore() {
        PureAdapter.pauseLoadMore2(this.adapter);
    }

    public void resumeLoadMore() {
        PureAdapter.resumeLoadMore2(this.adapter);
    }

    public void stopLoadMore() {
        PureAdapter.stopLoadMore3(this.adapter);
    }

    public void setProgressView(@LayoutRes int layoutRes) {
        // Replaces any earlier progress view; inflate attaches the new layout to the container.
        // The error and empty setters below work the same way.
        if (progressContainer.getChildCount() > 0) {
            progressContainer.removeAllViews();
        }
        LayoutInflater.from(getContext()).inflate(layoutRes, progressContainer);
    }

    public void setProgressView(View progressView) {
        if (progressContainer.getChildCount() > 0) {
            progressContainer.removeAllViews();
        }
        progressContainer.addView(progressView);
    }

    public void setErrorView(@LayoutRes int layoutRes) {
        if (errorContainer.getChildCount() > 0) {
            errorContainer.removeAllViews();
        }
        LayoutInflater.from(getContext()).inflate(layoutRes, errorContainer);
    }

    public void setErrorView(View errorView) {
        if (errorContainer.getChildCount() > 0) {
            errorContainer.removeAllViews();
        }
        errorContainer.addView(errorView);
    }

    public void setEmptyView(@LayoutRes int layoutRes) {
        if (emptyContainer.getChildCount() > 0) {
            emptyContainer.removeAllViews();
        }
        LayoutInflater.from(getContext()).inflate(layoutRes, emptyContainer);
    }

    public void setEmptyView(View emptyView) {
        if (emptyContainer.getChildCount() > 0) {
            emptyContainer.removeAllViews();
        }
        emptyContainer.addView(emptyView);
    }

    public void showProgress() {
        // Does nothing when no progress view was set, leaving the current view on screen;
        // showEmpty and showError follow the same rule.
        if (progressContainer.getChildCount() > 0) {
            hideAll();
            progressContainer.setVisibility(VISIBLE);
        }
    }

    public void showEmpty() {
        if (emptyContainer.getChildCount() > 0) {
            hideAll();
            emptyContainer.setVisibility(VISIBLE);
        }
    }

    public void showError() {
        if (errorContainer.getChildCount() > 0) {
            hideAll();
            errorContainer.setVisibility(VISIBLE);
        }
    }

    public void showRecycler() {
        hideAll();
        recyclerView.setVisibility(VISIBLE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.recyclerView.setLayoutManager(layoutManager);
    }

    public final ViewGroup createViewContainer() {
        ViewGroup container = new FrameLayout(getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        return container;
    }

    public final RecyclerView createRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // With no item animator, the footer swaps between states without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        return recyclerView;
    }

    /**
     * Holder for the footer views built in onCreateViewHolder; it adds nothing to the base class.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
