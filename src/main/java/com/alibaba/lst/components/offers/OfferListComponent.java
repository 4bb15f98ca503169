/*
 * Drives a paged list of offers in a RecyclerView, with a progress row as its footer. Call
 * setRecyclerView before init, which builds the progress item and adapter, hooks endless scrolling
 * and attaches the adapter. When the adapter asks for more rows while loadingState is IDLE, the
 * PageLoadListener is asked for currentPage. Callers then report through startLoading,
 * onPageLoaded/onItemsLoaded or onLoadError. These move loadingState and currentPage and end in
 * updateProgressItem, which shows, restyles or removes the footer.
 */
package com.alibaba.lst.components.offers;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.components.R;

import app.recycler.RecyclerViewBuilder;
import app.offer.util.OfferIndexer;
import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.page.LstFlexibleAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class OfferListComponent {
    /**
     * Backing list handed to the adapter constructor in init, so the adapter starts from it.
     */
    public ArrayList<AbstractFlexibleItem> items = new ArrayList<AbstractFlexibleItem>();

    public RecyclerView recyclerView;

    public LstFlexibleAdapter<AbstractFlexibleItem> adapter;

    public OfferProgressItem progressItem;

    /**
     * Moves to LOADING in startLoading, to IDLE or COMPLETE when a pending page arrives, and to
     * ERROR in onLoadError.
     */
    public LoadingStates loadingState = LoadingStates.IDLE;

    /**
     * One-based number of the next page to request; it only advances after a full page arrives.
     */
    public int currentPage = 1;

    public PageLoadListener pageLoadListener;

    public interface PageLoadListener {
        void onPageRequested(int pageNo);
    }

    public enum LoadingStates {
        IDLE,
        LOADING,
        ERROR,
        COMPLETE,
    }

    public OfferListComponent() {

    }

    public void onRelease() {
        // nothing to do
    }

    /**
     * Shows the footer only when there are data rows and the state is not IDLE, and maps ERROR to
     * ON_ERROR, LOADING to MORE_TO_LOAD and COMPLETE to NO_MORE_LOAD.
     */
    public final void updateProgressItem() {
        boolean needAdd = false;

        if (currentPage == 1 && loadingState == LoadingStates.ERROR) {
            needAdd = true;
        } else if ((currentPage == 1 && loadingState == LoadingStates.COMPLETE) && (getDataItemCount() == 0)) {
            needAdd = false;
        }

        // 加载分页的逻辑实际上是
        // 每次都先加一个add progress到adapter
        // 接下来根据加载的结果对progress这一条的状态进行修改，修改其文字等信息

        adapter.setEndlessProgressItem(
                (loadingState != LoadingStates.COMPLETE) ? progressItem : null);

        // With no data rows the footer is never shown, even on a first-page error.
        if (getDataItemCount() > 0) {
            if (loadingState == LoadingStates.IDLE) {
                needAdd = false;
            } else if (loadingState == LoadingStates.ERROR) {
                progressItem.setStatus(OfferProgressItem.StatusEnum.ON_ERROR);
                needAdd = true;
            } else if (loadingState == LoadingStates.LOADING) {
                progressItem.setStatus(OfferProgressItem.StatusEnum.MORE_TO_LOAD);
                needAdd = true;
            } else if (loadingState == LoadingStates.COMPLETE) {
                progressItem.setStatus(OfferProgressItem.StatusEnum.NO_MORE_LOAD);
                needAdd = true;
            }
        } else {
            needAdd = false;
        }

        if (needAdd) {
            // An already present footer is rebound so it picks up its new status; otherwise it is
            // appended.
            int index = adapter.getGlobalPositionOf(progressItem);
            if (index < 0) {
                adapter.addScrollableFooter(progressItem);
            } else {
                adapter.notifyItemChanged(adapter.getGlobalPositionOf(progressItem));
            }
        } else {
            // 移除
            int index = adapter.getGlobalPositionOf(progressItem);
            // Both the row and its footer registration are dropped, so a later call can add it
            // again cleanly.
            if (index >= 0) {
                adapter.removeItem(index);
                adapter.removeScrollableFooter(progressItem);
            }
        }
    }

    public final int getDataItemCount() {
        // Rows using the progress layout are subtracted, so the footer never counts as data.
        return adapter.getItemCount() - adapter.getItemCountOfTypes(R.layout.component_recycle_item_progress);
    }

    public void startLoading(int pageNo) {
        currentPage = pageNo;
        loadingState = LoadingStates.LOADING;
        updateProgressItem();
    }

    public void onLoadError(int pageNo, Throwable throwable) {
        // A failed first page leaves no stale rows, and with zero data rows the footer is then
        // removed; currentPage is unchanged so a retry asks for the same page.
        if (pageNo == 1) {
            adapter.clear();
        }
        loadingState = LoadingStates.ERROR;
        updateProgressItem();
    }

    public void onPageLoaded(int pageNo, List<Offer> offers) {
        // Results for any page other than the one awaited are dropped.
        if (pageNo != currentPage) {
            return;
        }

        ArrayList<AbstractFlexibleItem> infos = new ArrayList<AbstractFlexibleItem>();

        int pageSize = CollectionUtils.sizeOf(offers);

        if (pageSize > 0) {
            // Indexes continue across pages at ten per page; page 3 starts at (3-1)*10 = 20.
            OfferIndexer.assignIndex((pageNo - 1) * 10, offers);

            for (int i = 0; i < CollectionUtils.sizeOf(offers); i++) {
                OfferFlexibleItem item = new OfferFlexibleItem(offers.get(i));
                infos.add(item);
            }
        }

        onItemsLoaded(pageNo, infos);
    }

    /**
     * 新的item加载
     */
    public void onItemsLoaded(final int pageNo, ArrayList<AbstractFlexibleItem> newItems) {
        // Fewer than ten items marks the last page, so an empty or null list also ends paging.
        boolean isLastPage = CollectionUtils.sizeOf(newItems) < 10;

        // Only a pending load of this exact page is applied; e.g. page 3 with 10 items goes IDLE
        // and currentPage becomes 4, while 7 items give COMPLETE and currentPage stays 3.
        if (loadingState == LoadingStates.LOADING && currentPage == pageNo) {
            loadingState = isLastPage
                    ? LoadingStates.COMPLETE
                    : LoadingStates.IDLE;

            // The first page replaces whatever the adapter held.
            if (pageNo == 1) {
                adapter.clear();
            }

            adapter.onLoadMoreComplete(newItems);

            if (!isLastPage) {
                this.currentPage++;
            }

            updateProgressItem();
        }
    }

    /**
     * 设置分页事件的监听器
     */
    public OfferListComponent setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
        return this;
    }

    public OfferListComponent setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public OfferListComponent init() {
        progressItem = new OfferProgressItem();

        progressItem.setRetryListener(new OfferProgressItem.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retries ask again for currentPage, which an error never advanced.
                if (pageLoadListener != null) {
                    pageLoadListener.onPageRequested(currentPage);
                }
            }
        });

        adapter = new LstFlexibleAdapter<AbstractFlexibleItem>(items, null, false);

        // Adapter 分页逻辑
        adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int i, int i1) {
                // Requests are made only from IDLE, so scrolling during LOADING or ERROR sends no
                // duplicate; COMPLETE just refreshes the footer.
                if (loadingState == LoadingStates.IDLE) {
                    if (pageLoadListener != null) {
                        pageLoadListener.onPageRequested(currentPage);
                    }
                } else if (loadingState == LoadingStates.COMPLETE) {
                    updateProgressItem();
                }
            }

            @Override
            public void noMoreLoad(int i) {

            }
        }, progressItem);

        // Asks for more when within two items of the end.
        adapter.setEndlessScrollThreshold(2);

        RecyclerViewBuilder builder = new RecyclerViewBuilder(recyclerView);
        builder.setOrientation2(1);
        builder.setAdapter(this.adapter);

        builder.build();

        return this;
    }

}
