/*
 * A search-results screen that reads its launch parameters from the host Activity's intent and
 * lays out a read-only search box, scan, cart, favorite and back controls above a result list. It
 * is the view side of a SearchPresenterImpl: the presenter reports loading, errors and offer pages
 * through the SearchView callbacks, which update a status view and the list wrapper and republish
 * results on EventBus2. Every event subscription goes into one CompositeSubscription, which is
 * filled on attach and cleared on detach. Two flags, shown and visible, are combined in
 * onSceneChanged so that tracking and registration run once per move into or out of the active
 * state. An Activity context is required, because getActivity throws for any other context and the
 * constructor already calls it through parseIntent.
 */
package com.alibaba.wireless.lst.page.search.result;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.pojo.NorsaVan;
import com.alibaba.lst.business.widgets.RegisterFloatButton;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.mvvm.resultlist.SearchResultListWrapper;
import com.alibaba.wireless.lst.page.search.result.pojo.ExtendResult;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.view.DimableRecyclerView;

import app.core.AutoRefreshPage;
import app.event2.EventBus2;
import app.ui.binding.InteractionRegistry;
import ui.overlay.KeyboardVisibilityListener;
import app.search.data.FilterHelper;
import app.search.data.ScanTipsPopup;
import app.search.data.Scene2;
import app.search.data.SearchEvent;
import app.search.data.SearchModel;
import app.search.data.SearchTracker;
import search.result.filter.SearchFilterBar;
import search.filter.FilterEvent;
import search.filter.FilterPopup;
import search.offers.OffersPresenter;
import search.offers.SearchPresenterImpl;
import search.offers.SearchView;
import app.dx.reminder.model.BusinessItemHolder;
import app.dx.reminder.model.ErrorHolder;
import app.dx.reminder.model.ValueHolder;
import app.service2.Services;
import app.account.UserPrefs;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.display.DimensionUtils;
import app.ui.EventTracker;
import app.ui.event.CartBadgeEvent;
import ui.iconics.IconDrawable;
import app.cart.offersync.FlyToCartEvent;
import addcart.widget.FlyAnimator;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchResultScene extends CoordinatorLayout implements Scene2, SearchView, View.OnClickListener {

    public TextView fakeSearchInput;
    public View backButton;
    /**
     * Shared by this scene's event subscriptions, the list wrapper and the guide popup. clear() in
     * onDetachedFromWindow drops the current subscriptions but keeps the container usable, so the
     * next attach can add to it again.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public OffersPresenter presenter;
    public View clearButton;
    public String sourceType;
    public String originWord;
    public String recommendType;
    public String keyword;
    /**
     * Keyword last passed to searchSeries; clearSeriesOffers compares against it and it is never
     * reset.
     */
    public String seriesKeyword;
    public boolean fromSpeech;
    public ImageView scanImage;
    public FrameLayout scanButton;
    public BadgeView shoppingListBadge;
    public DimableRecyclerView resultList;

    public KeyboardVisibilityListener floatHelper = null;
    public boolean visible = false;
    public boolean shown = false;
    /**
     * True from the moment onSceneShown runs until onSceneHidden runs; only onSceneChanged changes
     * it.
     */
    public boolean active = false;

    public SearchResultListWrapper listWrapper;
    public ScanTipsPopup guideHelper;
    public ImageView cartImage;
    public View contentView;
    public NetResultView resultView;
    /**
     * Stays null until the first attach, which is why onSceneShown and onDetachedFromWindow both
     * check it.
     */
    public AutoRefreshPage sceneCallback;

    public SearchResultScene(Context context) {
        this(context, null);
    }

    public SearchResultScene(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout must be inflated before parseIntent, whose init methods all look
     * views up by id. The presenter is created first so later code can use it.
     */
    public SearchResultScene(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With this scene passed as the root, the layout is added as children of the scene and the
        // scene itself is returned, so contentView is this view.
        contentView = ViewGroup.inflate(getContext(), R.layout.layout_search_result, this);
        presenter = new SearchPresenterImpl(this, SearchModel.getInstance());
        parseIntent();

        resultView = findViewById(R.id.extra_view);
        resultView.setOnClickListener(this);

        // The bar wrapper is not stored in a field; the only call made on it here is
        // registerAttachListener.
        SearchFilterBar barHelper = new SearchFilterBar(findViewById(R.id.filter_bar));
        barHelper.registerAttachListener();
    }

    /**
     * Only a direct Activity instance passes the instanceof check. A ContextWrapper around an
     * Activity still fails it and throws.
     */
    private Activity getActivity() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        } else {
            throw new RuntimeException("the context of search result scene must be activity");
        }
    }

    public final String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Null or empty text hides the clear button; any text, such as "a", shows it.
     */
    public final void updateClearVisibility(CharSequence s) {
        boolean isEmpty = TextUtils.isEmpty(s);
        clearButton.setVisibility(isEmpty ? GONE : VISIBLE);
    }

    /**
     * Runs only from onSceneChanged when active turns false. If the filter panel is open, only a
     * filter disappearance is tracked. Otherwise the list disappearance is tracked, the activity
     * is unregistered and then refreshed in the interaction registry, and the guide popup is
     * hidden.
     */
    public final void onSceneHidden() {
        boolean filterHiding = FilterPopup.isPanelShowing();

        if (filterHiding) {
            SearchTracker.getInstance().onFilterDisappear();
        } else {
            SearchTracker.getInstance().onListDisappear(getActivity());
            InteractionRegistry.INSTANCE.unregisterTarget(getActivity());
            InteractionRegistry.INSTANCE.refreshTarget(getActivity());

            if (null != guideHelper) {
                guideHelper.hide();
            }
        }
    }

    /**
     * The counterpart of onSceneHidden. It also asks sceneCallback to refresh if needed and shows
     * the scan guide anchored on scanImage, whether or not the filter panel is open.
     */
    public final void onSceneShown() {
        boolean filterShowing = FilterPopup.isPanelShowing();

        if (filterShowing) {
            SearchTracker.getInstance().onFilterAppear(getContext());
        } else {
            InteractionRegistry.INSTANCE.registerTarget(getActivity());
            // keyword may still be null if no intent parameter or setKeyword supplied one, so it
            // is passed through emptyIfNull.
            SearchTracker.getInstance().showSearchList(getContext(), sourceType, emptyIfNull(keyword), fromSpeech, originWord, recommendType);
        }

        if (null != sceneCallback) {
            sceneCallback.refreshIfNeeded();
        }

        if (null != guideHelper) {
            guideHelper.show(subscriptions, getContext(), scanImage, "search_list_saomagou_guide");
        }
    }

    /**
     * The sourcetype extra takes priority. Only when that extra is missing and the intent carries
     * a data URI are sourcetype, originWord, recommendType and keywords read from the URI query.
     * Otherwise those fields stay null.
     */
    public final void parseIntent() {
        sourceType = getActivity().getIntent().getStringExtra("sourcetype");
        if (sourceType == null && getActivity().getIntent().getData() != null) {
            sourceType = getActivity().getIntent().getData().getQueryParameter("sourcetype");
            originWord = getActivity().getIntent().getData().getQueryParameter("originWord");
            recommendType = getActivity().getIntent().getData().getQueryParameter("recommendType");

            // 有些Schema用的是keywords
            String keywords = getActivity().getIntent().getData().getQueryParameter("keywords");
            // An empty or missing keywords parameter leaves keyword unchanged.
            if (!TextUtils.isEmpty(keywords)) {
                this.keyword = keywords;
            }
        }

        // cartImage is found in initHelpers and the badge is set in initViews. resultList comes
        // last, and onAttachedToWindow depends on it.
        initHelpers();
        initViews();
        initResultList();

        RegisterFloatButton helper = findViewById(R.id.register_float_button);
        helper.shown();
    }

    /**
     * A 13-size search glyph, tinted from a color resource, that initViews sets as the left
     * drawable of the search box.
     */
    public final Drawable createSearchIcon() {
        IconDrawable drawable = new IconDrawable(getContext(), LstIconFont.Icon.lst_search);
        drawable.setSize(13);
        drawable.setColor(getResources().getColor(R.color.color_999999));
        return drawable;
    }

    /**
     * Does nothing when no series keyword is stored or when it equals targetKeyword. Otherwise it
     * clears the stored keyword's series by passing a null list. For example, with seriesKeyword
     * "a", calling clearSeriesOffers("b") runs setSeriesOffers("a", null).
     */
    public void clearSeriesOffers(String targetKeyword) {
        if (TextUtils.isEmpty(seriesKeyword)) {
            return;
        } else if (null != seriesKeyword && seriesKeyword.equals(targetKeyword)) {
            return;
        } else {
            listWrapper.setSeriesOffers(seriesKeyword, null);
        }
    }

    /**
     * Called on every attach. Because detach clears subscriptions, re-attaching does not stack
     * duplicate listeners. Both streams are delivered on the main thread through observeOn.
     */
    public final void subscribeEvents() {
        subscriptions.add(EventBus2.getInstance(getContext()).publishSubject(BusinessItemHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<BusinessItemHolder>() {
                    @Override
                    public void onNext(BusinessItemHolder businessItemHolder) {
                        presenter.onFilterChanged(businessItemHolder.result, businessItemHolder.item);
                    }
                }));

        subscriptions.add(EventBus2.getInstance(getContext()).publishSubject(ValueHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<ValueHolder>() {
                    @Override
                    public void onNext(ValueHolder valueHolder) {
                        if (valueHolder.title != null) {
                            // A null value fails every instanceof check, so it goes to applyFilter
                            // as a null String. An Integer value sets a page, and values of any
                            // other type are ignored.
                            if (valueHolder.value instanceof String || valueHolder.value == null) {
                                presenter.applyFilter(valueHolder.title, (String) valueHolder.value);
                            } else if (valueHolder.value instanceof Integer) {
                                presenter.setPage(valueHolder.title, (Integer) valueHolder.value);
                            }
                        }

                        // params is checked separately, so one holder can both set a single filter
                        // and apply a map of filters.
                        if (valueHolder.params != null) {
                            presenter.applyFilters(valueHolder.params);
                        }
                    }
                }));
    }

    public final void initResultList() {
        resultList = findViewById(R.id.id_result_list);
        listWrapper = new SearchResultListWrapper(resultList, subscriptions);
    }

    public final void initViews() {
        fakeSearchInput = findViewById(R.id.edit_search_fake);
        fakeSearchInput.setOnClickListener(this);

        clearButton = findViewById(R.id.id_delete_input);
        clearButton.setOnClickListener(this);

        scanButton = findViewById(R.id.search_scan_btn);
        scanImage = findViewById(R.id.search_scan_image);
        scanButton.setOnClickListener(this);
        // Syncs the clear button with whatever text the layout starts with; from then on the
        // watcher keeps it in sync.
        updateClearVisibility(fakeSearchInput.getText());

        fakeSearchInput.setCompoundDrawables(createSearchIcon(), null, null, null);
        fakeSearchInput.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 4.0F));
        fakeSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateClearVisibility(editable);
            }
        });

        backButton = findViewById(R.id.id_back);
        backButton.setOnClickListener(this);

        findViewById(R.id.id_favorite_list).setOnClickListener(this);

        shoppingListBadge = findViewById(R.id.id_shopping_list_num);

        updateCartBadge();
    }

    /**
     * Creates the scan guide popup and hooks up the cart image. Whenever the keyboard hides, focus
     * is pulled back to the content view.
     */
    public final void initHelpers() {
        guideHelper = new ScanTipsPopup();
        cartImage = findViewById(R.id.search_shopping_cart_img);

        cartImage.setOnClickListener(this);

        floatHelper = new KeyboardVisibilityListener(contentView);
        floatHelper.addListener(new KeyboardVisibilityListener.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible, int height) {
                if (!visible) {
                    contentView.requestFocus();
                }
            }
        });
    }

    public final void updateCartBadge() {
        // The count comes from a stored preference and defaults to 0 when it is absent.
        // CartBadgeEvent calls this method again.
        int num  = UserPrefs.getInt3("badge_shopCartKinds", 0);
        shoppingListBadge.setNum(num);
    }

    /**
     * Everything here runs on each attach. The list is made visible again, the presenter and the
     * event streams are subscribed, and a new sceneCallback replaces any earlier one.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        resultList.setVisibility(VISIBLE);
        if (null != presenter) {
            presenter.subscribe();
        }

        subscribeEvents();

        subscriptions.add(EventBus2.globalPublishSubject(CartBadgeEvent.class).subscribe(new DefaultErrorSubscriber<CartBadgeEvent>() {
            @Override
            public void onNext(CartBadgeEvent event) {
                super.onNext(event);
                updateCartBadge();
            }
        }));

        sceneCallback = new AutoRefreshPage() {
            @Override
            public boolean isRefreshable() {
                // Refresh is allowed only while the scene is active; doRefresh then repeats the
                // last load through presenter.retry.
                return active;
            }

            @Override
            public void doRefresh() {
                if (presenter != null) {
                    presenter.retry();
                }
            }

            @Override
            public String getPageName2() {
                return "Search_Result";
            }
        };

        subscriptions.add(EventBus2.getInstance(getContext()).publishSubject(FilterEvent.class).subscribe(new DefaultErrorSubscriber<FilterEvent>() {
            @Override
            public void onNext(FilterEvent filterEvent) {
                super.onNext(filterEvent);
                // Only filter events of type 1 record the list as shown again; other types are
                // ignored here.
                if (filterEvent.type == 1) {
                    SearchTracker.getInstance().showSearchList(getActivity(), sourceType, emptyIfNull(keyword), fromSpeech, originWord, recommendType);
                }
            }
        }));

        // The item flies from the event's coordinates to the center of the cart image, in window
        // coordinates. For example, a 48×48 cart at (300, 40) gives an end point of (324, 64).
        subscriptions.add(EventBus2.getInstance(getContext())
                .subscribe3(FlyToCartEvent.class,
                        new DefaultErrorSubscriber<FlyToCartEvent>() {
                            @Override
                            public void onNext(FlyToCartEvent e) {
                                super.onNext(e);
                                View cartView = findViewById(R.id.search_shopping_cart_img);

                                int[] tempLocation = null;
                                int[] startLocation = new int[]{e.x, e.y};

                                tempLocation = new int[2];
                                cartView.getLocationInWindow(tempLocation);
                                int[] endLocation = new int[]{
                                        tempLocation[0] + cartView.getWidth() / 2,
                                        tempLocation[1] + cartView.getHeight() / 2
                                };

                                // Skips the animation instead of throwing when the context is not
                                // an Activity.
                                if (getContext() instanceof Activity) {
                                    FlyAnimator animator = new FlyAnimator();
                                    animator.fly((Activity) getContext(), startLocation, endLocation, null);
                                }
                            }
                        }
                ));
    }

    /**
     * Finishes the host activity and returns true, reporting that the back press was handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    /**
     * Views are matched by reference, except the cart and favorite views, which are matched by id.
     * The clear button empties the text first, then both it and the search box publish a
     * SearchEvent 10001 carrying the current text, which is "" after a clear.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == clearButton || v == fakeSearchInput) {
            if (v == clearButton) {
                fakeSearchInput.setText("");
            }

            SearchEvent event = new SearchEvent(10001);
            event.keyword = fakeSearchInput.getText().toString();
            EventBus2.getInstance(getContext())
                    .publishSubject(SearchEvent.class)
                    .onNext(event);
        } else if (v == resultView) {
            // Taps on the status view retry only when it shows an error, which onLoadError sets
            // for page 1.
            if (resultView.isStateError()) {
                presenter.retry();
            }
        } else if (v.getId() == R.id.search_shopping_cart_img) {
            SearchTracker.getInstance().clickShoppingList(v);
            ServiceManager.get(EventTracker.class).onPause(getContext());
        } else if (v == scanButton) {
            Uri uri = Uri.parse("router://lst_page_barcode_cargo");
            Services.getNavigationService().open(getContext(), uri);
            SearchTracker.getInstance().clickScan(v);
        } else if (v.getId() == R.id.id_favorite_list) {
            SearchTracker.getInstance().clickFavorite(v);
            Services.getNavigationService().open(getContext(), Uri.parse("https://m.shop.example/rw/retailtrader/common-list.html?wh_weex=true&__existtitle__=true"));
        }
    }

    /**
     * Unsubscribes and tears down in reverse of the attach steps. floatHelper is set to null after
     * unregistering, so a later detach skips it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        resultList.setVisibility(GONE);
        subscriptions.clear();

        if (null != presenter) {
            presenter.unsubscribe();
        }

        if (null != sceneCallback) {
            sceneCallback.unsubscribe();
        }

        SearchTracker.getInstance().clearPageCache();

        listWrapper.unregisterCallback();

        if (floatHelper != null) {
            floatHelper.unregister();
            floatHelper = null;
        }
    }

    @Override
    public void onFavResult(HashMap<String, Boolean> favMap) {
        listWrapper.applyFilters(favMap);
    }

    /**
     * Only page 1 switches the status view to loading; every page is passed on to
     * listWrapper.startLoad.
     */
    @Override
    public void onLoadingResult(int page) {
        if (page == 1) {
            resultView.onLoading();
        }

        Logger2.logMessage(SearchResultScene.class, "onLoadingResult");
        listWrapper.startLoad(page);
    }

    /**
     * A first-page failure goes to the full-screen error view, and later pages go to the list
     * wrapper. Every failure is also published as an ErrorHolder with its page.
     */
    @Override
    public void onLoadError(int page, Throwable throwable) {
        if (page == 1) {
            resultView.onError();
        } else {
            listWrapper.onLoadError(page);
        }

        EventBus2.getInstance(getContext()).publishSubject(ErrorHolder.class)
                .onNext(new ErrorHolder(page, throwable));

        Logger2.logMessage(SearchResultScene.class, "onLoadErrorpage :" + page + resultList.getVisibility() + String.valueOf(throwable));
    }

    /**
     * The result is shown first, then any extend words are stored as JSON under the
     * "extendwords_type" filter value. Pages above 1 return early; page 1 or lower is also
     * published on the OffersResult behavior subject.
     */
    @Override
    public void onOffersResult(String keyword, int page, OffersResult offersResult) {
        resultView.onSuccess();

        listWrapper.handleOffersResult(keyword, page, offersResult);

        ExtendResult extendResult = offersResult.extendBarVO;
        if (extendResult != null && extendResult.extendWords != null) {
            String txt = JSON.toJSONString(extendResult.extendWords);
            presenter.updateFilterValue("extendwords_type", txt);
        }

        Logger2.logMessage(SearchResultScene.class, "onOffersfiResult");

        if (page > 1) {
            return;
        } else {
            EventBus2.getInstance(getContext())
                    .behaviorSubject(OffersResult.class)
                    .onNext(offersResult);
        }
    }

    @Override
    public void onSeriesOffersResult(String keyword, ArrayList<NorsaVan> offers) {
        listWrapper.setSeriesOffers(keyword, offers);
    }

    @Override
    public void onLoadBrandCoupons(String keyword) {
    }

    /**
     * The keyword is stored before loading so that clearSeriesOffers can later clear this series.
     */
    public void searchSeries(String keyword) {
        this.seriesKeyword = keyword;
        presenter.loadSeries(keyword);
    }

    @Override
    public String onExposeOffers() {
        return listWrapper.getAdapterInfo();
    }

    /**
     * Only shown is cleared; visible keeps its lifecycle value.
     */
    @Override
    public void onHide() {
        shown = false;
        onSceneChanged();
    }

    /**
     * Sets both flags, so a show with no lifecycle event yet can still activate the scene.
     */
    @Override
    public void onShow() {
        shown = true;
        visible = true;
        onSceneChanged();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Event 1 sets visible and event 2 clears it, each followed by re-evaluation. Event 3 stops
     * the status view, and other values are ignored.
     */
    public void onLifeCycle(int event) {
        if (event == 1) {
            visible = true;
            onSceneChanged();
        } else if (event == 2) {
            visible = false;
            onSceneChanged();
        } else if (event == 3) {
            resultView.stop();
        }
    }

    // The scene counts as active only while it is both shown and resumed
    public void onSceneChanged() {
        // Tracing a sequence: onShow makes both flags true, so onSceneShown runs and active
        // becomes true. A second onShow changes nothing. onLifeCycle(2) then clears visible, so
        // onSceneHidden runs once.
        if (shown && visible) {
            if (!active) {
                onSceneShown();
                active = true;
            }
        } else {
            if (active) {
                onSceneHidden();
                active = false;
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Hiding the loader uses onSuccess, which puts the status view in the same state as a finished
     * load.
     */
    @Override
    public void showLoading(boolean show) {
        if (show) {
            resultView.onLoading();
        } else {
            resultView.onSuccess();
        }
    }

    public void setFromSpeech(boolean fromSpeech) {
        this.fromSpeech = fromSpeech;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Tracks the search start and lets the presenter show offers, possibly from a ready result.
     * Setting the text fires the watcher, which updates the clear button, and any open filter
     * panel is dismissed.
     */
    public void onSearch(String keyword, OffersResult result) {
        SearchTracker.getInstance().onSearchStart(keyword);
        presenter.showKeywordOffers(keyword, result);
        fakeSearchInput.setText(keyword);

        FilterHelper.dismissFilter(getActivity());
    }

    /**
     * The search box text is replaced only when the request has non-empty keywords; otherwise it
     * keeps its earlier text.
     */
    public void onSearchByRequest(GetOffersApiRequest apiRequest) {
        SearchTracker.getInstance().onOffersRequest(apiRequest);
        presenter.showOffers(apiRequest, null);
        if (!TextUtils.isEmpty(apiRequest.keywords)) {
            fakeSearchInput.setText(apiRequest.keywords);
        }
    }
}
