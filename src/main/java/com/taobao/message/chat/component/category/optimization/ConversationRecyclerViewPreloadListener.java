/*
 * Turns RecyclerView scroll callbacks into position-based events for an OnScrollListener. The
 * first onScrolled that sees more items than header views schedules one onFirstLoaded after
 * firstLoadDelay milliseconds, and later onScrolled calls pass straight through.
 * onScrollStateChanged computes the first visible position, visible count and item count, and
 * forwards them only when one of these changed since the last accepted snapshot. The listener's
 * boolean return decides whether that snapshot is stored.
 */
package com.taobao.message.chat.component.category.optimization;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.feature.view.TRecyclerView;

public class ConversationRecyclerViewPreloadListener extends RecyclerView.OnScrollListener{

    /**
     * The -1 starting values make the first state change always differ and be forwarded.
     */
    public int lastFirstVisible = -1;
    public int lastVisibleCount = -1;
    public int lastItemCount = -1;
    /**
     * firstLoaded turns true once the first load is scheduled; firstLoadFinished turns true only
     * after it has run.
     */
    public boolean firstLoaded = false;
    public long firstLoadDelay = 2000;
    public boolean firstLoadFinished = false;
    public LinearLayoutManager layoutManager;
    public Runnable firstLoadRunnable;
    public final OnScrollListener recyclerScrollListener;
    public final TRecyclerView tRecyclerView;

    public interface OnScrollListener {
        boolean onScrollStateChanged(RecyclerView rv, int firstVisible, int visibleCount, int totalItemCount, int state);
        void onScrolled(RecyclerView rv, int dx, int dy);
        void onFirstLoaded(RecyclerView rv, int firstVisible, int visibleCount, int totalItemCount, boolean update);
    }

    public ConversationRecyclerViewPreloadListener(TRecyclerView recyclerView, OnScrollListener l){
        recyclerScrollListener = l;
        tRecyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if(!firstLoaded) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            // The adapter count includes header views, so at least one real row must exist.
            if(itemCount>tRecyclerView.getHeaderViewsCount()) {
                LinearLayoutManager layoutManager = getLinearLayoutManager();
                final int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // The distance between the first and last visible positions, one less than the
                // number of rows; for example, rows 3 to 9 give 6.
                final int visibleCount = Math.abs(firstVisible - layoutManager.findLastVisibleItemPosition());
                final int finalItemCount = itemCount;
                firstLoaded = true;
                // The positions and count are captured when scheduling, not read again when the
                // runnable runs.
                firstLoadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        recyclerScrollListener.onFirstLoaded(recyclerView, firstVisible, visibleCount, finalItemCount, true);
                        lastFirstVisible = firstVisible;
                        lastVisibleCount = visibleCount;
                        lastItemCount = finalItemCount;
                        firstLoadFinished = true;
                    }
                };
                recyclerView.postDelayed(firstLoadRunnable, firstLoadDelay);
            }
        } else {
            recyclerScrollListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if(!firstLoadFinished && firstLoadRunnable != null) {
            // A state change before the delay drops the pending first load; firstLoaded stays
            // true, so it is never scheduled again.
            recyclerView.getHandler().removeCallbacks(firstLoadRunnable);
        }
        LinearLayoutManager layoutManager = getLinearLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int visibleCount = Math.abs(firstVisible - layoutManager.findLastVisibleItemPosition());
        int itemCount = recyclerView.getAdapter().getItemCount();
        // Unchanged positions and counts are not forwarded at all.
        if(firstVisible != lastFirstVisible || visibleCount != lastVisibleCount || itemCount != lastItemCount) {
            // On false the snapshot is not stored, so the next state change with the same
            // positions is forwarded again.
            if(!recyclerScrollListener.onScrollStateChanged(recyclerView, firstVisible, visibleCount, itemCount, newState)) {
                return;
            }
            lastFirstVisible = firstVisible;
            lastVisibleCount = visibleCount;
            lastItemCount = itemCount;
        }
    }

    private LinearLayoutManager getLinearLayoutManager(){
        // The layout manager is fetched once and cached; the cast requires the host to use a
        // LinearLayoutManager.
        if(layoutManager != null){
            return layoutManager;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) tRecyclerView.getLayoutManager();
        this.layoutManager = layoutManager;
        return layoutManager;
    }

}
