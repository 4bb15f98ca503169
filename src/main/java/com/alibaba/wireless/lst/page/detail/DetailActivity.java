/*
 * Shows the detail page for one offer and drives its load cycle through a presenter that reports
 * back via the DetailCallback methods onDetailsLoaded and onDetailError. onCreate resolves the
 * offer id from the intent, builds the pager and bottom panel, subscribes to event-bus channels
 * that switch pages or open bottom popups, and then calls request. A loaded OfferDetail is merged
 * with the shared SkuOptState singleton and republished as a behavior subject on this activity's
 * bus, so pages that subscribe later still get the latest value. Every subscription goes into one
 * CompositeSubscription, which onDestroy releases together with the presenter.
 */
package com.alibaba.wireless.lst.page.detail;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.widgets.RegisterFloatButton;
import com.alibaba.lst.pagemanager.pagermanager.BasePagerAdapter;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.BottomPanel;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailPromotionActivityViewModel;
import com.alibaba.wireless.lst.page.detail.mvvm.carefreebuy.CareFreeBuyView;
import com.alibaba.wireless.lst.page.detail.mvvm.sellforyou.SellForYouView;
import com.jakewharton.rxbinding.view.RxView;
import com.taobao.tao.log.TLog;

import app.ui.ViewRecycler;
import app.dynamic.model.LoginEvent;
import app.ui.pager.PageChangeEvent;
import app.ui.pager.PageManager;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.offer.track.DetailCallback;
import app.offer.track.OfferDetailTracker;
import app.offer.track.OfferTracker;
import app.offer.track.Subscription2;
import detail.core.view.RecommendSection;
import app.detail.coupon.CouponManager;
import app.detail.pager.PageManagerBinder;
import detail.core.view.promotion.PromotionActivityViewHolder;
import app.detail.hotsale.HotsaleSection;
import detail.core.view.toolbar.DetailTitleBar;
import detail.core.presenter.DetailPresenter;
import detail.core.helper.DetailShareHelper;
import detail.event.handler.DetailPauseEvent;
import app.pelrito.template.PelriToInitializer;
import app.ui.dispatch.MessageDispatcher;
import app.tracking2.PageTracker;
import app.ui.dialog.BottomPopup;
import app.util3.ActivityTracker;
import app.account.UserManager;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;
import app.util2.Joiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 详情主界面Activity,加载交互界面
 */
public class DetailActivity extends BaseActivity implements DetailCallback {

    public static final String LOG_TAG = "Activity";
    public CoordinatorLayout mMainContent;
    public Toolbar mToolBar;
    public NetResultView mExtraView;
    public ViewPager mViewPager;
    public PageManagerBinder mPageManagerBinder;
    public View mButtonGotoTop;
    public OfferDetail mOfferDetail;
    /**
     * Wall-clock millis of the last request that was let through. It starts at 0, so the first
     * request always passes the one-second throttle.
     */
    public long mRequestTime;
    /**
     * Resolved from the intent in onCreate, then replaced with the loaded detail's own offerId in
     * optimizeSKUAndLogistics.
     */
    public String mOfferId;
    /**
     * Read from the "sourcetype" extra or the URI query parameter, and only reported through
     * getProperties.
     */
    public String sourceType;
    public RecommendSection mDetailErrorBinder;
    /**
     * Holds a DetailPresenter. request passes the offer id to it with onMessage, and onDestroy
     * unsubscribes it.
     */
    public Subscription2 mDetailPresenter;
    /**
     * Collects the click and event-bus subscriptions so that onDestroy can release them all in one
     * call.
     */
    public CompositeSubscription mCompositeSubscription;
    /**
     * ViewPager导航页
     */
    public PageManager mPagerManager;
    public BasePagerAdapter mBasePagerAdapter;
    public CouponManager mCouponManager;
    /**
     * Joined text of the SKUs with a positive quantity, built in optimizeSKUAndLogistics and
     * copied into OfferDetail.skuString.
     */
    public String mSkuString;
    /**
     * 标题区控件
     */
    public View mToolBarTitle;

    /**
     * 覆盖底部操作栏
     */
    private void coverBottomPanel() {
        // Sets the pager's bottom margin to zero; onDetailsLoaded calls this for nontradable
        // offers. The cast assumes the pager's parent supplies margin layout params.
        if (mViewPager != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
            lp.bottomMargin = 0;
            mViewPager.setLayoutParams(lp);
        }
    }

