/*
 * Shows offer search results and keeps them in step with the search bar, filters, cart badge and
 * series offers. onViewCreated builds a presenter over the shared search model, binds the views,
 * subscribes to event-bus subjects, then calls reloadData. reloadData compares the request or
 * keyword set through the public setters with the last one searched, and starts a new search only
 * when they differ. Presenter callbacks drive the status view and the list wrapper, and first-page
 * results are rebroadcast. Every subscription lives in one CompositeSubscription cleared in
 * onDestroy, and mAppeared tracks visibility for auto-refresh.
 */
package com.alibaba.wireless.lst.page.search.newSearch;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.NorsaVan;
import com.alibaba.lst.business.widgets.RegisterFloatButton;
import com.alibaba.lst.components.common.TinyLinearComponent;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.mvvm.resultlist.SearchResultListWrapper;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.SearchResultScene;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.view.DimableRecyclerView;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;
import com.alibaba.wireless.widget.TabFragment;

import app.ui.EventTracker;
import app.cargo.CartNavigator;
import app.ui.event.CartBadgeEvent;
import app.core.AutoRefreshPage;
import app.event2.EventBus2;
import ui.overlay.KeyboardVisibilityListener;
import app.search.data.ScanTipsPopup;
import app.search.data.SearchEvent;
import app.search.data.SearchModel;
import app.search.data.FilterHelper;
import app.search.data.SearchTracker;
import search.filter.FilterEvent;
import search.filter.FilterPopup;
import search.offers.OffersPresenter;
import search.offers.SearchPresenterImpl;
import search.offers.SearchView;
import search.offers.TextTriple;
import app.dx.reminder.model.BusinessItemHolder;
import app.dx.reminder.model.EmptyHolder;
import app.dx.reminder.model.ErrorHolder;
import app.dx.reminder.model.ValueHolder;
import app.account.UserPrefs;
import app.service2.Services;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.ui.binding.InteractionRegistry;
import app.display.DimensionUtils;
import ui.iconics.IconDrawable;
import app.cart.offersync.FlyToCartEvent;
import addcart.widget.FlyAnimator;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchResultFragment extends TabFragment implements SearchView, View.OnClickListener {

    /**
     * Keyword for plain searches; setSearchRequest fills it from a request, and init fills it from
     * the intent URI only while it is still empty.
     */
    public String mKeyword;
    /**
     * Keyword of the last search started by reloadData; when no request is pending, a match with
     * mKeyword means no new search.
     */
    public String mLastKeyword;
    /**
     * Offer whose series was last requested; clearSeriesOffers uses it to drop that series when
     * another offer is picked.
     */
    public String mLastSeriesSearchOfferId;
    /**
     * Preloaded result handed to the presenter with the next search; set by setSearchData.
     */
    public OffersResult mOffersResult;

    /**
     * Tracking values read from the launching intent in init and passed to every list exposure
     * event.
     */
    public String sourceType;
    public String originWord;
    public String recommendType;

    public TextView mTextFakeSearch;
    public View mDeleteInputView;
    public View mButtonBack;
    public View mRootView;
    public BadgeView mMainRedDot;
    public FrameLayout mScanCodeBtn;
    public ImageView mScanCodeImage;
    public ImageView mShoppingCartIv;
    public ScanTipsPopup mScanTipsPopupWindow;
    public NetResultView mNetResultView;

    public DimableRecyclerView mResultList;
    /**
     * mGetOffersApiRequest is the pending request from setSearchRequest, and
     * mLastGetOffersApiRequest is the one last searched; reloadData compares them with equals.
     */
    public GetOffersApiRequest mLastGetOffersApiRequest;
    public GetOffersApiRequest mGetOffersApiRequest;

    public OffersPresenter mSearchPresenter;
    public boolean fromSpeech;
    /**
     * True between appear and disappear; the auto-refresh handler refreshes only while it is set.
     */
    public boolean mAppeared = false;
    public AutoRefreshPage mReloadPageHandler;

    /**
     * Holds every event-bus subscription and is shared with the list wrapper and scan tips popup,
     * so onDestroy clears them all at once.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public SearchResultListWrapper mResultListWrapper;
    public TinyLinearComponent mTinyLinearComponent;
    public DXViewCreator mDXViewCreator;
    /**
     * Created in onCreateView and released in onDestroyView.
     */
    public KeyboardVisibilityListener mKeyboardAwarable = null;

    /**
     * Tracks filter-panel exposure while the panel is open, otherwise registers the activity and
     * tracks list exposure; after either, a pending auto-refresh runs and the scan tip may show
     * anchored on the scan image.
     */
    private void appear() {
        if (FilterPopup.isPanelShowing()) {
            SearchTracker.getInstance().onFilterAppear(getContext());
        } else {
            InteractionRegistry.INSTANCE.registerTarget(getActivity());
            SearchTracker.getInstance().showSearchList(getContext(), sourceType, nullable(mKeyword), fromSpeech, originWord, recommendType);
        }
        if (null != mReloadPageHandler) {
            mReloadPageHandler.refreshIfNeeded();
        }
        if (mScanTipsPopupWindow != null) {
            mScanTipsPopupWindow.showIfNeeded(mCompositeSubscription, getContext(), mScanCodeImage, "search_list_saomagou_guide");
        }
    }

    /**
     * Mirrors appear; the scan tip is dismissed only when the filter panel is closed.
     */
    private void disappear() {
        if (FilterPopup.isPanelShowing()) {
            SearchTracker.getInstance().onFilterDisappear();
        } else {
            SearchTracker.getInstance().onListDisappear(getActivity());
            InteractionRegistry.INSTANCE.unregisterTarget(getActivity());
            InteractionRegistry.INSTANCE.refreshTarget(getActivity());
            if (mScanTipsPopupWindow != null) {
                mScanTipsPopupWindow.dismiss();
            }
        }
    }

    /**
     * sourcetype comes from an intent extra first; only when that extra is absent and the intent
     * has a data URI are the query parameters read, so an extra leaves originWord and
     * recommendType null and ignores the URI keywords.
     */
    private void init() {
        sourceType = getActivity().getIntent().getStringExtra("sourcetype");
        if (null == sourceType && null != getActivity().getIntent().getData()) {
            sourceType = getActivity().getIntent().getData().getQueryParameter("sourcetype");

            originWord = getActivity().getIntent().getData().getQueryParameter("originWord");
            recommendType = getActivity().getIntent().getData().getQueryParameter("recommendType");

            final String keywords = getActivity().getIntent().getData().getQueryParameter("keywords");
            // A keyword already set, for example by setSearchRequest, wins over the URI value.
            if (TextUtils.isEmpty(mKeyword)) {
                mKeyword = keywords;
            }
        }

        // Views are looked up before register, because its handlers touch the search bar, badge
        // and list wrapper.
        initView();
        initSearchBar();
        initBrandCoupons();
        initResultList();

        RegisterFloatButton mRegisterButton = (RegisterFloatButton) mRootView.findViewById(R.id.register_float_button);
        mRegisterButton.shown();

        register();
    }

    /**
     * Reuses an existing creator; mTinyLinearComponent is the target of onLoadBrandCoupons.
     */
    private void initBrandCoupons() {
        if (mDXViewCreator == null) {
            mDXViewCreator = new DXViewCreator();
        }
        mTinyLinearComponent = (TinyLinearComponent) mRootView.findViewById(R.id.id_lst_search_top);
    }

    /**
     * Both handlers are observed on the main thread because they drive the presenter, which
     * updates views.
     */
    private void initFilterEvent() {
        mCompositeSubscription.add(
                EventBus2.getInstance(getContext()).publishSubject(BusinessItemHolder.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultErrorSubscriber<BusinessItemHolder>() {
                            @Override
                            public void onNext(BusinessItemHolder businessItemHolder) {
                                mSearchPresenter.onFilterChanged(businessItemHolder.result, businessItemHolder.item);
                            }
                        })
        );

        mCompositeSubscription.add(
                EventBus2.getInstance(getContext()).publishSubject(ValueHolder.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DefaultErrorSubscriber<ValueHolder>() {
                            @Override
                            public void onNext(ValueHolder valueHolder) {
                                // A titled String or null value applies one filter, and an Integer
                                // sets a page for that title, e.g. title t with 3 calls setPage(t,
                                // 3); other value types are ignored. params are applied
                                // independently, so one holder can do both.
                                if (null != valueHolder.title) {
                                    if (valueHolder.value instanceof String || null == valueHolder.value) {
                                        mSearchPresenter.applyFilter(valueHolder.title, (String) valueHolder.value);
                                    } else if (valueHolder.value instanceof Integer) {
                                        Integer integerValue = (Integer) valueHolder.value;
                                        mSearchPresenter.setPage(valueHolder.title, integerValue);
                                    }

                                }

                                if (null != valueHolder.params) {
                                    mSearchPresenter.applyFilters(valueHolder.params);
                                }
                            }
                        })
        );
    }

    /**
     * The wrapper shares the composite subscription, so its subscriptions end with the fragment's.
     */
    private void initResultList() {
        mResultList = (DimableRecyclerView) mRootView.findViewById(R.id.id_result_list);
        mResultListWrapper = new SearchResultListWrapper(mResultList, mCompositeSubscription);
    }

    /**
     * Wires the read-only search bar: tapping it or the delete button publishes a search event
     * rather than editing in place.
     */
    private void initSearchBar() {
        mTextFakeSearch = (TextView) mRootView.findViewById(R.id.edit_search_fake);
        mTextFakeSearch.setOnClickListener(this);

        mDeleteInputView = mRootView.findViewById(R.id.id_delete_input);
        mDeleteInputView.setOnClickListener(this);

        mScanCodeBtn = (FrameLayout) mRootView.findViewById(R.id.search_scan_btn);
        mScanCodeImage = (ImageView) mRootView.findViewById(R.id.search_scan_image);
        mScanCodeBtn.setOnClickListener(this);

        // Sets the delete button visibility from the current text before the watcher exists;
        // mDeleteInputView must already be found.
        updateSearchIcon(mTextFakeSearch.getText());

        mTextFakeSearch.setCompoundDrawables(searchIcon(), null, null, null);
        mTextFakeSearch.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 4.0F));
        // Only afterTextChanged acts, keeping the delete button shown exactly while text is
        // present.
        mTextFakeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSearchIcon(s);
            }
        });

        mButtonBack = mRootView.findViewById(R.id.id_back);
        mButtonBack.setOnClickListener(this);

        mRootView.findViewById(R.id.id_favorite_list).setOnClickListener(this);

        mMainRedDot = (BadgeView) mRootView.findViewById(R.id.id_shopping_list_num);
        // Fills the badge from stored preferences right after it is found.
        updateRedCount();
    }

    private void initView() {
        mScanTipsPopupWindow = new ScanTipsPopup();
        mShoppingCartIv = (ImageView) mRootView.findViewById(R.id.search_shopping_cart_img);
        mShoppingCartIv.setOnClickListener(this);
    }

    /**
     * The presenter must already exist (onViewCreated creates it before init) so its subscriptions
     * start before the event handlers below can call it.
     */
    private void register() {
        if (mSearchPresenter != null) {
            mSearchPresenter.subscribe();
        }
        mCompositeSubscription.add(
                EventBus2.getInstance(getActivity())
                        .subscribe3(EmptyHolder.class, new DefaultErrorSubscriber<EmptyHolder>() {
                            @Override
                            public void onNext(EmptyHolder networholder) {
                                super.onNext(networholder);
                                // An EmptyHolder event reruns the reload decision, which searches
                                // again only if the request or keyword changed.
                                reloadData();
                            }
                        }));
        initFilterEvent();
        // Cart badge changes arrive on a global subject, not the per-context bus, and re-read the
        // stored count.
        mCompositeSubscription.add(EventBus2.globalPublishSubject(CartBadgeEvent.class).subscribe(new DefaultErrorSubscriber<CartBadgeEvent>() {

            @Override
            public void onNext(CartBadgeEvent event) {
                super.onNext(event);
                updateRedCount();
            }
        }));

        // Auto-refresh is allowed only while the fragment has appeared and retries the presenter's
        // current load; it is unsubscribed in onDestroy.
        mReloadPageHandler = new AutoRefreshPage() {

            @Override
            public boolean isRefreshable() {
                return mAppeared;
            }

            @Override
            public void doRefresh() {
                if (null != mSearchPresenter) {
                    mSearchPresenter.retry();
                }
            }

            @Override
            public String getPageName2() {
                return "Search_Result";
            }
        };

        mCompositeSubscription.add(EventBus2.getInstance(getContext())
                .publishSubject(FilterEvent.class)
                .subscribe(new DefaultErrorSubscriber<FilterEvent>() {
                    @Override
                    public void onNext(FilterEvent filterEvent) {
                        super.onNext(filterEvent);
                        // Only type 1 filter events re-track list exposure.
                        if (filterEvent.type == 1) {
                            SearchTracker.getInstance().showSearchList(getActivity(), sourceType, nullable(mKeyword), fromSpeech, originWord, recommendType);
                        }
                    }
                }));

        mCompositeSubscription.add(EventBus2.getInstance(getActivity()).behaviorSubject(TextTriple.class)
                .subscribe(new Subscriber<TextTriple>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(TextTriple textTriple) {
                        // The triple opens the cart navigator, then the series of any other
                        // previously chosen offer is cleared before the series for the first value
                        // is loaded.
                        CartNavigator.open(getActivity(), textTriple.first, textTriple.second, textTriple.third);
                        clearSeriesOffers(textTriple.first);
                        searchSeries(textTriple.first);
                    }
                }));

        mCompositeSubscription.add(EventBus2.getInstance(getContext())
                .subscribe3(FlyToCartEvent.class, new DefaultErrorSubscriber<FlyToCartEvent>() {
                    @Override
                    public void onNext(FlyToCartEvent flyToCartEvent) {
                        super.onNext(flyToCartEvent);
                        // Flies from the event's window point to the centre of the cart icon, e.g.
                        // an icon at (900, 60) sized 80 by 80 gives end (940, 100).
                        View shoppingCartBtn = mRootView.findViewById(R.id.search_shopping_cart_img);
                        int[] start = {flyToCartEvent.x, flyToCartEvent.y};
                        int[] end = new int[2];
                        shoppingCartBtn.getLocationInWindow(end);
                        end[0] += shoppingCartBtn.getWidth() / 2;
                        end[1] += shoppingCartBtn.getHeight() / 2;
                        // The animation runs only when the context is an Activity.
                        if (getContext() instanceof Activity) {
                            FlyAnimator animator = new FlyAnimator();
                            animator.fly((Activity) getContext(), start, end, null);
                        }
                    }
                }));
    }

    /**
     * Three cases: the pending request equals the last one, or no request and the keyword equals
     * the last, only restore the search bar text; anything else records the new request or keyword
     * as last, scrolls to the top and searches. A null mLastKeyword never matches, so the first
     * call always searches.
     */
    private void reloadData() {
        if (mGetOffersApiRequest != null && mLastGetOffersApiRequest != null && mLastGetOffersApiRequest.equals(mGetOffersApiRequest)) {
            if (!TextUtils.isEmpty(mGetOffersApiRequest.keywords)) {
                mTextFakeSearch.setText(mGetOffersApiRequest.keywords);
            }
        } else if (mGetOffersApiRequest == null && (mLastKeyword != null && mLastKeyword.equals(mKeyword))) {
            if (!TextUtils.isEmpty(mKeyword)) {
                mTextFakeSearch.setText(mKeyword);
            }
        } else {
            if (mGetOffersApiRequest != null) {
                mLastGetOffersApiRequest = mGetOffersApiRequest;
                mResultListWrapper.scrollToTop();
                onSearchByRequest(mGetOffersApiRequest, mOffersResult);
            } else {
                mLastKeyword = mKeyword;
                mResultListWrapper.scrollToTop();
                onSearch(mKeyword, mOffersResult);
            }
        }
    }

    /**
     * A 13dp grey search glyph drawn at the left of the search bar.
     */
    private Drawable searchIcon() {
        IconDrawable iconDrawable = new IconDrawable(getContext(), LstIconFont.Icon.lst_search);
        iconDrawable.setSizeDp(13);
        iconDrawable.setColor(getResources().getColor(R.color.color_999999));
        return iconDrawable;
    }

    private void updateRedCount() {
        // Count defaults to 0 when nothing is stored.
        int badgeCount = UserPrefs.getInt3("badge_shopCartKinds", 0);
        mMainRedDot.setNum(badgeCount);
    }

    /**
     * Despite its name, only toggles the delete button: VISIBLE for non-empty text, GONE for null
     * or empty.
     */
    private void updateSearchIcon(CharSequence s) {
        boolean notEmpty = !TextUtils.isEmpty(s);
        mDeleteInputView.setVisibility(notEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing null series clears the previous offer's rows; nothing happens when no offer was
     * recorded or the same offer is chosen again.
     */
    public void clearSeriesOffers(String offerId) {
        if (!TextUtils.isEmpty(mLastSeriesSearchOfferId) && !mLastSeriesSearchOfferId.equals(offerId)) {
            mResultListWrapper.setSeriesOffers(mLastSeriesSearchOfferId, null);
        }
    }

    /**
     * Finishes the host activity and reports the press as handled.
     */
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonBack) {
            onBackPressed();
        } else if (v == mDeleteInputView || v == mTextFakeSearch) {
            // Delete clears the text first, so its event carries an empty keyword; a tap on the
            // text sends the current text.
            if (v == mDeleteInputView) {
                mTextFakeSearch.setText("");
            }
            // 发送搜索事件，携带当前输入的文字
            SearchEvent searchEvent = new SearchEvent(10001);
            searchEvent.keyword = mTextFakeSearch.getText().toString();
            EventBus2.getInstance(getContext()).publishSubject(SearchEvent.class).onNext(searchEvent);
        } else if (v == mNetResultView) {
            // Retries only from the error state, so taps while loading or after success do
            // nothing.
            if (mNetResultView.isStateError()) {
                mSearchPresenter.retry();
            }
        } else if (v.getId() == R.id.search_shopping_cart_img) {
            // The cart click is only tracked and the tracker paused; no navigation happens here.
            SearchTracker.getInstance().clickShoppingList(v);
            ServiceManager.get(EventTracker.class).onPause(getContext());
        } else if (v == mScanCodeBtn) {
            Services.getNavigationService().navigate(getContext(), Uri.parse("router://lst_page_barcode_cargo"));
            SearchTracker.getInstance().clickScan(v);
        } else if(v.getId() == R.id.id_favorite_list) {
            SearchTracker.getInstance().clickFavorite(v);
            Services.getNavigationService().navigate(getContext(), Uri.parse("https://m.retail.example/rw/retailtrader/common-list.html?wh_weex=true&__existtitle__=true"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the keyboard listener asks the root to take focus whenever
        // the keyboard hides.
        mRootView = inflater.inflate(R.layout.layout_search_result_new, container, false);
        mKeyboardAwarable = new KeyboardVisibilityListener(mRootView);
        mKeyboardAwarable.addListener(new KeyboardVisibilityListener.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible, int keyboardSize) {
                if (!visible) {
                    mRootView.requestFocus();
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView; clears every subscription, then detaches presenter, refresh
        // handler, tracker cache and list callback.
        mResultList.setVisibility(View.GONE);
        mCompositeSubscription.clear();
        if (mSearchPresenter != null) {
            mSearchPresenter.unsubscribe();
            mSearchPresenter = null;
        }
        if(mReloadPageHandler!=null){
            mReloadPageHandler.unsubscribe();
        }
        SearchTracker.getInstance().clearPageCache();
        mResultListWrapper.unregisterCallback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mKeyboardAwarable != null) {
            mKeyboardAwarable.unregister();
            mKeyboardAwarable = null;
        }

        // The creator is released with the view but the field keeps its reference.
        if (mDXViewCreator != null) {
            mDXViewCreator.release();
        }
    }

    @Override
    public String onExposeOffers() {
        // Exposure info comes from the list adapter via the wrapper.
        return mResultListWrapper.getAdapterInfo();
    }

    @Override
    public void onFavResult(HashMap<String, Boolean> favMap) {
        // Favourite flags per offer are forwarded to the list wrapper.
        mResultListWrapper.applyFilters(favMap);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding tracks disappearance before clearing mAppeared; showing sets it and reruns
        // reloadData, so a request set while hidden is searched now.
        if (hidden) {
            disappear();
            mAppeared = false;
        } else {
            appear();
            mAppeared = true;
            reloadData();
        }
    }

    @Override
    public void onLoadBrandCoupons(String keyword) {
        // Builds the top-resource request: keyword, scene and page id at top level, plus a nested
        // queryArgs object with speech flag, source type and keyword, loaded under a fixed
        // template key.
        JSONObject param = new JSONObject();
        param.put("keyword", keyword);
        param.put("scene", "SEARCH_PACKS");
        param.put("page_id", SearchTracker.getInstance().getPageId());
        JSONObject queryArgs = new JSONObject();
        queryArgs.put("fromSpeech", fromSpeech);
        queryArgs.put("sourcetype", sourceType);
        queryArgs.put("keywords", keyword);
        param.put("queryArgs", queryArgs);
        mTinyLinearComponent.addContentViews("search-topresource-tpls", param);
    }

    @Override
    public void onLoadError(int page, Throwable e) {
        // Page 1 errors replace the list with the error view, whose tap retries; later pages show
        // the wrapper's load-more error. Both cases publish an ErrorHolder.
        if (page == 1) {
            mNetResultView.onError();
        } else {
            mResultListWrapper.onLoadError(page);
        }
        EventBus2.getInstance(getContext())
                .publishSubject(ErrorHolder.class)
                .onNext(new ErrorHolder(page, e));
        
        Logger2.logMessage(SearchResultScene.class, "onLoadErrorpage :" + page + mResultList.getVisibility() + String.valueOf(e));
    }

    @Override
    public void onLoadingResult(int page) {
        // Only the first page shows the full-screen loading state; later pages just start the
        // wrapper's load.
        if (page == 1) {
            mNetResultView.onLoading();
        }
        Logger2.logMessage(SearchResultScene.class, "onLoadingResult");
        mResultListWrapper.startLoad(page);
    }

    @Override
    public void onOffersResult(String keywords, int page, OffersResult offers) {
        mNetResultView.onSuccess();
        mResultListWrapper.handleOffersResult(keywords, page, offers);

        // Extend words from the result are serialized to JSON and stored as a filter value for
        // later requests.
        if (null != offers.extendBarVO && null != offers.extendBarVO.extendWords) {
            String extendWords = JSON.toJSONString(offers.extendBarVO.extendWords);
            mSearchPresenter.updateFilterValue("extendwords_type", extendWords);
        }
        
        Logger2.logMessage(SearchResultScene.class, "onOffersfiResult" );

        // Later pages stop here, so only first-page results are rebroadcast and keyword-tracked.
        if (page > 1) {
            //只有第一页的结果会被广播
            return;
        }
        EventBus2.getInstance(getContext())
                .behaviorSubject(OffersResult.class)
                .onNext(offers);
        
        if(offers!=null) {
            SearchTracker.getInstance().trackSearchKeyword(offers.sceneFeatureInfo, keywords);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible fragment tracks disappearance, matching onResume, which appears only when
        // not hidden.
        if (isVisible()) {
            disappear();
            mAppeared = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            appear();
            mAppeared = true;
        }
    }

    /**
     * Starts a keyword search with any preloaded result, shows the keyword in the search bar and
     * hides the keyboard.
     */
    public void onSearch(String keyword, OffersResult offersResult) {
        SearchTracker.getInstance().onSearchStart(keyword);
        mSearchPresenter.showKeywordOffers(keyword, offersResult);
        mTextFakeSearch.setText(keyword);
        FilterHelper.hideKeyboard(getActivity());
    }

    public void onSearchByRequest(GetOffersApiRequest offersApiRequest, OffersResult offersResult) {
        SearchTracker.getInstance().onOffersRequest(offersApiRequest);
        mSearchPresenter.showOffers(offersApiRequest, offersResult);
        // The search bar text is replaced only when the request carries keywords.
        if (!TextUtils.isEmpty(offersApiRequest.keywords)) {
            mTextFakeSearch.setText(offersApiRequest.keywords);
        }
    }

    @Override
    public void onSeriesOffersResult(String offerId, ArrayList<NorsaVan> seriesOffers) {
        mResultListWrapper.setSeriesOffers(offerId, seriesOffers);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created before init because register subscribes it and the handlers
        // call it.
        mSearchPresenter = new SearchPresenterImpl(this, SearchModel.getInstance());

        init();
        // The status view is bound before reloadData, whose search can call onLoadingResult at
        // once.
        mNetResultView = (NetResultView) view.findViewById(R.id.extra_view);
        mNetResultView.setOnClickListener(this);

        reloadData();
    }

    public void searchSeries(String offerId) {
        // The offer id is recorded before loading so a later pick can clear this series.
        mLastSeriesSearchOfferId = offerId;
        mSearchPresenter.loadSeries(offerId);
    }

    public void setFromSpeech(boolean fromSpeech) {
        this.fromSpeech = fromSpeech;
    }

    public void setSearchData(OffersResult offersResult) {
        mOffersResult = offersResult;
    }

    /**
     * A null request clears the pending one, sending reloadData to the keyword comparison; the
     * keyword is copied only from non-empty request keywords.
     */
    public void setSearchRequest(GetOffersApiRequest offersApiRequest) {
        this.mGetOffersApiRequest = offersApiRequest;
        if (offersApiRequest != null && !TextUtils.isEmpty(offersApiRequest.keywords)) {
            this.mKeyword = offersApiRequest.keywords;
        }
    }

    @Override public void showLoading(boolean loading) {
        if (loading) {
            mNetResultView.onLoading();
        } else {
            mNetResultView.onSuccess();
        }
    }

    /**
     * Both page name and SPM return null here.
     */
    @Override public String getPageName() {
        return null;
    }

    @Override public String getSpm() {
        return null;
    }

    /**
     * Maps null to an empty string for tracking calls.
     */
    private String nullable(String string) {
        return string != null ? string : "";
    }
}
