/*
 * Shows a tabbed pager of order lists, with one page per order status from the group order
 * repository, and keeps those lists in step with group order changes and offer recommendations.
 * onCreate wires the pager and tabs, subscribes to group operation events whose summaries are
 * pushed into each status's cached list adapter, and builds the search and date-filter menu.
 * Exposure tracking is shared through mExposeViewSet: mViewExpose sends a hit at once for a
 * visible view or parks it on the view's tag, and a later page switch sends parked hits for views
 * that have become visible. Recommendation refresh events start a cached offer load, and its
 * result is rebroadcast as an OfferListHolder.
 */
package com.alibaba.wireless.lst.page.trade.ordercollection;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.LayoutInflaterCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lst.business.recommend.RecommendLineItem;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import app.recommend.offer.OfferListHolder;
import app.recommend.offer.OffersCallback;
import app.recommend.offer.SearchParams;
import app.recommend.offer.RecommendStub;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.util3.AppContext;
import app.util3.NotificationUtil;
import app.rx.ActivitySubscriptionManager;
import app.rx.DefaultErrorSubscriber;
import app.event2.EventBus2;
import app.menu.MenuEntry;
import app.track.TrackUtils;
import app.ui.tabs.TabLayoutBuilder;
import app.display.DimensionUtils;
import trade.order.GroupOrderRepository;
import trade.order.OrderStatus;
import order.events.OperationGroupEvent;
import orderlist.presenter.OrderListCache;
import orderlist.presenter.datefilter.DateFilterPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the OffersCallback, so offer load results and failures arrive in onOffersLoaded and
 * onOffersLoadedFailed below.
 */
public class OrderCollectionActivity extends BaseActivity implements OffersCallback {
    public AlibabaTitleBarView mTitlebar;
    public ViewPager mViewPager;
    public TabLayout mTabsTitle;
    public List<OrderStatus> mOrderStateList;
    public OrderCollectionPagerAdapter mOrderListPagerAdapter;

    public DateFilterPopup mFiterDialogHelper;

    public CompositeSubscription mCompositeSubscription;

    /**
     * Views whose exposure hit was deferred because they were not visible. Weak references let the
     * views be collected, and an entry is removed once its hit has been sent.
     */
    public HashSet<WeakReference<View>> mExposeViewSet = new HashSet<>();
    public SearchParams mRecommendPresenter = null;
    /**
     * Set before a cached offer load and cleared in both offer callbacks, so refresh events that
     * arrive during a load are dropped instead of starting another request.
     */
    public boolean mIsRecommendLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The Iconics factory is installed before super.onCreate and setContentView so that
        // icon-font views in the layout are inflated through it.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        DimensionUtils.adapt(this);

        mTitlebar = (AlibabaTitleBarView) findViewById(R.id.orderlist_titlebar);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabsTitle = (TabLayout) findViewById(R.id.tabs_title);

        // The pager pages, tab titles, selectTab and refreshMainOrder all use this one list, so a
        // tab index and a list index mean the same status.
        mOrderStateList = GroupOrderRepository.getInstance().getOrderStateList();
        mOrderListPagerAdapter = new OrderCollectionPagerAdapter(mOrderStateList);
        mViewPager.setAdapter(mOrderListPagerAdapter);

        TabLayoutBuilder builder = new TabLayoutBuilder(mTabsTitle);
        builder.setFixedMode();
        builder.setSmoothScrolling(false);
        builder.bindViewPager(mViewPager);
        builder.build();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //进行埋点
                ArrayList<WeakReference<View>> viewList = new ArrayList<WeakReference<View>>();
                // Scans every parked view. Views that are still hidden stay in the set until a
                // later page switch.
                for (WeakReference<View> viewRef : mExposeViewSet) {
                    View view = viewRef.get();
                    if (view != null && checkVisible(view)) {
                        viewList.add(viewRef);
                        // mViewExpose stored this hit builder under the same tag when the view was
                        // first decorated while not visible.
                        PageTracker.HitBuilder builder = (PageTracker.HitBuilder) view.getTag(-999990);
                        if (builder != null) {
                            builder.send2();
                        }

                    }
                }

