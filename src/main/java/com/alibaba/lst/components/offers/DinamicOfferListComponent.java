/*
 * Drives a paged, endlessly scrolling offer list on a RecyclerView. Callers set the RecyclerView
 * and the load-more listener, then call init, which builds the adapter, its endless-scroll hook
 * and the progress footer. requestPage marks a load as LOADING; the caller fetches that page and
 * passes the result to onDataLoaded, which wraps each JSON object in a DinamicOfferFlexibleItem
 * and hands the rows to applyItems. applyItems appends the rows and either advances page or marks
 * the list COMPLETE, and updateProgressItem then matches the footer to loadingState.
 */
package com.alibaba.lst.components.offers;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.components.R;

import app.offer.util.OfferIndexer;
import app.recycler.RecyclerViewBuilder;
import app.util2.CollectionUtils;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import com.alibaba.wireless.lst.page.LstFlexibleAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class DinamicOfferListComponent {
    public LstFlexibleAdapter adapter;
    public ArrayList<AbstractFlexibleItem> items = new ArrayList<>();
    public OfferProgressItem progressItem;
    public LoadMoreListener loadMoreListener;

    public RecyclerView recyclerView;
    /**-------------- params ---------------*/
    public LoadingStates loadingState = LoadingStates.IDLE;
    /**
     * The page to load next, starting at 1; applyItems increments it only after a full page
     * arrives.
     */
    public int page = 1;

    /**
     * Does not call the listener itself; it only records the page and shows the loading footer, so
     * the caller must fetch the page and report back through onDataLoaded with the same page
     * number.
     */
    public void requestPage(int page) {
        this.page = page;
        loadingState = LoadingStates.LOADING;
        updateProgressItem();
    }

    public void onDataLoaded(int page, List<JSONObject> datas) {
        // Results for any page other than the one last requested are dropped, for example a late
        // page 2 arriving after requestPage(1) started a refresh.
        if (page != this.page) {
            return;
        }

        ArrayList<AbstractFlexibleItem> convertedItems = new ArrayList<>();

        if (CollectionUtils.sizeOf(datas) > 0) {
            // Indexes run across pages on the basis of ten offers per page: page 3 starts
            // numbering at 20.
            OfferIndexer.assignIndexes((page - 1) * 10, datas);

            for (int i = 0; i < CollectionUtils.sizeOf(datas); i++) {
                DinamicOfferFlexibleItem item = new DinamicOfferFlexibleItem(datas.get(i));
                convertedItems.add(item);
            }
        }

        applyItems(page, convertedItems);
    }

    public interface LoadMoreListener {
        void onPageRequested(int page);
    }

    /**
     * No method here moves the state to ERROR; that state is reached only by assigning
     * loadingState directly.
     */
    public enum LoadingStates {
        IDLE,
        LOADING,
        ERROR,
        COMPLETE
    }


    public DinamicOfferListComponent() {

    }

    public DinamicOfferListComponent setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    public DinamicOfferListComponent setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    /**
     * Needs recyclerView set first, because the builder attaches the adapter to it. The adapter
     * stays null until this runs, so requestPage and onDataLoaded must come after init.
     */
    public DinamicOfferListComponent init() {
        progressItem = new OfferProgressItem();
        // Retry asks the listener for the current page again without calling requestPage, so
        // loadingState is not changed here.
        progressItem.setRetryListener(new OfferProgressItem.OnRetryListener() {
            @Override
            public void onRetry() {
                if (loadMoreListener != null) {
                    loadMoreListener.onPageRequested(page);
                }
            }
        });

        this.adapter = new LstFlexibleAdapter(items, null, false);
        adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int lastPosition, int currentPage) {
                // Only IDLE starts a new request, so scrolling while LOADING or ERROR does
                // nothing; COMPLETE just refreshes the footer.
                if (loadingState == LoadingStates.IDLE) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onPageRequested(page);
                    }
                } else if (loadingState == LoadingStates.COMPLETE) {
                    updateProgressItem();
                }
            }

            @Override
            public void noMoreLoad(int newItemsSize) {

            }
        }, progressItem);
        adapter.setEndlessScrollThreshold(2);

        RecyclerViewBuilder builder = new RecyclerViewBuilder(recyclerView);
        builder.setOrientation2(RecyclerView.VERTICAL);
        builder.setAdapter(this.adapter);
        builder.build();
        return this;
    }

    public void applyItems(int page, ArrayList<AbstractFlexibleItem> newItems) {
        boolean reachEnd = false;
        // A page with fewer than ten rows, including an empty or null list, counts as the last
        // one: 7 rows set COMPLETE and leave page unchanged, while 10 rows set IDLE and move page
        // from 2 to 3.
        if (CollectionUtils.sizeOf(newItems) < 10) {
            reachEnd = true;
        }

        // Returns early unless a request is pending for exactly this page, so a second delivery of
        // the same page is not appended twice.
        if (loadingState != LoadingStates.LOADING || this.page != page) {
            return;
        }

        if (reachEnd) {
            loadingState = LoadingStates.COMPLETE;
        } else {
            loadingState = LoadingStates.IDLE;
        }

        // Page 1 is a fresh load, so rows from earlier pages are removed before the new ones are
        // added.
        if (page == 1) {
            adapter.clear();
        }
        adapter.onLoadMoreComplete(newItems);
        if (!reachEnd) {
            this.page++;
        }

        updateProgressItem();
    }

    /**
     * Subtracts the items of the progress layout type, so the footer is not counted as content.
     */
    public final int getContentCount() {
        return adapter.getItemCount() - adapter.getItemCountOfTypes(new Integer[]{R.layout.component_recycle_item_progress});
    }

    public final void updateProgressItem() {
        if (page == 1 && loadingState == LoadingStates.COMPLETE) {
            getContentCount();
        }

        // Once the state is COMPLETE the endless progress item is detached from the adapter; any
        // other state keeps it attached.
        if (loadingState == LoadingStates.COMPLETE) {
            adapter.setEndlessProgressItem(null);
        } else {
            adapter.setEndlessProgressItem(progressItem);
        }

        // The footer shows only when there is content and a request is pending, has failed or has
        // finished: LOADING shows MORE_TO_LOAD, ERROR shows ON_ERROR and COMPLETE shows
        // NO_MORE_LOAD, while IDLE or an empty list hides it.
        boolean needShow = false;
        if (getContentCount() > 0) {

            if(loadingState != LoadingStates.IDLE) {
                if (loadingState == LoadingStates.ERROR) {
                    progressItem.setStatus(OfferProgressItem.StatusEnum.ON_ERROR);
                } else if (loadingState == LoadingStates.LOADING) {
                    progressItem.setStatus(OfferProgressItem.StatusEnum.MORE_TO_LOAD);
                } else if (loadingState == LoadingStates.COMPLETE) {
                    progressItem.setStatus(OfferProgressItem.StatusEnum.NO_MORE_LOAD);
                }

                needShow = true;
            }

        }

        if (needShow) {
            // A negative position means the footer is not in the adapter yet, so it is added;
            // otherwise the existing row is redrawn with its new status.
            if (adapter.getGlobalPositionOf(progressItem) < 0) {
                adapter.addScrollableFooter(progressItem);
            } else {
                adapter.notifyItemChanged(adapter.getGlobalPositionOf(progressItem));
            }
        } else {
            int itemPosition = adapter.getGlobalPositionOf(progressItem);

            if (itemPosition >= 0) {
                adapter.removeItem(itemPosition);
                adapter.removeScrollableFooter(progressItem);
            }
        }
    }
}