    /**
     * Returns "ignore" when no utparam is present in either the extras or the URI. Otherwise it
     * returns lst_ab_bids, which can be null. Each value is looked up as an extra first and as a
     * query parameter second.
     */
    private String getAbTestBucketIds() {
        String utParamString = getIntent().getStringExtra("utparam");
        if (utParamString == null && getIntent().getData() != null) {
            utParamString = getIntent().getData().getQueryParameter("utparam");
        }

        if (utParamString == null) {
            return "ignore";
        }

        String bucketIds = getIntent().getStringExtra("lst_ab_bids");
        if (bucketIds == null && getIntent().getData() != null) {
            bucketIds = getIntent().getData().getQueryParameter("lst_ab_bids");
        }

        return bucketIds;
    }

    private void initBottomPanel() {
        BottomPanel bottomPanel = (BottomPanel) findViewById(R.id.panel_buttom);
        if (bottomPanel != null) {
            bottomPanel.setBucketIds(getAbTestBucketIds());
            bottomPanel.setPageName(getPageName());
            bottomPanel.setSpmAB(getSpm());
            String taskCode = getIntent().getStringExtra("taskCode");
            // Uses isEmpty rather than a null check, so an empty taskCode extra also falls back to
            // the URI query.
            if (TextUtils.isEmpty(taskCode) && getIntent().getData() != null){
                taskCode = getIntent().getData().getQueryParameter("taskCode");
            }
            bottomPanel.setTaskCode(taskCode);
        }
    }

