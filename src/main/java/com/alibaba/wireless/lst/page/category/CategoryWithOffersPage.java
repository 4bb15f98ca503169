/*
 * Fragment page that shows a row of top categories, a panel of child categories, a filter bar and
 * a paged offer list, all fed by one search loader. Picking a top or child category builds a new
 * GetOffersApiRequest with that category id and the delivery toggle state, then hands it to
 * mSearchResultLoader. The loader's listener pushes each page into mOfferListComponent; page 1
 * also rebinds the filters and renews the page id and tracking properties. Top categories arrive
 * through the CategoryLoadCallback methods from the CategoryPresenter2 built in onCreateView.
 * mFirstSearchEnd blocks the delivery toggle, shading word loading and soft reloads until the
 * first search finishes, and onDestroyView resets it along with the other state.
 */
package com.alibaba.wireless.lst.page.category;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.lst.components.offers.OfferListComponent;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordResponse;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.widget.TabFragment;

import app.core.AutoRefreshPage;
import app.tracking2.PageTracker;
import app.category.mvp.CategoryLoadCallback;
import app.category.mvp.CategoryPresenter2;
import app.category.mvp.CategorySearchPresenter;
import app.category.mvp.CategoryTabsView;
import app.category.mvp.ChildCategoryPanel;
import app.category.mvp.FilterGroupBinder;
import app.category.mvp.FilterPopup;
import app.category.mvp.PageController;
import app.category.mvp.ShadingWordView;
import app.lst.search.shadingword.ShadingWordPresenter;
import app.lst.category.tracking.CategoryTracker;
import app.dx.reminder.model.BusinessFlagHolder;
import app.dx.reminder.model.BusinessItemHolder;
import search.filter.FilterEvent;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.cache2.MapCache;
import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.feedback.DialogUtils2;
import app.util3.ScreenUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action3;
import rx.subscriptions.CompositeSubscription;

public class CategoryWithOffersPage extends TabFragment implements CategoryLoadCallback {
    /**
     * Root of the inflated layout; every child view lookup in this page goes through it.
     */
    public ViewGroup mRoot;
    /**
     * Status view for load errors; tapping it while in the error state runs mRetryFunc.
     */
    public NetResultView mNetResultView;
    /**
     * Set to a CategoryPresenter2 in onCreateView and nulled in onDestroyView, which is why
     * reloadCategory checks it for null.
     */
    public PageController mCategoryPresenter;
    /**
     * Shown when a page-1 search starts and set back to null each time it is dismissed, so
     * onStart2 never stacks a second dialog.
     */
    public Dialog mLoadingDialog = null;
    /**
     * 失败的时候重试
     */
    public Action0 mRetryFunc = null;
    public OfferListComponent mOfferListComponent;
    public CategorySearchPresenter mSearchResultLoader;
    /**
     * Filter groups from the latest page-1 result, shared by the popup, the filter bar and
     * updateCommonProperties; null until the first success.
     */
    public List<SNBusinessResult> mMoreFilters = null;
    /**
     * Created lazily on the first tap of the "more" entry (a null item) and kept until
     * onDestroyView.
     */
    public FilterPopup mFilterGroupWindow;
    /**
     * Selected child category id, or null when none is selected or the top category just changed;
     * when set, it wins over the top id in tracking.
     */
    public String mLeafCategoryId;
    public CategoryContract.Model mTopCategoryModel;
    public CategoryTabsView mTopCategoryComponent;
    public FilterGroupBinder mFilterComponent;
    public ChildCategoryPanel mLeafCategoryComponent;
    public ShadingWordView mSearchViewComponent;
    /**
     * Holds the event bus subscriptions from initFilterEvent; it must exist before that call, and
     * it is unsubscribed and nulled in onDestroyView.
     */
    public CompositeSubscription mCompositeSubscription;
    /**
     * Only created when the shading word switch runs its action provider, so every use is
     * null-checked.
     */
    public ShadingWordPresenter mShadingWordPresenter;
    /**
     * Rebuilt on each page-1 success, stored in MapCache under the page name and attached to
     * delivery toggle click hits.
     */
    public HashMap<String, String> mCommonTrackerProperties = new HashMap<>();
    /**
     * A new random UUID on every page-1 success, so each fresh result set is tracked under its own
     * id.
     */
    public String mPageId;
    public TextView mAliDeliveryView;
    public FrameLayout mScanCodeBtn;
    public final String mSearchSourceScene = "lst_category";
    /**
     * Stays false until the first search ends, whether it succeeds or fails; delivery clicks and
     * reloads on resume or unhide are ignored while it is false.
     */
    public boolean mFirstSearchEnd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on versions below Android N is the activity window's background drawable removed;
        // newer versions keep it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getActivity().getWindow().setBackgroundDrawable(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.category_with_offers, container, false);
        setHasOptionsMenu(false);
        mRoot = (ViewGroup) rootView;
        mSearchViewComponent = new ShadingWordView();
        mSearchViewComponent.bind(mRoot);
        CategoryTabsView categoryComponent = new CategoryTabsView();
        categoryComponent.setContainer((ViewGroup) mRoot.findViewById(R.id.category_top_group));
        mTopCategoryComponent = categoryComponent;
        // A new top category clears the leaf selection, resets the filters and the child panel to
        // that model, then starts a fresh search for the top id. The listener reads
        // mAliDeliveryView, which initAliDeliveryView sets at the end of this method, so
        // selections must not arrive before then.
        mTopCategoryComponent.setSelectionListener(new Action1<CategoryContract.Model>() {
            @Override
            public void call(CategoryContract.Model categoryModel) {
                mLeafCategoryId = null;
                mTopCategoryModel = categoryModel;
                mFilterComponent.onCategoryCleared(mTopCategoryModel);
                mLeafCategoryComponent.bindCategory(mTopCategoryModel);
                GetOffersApiRequest.RequestBuilder2 builder = new GetOffersApiRequest.RequestBuilder2();
                builder.setCategoryId(mTopCategoryModel.id);
                builder.setAliDelivery(mAliDeliveryView.isSelected());
                mSearchResultLoader.setRequest(builder.build());
            }
        });