                // Removal happens in a second loop because removing from the HashSet inside the
                // for-each above would throw ConcurrentModificationException.
                for (WeakReference<View> viewRef : viewList) {
                    mExposeViewSet.remove(viewRef);
                }
                viewList.clear();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mCompositeSubscription = new CompositeSubscription();
        // Each group operation event starts a summary request for that group. The request's
        // subscription joins the same composite, so onDestroy also cancels requests still in
        // flight.
        mCompositeSubscription.add(EventBus2.getDefault().subscribe3(OperationGroupEvent.class, new DefaultErrorSubscriber<OperationGroupEvent>() {
            @Override
            public void onNext(OperationGroupEvent operationGroupEvent) {
                Subscription requestSubscription = GroupOrderRepository.getInstance()
                        .getOrderSummary(operationGroupEvent.groupId)
                        .subscribe(new DefaultErrorSubscriber<GroupSummaryOrderModel>() {
                            @Override
                            public void onNext(GroupSummaryOrderModel groupSummaryOrderModel) {
                                refreshMainOrder(groupSummaryOrderModel);
                                OperationGroupEvent.prepare();
                            }
                        });
                mCompositeSubscription.add(requestSubscription);

            }
        }));

        // Must run after the adapter and tabs are bound, because it selects a page by index into
        // mOrderStateList.
        selectTab();

        mFiterDialogHelper = new DateFilterPopup(this);

        ArrayList<MenuEntry> menus = new ArrayList<>();

        IconicsDrawable searchIcon = new IconicsDrawable(this, LstIconFont.Icon.lst_search);
        searchIcon.sizeDp(20);
        searchIcon.color(-10066330);
        MenuEntry searchMenu = new MenuEntry(0, searchIcon, "search", new MenuEntry.Callback() {
            @Override
            public void onSelected(int i) {
                Uri uri = Uri.parse("router://lst_page_trade/ordersearch");
                Services.getNavigationService().open(OrderCollectionActivity.this, uri);
                TrackUtils.reportWithArgs("Page_LST_OrderManager", "Search",
                        new String[]{
                                "spm=a26eq.10296938.ScreenOut.1",
                        });
            }
        });
        searchMenu.scale = 10;
        menus.add(searchMenu);

        IconicsDrawable filterIcon = new IconicsDrawable(this, LstIconFont.Icon.lst_filter);
        filterIcon.sizeDp(20);
        filterIcon.color(-10066330);
        MenuEntry filterMenu = new MenuEntry(0, filterIcon, "fiter", new MenuEntry.Callback() {
            @Override
            public void onSelected(int i) {
                // Anchors the date filter popup to the title bar with a margin one pixel larger
                // than the bar's current height.
                mFiterDialogHelper.showWithMargin(mTitlebar, mTitlebar.getHeight() + 1);
                TrackUtils.reportWithArgs("Page_LST_OrderManager", "ScreenOut", new String[]{
                        "spm=a26eq.10296938.Search.1",
                });
            }
        });
        filterMenu.scale = 10;
        menus.add(filterMenu);
        mTitlebar.setBarMenu(menus);

        setMaxNumOfPageInstance(OrderCollectionActivity.class.getName(),3);

        // Built with this activity, which is the OffersCallback, and tagged with this page's name
        // and spm for the recommendation request.
        SearchParams presenter = new SearchParams(this);
        presenter.setScene("ORDER");
        presenter.setBizTag(getPageName());
        presenter.setChannel(getSpm());

        mRecommendPresenter = presenter;

