/*
 * Shows a titled grid of member items and operation buttons, driven by a
 * GridOverviewWidgetPresenter. The constructors inflate the layout and set up click forwarding in
 * initView. initData then binds the title, summary, span count, spacing and adapter from the
 * presenter's data, and subscribes on the main thread to changes in the member list, the operation
 * list, the summary and two button-visibility flags. List changes become adapter notifications
 * shifted by the header count, and operation positions are shifted further past the member list.
 * Clicks and long clicks reach the EventListener as Events carrying the item and the view, and
 * destory disposes every subscription.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.container.common.custom.appfrm.Field;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class GridOverviewWidget extends FrameLayout implements IEventHandler {

    public static final String TAG = "GridOverviewWidget";
    /**
     * Declared as a raw adapter so any adapter the presenter supplies can be set. Round corners
     * and item payloads in click events apply only when it is a GridOverviewContentListAdapter.
     */
    public RecyclerView.Adapter listAdapter;

    public EventListener mListEventListener;
    public TextView summaryView;
    public TextView titleView;
    public TRecyclerView contentRecyclerView;
    public ObservableExArrayList<OverviewListItemDataObject> contentElements;
    public GridLayoutManager layoutManager;
    /**
     * Holds every subscription made in initData. Once destory has disposed it, RxJava disposes
     * anything added later straight away, so initData cannot bind the widget again after that.
     */
    public CompositeDisposable subscription = new CompositeDisposable();
    public GridOverviewWidgetPresenter widgetPresenter;
    /**
     * When false, onInterceptTouchEvent takes all touches away from the grid rows.
     */
    public boolean isChildEnable = true;

    public GridOverviewWidget(Context context) {
        super(context);

        initView();
    }

    public GridOverviewWidget(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor, so initView runs exactly once for a widget
        // inflated from XML.
        this(context, attrs, 0);
    }

    public GridOverviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Disposing ends the callbacks of all five subscriptions made in initData.
     */
    public void destory() {
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * Needs the views found by initView, which every constructor runs. Each call adds another
     * ItemDecoration and five more subscriptions, so it runs once per widget. A null presenter or
     * a null adapter returns early and leaves the views unbound. When the adapter is null,
     * widgetPresenter and contentElements have already been set.
     */
    public void initData(GridOverviewWidgetPresenter presenter) {
        if (presenter == null) {
            MessageLog.e(TAG, "initData: widget adapter is null");
            return;
        }
        widgetPresenter = presenter;
        this.contentElements = widgetPresenter.getListData();
        listAdapter = widgetPresenter.getListAdapter();
        if (listAdapter == null) {
            MessageLog.e(TAG, "initData: list adapter is null");
            return;
        }

        // The title is set only here and is not observed. The summary gets its current value now
        // and later values through the overviewSummary subscription below.
        titleView.setText(widgetPresenter.getData().overviewTitle);
        summaryView.setText(widgetPresenter.getData().overviewSummary.get());

        this.layoutManager = new GridLayoutManager(getContext(),
            widgetPresenter.getData().spanCount);
        contentRecyclerView.setLayoutManager(layoutManager);

        // A spacing of zero still adds a decoration; only a negative value skips it. The
        // decoration takes the same spanCount as the layout manager, so the spacing lines up with
        // the columns.
        if (presenter.getData().itemSpaceInPixel >= 0) {
            contentRecyclerView.addItemDecoration(
                new SpacesItemDecoration(
                    presenter.getData().itemSpaceInPixel,
                    presenter.getData().spanCount, false
                )
            );
        }

        // The round-corner flag is pushed before setAdapter, so the first view holders are created
        // with it.
        if (listAdapter instanceof GridOverviewContentListAdapter) {
            ((GridOverviewContentListAdapter)listAdapter).setIsItemRoundRect(widgetPresenter.getData().isItemRoundRect);
        }
        contentRecyclerView.setAdapter(listAdapter);
        subscription.add(RxObservable.transform2(contentElements)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ListChangedEvent>() {
                @Override
                public void accept(ListChangedEvent evt) throws Exception {
                    MessageLog.d(TAG, "ListChangedEvent, evt.getType()=", evt.getType());
                    // Header views come before the adapter's own rows, so list indices are shifted
                    // by their count. Example: with one header, a range change at index 3 with
                    // count 2 notifies positions 4 and 5.
                    int offset = contentRecyclerView.getHeaderViewsCount();
                    MessageLog.d(TAG, "ListChangedEvent offset=", offset
                        , " | count=", evt.getCount());

                    // Recomputed on every event, so the grid collapses when both lists are empty
                    // and reappears when items arrive.
                    contentRecyclerView.setVisibility(listAdapter.getItemCount() > 0 ? VISIBLE :
                        GONE);
                    switch (evt.getType()) {
                        // Type 0 re-binds every current row rather than a range. Each handled type
                        // also forces a redraw and a new layout pass.
                        case 0:
                            if (listAdapter != null) {
                                listAdapter.notifyItemRangeChanged(0, listAdapter.getItemCount());
                            }
                            contentRecyclerView.invalidate();
                            contentRecyclerView.requestLayout();
                            break;
                        case 1:
                            if (listAdapter != null) {
                                // Both the source and destination indices get the header offset.
                                listAdapter.notifyItemMoved(evt.getFrom() + offset, evt.getTo() + offset);
                            }
                            contentRecyclerView.invalidate();
                            contentRecyclerView.requestLayout();
                            break;
                        case 2:
                            if (listAdapter != null) {
                                listAdapter.notifyItemRangeChanged(evt.getFrom() + offset, evt.getCount());
                            }
                            contentRecyclerView.invalidate();
                            contentRecyclerView.requestLayout();
                            break;
                        case 3:
                            if (listAdapter != null) {
                                listAdapter.notifyItemRangeRemoved(evt.getFrom() + offset, evt.getCount());
                            }
                            contentRecyclerView.invalidate();
                            contentRecyclerView.requestLayout();
                            break;
                        default:
                            break;
                    }
                }
            }));
        subscription.add(RxObservable.transform2(widgetPresenter.getData().operationItems)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ListChangedEvent>() {
                @Override
                public void accept(ListChangedEvent evt) throws Exception {
                    MessageLog.d(TAG, "ListChangedEvent, evt.getType()=", evt.getType());
                    int offset = contentRecyclerView.getHeaderViewsCount();
                    // operation items are placed after the member items
                    int dataOffset = widgetPresenter.getData().listItems.size();
                    MessageLog.d(TAG, "ListChangedEvent offset=", offset
                        , " | dataOffset=", dataOffset);

                    // Example: with no headers and 8 members, an operation change at index 1 is
                    // reported at adapter position 9. Unlike the member-list handler, this one
                    // neither changes the grid's visibility nor forces a layout pass.
                    switch (evt.getType()) {
                        case 0:
                            if (listAdapter != null) {
                                // Type 0 reports one inserted item at the event's start index;
                                // evt.getCount() is not used here.
                                listAdapter.notifyItemInserted(evt.getFrom() + offset + dataOffset);
                            }
                            break;
                        case 1:
                            if (listAdapter != null) {
                                listAdapter.notifyItemMoved(evt.getFrom() + offset + dataOffset, evt.getTo() + offset + dataOffset);
                            }
                            break;
                        case 2:
                            if (listAdapter != null) {
                                listAdapter.notifyItemRangeChanged(evt.getFrom() + offset + dataOffset, evt.getCount());
                            }
                            break;
                        case 3:
                            if (listAdapter != null) {
                                listAdapter.notifyItemRangeRemoved(evt.getFrom() + offset + dataOffset, evt.getCount());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }));

        subscription.add(RxObservable.transform(widgetPresenter.getData().overviewSummary)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Field<ObservableField<String>>>() {
                @Override
                public void accept(Field<ObservableField<String>> field) throws Exception {
                    // Takes the text from the field's current value, skipping the update if
                    // summaryView is null.
                    if (summaryView != null) {
                        summaryView.setText(field.getField().get());
                    }
                }
            }));

        subscription.add(RxObservable.transform(widgetPresenter.getData().plusButtonVisible)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Field<ObservableField<Boolean>>>() {
                @Override
                public void accept(Field<ObservableField<Boolean>> field) throws Exception {
                    // True adds the operation button with id 1 and false removes it; the minus
                    // flag below does the same with id 2. The labels are passed to the presenter
                    // as the escaped strings written here.
                    if (field.getField().get()) {
                        widgetPresenter.addOperationButton(1, "\u6dfb\u52a0");
                    } else {
                        widgetPresenter.removeOperationButton(1);
                    }
                }
            }));

        subscription.add(RxObservable.transform(widgetPresenter.getData().minusButtonVisible)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Field<ObservableField<Boolean>>>() {
                @Override
                public void accept(Field<ObservableField<Boolean>> field) throws Exception {
                    if (field.getField().get()) {
                        widgetPresenter.addOperationButton(2, "\u5220\u9664");
                    } else {
                        widgetPresenter.removeOperationButton(2);
                    }
                }
            }));

    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout's root params are dropped and replaced by the
        // match-parent width and wrap-content height given to addView.
        View view = inflater.inflate(R.layout.msg_widget_grid_overview, null);

        // Clears any earlier children, so the widget holds only this inflated tree.
        removeAllViews();
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT));


        // These lookups run after addView because findViewById searches this FrameLayout's own
        // children.
        titleView = (TextView)findViewById(R.id.overview_title);
        summaryView = (TextView)findViewById(R.id.overview_summary);
        contentRecyclerView = (TRecyclerView)findViewById(R.id.overview_content_list);

        // With no item animator, changes show at once. setHasFixedSize tells RecyclerView that
        // adapter changes do not resize it. A cache size of 0 sends detached rows straight to the
        // recycled pool, so they are rebound when shown again.
        contentRecyclerView.setItemAnimator(null);
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setItemViewCacheSize(0);

        contentRecyclerView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView parent, View view, int position, long id) {
                // The listener is read on each click, so it may be set before or after initData.
                // With no listener, clicks are dropped.
                if (mListEventListener != null) {
                    Object o = null;
                    // The payload is null unless the adapter is a GridOverviewContentListAdapter.
                    // getDataAt also returns null for a position past both lists.
                    if (listAdapter instanceof GridOverviewContentListAdapter) {
                        o = ((GridOverviewContentListAdapter)listAdapter).getDataAt(position);
                    }
                    // Click events carry "1" and long-click events carry "2" as their second
                    // argument, and arg1 holds the tapped view.
                    Event evt = Event.obtain("", "1", o);
                    evt.arg1 = view;
                    mListEventListener.onEvent(
                        evt
                    );
                }
            }
        });

        contentRecyclerView.setOnItemLongClickListener(new TRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(TRecyclerView parent, View view, int position, long id) {
                MessageLog.d(TAG, "onItemLongClick adjPosition=", position);
                if (mListEventListener != null) {
                    Object o = null;
                    if (listAdapter instanceof GridOverviewContentListAdapter) {
                        o = ((GridOverviewContentListAdapter)listAdapter).getDataAt(position);
                    }
                    Event evt = Event.obtain("", "2", o);
                    evt.arg1 = view;
                    mListEventListener.onEvent(
                        evt
                    );
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts every touch sequence, so the rows get none. Item clicks and
        // long clicks stop until setChildEnable(true) is called.
        if (!isChildEnable) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setChildEnable(boolean childEnable) {
        isChildEnable = childEnable;
    }

    /**
     * Stores the IEventHandler listener that both click handlers in initView send their events to.
     */
    @Override
    public void setEventListener(EventListener eventListener) {
        this.mListEventListener = eventListener;
    }
}