        ChildCategoryPanel leafCategoryComponent = new ChildCategoryPanel();
        leafCategoryComponent.bind(mRoot);
        mLeafCategoryComponent = leafCategoryComponent;
        // Width is the screen width minus 90 dp minus 5 dp; if dpToPx gives 270 and 15 px, a 1080
        // px screen yields 795 px.
        mLeafCategoryComponent.updateChildWidth(ScreenUtil2.getScreenWidth(mRoot.getContext()) - ScreenUtil2.dpToPx(90) - ScreenUtil2.dpToPx(5));
        mLeafCategoryComponent.setExpandListener(new Action2<Boolean, String>() {
            @Override
            public void call(Boolean expandState, String expandElemID) {
                mFilterComponent.onExpandChanged(expandState, expandElemID);
            }
        });
        // Selecting a child searches that child id; deselecting clears mLeafCategoryId and
        // searches the top category again. For example, unticking child "12" under top "3"
        // re-queries "3".
        mLeafCategoryComponent.setChildSelectedListener(new Action2<String, Boolean>() {
            @Override
            public void call(String leafCategoryId, Boolean selected) {
                mFilterComponent.onLeafCategorySelected(leafCategoryId, selected);
                if (selected) {
                    mLeafCategoryId = leafCategoryId;
                } else {
                    mLeafCategoryId = null;
                }
                GetOffersApiRequest.RequestBuilder2 builder = new GetOffersApiRequest.RequestBuilder2();
                builder.setCategoryId(selected ? leafCategoryId : mTopCategoryModel.id);
                builder.setAliDelivery(mAliDeliveryView.isSelected());
                GetOffersApiRequest request = builder.build();
                mSearchResultLoader.setRequest(request);
            }
        });
        CategorySearchPresenter categorySearchLoader = new CategorySearchPresenter(mSearchSourceScene);
        categorySearchLoader.setListener(new CategorySearchPresenter.SearchFilterListener() {
            @Override
            public void onFailure(int page, Throwable error) {
                // Every failure reports to the list and closes the dialog and the popup. Only a
                // page-1 failure switches the status view to error and arms the retry to reload
                // page 1; later pages fail only inside the list.
                mOfferListComponent.onLoadError(page, error);
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
                if (mFilterGroupWindow != null && mFilterGroupWindow.isShowing()) {
                    mFilterGroupWindow.dismiss();
                }
                if (page == 1) {
                    mNetResultView.onError();
                    mRetryFunc = new Action0() {
                        @Override
                        public void call() {
                            mSearchResultLoader.searchPage(1);
                        }
                    };
                }
                onSearchEnd();
            }

            @Override
            public void onSuccess(int page, SearchResult result) {
                // Page 1 replaces the filter list, refreshes the popup if it is open and rebinds
                // the filter bar. mMoreFilters and mPageId must be set before
                // updateCommonProperties, which reads both.
                if (page == 1) {
                    mNetResultView.onSuccess();
                    mMoreFilters = result.offerResult.getSnBusinessResult();
                    if (mFilterGroupWindow != null && mFilterGroupWindow.isShowing()) {
                        mFilterGroupWindow.updateResults(mMoreFilters, mLeafCategoryId);
                    }
                    mFilterComponent.bindResults(result.offerResult.getTopBrandResult(), mLeafCategoryId, mMoreFilters);
                    mPageId = UUID.randomUUID().toString();
                    updateCommonProperties();
                }
                // Every page, first or later, is handed to the list by its page number.
                mOfferListComponent.onPageLoaded(page, (List) result.offerResult.getOffers());
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
                onSearchEnd();
            }

            @Override
            public void onStart2(int page) {
                mOfferListComponent.startLoading(page);
                // Only the first page shows the blocking dialog, and only when none is already up;
                // later pages rely on the list's own loading state.
                if (page == 1 && mLoadingDialog == null) {
                    mLoadingDialog = DialogUtils2.showLoading(getContext());
                }
            }
        });
        mSearchResultLoader = categorySearchLoader;

