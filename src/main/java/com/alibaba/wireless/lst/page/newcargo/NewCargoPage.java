/*
 * Runs a tab page for the purchase list, also called the cart. It inflates a header, a
 * sticky-header list, a bottom bar and tip containers, then binds a presenter that loads data and
 * pushes it back through the CargoPageView callbacks: items, totals, error tips, discount summary,
 * presets and title. User actions reach the page in two ways. Plain view clicks arrive through
 * onClick, while template-rendered bottom views post CargoDxEvent on EventBus2, which
 * onCargoDxEvent routes. The editing flag, the mItems list behind the adapter and the preset
 * record id are shared across these paths. mCompositeSubscription is filled during onCreate and
 * onCreateView and unsubscribed in onDestroyView.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.dpl.widgets.bubble.BubbleLayout;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.data.Model;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.head.ScrollHeadHelper;
import com.alibaba.wireless.lst.page.newcargo.turbox.TurboxManager;
import com.alibaba.wireless.lst.page.newcargo.widget.RvStickyHeaderContainer;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.alibaba.wireless.util.SpanUtils;
import com.alibaba.wireless.widget.TabFragment;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;
import com.taobao.orange.OrangeConfig;

import app.dynamic.model.AddressCodeChangedEvent2;
import app.core.base.address.event.AddressRefreshEvent;
import app.core.base.address.event.EmptyResultEvent;
import app.core.AutoRefreshPage;
import app.cart.track.CartTrack;
import app.cart.track.LoadingDialog;
import app.cart.track.ViewUtils2;
import cargo.page.CargoPageView;
import cargo.page.CargoPresenter2;
import cargo.page.CartConstants;
import app.component.bubble.BubbleAnchor;
import cargo.dx.config.DxPageCache;
import cargo.dx.model.FlagHolder;
import cargo.dx.model.FreightParams;
import cargo.dx.model.KeyValuePair;
import cargo.header.exposure.HeaderExposureTracker;
import cargo.header.exposure.SpmConstants;
import d.c.f.e0.cart.view.CartBottomPresenter;
import d.c.f.e0.cart.view.CartBottomTipPresenter;
import d.c.f.e0.cart.view.CartRemindTipPresenter;
import app.sku.view.StyledTextBuilder;
import app.router.Router;
import app.pelrito.template.PelriToInitializer;
import app.pelrito.template.TemplateLoader;
import app.template.view.RenderEngineHolder;
import app.template.view.TemplateContainer;
import app.template.view.TemplateViewBuilder;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.event2.EventBus2;
import ui.overlay.KeyboardVisibilityListener;
import app.nav.NavRouter;
import app.prefetch.PrefetchManager;
import app.account.UserPrefs;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.observable.NetObservables;
import app.status.IntValue;
import app.log.Logger2;
import app.display.DimensionUtils;
import app.feedback.ToastUtils2;
import app.ui.dialog.CommonDialog;
import app.util3.AppContext;
import app.util3.HostConfig;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class NewCargoPage extends TabFragment implements FlexibleAdapter.EndlessScrollListener, CargoPageView, View.OnClickListener {
    /**
     * Log tag used by itemChanged for debug output.
     */
    public static final String TAG = "CARGO";
    /**
     * Backing list handed to the adapter. showAllCargo replaces its contents in place so the
     * adapter keeps the same instance, and itemChanged then redraws.
     */
    public List<AbstractFlexibleItem> mItems = new ArrayList<>();
    /**
     * Created in initializeRecyclerView and set to null in onDestroyView. DxPageCache keeps its
     * template bindings keyed by this adapter instance.
     */
    public LstFlexibleAdapter<AbstractFlexibleItem> mAdapter;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Last error toast shown, cancelled before a new one is made so messages do not queue up.
     */
    public Toast toast;

    public NetResultView loadingView;

    // content
    public View mMain;
    public ViewGroup content;
    public ViewGroup emptyResult;

    /**
     * Header label that toggleEditStatus switches between the edit and complete strings.
     */
    public TextView mModeTv;

    public RecyclerView mRecyclerView;
    public View mPresetView;
    public View mPresetRecordView;
    public View mNav;
    public ViewGroup mRoot;
    public ViewGroup mGlobalTipContainer;

    public TextView mTitleTv;
    /**
     * Id of the last preset push record seen. showPreset compares each incoming record id against
     * it to decide whether to show the tip bubble. It starts at 0 so equals() never meets null, is
     * loaded from UserPrefs asynchronously, and is saved each time the preset page is opened.
     */
    public Long mPresetPushRecordId = 0L;
    /**
     * True while the cart is in edit mode. It decides whether the confirm action deletes or
     * settles, and which flag value toggleCheckAll sends.
     */
    public boolean editing;
    /**
     * Recomputed from remote config on every navToSettlePage call. True sends the user to the web
     * order page, false to the routed order page.
     */
    public boolean PLACE_ORDER_OLD = true;
    /**
     * String form of the record id for which the preset page was already auto-opened, so each id
     * auto-opens at most once while this instance lives.
     */
    public String mAutoPopId;

    public SwipeRefreshLayout mRefreshLayout;

    /**
     * Last error text passed to showErrorNav. It is also reported by setNormalAction when confirm
     * is disabled.
     */
    public String mErrorMsg;

    public ProgressDialog progressDialog;
    public CommonDialog alertDialog;
    // 总共优惠金额的Detail的布局View
    public LinearLayout mPromotionDetail;
    /**
     * List item that onBottomReduceClick scrolls to when the bottom tip is showing an error title.
     */
    public AbstractFlexibleItem errorItem;
    /**
     * Holds event, network and template subscriptions. It is created in onCreate before
     * onCreateView adds to it, and unsubscribed together in onDestroyView.
     */
    public CompositeSubscription mCompositeSubscription;
    public CartBottomPresenter bottomUiManager;
    // 总价下面显示的优惠金额Bar
    public CartBottomTipPresenter bottomReduceUiManager;
    // 商品totalReduce的详情View
    public View mPromotionDialog;
    /**
     * Renders the promotion detail template for the discount panel. It is destroyed in onDestroy.
     */
    public TemplateContainer mTemplateRender = new TemplateContainer();
    public String PROMOTION_DETAIL_TEMPLATE_NAME = "template_promotion_detail_new";
    public TemplateLoader templateManager = new TemplateLoader(PROMOTION_DETAIL_TEMPLATE_NAME);
    /**
     * Whether the promotion panel is open. It is set to false as soon as closing starts, so the
     * next tap tries to open it again.
     */
    public boolean mHasShowPromotion = false;
    /**
     * discountDetail from the latest model, used as template data and for the tracked total reduce
     * price.
     */
    public JSONObject promotionReduceInfo;

    /**
     * Loads the global tip template view once; later calls only rebind data, as seen in
     * showGlobalTip.
     */
    public TurboxManager globalTipManager = new TurboxManager();
    public CartRemindTipPresenter infoTipUIManager;
    public KeyboardVisibilityListener keyboardAwarable;
    public RvStickyHeaderContainer stickyHeaderContainer;
    public HeaderExposureTracker headExposeManager;
    /**
     * Kept apart from mCompositeSubscription so the login-change listener is not unsubscribed in
     * onDestroyView. registerUserChangeEvent adds to it only while it is empty.
     */
    public CompositeSubscription userchangeSubscription = new CompositeSubscription();

    public CargoPresenter2 presenter;

    /**
     * Read from the launching intent's "isCounty" extra in onCreateView. It hides the favourites
     * entry and switches showCargoComponent to server-driven visibility.
     */
    public boolean isCountryCargo;
    /**
     * These three flags are written only by showCargoComponent and stay false until it runs.
     */
    public boolean showHead = false;
    public boolean showRecommend = false;
    public boolean showBody = false;

    public static NewCargoPage newInstance() {
        return new NewCargoPage();
    }

    public NewCargoPage() {

    }

    /**
     * Posts the page's spm and name with true when the page becomes active (resume or shown) and
     * false when it pauses or is hidden.
     */
    private void broadDeliverAddressUpgradeEvent(boolean status) {
        AddressCodeChangedEvent2 event = new AddressCodeChangedEvent2(getSpm(), getPageName(), status);
        EventBus2.getDefault().post2(AddressCodeChangedEvent2.class, event);
    }

    /**
     * True for a null model, null remindInfo or an empty remindInfo. It gates the bottom remind
     * tip in updateBottomTipUIInfo.
     */
    private boolean hasNoRemindInfo(Model model) {
        return model == null || model.remindInfo == null || model.remindInfo.size() == 0;
    }

    /**
     * True only when the launching intent carries a data URI whose showPreset query parameter is
     * exactly "true". TextUtils.equals is case sensitive, so "?showPreset=TRUE" yields false, and
     * a missing activity, intent or URI also yields false.
     */
    private boolean isAutoPopPreset() {
        if (getActivity() == null) {
            return false;
        }
        Intent intent = getActivity().getIntent();
        if (intent == null || intent.getData() == null) {
            return false;
        }

        Uri uri = intent.getData();
        String showPreset = uri.getQueryParameter("showPreset");
        return TextUtils.equals("true", showPreset);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {

    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    /**
     * Forwards the lifecycle step to the APM LifecycleDispatcher; onCreate and onDestroy do the
     * same.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.get().onFragmentActivityCreated(this, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getActivity().getWindow().setBackgroundDrawable(null);
        }

        // Must exist before any subscribe call below and before onCreateView, which adds the DX
        // event, address and preset subscriptions to it.
        mCompositeSubscription = new CompositeSubscription();

        LifecycleDispatcher.get().onFragmentCreated(this, savedInstanceState);

        // An EmptyResultEvent only adjusts the detail lines of the empty view. It reads
        // emptyResult, which is assigned later in onCreateView.
        mCompositeSubscription.add(EventBus2.getDefault().subscribe3(EmptyResultEvent.class, new DefaultErrorSubscriber<EmptyResultEvent>() {
            @Override
            public void onNext(EmptyResultEvent event) {
                showEmptyResult();
            }
        }));

        // Prepares the template engine with the application context, ahead of the template-based
        // views built in onCreateView.
        PelriToInitializer.init5(DataProviderFactory.getApplicationContext());

        // 登录、登出事件
        registerUserChangeEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isCountryCargo is computed before the presenter is created so setCountyCargo receives
        // the final value.
        if (getActivity() != null && getActivity().getIntent() != null) {
            isCountryCargo = TextUtils.equals(getActivity().getIntent().getStringExtra("isCounty"), "true");
        }

        // The presenter is attached, filtered and told to refresh before the layout exists, so its
        // results reach this page later through the view callbacks.
        presenter = getBindPresenter();
        presenter.attachView(this);
        if (presenter instanceof NewCargoPresenter) {
            ((NewCargoPresenter) presenter).setCountyCargo(isCountryCargo);
        }
        presenter.setFilter(false, true, false, false);
        presenter.refresh();

        // Inflated without attaching, because the fragment framework adds the returned root
        // itself.
        mRoot = (ViewGroup) inflater.inflate(R.layout.p_cargo_v5_11, container, false);


        // The bottom bar is a template view. Its select and confirm taps come back as
        // CargoDxEvent, not as click listeners.
        bottomUiManager = new CartBottomPresenter((ViewGroup) mRoot.findViewById(R.id.dx_bottom_view));
        bottomUiManager.loadBottomView();

        bottomReduceUiManager = new CartBottomTipPresenter((ViewGroup) mRoot.findViewById(R.id.dx_bottom_reduce_container));
        mGlobalTipContainer = (ViewGroup) mRoot.findViewById(R.id.p_cargo_tip_container);
        // Pads the page root by the status bar height so the header sits below it.
        StatusBarSwitcher.applyStatusBarPadding(getActivity(), mRoot.findViewById(R.id.p_cargo_root));

        mTitleTv = (TextView) mRoot.findViewById(R.id.p_cargo_title);
        mModeTv = (TextView) mRoot.findViewById(R.id.p_cargo_edit_mode);
        mModeTv.setOnClickListener(this);

        mPresetView = mRoot.findViewById(R.id.p_cargo_preset_container);
        mNav = mRoot.findViewById(R.id.p_cargo_fav_container);

        // With deep mix enabled the favourites entry is hidden; otherwise it is hidden only for
        // the country cart.
        if (PrefetchManager.getInstance().isDeepMixEnabled()) {
            mNav.setVisibility(View.GONE);
        } else {
            mNav.setVisibility(isCountryCargo ? View.GONE : View.VISIBLE);
        }

        // Receives the header views so later trackXxxIfGone calls can record exposures of title,
        // favourites, preset, edit entry, global tip and preset tip.
        headExposeManager = new HeaderExposureTracker(
                mTitleTv,
                mNav,
                mPresetView,
                mRoot.findViewById(R.id.p_cargo_edit_container),
                mGlobalTipContainer,
                mRoot.findViewById(R.id.preset_tip_container)
        );

        mRoot.findViewById(R.id.p_cargo_edit_container).setOnClickListener(this);
        mRoot.findViewById(R.id.p_cargo_fav_container).setOnClickListener(this);
        headExposeManager.trackFavIconIfGone();

        if (PrefetchManager.getInstance().isDeepMixEnabled()) {
            mNav.setVisibility(View.GONE);
        } else {
            mNav.setVisibility(View.VISIBLE);
        }

        content = (ViewGroup) mRoot.findViewById(R.id.p_cargo_content);

        // Empty-state panel shown by showEmptyResult(List) when the cart has no items. Its action
        // button records a click hit and opens the picks page.
        emptyResult = (ViewGroup) mRoot.findViewById(R.id.p_cargo_empty_result);
        TextView emptyTitle = (TextView) emptyResult.findViewById(R.id.empty_description_1);
        TextView emptyDesc = (TextView) emptyResult.findViewById(R.id.empty_description_2);

        emptyTitle.setText("空空如也");
        emptyDesc.setText("进货单空了。去看看精选商品！低价硬通货！");

        TextView action = (TextView) emptyResult.findViewById(R.id.empty_result_action);
        action.setText("去零售通精选");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                hitBuilder.setControlName("Gotojinxuan");
                hitBuilder.setSpm("a26eq.8275594.Gotojinxuan.1");
                hitBuilder.send2();
                Services.getNavigationService().open(getContext(), Uri.parse("https://www.retail.example/page/wap/lstjx.html"));
            }
        });

        loadingView = (NetResultView) mRoot.findViewById(R.id.p_cargo_loading);
        mMain = mRoot.findViewById(R.id.p_cargo_main);

        mRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.refresh_layout);
        // The pull spinner is cleared first, which leaves isRefreshing false, so the filter reload
        // below runs on every pull.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(false);
                if (!mRefreshLayout.isRefreshing()) {
                    presenter.setFilter(true, true, false, true);
                }
            }
        });

        // Must run before DxPageCache.getOrCreate(mAdapter) below, because mAdapter is created
        // inside it.
        initializeRecyclerView(mRoot);

        // 购物车模板注册监听
        registerCargoDxEvent();

        // The host triggers this reload only while the fragment is resumed, as isRefreshable
        // reports.
        setReloadPageHandler(new AutoRefreshPage() {
            @Override
            public String getPageName2() {
                return NewCargoPage.this.getPageName();
            }

            @Override
            public void doRefresh() {
                if (presenter != null) {
                    presenter.setFilter(true, true, false, false);
                }
            }

            @Override
            public boolean isRefreshable() {
                return isResumed();
            }
        });

        // Loads the saved preset record id in the background so showPreset can compare against it.
        readPresetPushRecordId();

        // Template bindings are cached per adapter and preloaded here, then shared with the remind
        // tip presenter.
        DxPageCache bindingRegistry = DxPageCache.Companion.getOrCreate(mAdapter);
        bindingRegistry.load(getContext(), "tx_tpl_template_cart_content_views");
        infoTipUIManager = new CartRemindTipPresenter((ViewGroup) mRoot.findViewById(R.id.dx_bottom_info), bindingRegistry);
        infoTipUIManager.showRemindTip();

        // Registers keyboard tracking now; onResume and onHiddenChanged call it again, and it
        // returns early if a listener already exists.
        regKeyboardAwareable();

        return mRoot;
    }

    /**
     * Releases the template renderer, bottom bar, global tip and reduce tip presenters, and the
     * adapter's template cache.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleDispatcher.get().onFragmentDestroyed(this);
        if (mTemplateRender != null) {
            mTemplateRender.destroy();
        }
        if (bottomUiManager != null) {
            bottomUiManager.destroy();
        }
        if (globalTipManager != null) {
            globalTipManager.release();
        }

        if (bottomReduceUiManager != null) {
            bottomReduceUiManager.destroy();
        }

        DxPageCache.Companion.release(mAdapter);
    }

    /**
     * Clears the item list, drops the adapter and list references, unsubscribes everything in
     * mCompositeSubscription and destroys the presenter. itemChanged checks mAdapter for null, so
     * later presenter callbacks do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mItems != null) {
            mItems.clear();
        }
        if (mAdapter != null) {
            mAdapter = null;
            mRecyclerView = null;
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }

        if (presenter != null) {
            presenter.destroy();
        }

        toast = null;
    }

    /**
     * Hook for subclasses to supply the presenter. onStart casts it to NewCargoPresenter without a
     * check, so an override must return that type.
     */
    public CargoPresenter2 getBindPresenter() {
        return new NewCargoPresenter(getContext());
    }

    /**
     * Hook for the list layout manager. The smooth-scroll variant serves scrollerToItem and the
     * adapter's auto scroll on expand.
     */
    public LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(getActivity());
    }

    /**
     * Builds the list, its adapter, the sticky header and the scroll-driven header behaviour, and
     * subscribes to address refresh events.
     */
    private void initializeRecyclerView(View root) {
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        linearLayoutManager = createNewLinearLayoutManager();
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(false);
        // With no item animator, full notifyDataSetChanged redraws happen without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        // The adapter wraps mItems itself, which is why showAllCargo edits that list in place
        // rather than replacing it.
        mAdapter = new LstFlexibleAdapter<AbstractFlexibleItem>(mItems, getActivity(), false);
        mRecyclerView.setAdapter(mAdapter);
        // Sticky headers are shown from the first layout and drawn into the sticky header
        // container.
        mAdapter.setDisplayHeadersAtStartUp(true);
        mAdapter.setStickyHeaders(true);
        mAdapter.addListener(getActivity());
        mAdapter.setAutoScrollOnExpand(true);
        mAdapter.setAnimationOnForwardScrolling(false);

        stickyHeaderContainer = (RvStickyHeaderContainer) root.findViewById(R.id.rv_sticky_header_container);
        // A failure to set up the sticky header is reported as a tracking hit with the stack trace
        // instead of crashing the page.
        try {
            stickyHeaderContainer.init(R.layout.p_cargo_header_item);
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
            hitBuilder.setControlName("stickyHeaderContainer_init");
            hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(e));
            hitBuilder.send2();
        }

        // Reloads the cart through the presenter when an address refresh event asks for it.
        mCompositeSubscription.add(EventBus2.globalPublishSubject(AddressRefreshEvent.class)
                .subscribe(new DefaultErrorSubscriber<AddressRefreshEvent>() {
                    @Override
                    public void onNext(AddressRefreshEvent event) {
                        super.onNext(event);
                        if (event.refresh) {
                            if (presenter != null) {
                                presenter.setFilter(true, true, false, true);
                            }
                        }
                    }
                }));

        // Wires list scrolling to the toolbar, the tip container and the sticky header container.
        ScrollHeadHelper scrollHeadHelper =
                new ScrollHeadHelper(mRecyclerView,
                        root.findViewById(R.id.toolbar),
                        root.findViewById(R.id.p_cargo_tip_container),
                        stickyHeaderContainer);

        scrollHeadHelper.setupScrollListener();
    }

    @Override
    public String getPageName() {
        return CartConstants.getPageName();
    }

    @Override
    public String getSpm() {
        return CartConstants.getSpmId();
    }

    /**
     * A null total is shown as "0"; the confirm info row is made visible on every call.
     */
    @Override
    public void setTotal(int selected, int all, String totalPrice, String description) {
        String price = totalPrice != null ? totalPrice : "0";
        bottomUiManager.setConfirmInfoVisible(View.VISIBLE);
        bottomUiManager.setTotalMoney(price);
        bottomUiManager.updateSummary(selected, all, description);
    }

    @Override
    public void setActionName(String actionName) {
        bottomUiManager.setConfirmText(actionName);
    }

    @Override
    public void updateCheckAllStatus(boolean checked) {
        bottomUiManager.setSelectedState(checked);
    }

    /**
     * getGlobalPositionOf gives a negative index for an item not in the adapter, so nothing
     * scrolls. Otherwise offset 0 puts the item at the top of the list.
     */
    @Override
    public void scrollerToItem(AbstractFlexibleItem item) {
        int index = mAdapter.getGlobalPositionOf(item);
        if (index >= 0) {
            linearLayoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /**
     * Turns off pull-to-refresh while in edit mode and passes the enable flag to the confirm
     * button.
     */
    @Override
    public void setEditAction(boolean enable) {
        editing = true;
        mRefreshLayout.setEnabled(false);
        if (!enable) {
            bottomUiManager.setConfirmEnabled(false);
        } else {
            bottomUiManager.setConfirmEnabled(true);
        }
    }

    /**
     * Re-enables pull-to-refresh. When confirm is disabled, the stored error message is sent to
     * tracking.
     */
    @Override
    public void setNormalAction(boolean enable) {
        editing = false;
        mRefreshLayout.setEnabled(true);
        if (!enable) {
            bottomUiManager.setConfirmEnabled(false);
            CartTrack.trackSubmitUnable(mErrorMsg);
        } else {
            bottomUiManager.setConfirmEnabled(true);
        }
    }


    /**
     * Gives the loading/result view a button that opens navUri.
     */
    @Override
    public void clickToPage(String btnText, final String navUri) {
        loadingView.setButton(btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.getNavigationService().open(getContext(), Uri.parse(navUri));
            }
        });
    }

    /**
     * One error code means the address is inaccurate. In that case the button reads edit address
     * and opens the address editor; any other code gets a retry button that reloads through the
     * presenter.
     */
    @Override
    public void clickToReload(String errorCode) {
        final boolean error = "BIZ_ERROR_SERVICE_LST_ADDRESS_INACCURACY".equals(errorCode);
        loadingView.setButton(getString(error ? R.string.common_edit_address : R.string.common_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (error) {
                    String url = "https://portal.retail.example/mmc-ice3-app/lst-mg-account/address-editor";
                    Router.getInstance().openUri(getContext(), url);
                } else {
                    if (presenter != null) {
                        presenter.setFilter(true, false, false, true);
                    }
                }
            }
        });
    }

    /**
     * There are three paths. A new record id stores the id, shows the tip bubble and may auto-open
     * the preset page, then returns. A known id only shows the preset icon, hidden for the country
     * cart. No id hides it. For example, stored 5 and incoming 7 shows the bubble and stores 7; a
     * later call with 7 takes the icon path.
     */
    @Override
    public void showPreset(PresetRecordSummary summary) {
        // Shows a toast only when the page was opened with showPreset=true but no record exists.
        if ((summary.model == null || summary.model.recordId == null) && isAutoPopPreset()) {
            ToastUtils2.makeToast(getContext(), "无推荐推荐");
        }

        if (summary.model != null && summary.model.recordId != null && !mPresetPushRecordId.equals(summary.model.recordId)) {
            mPresetPushRecordId = summary.model.recordId;
            updatePresetShowTip(summary);

            prepareAutoPopPurchasePresetDialog();

            return;
        }

        if (summary.model != null) {
            boolean hasRecord = summary.model.recordId != null;
            if (hasRecord) {
                headExposeManager.trackRecordIconIfGone();
            }

            mPresetView.setVisibility(hasRecord && !isCountryCargo ? View.VISIBLE : View.GONE);
            if (hasRecord) {
                prepareAutoPopPurchasePresetDialog();
            }
        }

        // Reached only on the non-new path; updatePresetShowTip installs the same listener on the
        // new-record path.
        mPresetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                hitBuilder.setControlName("Header_pushRecordClick");
                hitBuilder.setSpm(getSpm() + ".header.pushrecord");
                hitBuilder.putProperty(SpmConstants.getSpmKey(), getSpm() + ".header.pushrecord");
                hitBuilder.send2();
                prepareShowPurchasePresetDialog();
            }
        });
    }

    /**
     * Empty or null text hides the tip container. Otherwise the template view is fetched once and
     * then only rebound. If the first fetch fails, the container is hidden again.
     */
    @Override
    public void showGlobalTip(String text, boolean dismiss, String tipType) {
        if (TextUtils.isEmpty(text)) {
            mGlobalTipContainer.setVisibility(View.GONE);
            return;
        }

        headExposeManager.setTipText(text);

        mGlobalTipContainer.setVisibility(View.VISIBLE);

        final JSONObject data = new JSONObject();
        data.put("message", text);
        data.put("showClose", false);
        data.put("type", tipType);

        // A child in the container means the template view was already fetched, so only the data
        // is rebound.
        if (mGlobalTipContainer.getChildCount() > 0) {
            globalTipManager.bind(data, false);
        } else {
            mCompositeSubscription.add(globalTipManager
                    .fetchViewAsync(getContext(), mGlobalTipContainer, "lst_cargo_global_tip", false, true)
                    .subscribe(new DefaultErrorSubscriber<View>() {
                        @Override
                        public void onNext(View view) {
                            super.onNext(view);
                            globalTipManager.bind(data, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mGlobalTipContainer.setVisibility(View.GONE);
                        }
                    }));
        }
    }

    /**
     * Reuses the empty-text branch of showGlobalTip to hide the container.
     */
    @Override
    public void hideGlobalTip() {
        showGlobalTip(null, false, null);
    }

    @Override
    public void hideTotalDesc() {
        bottomUiManager.setConfirmInfoVisible(View.GONE);
    }

    /**
     * Hides the loading view first so the toast is not shown over a spinner, then delegates with
     * no detail line.
     */
    @Override
    public void showNetErrorToast(String msg) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        showNetErrorToast(msg, null);
    }

    /**
     * Builds the text as msg, a blank line, then detailMsg at 90% size. Either part may be null.
     * Nothing shows before the root view exists.
     */
    @Override
    public void showNetErrorToast(String msg, String detailMsg) {
        if (mRoot != null) {
            if (toast != null) {
                toast.cancel();
            }

            StyledTextBuilder stb = new StyledTextBuilder();
            if (msg != null) {
                stb.append(msg);
            }
            if (detailMsg != null) {
                stb.append("\n\n");
                stb.appendSpan(detailMsg, new RelativeSizeSpan(0.9f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            toast = ToastUtils2.makeToast(mRoot.getContext(), stb);
        }
    }

    /**
     * Puts the bottom reduce bar into error-title mode: the discount container is hidden and the
     * title tip is shown only for a non-empty message. errorItem is stored so a tap on the bar
     * scrolls to it.
     */
    @Override
    public void showErrorNav(String errorMsg, AbstractFlexibleItem item, Model model) {
        bottomReduceUiManager.loadTipView();
        mErrorMsg = errorMsg;
        errorItem = item;
        bottomReduceUiManager.setContainerVisibility(View.GONE);
        if (mErrorMsg == null || mErrorMsg.isEmpty()) {
            bottomReduceUiManager.setTipVisibility(View.GONE);
        } else {
            bottomReduceUiManager.setTipVisibility(View.VISIBLE);
            bottomReduceUiManager.showTitleTip(mErrorMsg);
        }

        updateBottomTipUIInfo(model);
    }


    public void showLoading(String msg) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.loading(msg);
        }
    }

    /**
     * Returns true only when the empty panel was shown for a null or empty list. It returns false
     * both when items exist and when the views are not created yet.
     */
    private boolean showEmptyResult(List<AbstractFlexibleItem> items) {
        if (content == null || emptyResult == null) {
            return false;
        }

        if (items == null || items.isEmpty()) {
            content.setVisibility(View.GONE);
            emptyResult.setVisibility(View.VISIBLE);
            emptyTrack();
            showEmptyResult();
            return true;
        } else {
            content.setVisibility(View.VISIBLE);
            emptyResult.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Replaces the page with the result view: the list, edit entry, empty panel, bottom bar and
     * remind tip are all hidden.
     */
    @Override
    public void showNetResult(String msg, int resId) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setResult(msg, resId);
        mRecyclerView.setVisibility(View.GONE);
        mRoot.findViewById(R.id.p_cargo_edit_container).setVisibility(View.GONE);
        emptyResult.setVisibility(View.GONE);
        bottomUiManager.setBottomVisibility(View.GONE);
        infoTipUIManager.setContainerVisibility(View.GONE);
    }

    /**
     * The edit entry shows only for a non-empty list. On empty input the empty panel is shown and
     * mItems is cleared. Otherwise mItems gets the new items; the adapter is redrawn by
     * itemChanged, not here.
     */
    @Override
    public void showAllCargo(List<AbstractFlexibleItem> items) {
        if (!CollectionUtils.isEmptyCollection(items)) {
            headExposeManager.trackEditIconIfGone();
        }

        mRoot.findViewById(R.id.p_cargo_edit_container).setVisibility(CollectionUtils.isEmptyCollection(items) ? View.GONE : View.VISIBLE);

        if (showEmptyResult(items)) {
            mItems.clear();
            return;
        }

        // Short lists get a solid light background behind the list area; for example 11 items get
        // the colour, 12 items get none.
        if (items.size() <= 11) {
            mMain.setBackgroundColor(ViewUtils2.getColorById(R.color.background_light));
        } else {
            mMain.setBackgroundDrawable(null);
        }

        mItems.clear();
        mItems.addAll(items);
        loadingView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Deprecated
    public void turnMode(int mode) {
        // deprecated
    }

    @Override
    public void setModeName(String modeName) {
        if (mModeTv != null) {
            mModeTv.setText(modeName);
        }
    }

    public void setActionStatus(boolean enable) {

    }

    /**
     * Looks up each item's current global position just before removing it, so earlier removals in
     * the loop are taken into account.
     */
    public void removeItems(List<AbstractFlexibleItem> items) {
        if (items != null) {
            for (AbstractFlexibleItem item : items) {
                int index = mAdapter.getGlobalPositionOf(item);
                mAdapter.removeItem(index);
            }
        }
    }

    /**
     * Records the account and submit click hits after settle is requested.
     */
    public void clickSettled() {
        CartTrack.trackAccount();
        CartTrack.trackSubmitClick();
    }

    /**
     * Reads param, service, scene and extParams from the JSON params. If parsing fails, the values
     * stay empty strings and a custom hit with the stack trace is sent. The config key defaults to
     * "false", which picks the routed order page. The legacy web page instead receives the whole
     * params string.
     */
    @Override
    public void navToSettlePage(String params) {
        String param = "";
        String service = "";
        String scene = "";
        String extParams = "";
        PLACE_ORDER_OLD = "true".equals(OrangeConfig.getInstance().getConfig("lst_config", "need_downgrade_placeorder", "false"));

        try {
            JSONObject result = JSON.parseObject(params);
            param = result.getString("param");
            service = result.getString("service");
            scene = result.getString("scene");
            extParams = result.getString("extParams");
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("NewCargoPage");
            hitBuilder.setControlName("navToSettlePage");
            hitBuilder.putProperty("stack", Logger2.stackTraceOf(e));
            hitBuilder.send2();
        }


        if (!PLACE_ORDER_OLD) {
            Uri uri = Uri.parse("router://lst_page_placeorder/order")
                    .buildUpon()
                    .appendQueryParameter("param", param)
                    .appendQueryParameter("service", service)
                    .appendQueryParameter("scene", scene)
                    .appendQueryParameter("extParams", extParams)
                    .build();
            Services.getNavigationService().open(getContext(), uri);
            Logger2.logMessage(NewCargoPage.class, "params: " + params);
        } else {
            // Limits the intent to this app's own package so only its web container handles it.
            final Intent intent = new Intent("com.alibaba.wirless.lst.action.windvane");
            intent.setPackage(AppContext.getPackageName());
            intent.putExtra("URL", "//order.retail.example/page/placeOrder.html");
            intent.putExtra("PARAMS", params);
            getActivity().startActivity(intent);
        }

        CartTrack.trackNavToSettle(params);
    }

    /**
     * Restarts the presenter's subscriptions on every start and leaves edit mode, so the page
     * never reopens while editing.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            ((NewCargoPresenter) presenter).initSubscriptions();
            toggleToNormalStatus();
        }

    }

    /**
     * Releases the keyboard listener only if the fragment is still visible at stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isVisible()) {
            releaseKeyboardAwareable();
        }
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * While visible, this announces the active address context, reloads through the presenter,
     * re-registers keyboard tracking and records header and bottom bar exposures.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null && isVisible()) {
            broadDeliverAddressUpgradeEvent(true);
            presenter.refresh();
            presenter.setFilter(false, true, false, false);

            regKeyboardAwareable();
        }


        if (isVisible()) {
            headExposeManager.trackAllVisible();
            bottomUiManager.refreshIfVisible();
            bottomReduceUiManager.refreshTipIfVisible();
        }
    }

    /**
     * Always announces that the page is no longer active, whether or not it was visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        broadDeliverAddressUpgradeEvent(false);
    }

    /**
     * Resets the status bar to the default colour each time this tab becomes visible.
     */
    @Override
    public void onVisible(int position) {
        super.onVisible(position);
        setStatusBar(StatusBarSwitcher.defaultColor, false);
    }

    /**
     * Becoming shown while resumed repeats the onResume reload. Becoming hidden announces the
     * inactive state, drops the keyboard listener and leaves edit mode.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (isVisible() && isResumed() && presenter != null) {
            broadDeliverAddressUpgradeEvent(true);
            presenter.setFilter(false, true, false, true);
            regKeyboardAwareable();
            presenter.refresh();
        }

        if (hidden) {
            broadDeliverAddressUpgradeEvent(false);
            releaseKeyboardAwareable();
            toggleToNormalStatus();
        }

        if (isVisible() && isResumed()) {
            headExposeManager.trackAllVisible();
            bottomUiManager.refreshIfVisible();
            bottomReduceUiManager.refreshTipIfVisible();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The three ids are checked independently; each branch records its own click hit before
     * acting.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p_cargo_action) {
            onConfirmAction();
        }

        if (v.getId() == R.id.p_cargo_edit_container) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
            hitBuilder.setControlName("Header_managerClick");
            hitBuilder.setSpm(getSpm() + ".header.manager");
            hitBuilder.putProperty(SpmConstants.getSpmKey(), getSpm() + ".header.manager");
            hitBuilder.send2();
            toggleEditStatus();
        }

        if (v.getId() == R.id.p_cargo_fav_container) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
            hitBuilder.setControlName("Header_commonListClick");
            hitBuilder.setSpm(getSpm() + ".header.commonlist");
            hitBuilder.putProperty(SpmConstants.getSpmKey(), getSpm() + ".header.commonlist");
            hitBuilder.send2();
            Uri navUri = Uri.parse("https://mobile.retail.example/rw/retailtrader/common-list.html?wh_weex=true&__existtitle__=true")
                    .buildUpon()
                    .build();
            Services.getNavigationService().open(getContext(), navUri);
        }
    }

    /**
     * Flips editing and the header label, then publishes the new state on the global FlagHolder
     * subject for other subscribers.
     */
    private void toggleEditStatus() {
        if (!editing) {
            CartTrack.trackEdit();
            mModeTv.setText(R.string.common_complete);
            editing = true;
        } else {
            CartTrack.trackExitEdit();
            mModeTv.setText(R.string.common_edit);
            editing = false;
        }
        EventBus2.globalPublishSubject(FlagHolder.class).onNext(new FlagHolder(editing));
    }

    /**
     * f is 1 in edit mode and 2 otherwise. It travels with key "all" and the check state in
     * FreightParams on the global subject, after the bottom bar's checkbox is updated.
     */
    private void toggleCheckAll(boolean isCheckAll) {
        int f = editing ? 1 : 2;
        bottomUiManager.setSelectedState(isCheckAll);
        EventBus2.globalPublishSubject(FreightParams.class).onNext(new FreightParams("all", f, isCheckAll));

        if (isCheckAll) {
            CartTrack.trackSelectAll();
        } else {
            CartTrack.trackUnselectAll();
        }
    }

    /**
     * Restarts the presenter before hiding the tip container.
     */
    private void onGlobalTipClose() {
        if (presenter != null) {
            presenter.start2();
        }
        mGlobalTipContainer.setVisibility(View.GONE);
    }

    private void writePresetPushRecordId() {
        UserPrefs.saveLong("presetPushRecordId", mPresetPushRecordId);
    }

    /**
     * Reads the saved id on a background observable with the default timeout. Until it arrives,
     * mPresetPushRecordId keeps its current value, 0 at construction.
     */
    private void readPresetPushRecordId() {
        mCompositeSubscription.add(NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Long customerIdWithSign = UserPrefs.getLong2("presetPushRecordId", 0L);
                subscriber.onNext(customerIdWithSign);
                subscriber.onCompleted();
            }
        }).subscribe(new DefaultErrorSubscriber<Long>() {
            @Override
            public void onNext(Long result) {
                mPresetPushRecordId = result;
            }
        }));
    }

    /**
     * Shows the preset tip bubble. It is inflated once into preset_tip_container, with its
     * triangle aligned to the preset icon. The icon, the go control and the close control each
     * record their own hit and then call prepareShowPurchasePresetDialog, which hides the bubble.
     */
    private void updatePresetShowTip(PresetRecordSummary summary) {
        headExposeManager.trackRecordViewIfGone();

        if (mPresetRecordView == null) {
            // Inflating with the page as parent but not attached gives the view MarginLayoutParams
            // from its XML without adding it there.
            mPresetRecordView = LayoutInflater.from(getContext()).inflate(R.layout.layout_preset_show_tip_v5_11, (ViewGroup) getView(), false);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mPresetRecordView.getLayoutParams();
            mPresetRecordView.setLayoutParams(marginParams);

            ViewGroup container = (ViewGroup) mRoot.findViewById(R.id.preset_tip_container);
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(mPresetRecordView);
        }

        BubbleLayout bubbleLayout = (BubbleLayout) mPresetRecordView.findViewById(R.id.bubble_layout);
        (new BubbleAnchor(bubbleLayout, mPresetView)).alignTriangleToAnchor();

        mPresetRecordView.setVisibility(View.VISIBLE);
        mPresetView.setVisibility(View.VISIBLE);
        mPresetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                hitBuilder.setControlName("Header_pushRecordClick");
                hitBuilder.setSpm(getSpm() + ".header.pushrecord");
                hitBuilder.putProperty(SpmConstants.getSpmKey(), getSpm() + ".header.pushrecord");
                hitBuilder.send2();
                prepareShowPurchasePresetDialog();
            }
        });
        TextView presetText = (TextView) mPresetRecordView.findViewById(R.id.preset_tip);
        View presetShow = mPresetRecordView.findViewById(R.id.preset_show);
        presetShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                hitBuilder.setControlName("Header_sellparterPushGoClick");
                hitBuilder.setSpm(getSpm() + ".Header.sellparterpushtips");
                hitBuilder.putProperty(SpmConstants.getSpmKey(), getSpm() + ".Header.sellparterpushtips");
                hitBuilder.send2();
                prepareShowPurchasePresetDialog();
            }
        });

        // Bubble text comes from the summary model; with a null model the previous text stays.
        if (summary.model != null) {
            presetText.setText(summary.model.text);
        }

        View presetClose = mPresetRecordView.findViewById(R.id.preset_close);
        presetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                hitBuilder.setControlName("Header_sellparterPushCloseClick");
                hitBuilder.setSpm(getSpm() + ".Header.sellparterpushtips");
                hitBuilder.putProperty(SpmConstants.getSpmKey(), getSpm() + ".Header.sellparterpushtips");
                hitBuilder.send2();
                prepareShowPurchasePresetDialog();
            }
        });
    }

    /**
     * Opens the preset page automatically only when the launch URI asked for it and this id has
     * not been auto-opened yet. For example, mAutoPopId null and id 7 gives "7", which differs, so
     * it opens and stores "7"; a second call with 7 does nothing.
     */
    private void prepareAutoPopPurchasePresetDialog() {
        if (!isAutoPopPreset()) {
            return;
        }

        if (!TextUtils.equals(mAutoPopId, String.valueOf(mPresetPushRecordId))) {
            prepareShowPurchasePresetDialog();

            mAutoPopId = String.valueOf(mPresetPushRecordId);
        }
    }

    /**
     * Hides the bubble, opens the preset page and saves the current id, so the same record is
     * treated as seen after a restart.
     */
    private void prepareShowPurchasePresetDialog() {
        if (mPresetRecordView != null) {
            mPresetRecordView.setVisibility(View.GONE);
        }
        showPurchasePresetDialog();
        writePresetPushRecordId();
    }

    /**
     * %s formats the Long id, so 7 yields pushRecordId=7.
     */
    private void showPurchasePresetDialog() {
        String url = String.format("router://lst_page_cargo_preset?pushRecordId=%s", mPresetPushRecordId);
        Uri uri = Uri.parse(url);
        NavRouter.getInstance(getContext()).navigate(uri);
    }

    /**
     * Clearing the recycled view pool as well keeps holders bound to the old items from being
     * reused.
     */
    public void clearItems() {
        if (mItems != null) {
            mItems.clear();
            mRecyclerView.getRecycledViewPool().clear();
        }
    }

    public void emptyTrack() {
        PageTracker.HitBuilder tracker = PageTracker.newClickHit(getPageName());
        tracker.setControlName("EmptyShow");
        tracker.setSpm("a26eq.8275594.EmptyShow.1");
        tracker.send2();
    }

    /**
     * HostConfig.showEmptyDetail decides whether the second description line and the action button
     * of the empty panel are visible.
     */
    public void showEmptyResult() {
        int visibility;
        if (HostConfig.showEmptyDetail) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        TextView desc = (TextView) emptyResult.findViewById(R.id.empty_description_2);
        TextView action = (TextView) emptyResult.findViewById(R.id.empty_result_action);
        desc.setVisibility(visibility);
        action.setVisibility(visibility);
    }

    /**
     * Hides the remind tip container when there is no remind info; otherwise binds the list under
     * key "remindInfo".
     */
    private void updateBottomTipUIInfo(Model model) {
        int tipVisibility = hasNoRemindInfo(model) ? View.GONE : View.VISIBLE;
        infoTipUIManager.setContainerVisibility(tipVisibility);
        if (!hasNoRemindInfo(model)) {
            JSONObject data = new JSONObject();
            data.put("remindInfo", model.remindInfo);
            infoTipUIManager.bindTipData(data);
        }
    }

    /**
     * Puts the bottom reduce bar into discount mode: the title tip is hidden. A null model or
     * discountDetail hides the bar and closes any open promotion panel; otherwise the rich text is
     * built from the detail's title and button fields.
     */
    @Override
    public void showTotalReduceView(Model model) {
        bottomReduceUiManager.loadTipView();
        bottomReduceUiManager.setTipVisibility(View.GONE);
        if (model == null || model.discountDetail == null) {
            bottomReduceUiManager.setContainerVisibility(View.GONE);
            removePromotionView();
        } else {
            promotionReduceInfo = model.discountDetail;
            bottomReduceUiManager.setContainerVisibility(View.VISIBLE);
            bottomReduceUiManager.showRichTextTip(promotionReduceInfo.get("title"), promotionReduceInfo.getString("button"));
        }

        updateBottomTipUIInfo(model);
    }

    /**
     * In title mode a tap scrolls to the stored error item. Otherwise it toggles the promotion
     * panel and records whether it opened, together with totalReducePrice, or "" when there is no
     * detail.
     */
    private void onBottomReduceClick() {
        if (bottomReduceUiManager.isTitleMode()) {
            if (errorItem != null) {
                scrollerToItem(errorItem);
            }
        } else {
            // 点击查看更多优惠details信息
            if (!mHasShowPromotion) {
                // The bar's screen y is passed so the panel can stop exactly at the top of the
                // bar.
                showPromotionDialog(bottomReduceUiManager.getLocationOnScreen()[1], promotionReduceInfo);
                CartTrack.trackActivityPopupClick(promotionReduceInfo != null ? promotionReduceInfo.getString("totalReducePrice") : "", true);
            } else {
                removePromotionView();
                CartTrack.trackActivityPopupClick(promotionReduceInfo != null ? promotionReduceInfo.getString("totalReducePrice") : "", false);
            }
        }
    }

    /**
     * Slides the detail down by its own height over 200 ms, then removes the overlay and clears
     * mPromotionDialog. Until that happens, showPromotionDialog skips creation because
     * mPromotionDialog is still set.
     */
    private void removePromotionView() {
        if (mRoot == null || mPromotionDialog == null) {
            return;
        }
        mHasShowPromotion = false;
        bottomReduceUiManager.updateArrowIcon(LstIconFont.Icon.lst_arrow_up);
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        animation.setDuration(200);
        if (mPromotionDetail != null) {
            mPromotionDetail.startAnimation(animation);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRoot.removeView(mPromotionDialog);
                mPromotionDialog = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fetches the promotion template remotely, builds its view and places an overlay over the page
     * above the reduce bar. The view is created only when no panel exists yet. The template view
     * is added after the slide-in finishes.
     */
    public void showPromotionDialog(final int marginBottom, final JSONObject detailData) {

        // The template view is built with the application context rather than the activity.
        final Context context = AppContext.getApplication();

        try {
            if (mTemplateRender == null) {
                return;
            }

            mTemplateRender.setLoader(templateManager);
            mTemplateRender.addChild(new TemplateViewBuilder(RenderEngineHolder.getDefaultEngine()));
            Observable<TemplateModel> observable = templateManager.fetchRemote(context, PROMOTION_DETAIL_TEMPLATE_NAME);
            if (observable == null) {
                return;
            }

            Subscription subscription = observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultErrorSubscriber<TemplateModel>() {
                        @Override
                        public void onNext(TemplateModel templateModel) {
                            super.onNext(templateModel);
                            if (templateModel == null) {
                                return;
                            }

                            final View view = mTemplateRender.createView(context, templateModel);
                            if (view != null && mPromotionDialog == null) {
                                mTemplateRender.bindData(detailData);
                                mPromotionDialog = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_total_reduce_layout, null);
                                final LinearLayout mPromotionContainer = (LinearLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_container);
                                final LinearLayout mPromotionMainBody = (LinearLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_ll);
                                mPromotionDetail = (LinearLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_detail);
                                TextView textView = (TextView) mPromotionDialog.findViewById(R.id.p_cargo_promotion_title);
                                FrameLayout closeView = (FrameLayout) mPromotionDialog.findViewById(R.id.p_cargo_promotion_close);
                                textView.setText(getContext().getString(R.string.lst_cargo_promotion_detail));
                                // Setting a null click listener still makes a view clickable, so
                                // it consumes taps instead of passing them to what lies behind.
                                mPromotionDialog.setOnClickListener(null);
                                closeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removePromotionView();
                                    }
                                });
                                // A tap on the dimmed body outside the detail closes the panel,
                                // just like the close button.
                                mPromotionMainBody.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removePromotionView();
                                    }
                                });
                                // The bottom margin equals root top plus root height minus the
                                // bar's y. For example, top 0, height 2000 and bar at 1800 give
                                // 200, so the overlay ends at the bar.
                                int[] ints = new int[2];
                                mRoot.getLocationOnScreen(ints);
                                ints[1] = ints[1] + mRoot.getHeight() - marginBottom;
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                lp.bottomMargin = ints[1];
                                mPromotionDialog.setLayoutParams(lp);
                                // Makes the detail container consume its own taps so they do not
                                // reach the body's close listener.
                                mPromotionContainer.setOnClickListener(null);
                                mRoot.addView(mPromotionDialog);
                                mHasShowPromotion = true;
                                bottomReduceUiManager.updateArrowIcon(LstIconFont.Icon.lst_arrow_down);
                                // Slides the detail up from one own height below to its place over
                                // 200 ms.
                                TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                                        TranslateAnimation.RELATIVE_TO_SELF, 1,
                                        TranslateAnimation.RELATIVE_TO_SELF, 0);
                                animation.setDuration(200);
                                mPromotionDetail.startAnimation(animation);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        mPromotionContainer.addView(view);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        }
                    });

            // Added to the shared subscription so a pending template fetch is dropped in
            // onDestroyView.
            mCompositeSubscription.add(subscription);
        } catch (Exception e) {
        }
    }

    /**
     * In edit mode this shows a confirmation dialog, built once and reused. Its remove button
     * publishes KeyValuePair("all", null) on the global subject and records a batch delete.
     * Outside edit mode it asks the presenter to settle.
     */
    private void onConfirmAction() {
        if (editing) {
            if (alertDialog == null) {
                CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                builder.setContent(R.string.cargo_are_you_sure_to_remove_product);
                builder.setCancelable(true);
                builder.setButton1("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setButton2(R.string.common_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus2.globalPublishSubject(KeyValuePair.class).onNext(new KeyValuePair("all", null));
                        CartTrack.trackDeleteBatch();
                    }
                });
                alertDialog = builder.create();
            }
            alertDialog.show();
        } else {
            presenter.settle();
            // 点击结算
            clickSettled();
        }
    }

    /**
     * Events from another context are ignored, so other pages on the same bus do not drive this
     * one. For the select event, the args give the current state: args "true" calls
     * toggleCheckAll(false), and null args become "null", which calls toggleCheckAll(true).
     * Confirm acts only on args "true".
     */
    private void onCargoDxEvent(CargoDxEvent event) {
        if (event == null || event.getContext() != getContext()) {
            return;
        }
        if (CartBottomPresenter.Companion.getBottomSelectEvent().equals(event.getEventName())) {
            boolean checked = !"true".equals(String.valueOf(event.getArgs()));
            toggleCheckAll(checked);
        } else if (CartBottomPresenter.Companion.getConfirmClickEvent().equals(event.getEventName())) {
            if ("true".equals(String.valueOf(event.getArgs()))) {
                onConfirmAction();
            }
        } else if ("tip_close".equals(event.getEventName())) {
            onGlobalTipClose();
        } else if (CartBottomTipPresenter.Companion.getTipViewClickEvent().equals(event.getEventName())) {
            onBottomReduceClick();
        }
    }

    /**
     * The DX event subscription lives in mCompositeSubscription and ends in onDestroyView.
     */
    private void registerCargoDxEvent() {
        mCompositeSubscription.add(EventBus2.getDefault().subscribe3(CargoDxEvent.class, new DefaultErrorSubscriber<CargoDxEvent>() {
            @Override
            public void onNext(CargoDxEvent cargoDxEvent) {
                super.onNext(cargoDxEvent);
                onCargoDxEvent(cargoDxEvent);
            }
        }));
    }

    /**
     * An IntValue of 4 hides the discount bar, its DX view, the list and the global tip. Other
     * values are ignored.
     */
    private void registerUserChangeEvent() {
        if (!userchangeSubscription.hasSubscriptions()) {
            userchangeSubscription.add(EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
                @Override
                public void onNext(IntValue intValue) {
                    super.onNext(intValue);
                    if (intValue != null && intValue.value == 4) {
                        bottomReduceUiManager.setContainerVisibility(View.GONE);
                        bottomReduceUiManager.getDxReduceView().setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        mGlobalTipContainer.setVisibility(View.GONE);
                    }
                }
            }));
        }
    }

    /**
     * Only one listener exists at a time. When the keyboard closes, the root takes focus, pulling
     * it away from any input field in the list.
     */
    private void regKeyboardAwareable() {
        if (keyboardAwarable != null) {
            return;
        }
        keyboardAwarable = new KeyboardVisibilityListener(mRoot);

        keyboardAwarable.addListener(new KeyboardVisibilityListener.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible, int height) {
                if (!visible) {
                    mRoot.requestFocus();
                }
            }
        });
    }

    @Override
    public String getEvneLorFragmentName() {
        return "CargoPage";
    }

    /**
     * Unregisters and clears the listener so the next regKeyboardAwareable builds a new one.
     */
    private void releaseKeyboardAwareable() {
        if (keyboardAwarable != null) {
            keyboardAwarable.unregister();
            keyboardAwarable = null;
        }
    }

    public void renderFinished() {

    }

    /**
     * The dialog is created once and cancelable by back or outside touch. Message and show apply
     * only when it is not already showing, so repeated calls keep the first message.
     */
    @Override
    public void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext(), R.style.LstDialog);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);

        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * Does nothing before the first startProgressDialog or when the dialog is already hidden.
     */
    @Override
    public void stopProgressDialog() {
        if (progressDialog == null) {
            return;
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Leaves edit mode through toggleEditStatus, so the label, tracking and FlagHolder event stay
     * consistent.
     */
    private void toggleToNormalStatus() {
        if (editing) {
            toggleEditStatus();
        }
    }

    /**
     * Redraws the whole list after the presenter changes mItems, and hides the loading view. It
     * does nothing once the view is destroyed and mAdapter is null.
     */
    @Override
    public void itemChanged() {
        if (mAdapter == null) {
            return;
        }
        Logger2.debug(TAG, "item changed!!!");
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Clears the pull spinner only when it is actually showing.
     */
    @Override
    public void stopRefresh() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The normal cart shows header, body and recommendations. The country cart reads webComponent,
     * where only the string "true" turns a part on; a missing webComponent keeps the earlier
     * values, false by default. The favourites entry stays hidden under deep mix.
     */
    @Override
    public void showCargoComponent(JSONObject extraData) {
        if (!isCountryCargo) {
            showHead = true;
            showBody = true;
            showRecommend = true;
        } else {
            if (extraData != null && extraData.getJSONObject("webComponent") != null) {
                JSONObject globalConfig = extraData.getJSONObject("webComponent");
                showHead = "true".equals(globalConfig.getString("showHeadComponent"));
                showBody = "true".equals(globalConfig.getString("showMainComponent"));
                showRecommend = "true".equals(globalConfig.getString("showEndComponent"));
            }
        }

        if (mNav != null) {
            if (PrefetchManager.getInstance().isDeepMixEnabled()) {
                mNav.setVisibility(View.GONE);
            } else {
                mNav.setVisibility(showHead ? View.VISIBLE : View.GONE);
            }
            mRecyclerView.setVisibility(showBody ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Appends the title at 18dp bold, then the count in full-width brackets in grey at 13dp; for
     * example, count 3 adds "（3）". The count is also kept as the view's tag. A null title leaves
     * the header unchanged.
     */
    @Override
    public void updateTitle(String title, int count) {
        if (mTitleTv != null && title != null) {
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append(title);
            spanUtils.setFontSize(DimensionUtils.dp2px(getContext(), 18f));
            spanUtils.setBold();
            spanUtils.append("（" + count + "）");
            spanUtils.setForegroundColor(Color.parseColor("#808080"));
            spanUtils.setFontSize(DimensionUtils.dp2px(getContext(), 13f));
            mTitleTv.setText(spanUtils.create());
            mTitleTv.setTag(count);
            headExposeManager.trackAllKindsIfGone();
        }
    }

}