    /**
     * Pins fontScale to 1.0 and sets scaledDensity equal to density, so sp sizes render like dp
     * whatever the system font setting is. For example, density 3.0 gives scaledDensity 3.0.
     */
    private void initFontScale() {
        Configuration config = getResources().getConfiguration();
        config.fontScale = 1.0f;//1 设置正常字体大小的倍数
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dm.scaledDensity = config.fontScale * dm.density;
        getBaseContext().getResources().updateConfiguration(config, dm);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.logi("Detail", LOG_TAG, "onCreate... " + getIntent().getExtras());
        setContentView(R.layout.activity_detail);
        mDetailErrorBinder = new RecommendSection(findViewById(R.id.detail_error_view));
        mMainContent = (CoordinatorLayout)findViewById(R.id.main_content);
        // Returns false, so the listener consumes no touch and normal dispatch continues.
        mMainContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mExtraView = (NetResultView)findViewById(R.id.extra_net_result_view);
        mToolBar = (Toolbar)findViewById(R.id.toolbar);
        mButtonGotoTop = findViewById(R.id.button_gotoTop);
        mButtonGotoTop.setVisibility(View.GONE);

        // Must be created before initViewPager, which adds its event-bus subscriptions to it.
        mCompositeSubscription = new CompositeSubscription();

        PelriToInitializer.init5(getApplicationContext());

        // The data URI's offerId wins. The "URL" extra is parsed only when the URI gives none.
        if (getIntent().getData() != null && getIntent().getData().getQueryParameter("offerId") != null) {
            mOfferId = getIntent().getData().getQueryParameter("offerId");
        }
        if (mOfferId == null) {
            String url = getIntent().getStringExtra("URL");
            if (!TextUtils.isEmpty(url)) {
                mOfferId = Uri.parse(url).getQueryParameter("offerId");
            }

        }
        // Runs after the offer id is resolved, because PageManagerBinder receives mOfferId when it
        // is built.
        initViewPager();
        initBottomPanel();

        sourceType = getIntent().getStringExtra("sourcetype");
        if (sourceType == null && getIntent().getData() != null) {
            sourceType = getIntent().getData().getQueryParameter("sourcetype");
        }

        // Created before the first request, which forwards the id to this presenter.
        mDetailPresenter = new DetailPresenter(this, DetailRepository.provide());

        request(mOfferId);
        // A click on the error area retries only while the error is actually shown.
        mCompositeSubscription.add(RxView.clicks(findViewById(R.id.detail_error_view))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (mDetailErrorBinder.isErrorShown()) {
                            request(mOfferId);
                        }
                    }
                }));

        HotsaleSection hotsaleSection = new HotsaleSection(findViewById(R.id.id_hotsale));
        hotsaleSection.observeAttach();


        RegisterFloatButton registerFloatButton = findViewById(R.id.register_float_button);
        registerFloatButton.shown();

        // Passes a limit of 3 for this class's name to the base activity.
        setMaxNumOfPageInstance(getLocalClassName(), 3);

        DetailTitleBar titleBar = new DetailTitleBar(mToolBar, this);
        titleBar.init();
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        String bucketIds = getAbTestBucketIds();
        mPageManagerBinder = new PageManagerBinder(this, mViewPager, mToolBar, mOfferId, bucketIds);
        mPageManagerBinder.setupPages();

        // Listens on this activity's bus for page switches and jumps without animation. The
        // pull-to-refresh view is then hidden and shown again 100 ms later at y = 0, on the main
        // thread.
        mCompositeSubscription.add(EventBus2.getInstance(this)
                .subscribe3(PageChangeEvent.class, new DefaultErrorSubscriber<PageChangeEvent>() {
                    @Override
                    public void onNext(final PageChangeEvent event) {
                        super.onNext(event);
                        mViewPager.setCurrentItem(event.position, false);
                        // 重置下拉刷新控件位置：先短暂隐藏，稍后再显示
                        event.pullToRefresh.setSmoothToZeroDelay(0);
                        event.pullToRefresh.setVisibility(View.INVISIBLE);
                        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                event.pullToRefresh.setVisibility(View.VISIBLE);
                                event.pullToRefresh.setY(0);
                            }
                        }, 100, TimeUnit.MILLISECONDS);
                    }
                }));

        // The channel name carries this instance's hashCode, so only publishers holding this exact
        // activity reach it. The payload is a List of a page index followed by secondary items.
        mCompositeSubscription.add(EventBus2.getInstance("detail_quick_nav_to_page" + hashCode())
                .subscribe3(Object.class, new DefaultErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        if (o == null ||

                                !(o instanceof List)) {
                            return;
                        }

                        final List list = (List)o;
                        // Needs at least two elements. For example, [2, "a", "b"] scrolls smoothly
                        // to page 2 and passes ["a", "b"] to showSecondary. The index is parsed
                        // from the first element's toString.
                        if (list.size() > 1) {
                            mViewPager.setCurrentItem(Integer.parseInt(list.get(0).toString()), true);

                            MessageDispatcher.showSecondary(list.subList(1, list.size()));
                        }
                    }
                }));


        // Expects a List of [name, description, jump URL]; null entries become empty strings
        // before the SellForYouView popup is bound.
        mCompositeSubscription.add(EventBus2.getInstance("show_dialog_of_sell_for_you" + hashCode())
                .subscribe3(Object.class, new DefaultErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);

                        if (o == null || !(o instanceof List)) {
                            return;
                        }

                        final List list = (List)o;

                        SellForYouView contentView = new SellForYouView(DetailActivity.this);
                        String activityName = list.get(0) == null ? "" : list.get(0).toString();
                        String activityDesc = list.get(1) == null ? "" : list.get(1).toString();
                        String jumpUrl = list.get(2) != null ? list.get(2).toString() : "";
                        contentView.activityName(activityName).activityDesc(activityDesc).jumpUrl(jumpUrl).spmAB(getSpm()).bind();
                        BottomPopup popup = BottomPopup.createWithView(DetailActivity.this, contentView);

                        popup.setTitle(R.string.detail_sell_for_you);
                        popup.show(getWindow().getDecorView());

                        // The click hit is sent only when an offer id is known.
                        if (!TextUtils.isEmpty(mOfferId)) {
                            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                            hitBuilder.setControlName("BNM");
                            hitBuilder.setSpm(getSpm() + ".BNM.1");
                            hitBuilder.putProperty("offerId", mOfferId);
                            hitBuilder.send2();
                        }
                    }
                }));

        // Reads a List by position: 0 is the popup title, 1 the description, 2 the subtitle jump
        // target and 3 the more-offers URL. All four are used through toString.
        mCompositeSubscription.add(EventBus2.getInstance("show_dialog_of_care_free_buy" + hashCode())
                .subscribe3(Object.class, new DefaultErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);

                        if (o == null || !(o instanceof List)) {
                            return;
                        }

                        final List list = (List)o;

                        CareFreeBuyView contentView = new CareFreeBuyView(DetailActivity.this);
                        contentView.desc(list.get(1).toString()).moreOffersUrl(list.get(3).toString()).spmAB(getSpm()).bind();
                        BottomPopup popup = BottomPopup.createWithView(DetailActivity.this, contentView);

                        popup.setTitle(list.get(0).toString());
                        popup.setSubTitle(getString(R.string.detail_more));
                        popup.setSubTitleJump(list.get(2).toString());
                        popup.show(getWindow().getDecorView());

                        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                        hitBuilder.setControlName("wyg");
                        hitBuilder.setSpm(getSpm() + ".wyg.1");
                        hitBuilder.putProperty("offerID", mOfferId);
                        hitBuilder.send2();
                    }
                }));

        mCompositeSubscription.add(EventBus2.getInstance("show_dialog_of_warm_up_activity" + hashCode())
                .subscribe3(Object.class, new DefaultErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);

                        if (o == null || !(o instanceof List)) {
                            return;
                        }

                        // Serialises the payload to JSON and parses it back, turning the generic
                        // list elements into typed PromotionActivity objects.
                        List<PromotionActivity> warmUpActivities = JSON.parseArray(JSON.toJSONString(o), PromotionActivity.class);
                        showWarmUpActivitiesDialog(warmUpActivities);
                    }
                }));

        // LoginEvent comes from the default bus and so reaches every live detail page. The
        // top-activity check limits sharing to the page in front, and only once the user is logged
        // in.
        mCompositeSubscription.add(EventBus2.getDefault()
                .subscribe3(LoginEvent.class, new DefaultErrorSubscriber<LoginEvent>() {
                    @Override
                    public void onNext(LoginEvent loginEvent) {
                        super.onNext(loginEvent);
                        if (DetailActivity.this == ActivityTracker.getInstance().getTopActivity()) {
                            UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                            if (userManager != null && userManager.isLogin()) {
                                DetailShareHelper.shareDetail(DetailActivity.this, mOfferDetail);
                            }
                        }
                    }
                }));
    }

    public CouponManager getCouponManager() {
        return mCouponManager;
    }

    @Override
    public void onDestroy() {
        // Tears down the presenter, all subscriptions, the event-bus registration and the loading
        // view after the page-tracking hit is sent.
        super.onDestroy();
        TLog.logi("Detail", LOG_TAG, "onDestroy... offerId: " + mOfferId);
        OfferTracker.sendPageTracking(this);
        if (mDetailPresenter != null) {
            mDetailPresenter.unsubscribe();
        }

        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }

        EventBus2.unregister(this);

        if (mExtraView != null) {
            mExtraView.stop();
        }
        OfferDetailTracker.getInstance().onActivityDestroyed(this);
    }

    @Override
    public void onDetailError(Throwable throwable) {
        TLog.loge("Detail.Activity", "onDetailError...", throwable);
        String msg = null;
        // Only a DetailLoadException's own message reaches the error view; any other failure is
        // shown with a null message.
        if (throwable instanceof DetailLoadException) {
            msg = throwable.getMessage();
        }
        mDetailErrorBinder.showError(msg);

        // Republishes the failure as a behavior subject, so subscribers that attach later still
        // receive the last error.
        EventBus2.getInstance(this).behaviorSubject(DetailLoadException.class).onNext(new DetailLoadException(throwable.getMessage()));
    }

    @Override
    public void onDetailsLoaded(OfferDetail offerDetail) {
        // A null detail is only logged, and the loading view is left as it is.
        if (offerDetail == null) {
            TLog.loge("Detail", LOG_TAG, "onDetailsLoaded... OfferDetail is null!!!!");
            return;
        }
        TLog.logi("Detail", LOG_TAG, "onDetailsLoaded... " + offerDetail);
        mOfferDetail = offerDetail;
        mExtraView.onSuccess();
        mDetailErrorBinder.hide();

        // Nontradable offers get the pager's bottom margin removed.
        if (offerDetail.nontradableOffer) {
            coverBottomPanel();
        }

        // preProcess runs before optimizeSKUAndLogistics, which publishes the detail to
        // subscribers.
        offerDetail.preProcess();

        optimizeSKUAndLogistics();

        /************************************************************************************************************
         * 数据返回后，再通知前端做实验
         ************************************************************************************************************/
        if (offerDetail.dataTracksArray != null) {
            // Each experiment name that comes back with the data is activated after the data
            // arrives.
            for (String expt : offerDetail.dataTracksArray) {
                UTABTest.activateServer(expt);
            }
        }

        OfferDetailTracker.getInstance().trackItemDataExposure(offerDetail.offerId, offerDetail.categoryId);
        OfferDetailTracker.getInstance().updateOfferType(offerDetail.offerId, offerDetail.offerType);
    }

    @Override
    public void onPause() {
        super.onPause();
        TLog.logi("Detail", LOG_TAG, "onPause... offerId: " + mOfferId);
        // Broadcasts a pause event on this activity's bus for its subscribers.
        EventBus2.getInstance(this).post(DetailPauseEvent.class, new DetailPauseEvent());
        OfferDetailTracker.getInstance().onActivityPaused(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        TLog.logi("Detail", LOG_TAG, "onRefresh...");
        //Reload data
        request(mOfferId);
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.logi("Detail", LOG_TAG, "onResume... offerId: " + mOfferId);
        // Re-reads the shared SkuOptState each time the page resumes and republishes the detail
        // with the current SKU text and logistics.
        optimizeSKUAndLogistics();
        OfferDetailTracker.getInstance().registerPage(this, mOfferId);
    }

    @Override
    public void onStart() {
        super.onStart();
        TLog.logi("Detail", LOG_TAG, "onStart... offerId: " + mOfferId);
        //Reload
        if (!mDetailErrorBinder.isVisible()) {
            request(mOfferId);
        }
    }

    /**
     * 优化sku展示内容
     */
    private void optimizeSKUAndLogistics() {
        // Does nothing until the first detail has loaded.
        if(mOfferDetail == null){
            return;
        }
        // From here on the id of the loaded detail is used, for tracking and for sharing.
        mOfferId = mOfferDetail.offerId;
        long offerId = 0;
        // An id that cannot be parsed leaves 0, so the SKU state is then looked up under key 0.
        try {
            offerId = Long.parseLong(mOfferId);
        } catch (Exception e) {
        }
        SkuOptState.OfferOptState optState = SkuOptState.getInstance().getOrCreate(offerId);

        /**
         * 如果还没有获取过仓库信息,则一直使用详情上的信息
         */
        if (DetailsModule.CONFIG_SHOW_MULTIPLE_STORE) {
            if (optState != null) {
                if (optState.logistics != null) {
                    mOfferDetail.logisticsInfo = optState.logistics;
                } else {
                    mOfferDetail.resetLogisticsInfo();
                }
            } else {
                mOfferDetail.resetLogisticsInfo();
            }
        }

        List<SkuOptState.SkuItemOptState> skuStates = optState.skuItemStates;

        // Keeps only the non-null SKU entries whose quantity is above zero.
        List<SkuOptState.SkuItemOptState> filtered = CollectionUtils.filter(skuStates, new Func1<SkuOptState.SkuItemOptState, Boolean>() {
            @Override
            public Boolean call(SkuOptState.SkuItemOptState s) {
                return s != null
                        && s.num > 0;
            }
        });

        String formatSku = "";
        // The text depends on how many SKU properties the offer has. With none, and a first entry
        // whose specId is "single", the offer title is used. Three or more properties leave the
        // text empty.
        if (CollectionUtils.sizeOf(filtered) > 0) {
            int sizeOfSku = CollectionUtils.sizeOf(mOfferDetail.getSkuProps());
            if (sizeOfSku == 0 && "single".equals(filtered.get(0).specId)) {
                formatSku = mOfferDetail.getOfferTitle();
            } else if (sizeOfSku == 1) {
                Joiner joiner = new Joiner("、");
                joiner.withMapper(new Func1<Object, String>() {
                    @Override
                    public String call(Object o) {
                        return ((SkuOptState.SkuItemOptState)o).specName2;
                    }
                });
                formatSku = joiner.join(filtered.iterator());
            } else if (sizeOfSku == 2) {
                Joiner joiner = new Joiner("、");
                joiner.withMapper(new Func1<Object, String>() {
                    @Override
                    public String call(Object o) {
                        SkuOptState.SkuItemOptState state = (SkuOptState.SkuItemOptState)o;
                        return state.specName + "-" + state.specName2;
                    }
                });
                formatSku = joiner.join(filtered.iterator());
            }

        }

        if (!TextUtils.equals(formatSku, mSkuString)) {
            mSkuString = formatSku;
        }

        // Publishes on every call, even when the SKU text did not change.
        notifyOfferChanged();
    }

    private void notifyOfferChanged() {
        if (mOfferDetail != null) {
            mOfferDetail.skuString = mSkuString;
            // A non-empty dynamicShow extra overrides the detail's value each time the detail is
            // published.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("dynamicShow"))) {
                mOfferDetail.dynamicShow = getIntent().getStringExtra("dynamicShow");
            }
            // A behavior subject keeps the latest detail for subscribers that attach later.
            EventBus2.getInstance(this).behaviorSubject(OfferDetail.class).onNext(mOfferDetail);
        }
    }

    public void request(String offerId) {
        long current = System.currentTimeMillis();
        // Drops calls that come less than 1000 ms after the last accepted one. For example, a call
        // at 10,000 ms is accepted, one at 10,600 is dropped, and one at 11,000 goes through.
        if (current - mRequestTime < 1000) {
            return;
        }
        TLog.logi("Detail", LOG_TAG, "requestOfferDetail... offerId = " + offerId);
        // The time is stored before the load starts, so a request that fails quickly still blocks
        // retries for one second.
        mRequestTime = current;
        mExtraView.onLoading();
        mDetailErrorBinder.hide();
        mDetailPresenter.onMessage(offerId);
    }

    public void setCouponManager(CouponManager couponManager) {
        TLog.logi("Detail", LOG_TAG, "setCouponManager... ");
        this.mCouponManager = couponManager;
    }

    @Override
    public String shareInfo() {
        // Inserts mOfferId into the share URL template; a null id is formatted as the text "null".
        return String.format("https://m.shop.example/item/%s.html", mOfferId);
    }

    @Override
    public String getPageName() {
        return "Page_LST_offerdetail";
    }

    @Override
    public String getSpm() {
        return "a26eq.8275576";
    }

    /**
     * 获取页码
     */
    public int getCurrentTabIndex() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    @Override
    public Map<String, String> getProperties() {
        // item_id and sourcetype are always added, possibly with null values. The sellout,
        // content_type, offer_type and linkId keys appear only after a detail has loaded.
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("item_id", mOfferId);
        args.put("sourcetype", sourceType);
        if(mOfferDetail != null) {
            args.put("sellout", String.valueOf(mOfferDetail.sellOut));
            if (mOfferDetail.videoInfoModel != null) {
                if(!TextUtils.isEmpty(mOfferDetail.videoInfoModel.url)){
                    // content_type is added only when the video model has a non-empty URL.
                    args.put("content_type", "video");
                }

            }

            args.put("offer_type", String.valueOf(mOfferDetail.offerType));
            args.put("linkId", String.valueOf(mOfferDetail.linkId));
        }

        return args;
    }

    /**
     * 获取OfferDetail
     */
    public OfferDetail getOfferDetail(){
        return  mOfferDetail;
    }

    /**
     * 显示预热活动弹框
     */
    private void showWarmUpActivitiesDialog(List<PromotionActivity> list) {
        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        final ViewRecycler<PromotionActivityViewHolder, DetailPromotionActivityViewModel> recycler = new ViewRecycler<>(contentView);

        // Each call inflates a fresh item view with no parent, so the recycler can create as many
        // holders as it needs.
        final Func0<PromotionActivityViewHolder> factory = new Func0<PromotionActivityViewHolder>() {
            @Override
            public PromotionActivityViewHolder call() {
                return new PromotionActivityViewHolder(LayoutInflater.from(DetailActivity.this).inflate(R.layout.layout_promotion_activity_detail, null, false));
            }
        };

        final List<PromotionActivity> warmUpActivities = list;
        // Items are built when the popup's content attaches to the window, and again on each later
        // attach.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                recycler.updateItems(factory, DetailPromotionActivityViewModel.build(warmUpActivities, DetailActivity.this));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        BottomPopup popup = BottomPopup.createWithView(this, contentView);
        popup.setTitle(R.string.detail_warm_up_activities);

        popup.show(getWindow().getDecorView());
    }

    public View getMainPageView() {
        // Returns null until initViewPager has built the binder.
        if (mPageManagerBinder != null) {
            return mPageManagerBinder.getMainPage();
        }
        return null;
    }
}