        mNetResultView = (NetResultView) mRoot.findViewById(R.id.category_loading_tip);
        mNetResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the view is in its error state and a retry has been armed
                // by a search or category load failure.
                if (mNetResultView.isStateError() && mRetryFunc != null) {
                    mRetryFunc.call();
                }
            }
        });
        // Sets mOfferListComponent, which the loader listener above uses once results arrive.
        initOffersView();
        FilterGroupBinder filterComponent = new FilterGroupBinder();
        filterComponent.bind(mRoot);
        mFilterComponent = filterComponent;
        // Same width formula as the child panel: screen width minus 95 dp in total.
        int width = ScreenUtil2.getScreenWidth(mRoot.getContext()) - ScreenUtil2.dpToPx(90) - ScreenUtil2.dpToPx(5);
        mFilterComponent.updateItemWidth(width);
        mFilterComponent.setFilterSelectedListener(new Action3<SNBusinessResult, SNBusinessResult.SNItem, Boolean>() {
            @Override
            public void call(final SNBusinessResult filter, final SNBusinessResult.SNItem snItem, Boolean selected) {
                // A null item is the "more" entry: the popup is created once, toggled, then
                // refreshed with the current filters and leaf id. A real item goes straight to the
                // loader as a filter choice.
                if (snItem == null) {
                    if (mFilterGroupWindow == null) {
                        mFilterGroupWindow = FilterPopup.create(getContext(), mRoot);
                    }
                    mFilterGroupWindow.toggle();
                    mFilterGroupWindow.updateResults(mMoreFilters, mLeafCategoryId);
                } else {
                    mSearchResultLoader.onItemSelected(filter, snItem);
                }
            }
        });
        // The presenter reports back through this page's onCategoryLoaded and
        // onCategoryLoadFailed.
        mCategoryPresenter = new CategoryPresenter2(this);

        // Registers setRefreshing(false, true) as the action and setRefreshing(true, true) as the
        // fallback; execute then runs the trigger, which settles how the first category load
        // starts.
        Trigger trigger = OnlineSwitch.check("CLOSE_CATEGORY_EMPTY");
        trigger.action(new Provider() {
            @Override
            public Object handle() {
                mCategoryPresenter.setRefreshing(false, true);
                return null;
            }
        });
        trigger.fallback(new Provider() {
            @Override
            public Object handle() {
                mCategoryPresenter.setRefreshing(true, true);
                return null;
            }
        });
        trigger.execute();

        // Lets the auto-refresh mechanism force a category reload, but only while this fragment is
        // resumed.
        AutoRefreshPage refreshPage = new AutoRefreshPage() {
            @Override
            public String getPageName2() {
                return CategoryWithOffersPage.this.getPageName();
            }

            @Override
            public void doRefresh() {
                reloadCategory(true);
            }

            @Override
            public boolean isRefreshable() {
                return isResumed();
            }
        };
        setReloadPageHandler(refreshPage);

        mCompositeSubscription = new CompositeSubscription();
        initFilterEvent();
        // Only the action path creates the shading word presenter; loading is deferred to
        // onSearchEnd, so the hint waits for the first search.
        Trigger triggerShadingWord = OnlineSwitch.check("close_category_shading_word");
        triggerShadingWord.action(new Provider() {
            @Override
            public Object handle() {
                mShadingWordPresenter = new ShadingWordPresenter(new ShadingWordPresenter.ShadingWordView() {
                    @Override
                    public void onShadingWordsLoaded(ShadingWordResponse.Model model) {
                        mSearchViewComponent.showShadingWord(model);
                    }

                    @Override
                    public void onLoadFailed(Throwable error) {
                        mSearchViewComponent.onError(error);
                    }
                });
                return null;
            }
        });
        triggerShadingWord.execute();
        // Run last; they set mAliDeliveryView and mScanCodeBtn, which the category listeners above
        // depend on.
        initAliDeliveryView(rootView);
        initScanCodeView(rootView);
        return rootView;
    }

    /**
     * Toggle for the "aliDelivery" filter. It ignores taps until the first search ends, flips the
     * selected state, moves the text to the opposite side with 7 dp padding, and applies "1" or
     * "0" to the loader. It then sends a click hit whose spm is getSpm() + "." + controlName +
     * ".1", for example "a26eq.8271219.aliwarehouse_sel.1", carrying the common tracker
     * properties.
     */
    private void initAliDeliveryView(View rootView) {
        mAliDeliveryView = (TextView) rootView.findViewById(R.id.p_category_ali_delivery);
        mAliDeliveryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mFirstSearchEnd) {
                    return;
                }
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                if (selected) {
                    mAliDeliveryView.setGravity(Gravity.RIGHT | Gravity.CENTER);
                    mAliDeliveryView.setPadding(0, 0, ScreenUtil2.dpToPx(7), 0);
                } else {
                    mAliDeliveryView.setGravity(Gravity.LEFT | Gravity.CENTER);
                    mAliDeliveryView.setPadding(ScreenUtil2.dpToPx(7), 0, 0, 0);
                }
                if (mSearchResultLoader != null) {
                    mSearchResultLoader.applyFilter("aliDelivery", selected ? "1" : "0");
                }

                String controlName = selected ? "aliwarehouse_sel" : "aliwarehouse_unsel";
                PageTracker.HitBuilder controlHit = PageTracker.newClickHit(CategoryWithOffersPage.this.getPageName());
                controlHit.setControlName(controlName);
                controlHit.setSpm(getSpm() + "." + controlName + ".1");
                controlHit.putAllProperties(mCommonTrackerProperties);
                controlHit.send2();
            }
        });
    }

    /**
     * Scan button drawn as a white rectangle with a 1 px light grey stroke; a tap opens the
     * barcode route and sends a click hit with spm getSpm() + ".scan.1".
     */
    private void initScanCodeView(View rootView) {
        mScanCodeBtn = (FrameLayout) rootView.findViewById(R.id.p_category_scan_btn);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.WHITE);
        float corner = ScreenUtil2.dpToPx(2);
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        // The radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the two right corners get the 2 dp rounding.
        shapeDrawable.setCornerRadii(new float[]{0, 0, corner, corner, corner, corner, 0, 0});
        shapeDrawable.setStroke(1, 0xFFD3D3D3);
        mScanCodeBtn.setBackgroundDrawable(shapeDrawable);
        mScanCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.getNavigationService().navigate(getContext(), Uri.parse("router://lst_page_barcode_cargo"));
                PageTracker.HitBuilder controlHit = PageTracker.newClickHit(getPageName());
                controlHit.setControlName("click_scan");
                controlHit.setSource(v);
                controlHit.setSpm(getSpm() + ".scan.1");
                controlHit.send2();
            }
        });
    }

    /**
     * Runs its body once per view lifetime, on the first search end of either kind. It flips the
     * flag, starts shading word loading if the presenter exists, then runs the switch again with
     * only an action of setRefreshing(true, false) and no fallback.
     */
    private void onSearchEnd() {
        if (!mFirstSearchEnd) {
            mFirstSearchEnd = true;
            if (mShadingWordPresenter != null) {
                mShadingWordPresenter.loadShadingWords();
            }
            Trigger trigger = OnlineSwitch.check("CLOSE_CATEGORY_EMPTY");
            trigger.action(new Provider() {
                @Override
                public Object handle() {
                    mCategoryPresenter.setRefreshing(true, false);
                    return null;
                }
            });
            trigger.execute();
        }
    }

    /**
     * Three event bus subscriptions, all delivered on the main thread and all released through
     * mCompositeSubscription. A popup item pick is tracked, then applied like a filter bar pick; a
     * FilterEvent of type 1 closes the popup; an expand flag is only tracked.
     */
    private void initFilterEvent() {
        //更多筛选条件的选择
        mCompositeSubscription.add(EventBus2.getInstance(getContext()).publishSubject(BusinessItemHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<BusinessItemHolder>() {
                    @Override
                    public void onNext(BusinessItemHolder rst) {
                        CategoryTracker.getInstance().trackMoreFilterClick(rst, mLeafCategoryId);
                        mSearchResultLoader.onItemSelected(rst.result, rst.item);
                    }
                }));
        //更多筛选条件的事件
        mCompositeSubscription.add(EventBus2.getInstance(getContext()).publishSubject(FilterEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<FilterEvent>() {
                    @Override
                    public void onNext(FilterEvent rst) {
                        if (rst.type == 1) {
                            mFilterGroupWindow.dismiss();
                        }
                    }
                }));
        //更多筛选条件的展开
        mCompositeSubscription.add(EventBus2.getInstance(getContext()).publishSubject(BusinessFlagHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<BusinessFlagHolder>() {
                    @Override
                    public void onNext(BusinessFlagHolder rst) {
                        CategoryTracker.getInstance().trackMoreFilterExpand(rst, mLeafCategoryId);
                    }
                }));
    }

    @Override
    public void onVisible(int byBackGesture) {
        super.onVisible(byBackGesture);
        setStatusBar(StatusBarSwitcher.defaultColor, false);
    }

    /**
     * Wires the list so that each page it asks for is fetched through the loader by page number,
     * and registers the empty view for a result with no offers.
     */
    private void initOffersView() {
        OverScrollDetectRecyclerView offersRecyclerView = (OverScrollDetectRecyclerView) mRoot.findViewById(R.id.recycle_view_offers);
        offersRecyclerView.setEmptyView(mRoot.findViewById(R.id.recycle_view_empty));
        OfferListComponent offerListComponent = new OfferListComponent();
        offerListComponent.setRecyclerView(offersRecyclerView);
        offerListComponent.setPageLoadListener(new OfferListComponent.PageLoadListener() {
            @Override
            public void onPageRequested(int page) {
                if (mSearchResultLoader != null) {
                    mSearchResultLoader.searchPage(page);
                }
            }
        });
        offerListComponent.init();
        mOfferListComponent = offerListComponent;
        offersRecyclerView.setOnGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e2) {
                return false;
            }

            // A positive distanceY collapses the child panel, but only when it is expanded and has
            // a selected child. Every callback returns false, so the listener only watches
            // gestures and never consumes them.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //向下滚动
                if (distanceY > 0) {
                    if (mLeafCategoryComponent.isExpanded() && mLeafCategoryComponent.hasSelectedChild()) {
                        mLeafCategoryComponent.collapse();
                    }
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e2) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e2) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e2) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * forceLoad is passed as both flags: doRefresh and the category retry pass true, while resume
     * and unhide pass false for a soft reload.
     */
    private void reloadCategory(boolean forceLoad) {
        if (mCategoryPresenter != null) {
            mCategoryPresenter.setRefreshing(forceLoad, forceLoad);
        }
    }

    /**
     * Does nothing before the status view exists; otherwise makes it visible and shows the message
     * with the code.
     */
    private void showNetResult(String msg, int code) {
        if (mNetResultView != null) {
            mNetResultView.setVisibility(View.VISIBLE);
            mNetResultView.setResult(msg, code);
        }
    }

    /**
     * Builds the tracking map: categoryId (leaf id if set, else top id), page_id, and feature.
     * feature joins, with commas, the sanitized id of each non-category filter group that has
     * exactly one value. For example, group A with one value x, a category-type group B and group
     * C with two values give feature = sanitizeId(x). The result goes to MapCache under the page
     * name.
     */
    private void updateCommonProperties() {
        mCommonTrackerProperties.clear();
        if (mLeafCategoryId != null) {
            mCommonTrackerProperties.put("categoryId", mLeafCategoryId);
        } else if (mTopCategoryModel != null) {
            mCommonTrackerProperties.put("categoryId", mTopCategoryModel.id);
        }
        mCommonTrackerProperties.put("page_id", mPageId);
        StringBuilder features = new StringBuilder();
        if (mMoreFilters != null) {
            for (SNBusinessResult result : mMoreFilters) {
                if (!result.isTypeCategory() && CollectionUtils.sizeOf(result.getValues()) == 1) {
                    if (features.length() != 0) {
                        features.append(",");
                    }
                    features.append(CategoryTracker.sanitizeId(result.getValues().get(0).getId()));
                }
            }
        }
        mCommonTrackerProperties.put("feature", features.toString());
        MapCache.put(getPageName(), mCommonTrackerProperties);
    }

    /**
     * Showing the page again after the first search soft-reloads categories and reloads shading
     * words; hiding it releases the shading word presenter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mFirstSearchEnd) {
            reloadCategory(false);
        }
        if (mShadingWordPresenter != null) {
            if (hidden) {
                mShadingWordPresenter.release();
            } else if (mFirstSearchEnd) {
                mShadingWordPresenter.loadShadingWords();
            }
        }
    }

    /**
     * Shading words are released on every pause and loaded again in onResume or onHiddenChanged.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mShadingWordPresenter != null) {
            mShadingWordPresenter.release();
        }
    }

    /**
     * Only reloads when the fragment is visible and the first search has ended, so a resume before
     * any search leaves loading to the normal startup path.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible() && mFirstSearchEnd) {
            reloadCategory(false);
            if (mShadingWordPresenter != null) {
                mShadingWordPresenter.loadShadingWords();
            }
        }
    }

    /**
     * Tears down everything tied to the view: presenter, list, dialog, pending search, event
     * subscriptions and popup. The loader is cancelled but kept. The flag is reset so the next
     * view waits for its own first search, and the MapCache entry is removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCategoryPresenter != null) {
            mCategoryPresenter.destroy();
        }
        mCategoryPresenter = null;
        if (mOfferListComponent != null) {
            mOfferListComponent.onRelease();
            mOfferListComponent = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mSearchResultLoader != null) {
            mSearchResultLoader.cancel();
        }
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (mFilterGroupWindow != null) {
            if (mFilterGroupWindow.isShowing()) {
                mFilterGroupWindow.dismiss();
            }
            mFilterGroupWindow = null;
        }
        mFirstSearchEnd = false;
        MapCache.remove(getPageName());
    }

    @Override
    public String getPageName() {
        return "Page_LSTClassification";
    }

    @Override
    public String getSpm() {
        return "a26eq.8271219";
    }

    /**
     * A new map on each call, holding only page_version.
     */
    @Override
    public Map<String, String> getProperties() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("page_version", "2");
        return properties;
    }

    @Override
    public String getEvneLorFragmentName() {
        return "CategoryPage";
    }

    /**
     * Hides the status view and hands the models to the tab view, whose selection listener then
     * starts the offer search.
     */
    @Override
    public void onCategoryLoaded(List<CategoryContract.Model> models) {
        mNetResultView.setVisibility(View.GONE);
        mTopCategoryComponent.setItems(models);
    }

    /**
     * The code defaults to the load error drawable. An Mtop error supplies both message and code
     * from its descriptor; any other non-null error supplies only its message; a null error leaves
     * the message null. The armed retry forces a full category reload.
     */
    @Override
    public void onCategoryLoadFailed(Throwable error) {
        String msg;
        int code = R.drawable.lst_load_error;
        if (error instanceof MtopError.Error) {
            msg = ((MtopError.Error) error).getErrorDesc().message;
            code = ((MtopError.Error) error).getErrorDesc().code;
        } else if (error != null) {
            msg = error.getMessage();
        } else {
            msg = null;
        }
        mNetResultView.onError(msg, code);
        mRetryFunc = new Action0() {
            @Override
            public void call() {
                reloadCategory(true);
            }
        };
    }

    /**
     * Left empty; the page takes no action at this stage.
     */
    public void onCategoryPreLoad() {

    }

    /**
     * Left empty; loading feedback comes from the status view and the dialog instead.
     */
    public void onCategoryLoading() {
    }

}
