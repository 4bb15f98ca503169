/*
 * Shows a category list in a CategoryListWidget and keeps its RecyclerView adapter in step with
 * state changes. createView must run before most other methods, since they read mView, which stays
 * null until then. createView builds the widget, forwards the widget's events through dispatch,
 * reuses or creates the adapter, and sends an onReady bubble event after the first layout. The two
 * property bridges receive map changes on the main looper: the "categorylist" key feeds
 * onListChanged, which turns list changes into adapter notifications, and the "refreshing" key
 * ends a pull refresh. render applies each new ContractCategoryList.State to load-more, the empty
 * footer and the shimmer, and skips a state equal to the last one it stored.
 */
package com.taobao.message.chat.component.category;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.view.CategoryListAdapter;
import com.taobao.message.chat.component.category.view.CategoryListWidget;
import com.taobao.message.chat.util.QuickHandlerScheduler;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;

public class ViewCategoryList extends BaseReactView<ContractCategoryList.State> {

    public static final String TAG = "ViewCategoryList";
    public final BaseComponentGroup mComponentGroup;
    public CategoryListWidget mView;
    /**
     * Bridge callbacks are posted to a Handler on the main looper, so adapter and view calls made
     * from the subscriptions run on the UI thread.
     */
    public QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));
    public OpenContext mOpenContext;
    public CategoryListAdapter mListAdapter;

    public ViewCategoryList(BaseComponentGroup componentGroup) {
        mComponentGroup = componentGroup;
    }

    /**
     * Adapter positions count header rows, but event positions do not, so from and to are shifted
     * by the header count. For example, with 2 headers, an insert at 3 with count 1 notifies
     * position 5. The update event is dispatched even when there is no adapter. Its intArg0
     * carries the recycler view's item count after the notification.
     */
    final void onListChanged(ListChangedEvent mapChangedEvent) {
        int headerViewsCount = mView.getConversationRecycleView().getHeaderViewsCount();
        // types: 0 insert, 1 move, 2 change all, 3 remove, 4 replace list
        switch (mapChangedEvent.getType()) {
            case 0:
                if (mListAdapter != null) {
                    mListAdapter.notifyItemRangeInserted(mapChangedEvent.getFrom() + headerViewsCount, mapChangedEvent.getCount());
                }
                break;
            case 1:
                if (mListAdapter != null) {
                    mListAdapter.notifyItemMoved(mapChangedEvent.getFrom() + headerViewsCount, mapChangedEvent.getTo() + headerViewsCount);
                }
                break;
            case 3:
                if (mListAdapter != null) {
                    mListAdapter.notifyItemRangeRemoved(mapChangedEvent.getFrom() + headerViewsCount, mapChangedEvent.getCount());
                }
                break;
            case 2:
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
                if (mListAdapter != null) {
                    // A list replacement swaps the adapter's backing data before the full refresh,
                    // so rebinding reads the new list.
                    mListAdapter.setData(mapChangedEvent.getList());
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        BubbleEvent<ListChangedEvent> updateEvent = new BubbleEvent<>("event.message.category.update", mapChangedEvent);
        updateEvent.intArg0 = mView.getConversationRecycleView().getItemCount();
        this.dispatch(updateEvent);
    }

    public void addFooterView(View view) {
        mView.addFooterView(view);
    }

    public void addHeaderView(View view) {
        mView.addHeaderView(view);
    }

    @Override
    public View createView(@NonNull RuntimeContext context, @NonNull final ViewGroup parentView) {
        mView = new CategoryListWidget(context.getContext());
        // Events raised inside the widget are passed on through this component's dispatch, so they
        // bubble like its own events.
        mView.setEventListener(event -> {
            dispatch(event);
        });
        mOpenContext = context;
        // The listener removes itself on its first call, so onReady is dispatched once, after the
        // list first lays out. API 16 and above use removeOnGlobalLayoutListener, and older
        // versions use the older method name.
        mView.getConversationRecycleView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mView.getConversationRecycleView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mView.getConversationRecycleView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                ViewCategoryList.this.dispatch(new BubbleEvent<Object>("event.message.category.onReady"));
            }
        });
        // An adapter supplied through the two-argument constructor is kept. Otherwise one is built
        // here from the runtime context and the component group.
        if (mListAdapter == null) {
            mListAdapter = new CategoryListAdapter(mOpenContext, mComponentGroup);
        }
        mView.setDataAdapter(mListAdapter);
        return mView;
    }

    /**
     * Only fully visible positions are reported. The pair (-1, -1) means there is no layout
     * manager yet.
     */
    public Pair<Integer, Integer> findFirstAndLastVisibleItemPosition() {
        LinearLayoutManager layoutManager = mView.getLayoutManager();
        if (layoutManager == null) {
            return Pair.create(-1, -1);
        }
        return Pair.create(layoutManager.findFirstCompletelyVisibleItemPosition(), layoutManager.findLastCompletelyVisibleItemPosition());
    }

    public View findViewByPosition(int position) {
        if (mView.getLayoutManager() == null) {
            return null;
        }
        return mView.getLayoutManager().findViewByPosition(position);
    }

    public int getFooterViewsCount() {
        return mView.getConversationRecycleView().getFooterViewsCount();
    }

    public int getHeaderViewsCount() {
        return mView.getConversationRecycleView().getHeaderViewsCount();
    }

    @NonNull
    @Override
    public ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge() {
        // Only the "categorylist" key passes the filter, and its map value is handed to
        // onListChanged as the list change.
        return observable -> observable.observeOn(mMainScheduler)
                .filter(mapChangedEvent -> "categorylist".equals(mapChangedEvent.getKey()))
                .map(mapChangedEvent -> mapChangedEvent.getMap().get(mapChangedEvent.getKey())).subscribe(listChangedEvent -> onListChanged(listChangedEvent));
    }

    @NonNull
    @Override
    public ObservableBridge<MapChangedEvent<String, Object>> getPropertyBridge() {
        // Only a Boolean false under "refreshing" stops the refresh indicator. A true value or a
        // value of another type is ignored.
        return observable -> observable.observeOn(mMainScheduler)
            .filter(mapChangedEvent -> "refreshing".equals(mapChangedEvent.getKey()))
            .map(mapChangedEvent -> mapChangedEvent.getMap().get(mapChangedEvent.getKey())).subscribe(listChangedEvent -> {
                if (listChangedEvent instanceof Boolean) {
                    Boolean isRefreshing = (Boolean) listChangedEvent;
                    if (!isRefreshing) {
                        /**
                         * 这里去掉刷新状态
                         */
                        mView.completeRefresh();
                    }
                }
        });
    }

    public void refresh() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set directly through setEmptyView, or loaded lazily by render from mOnLoadEmptyViewListener.
     */
    public View mEmptyView;

    public void setEmptyView(View view) {
        mEmptyView = view;
    }

    public void setMinShimmerTime(long shimmerMinShowTime) {
        mView.setShimmerMinShowTime(shimmerMinShowTime);
    }

    public void setOnLoadEmptyViewListener(OnLoadEmptyViewListener onLoadEmptyViewListener) {
        this.mOnLoadEmptyViewListener = onLoadEmptyViewListener;
    }

    public void addHeaderView(int index, View view) {
        mView.addHeaderView(index, view);
    }

    public OnLoadEmptyViewListener mOnLoadEmptyViewListener;
    public ContractCategoryList.State mLastState = null;

    @Override
    public void render(View view, @NonNull ContractCategoryList.State state) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "render ");
        }
        // An equal state returns before any view is touched, so repeating the same state costs
        // nothing.
        if (state.equals(mLastState)) {
            return;
        }
        // A resume state only rebinds the visible rows and returns before mLastState is stored, so
        // the next state is never skipped as equal to it. The second argument is the number of
        // rows from the first to the last visible position, partly visible rows included.
        if (state.onResume) {
            if (mListAdapter != null) {
                int first = mView.getLayoutManager().findFirstVisibleItemPosition();
                int last = mView.getLayoutManager().findLastVisibleItemPosition();
                if (first >= 0 && last >= first) {
                    mListAdapter.notifyItemRangeChanged(first, last - first + 1);
                }
            }

            return;
        }
        // A footer state turns load-more on. Otherwise any pending load-more is finished first and
        // then disabled, so no spinner is left running.
        if (state.isFooter) {
            mView.enableLoadMore(true);
        } else {
            mView.completeLoadMore();
            mView.enableLoadMore(false);
        }
        // The empty view is asked for only when the state is "empty" and none is set yet. If the
        // listener returns null, the next "empty" render asks again.
        if (mEmptyView == null && ("empty".equals(state.state))) {
            if (mOnLoadEmptyViewListener != null) {
                mEmptyView = mOnLoadEmptyViewListener.onLoadEmptyView();
            }
        }
        if (mEmptyView != null) {
            if ("empty".equals(state.state)) {
                // Removing before adding keeps the empty view from being added twice across
                // repeated empty states, and puts it at footer index 0.
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
                mView.getConversationRecycleView().addFooterView(0, mEmptyView);
            } else {
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
            }
        }
        // Shimmer runs only in the "loading" state. Every other state stops it.
        if ("loading".equals(state.state)) {
            mView.shimmering();
        } else {
            mView.stopShimmering();
        }

        // The state is stored only after all view updates, and resume states never reach this
        // line.
        mLastState = state;
    }

    /**
     * Lets the caller supply the adapter. createView then uses it instead of building its own.
     */
    public ViewCategoryList(BaseComponentGroup componentGroup, CategoryListAdapter listAdapter) {
        mComponentGroup = componentGroup;
        mListAdapter = listAdapter;
    }

    /**
     * Supplies the empty view on demand the first time an "empty" state is rendered without one.
     */
    public interface OnLoadEmptyViewListener {
        View onLoadEmptyView();
    }
}