        //监听刷新推荐页面事件
        ActivitySubscriptionManager.getInstance().addSubscription(this, EventBus2.getInstance(this).subscribe3(RecommendStub.class, new DefaultErrorSubscriber<RecommendStub>() {
            @Override
            public void onNext(RecommendStub recommendStub) {
                // A null presenter means onDestroy has run. The loading flag allows one load at a
                // time.
                if (mRecommendPresenter != null && !mIsRecommendLoading) {
                    mIsRecommendLoading = true;
                    mRecommendPresenter.loadOffersCached(true);
                }
            }
        }));

    }

    /**
     * Counts a view as visible only if it is shown and has a non-empty on-screen
     * rectangle. A 0-wide or 0-high clip returns false.
     */
    private boolean checkVisible(View view) {
        if (!view.isShown()) {
            return false;
        }

        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible on screen, and
        // rect is only filled when it returns true.
        if (view.getGlobalVisibleRect(rect)) {
        } else {
            return false;
        }

        double viewArea = rect.width() * rect.height();
        if (viewArea * 1.0 > 0) {
            return true;
        }

        return false;
    }

    @Override
    public String getPageName() {
        return "Page_LST_OrderManager";
    }

    @Override
    public Map<String, String> getProperties() {
        // Adds whether notifications are enabled for the app, as the string "true" or "false", to
        // the page's tracking properties.
        Map<String, String> params = new HashMap<>(1);
        params.put("isMsgAllowed", Boolean.toString(NotificationUtil.areNotificationsEnabled2(AppContext.getApplication())));
        return params;
    }

    @Override
    public String getSpm() {
        return "a26eq.10296938";
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. By this point the OperationGroupEvent subscription from onCreate
        // already exists.
        OperationGroupEvent.postOperationGroupId();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing the composite ends the event subscription and every summary request added
        // to it.
        if (null != mCompositeSubscription) {
            mCompositeSubscription.unsubscribe();
        }
        if (null != mRecommendPresenter) {
            mRecommendPresenter.cancelRequest();
            // Nulled so that a refresh event arriving late skips loading.
            mRecommendPresenter = null;
        }

        EventBus2.unregister(this);
    }

    /**
     * Applies one group summary to the adapter that OrderListCache holds for each status, so the
     * summary reaches every tab and not only the page on screen.
     */
    private void refreshMainOrder(GroupSummaryOrderModel groupSummaryOrder) {
        for (OrderStatus orderState : mOrderStateList) {
            OrderListAdapter adapter = OrderListCache.obtainAdapter(this, orderState.code);
            adapter.updateGroupSummary(groupSummaryOrder);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab();
    }

    private void selectTab() {
        // Defaults to the first tab when the data URI has no status parameter or its value matches
        // no status code. For example, a status equal to the third entry's code selects index 2.
        int position = 0;
        if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().getQueryParameter("status"))) {
            String orderStatusState = getIntent().getData().getQueryParameter("status");
            for (int i = 0; i < mOrderStateList.size(); i++) {
                if (TextUtils.equals(mOrderStateList.get(i).code, orderStatusState)) {
                    position = i;
                    break;
                }
            }
        }
        mViewPager.setCurrentItem(position);
        // getTabAt returns null for an index past the tab count, for example when the status list
        // is empty.
        TabLayout.Tab tab = mTabsTitle.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Returns false for a null list or a position past its end. Otherwise returns true when that
     * status's adapter has no items or has finished loading.
     */
    private boolean isEmptyWithRecommend(int pos) {
        if (mOrderStateList == null || pos >= mOrderStateList.size()) {
            return false;
        }
        OrderListAdapter adapter = OrderListCache.obtainAdapter(this,
                mOrderStateList.get(pos).code);
        return adapter.isEmpty() || adapter.getLoadState().isFinished();
    }

    @Override
    public void onOffersLoaded(List<AbstractFlexibleItem> items, boolean fromCache) {
        notifyRecommendChanged(items);
        // The flag is cleared after posting, whether the offers came from the cache or not.
        mIsRecommendLoading = false;
    }

    @Override
    public void onOffersLoadedFailed(Throwable throwable) {
        // A failure still posts a holder with null offers, so listeners learn that the load has
        // ended.
        notifyRecommendChanged(null);
        mIsRecommendLoading = false;
    }


    private void notifyRecommendChanged(List<AbstractFlexibleItem> offers) {
        // Posts on this activity's bus instance, the same one the RecommendStub subscription in
        // onCreate listens on.
        EventBus2.getInstance(this).post(OfferListHolder.class,new OfferListHolder(offers));

    }

    public boolean mExposeOpen = false;
    /**
     * Tracking decorator for recommendation items. It sends the exposure hit now if the source
     * view is visible. Otherwise it parks the builder on the view until a page switch finds the
     * view visible.
     */
    public RecommendLineItem.TrackingDecorator mViewExpose = new RecommendLineItem.TrackingDecorator() {
        @Override
        public void decorate(PageTracker.HitBuilder builder) {
            WeakReference<Object> sourceRef = builder.sourceRef;
            if (sourceRef != null) {
                Object obj = sourceRef.get();
                // A source that has been collected or is not a View is dropped, and no hit is sent
                // for it.
                if (null != obj && obj instanceof View) {
                    View tmpView = (View) obj;
                    boolean isVisible = checkVisible(tmpView);
                    if (isVisible) {
                        builder.send2();
                    } else {
                        tmpView.setTag(-999990, builder);
                        mExposeViewSet.add(new WeakReference<>(tmpView));
                    }
                }

            }
        }
    };
}
