/*
 * Shows a category's offers either as an embedded GarsaVex script page or as a native list with
 * filters, sorting and paging, chosen by the "category_tiny_list_close" switch when the view is
 * created. On the native path the fragment builds the filter panel, adapter and recycler view,
 * then creates a CategoryOfferPresenter. It drives that presenter through loadOrUpdateFirstPage
 * and loadMorePage, each with a modifier that adds sort, filter, warehouse or tracking values to
 * the query builder. The presenter answers through the CategoryOfferView methods, which fill the
 * adapter, switch progress, empty and error states, and update favorite flags on the offers last
 * loaded.
 */
package com.alibaba.wireless.lst.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.category.adapter.CategoryOfferListAdapter;
import com.alibaba.wireless.lst.category.adapter.PropertyViewHolder;
import com.alibaba.wireless.lst.category.data.api.CategoryOfferApi;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.category.data.model.CategoryOfferModel;
import com.alibaba.wireless.lst.category.data.model.PropertyModel;
import com.alibaba.wireless.lst.category.widget.PureRecyclerView;
import com.alibaba.wireless.lst.category.widget.SortTextLayout;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexFragment;
import com.alibaba.wireless.widget.MtopError;
import com.google.android.material.appbar.AppBarLayout;

import app.account.UserManager;
import app.category.presenter.CategoryOfferPresenter;
import app.category.presenter.CategoryOfferView;
import app.category.filter.CategoryFilterPanel;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.category.mvp.CategoryTracker;
import app.event2.EventBus2;
import ui.overlay.KeyboardVisibilityListener;
import app.util3.ScreenUtil2;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;
import app.util2.Joiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Acts as the presenter's view. The native widgets and the presenter are only created on the
 * fallback path, so the view callbacks check them for null first.
 */
public class CategoryOfferListFragment extends Fragment implements CategoryOfferView {
    public NetResultView mErrorView;
    public PureRecyclerView mRecyclerView;
    public CategoryOfferListAdapter mAdapter;
    public CategoryFilterPanel mFilterComponent;
    public SortTextLayout mSortTextLayout;
    /**
     * Two containers fill the same area: the native filters and list, and the holder for the
     * GarsaVex child fragment.
     */
    public View mNativeFiltersAndOffersView;
    public View mTinyFiltersAndOffersView;
    public CategoryOfferPresenter mPresenter;

    /**
     * Read back with getBoolean in onViewCreated, so a missing value counts as false; it sets the
     * adapter's enabled state and is passed to the presenter and the GarsaVex options.
     */
    public static final String ARG_KEY_ALI_DELIVERY = "aliDelivery";

    /**
     * Handed to the adapter when a further page comes back without items, so addData still runs
     * but with zero rows.
     */
    public static final List<JSONObject> EMPTY_LIST = new ArrayList<>();
    /**
     * The adapter gets these same list objects. On load-more their entries are joined into the
     * exposeInfo and clickedOffers query values, and each first-page load clears them.
     */
    public List<String> mExposeInfo = new ArrayList<>();
    public List<String> mClickedOffers = new ArrayList<>();

    /**
     * onViewCreated reads the category back from the "category" key and sets up nothing if it is
     * absent.
     */
    public static CategoryOfferListFragment newInstance(CategoryModel category, boolean aliDelivery) {
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putBoolean(ARG_KEY_ALI_DELIVERY, aliDelivery);
        CategoryOfferListFragment fragment = new CategoryOfferListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created for each view in onCreateView and unregistered and cleared in onDestroyView.
     */
    public KeyboardVisibilityListener mKeyboardAwarable = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_fragment_offer_list, container, false);
        mKeyboardAwarable = new KeyboardVisibilityListener(root);
        // Each time the keyboard is hidden, focus moves to the root view.
        mKeyboardAwarable.addListener((visible, keyboardHeightInPx) -> {
            if (!visible) {
                root.requestFocus();
            }
        });
        // Every "kCARTTRIGGER_TOTALINFO" event from GarsaVex posts an empty Map on the
        // "category_add_or_remove_offer" bus; onDestroyView removes the listener by the same
        // context and event name.
        GarsaVex.addEventListener(getContext(), "kCARTTRIGGER_TOTALINFO", new GarsaVex.EventListener2() {
            @Override
            public void onEvent(JSONObject data) {
                EventBus2.getInstance("category_add_or_remove_offer").post(Map.class, new HashMap());
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        // The presenter is released here rather than in onDestroyView; a recreated view detaches
        // the old one itself before making a new one.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mKeyboardAwarable != null) {
            mKeyboardAwarable.unregister();
            mKeyboardAwarable = null;
        }
        GarsaVex.removeEventListener(getContext(), "kCARTTRIGGER_TOTALINFO");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Leaving early keeps every widget and the presenter null, so later reloads and presenter
        // callbacks do nothing.
        if (getArguments() == null) {
            return;
        }

        Bundle args = getArguments();
        CategoryModel category = (CategoryModel) args.getSerializable("category");
        if (category == null) {
            return;
        }

        boolean aliDelivery = args.getBoolean(ARG_KEY_ALI_DELIVERY);
        mAppBarLayout = view.findViewById(R.id.appBar);
        mNativeFiltersAndOffersView = view.findViewById(R.id.native_filter_and_offers);
        mTinyFiltersAndOffersView = view.findViewById(R.id.tiny_filters_and_offers);

        // Runs before the switch, so the sort bar is set up or hidden on both paths.
        initOrHideSortTextLayout(view, category);
        // The same switch chooses the GarsaVex page (action) or the native list (fallback). Sorting
        // and refreshing check it again, so each one reaches whichever implementation is showing.
        Trigger trigger = OnlineSwitch.trigger("category_tiny_list_close");
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                // Using the child fragment manager and replace puts at most one GarsaVex page in
                // the container and ties it to this fragment's lifecycle.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                JSONObject options = new JSONObject();
                int screenWidth = ScreenUtil2.getScreenWidth();
                // Width for the GarsaVex page in a 375-unit design scale: the screen width minus
                // 80dp, scaled to 375. For example, a 1080px screen where 80dp is 240px gives
                // (1080 - 240) * 375 / 1080 ≈ 291.7.
                options.put("width", (screenWidth - ScreenUtil2.dpToPx(80)) * 375.f / screenWidth);
                // The script receives the page id, the category and the delivery flag, the same
                // inputs the native presenter gets.
                options.put("pageId", CategoryTracker.pageId);
                options.put("categoryModel", category);
                options.put("aliDelivery", aliDelivery);
                transaction.replace(R.id.tiny_filters_and_offers, GarsaVexFragment.newInstance("category/filtersAndOffers.js",options));
                transaction.commit();
                return null;
            }
        });
        trigger.setFallback(new Provider() {
            @Override
            public Object handle() {
                // The native list and the GarsaVex container are exclusive: the fallback shows the
                // native one and hides the other.
                mNativeFiltersAndOffersView.setVisibility(View.VISIBLE);
                mTinyFiltersAndOffersView.setVisibility(View.GONE);
                // The panel must exist before initRecyclerView, which reads mFilterComponent's
                // selected filters without a null check.
                initFilterComponent((ViewGroup) view);
                initRecyclerView(view, aliDelivery);
                // A presenter left from an earlier view of this fragment is detached, so only the
                // new one feeds this view.
                if (mPresenter != null) {
                    mPresenter.detach();
                }
                mPresenter = new CategoryOfferPresenter(CategoryOfferListFragment.this, category, aliDelivery);
                // The unchanged builder loads the first page with the presenter's own defaults.
                loadOrUpdateFirstPage(new CategoryOfferPresenter.OfferQueryModifier() {
                    @Override
                    public CategoryOfferApi.Builder customize(CategoryOfferApi.Builder builder) {
                        return builder;
                    }
                });
                return null;
            }
        });
        trigger.execute();
    }
    private void initOrHideSortTextLayout(View view, CategoryModel category) {
        // Hot and virtual categories get no sort bar, and mSortTextLayout stays null for them.
        if ("hot".equals(category.type) || "virtual".equals(category.type)) {
            hideSortTextLayout(view);
        } else {
            initSortTextLayout(view);
        }
    }
    public AppBarLayout mAppBarLayout;

    private void initSortTextLayout(View view) {
        mSortTextLayout = view.findViewById(R.id.sortTextLayout);
        mSortTextLayout.setSortTextSelectionListener(new SortTextLayout.SelectionListener() {
            @Override
            public boolean canSelectSort(SortTextLayout.SortTextSelection selection, int position) {
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                if (!userManager.isLogin()) {
                    userManager.refreshUserInfo(getContext());
                }
                return userManager.isLogin();
            }

            @Override
            public void onSortSelected(SortTextLayout.SortTextSelection selection, int position) {
                // Maps the chosen tab to the API sort value. For example SELECTION_PRICE_ASC
                // becomes "price_asc"; any other selection keeps "recommend".
                String sortValue = "recommend";
                if (selection == SortTextLayout.SortTextSelection.SELECTION_DEFAULT) {
                    sortValue = "recommend";
                } else if (selection == SortTextLayout.SortTextSelection.SELECTION_SALES) {
                    sortValue = "sales_desc";
                } else if (selection == SortTextLayout.SortTextSelection.SELECTION_PRICE_DESC) {
                    sortValue = "price_desc";
                } else if (selection == SortTextLayout.SortTextSelection.SELECTION_PRICE_ASC) {
                    sortValue = "price_asc";
                }

                // The switch is checked again here: on the GarsaVex path the sort reaches the
                // script as a CATEGORY_RELOAD broadcast, and on the native path the first page
                // reloads with that sortType.
                Trigger trigger = OnlineSwitch.trigger("category_tiny_list_close");
                String finalSortValue = sortValue;
                trigger.setAction(new Provider() {
                    @Override
                    public Object handle() {
                        JSONObject data = new JSONObject();
                        data.put("sortType", finalSortValue);
                        GarsaVex.emitBroadcast("CATEGORY_RELOAD", data);
                        return null;
                    }
                });
                trigger.setFallback(new Provider() {
                    @Override
                    public Object handle() {
                        loadOrUpdateFirstPage(new CategoryOfferPresenter.OfferQueryModifier() {
                            @Override
                            public CategoryOfferApi.Builder customize(CategoryOfferApi.Builder builder) {
                                return builder.sortType(finalSortValue);
                            }
                        });
                        return null;
                    }
                });
                trigger.execute();
                // Tracking runs after either path, with the API sort value and the tab position.
                CategoryTracker.trackFilterSelect(sortValue, position);
            }
        });
        // Called once, when the sort bar is set up.
        CategoryTracker.trackFilterPageInit();
    }

    private void hideSortTextLayout(View view) {
        view.findViewById(R.id.sortTextLayout).setVisibility(View.GONE);
    }

    private void initFilterComponent(ViewGroup view) {
        // The panel is built on the fragment's root view.
        mFilterComponent = new CategoryFilterPanel(view);
        mFilterComponent.setListener(new CategoryFilterPanel.FilterListener() {
            @Override
            public void onSelectionChanged(List<JSONObject> filters) {
                // Filter changes before a presenter exists are ignored.
                if (mPresenter == null) {
                    return;
                }
                // Each change reloads the first page with the panel's full current selection.
                loadOrUpdateFirstPage(new CategoryOfferPresenter.OfferQueryModifier() {
                    @Override
                    public CategoryOfferApi.Builder customize(CategoryOfferApi.Builder builder) {
                        return builder.filterInfo(filters);
                    }
                });
            }
        });
    }


    private void initRecyclerView(View view, boolean aliDelivery) {
        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CategoryOfferListAdapter(getActivity(), mExposeInfo, mClickedOffers, new PropertyViewHolder.OnPropertySelectedListener() {
            @Override
            public void onSelected(PropertyModel.Property property) {

                // A property tapped in the list is added to the panel's current filters. For
                // example, two selected filters plus the tapped one send three filter entries.
                final List<JSONObject> filters = new ArrayList<>();
                if (mFilterComponent != null) {
                    filters.addAll(mFilterComponent.getSelectedFilters());
                }
                // The property is serialized and parsed back so it joins the list as a JSONObject,
                // the same type as the panel's filters.
                filters.add(JSON.parseObject(JSON.toJSONString(property)));

                loadOrUpdateFirstPage(new CategoryOfferPresenter.OfferQueryModifier() {
                    @Override
                    public CategoryOfferApi.Builder customize(CategoryOfferApi.Builder builder) {
                        return builder.filterInfo(filters);
                    }
                });
            }
        });
        // The adapter starts enabled or disabled from the delivery flag; refreshCategoryOffers
        // changes it later.
        mAdapter.setEnabled(aliDelivery);
        // Gives the panel's selected filters to the adapter as its first data.
        mAdapter.addData(mFilterComponent.getSelectedFilters());
        // PureRecyclerView is given its empty, progress, error, load-more, error-more and no-more
        // layouts, and it switches between them when the view methods below call it.
        mRecyclerView.setEmptyView(R.layout.category_view_empty_view);
        mRecyclerView.setProgressView(R.layout.category_view_progress);
        mErrorView = new NetResultView(getActivity());
        mErrorView.setBackgroundResource(R.color.background_light);
        // Tapping the error view retries the first page with default query values.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrUpdateFirstPage(new CategoryOfferPresenter.OfferQueryModifier() {
                    @Override
                    public CategoryOfferApi.Builder customize(CategoryOfferApi.Builder builder) {
                        return builder;
                    }
                });
            }
        });
        mRecyclerView.setErrorView(mErrorView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadMore(R.layout.category_view_more_progress,
                new PureRecyclerView.PureAdapter.LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMorePage(new CategoryOfferPresenter.OfferQueryModifier() {
                            @Override
                            public CategoryOfferApi.Builder customize(CategoryOfferApi.Builder builder) {
                                // The lists hold Strings, so the mapper only casts each entry.
                                Func1<Object, String> mapper = new Func1<Object, String>() {
                                    @Override
                                    public String call(Object o) {
                                        return (String) o;
                                    }
                                };
                                Joiner joiner = new Joiner(",");
                                joiner.withMapper(mapper);
                                // Ids are joined with "," as separator and sent with the next
                                // page's query, along with the clicked ids.
                                String exposeIds = joiner.join(mExposeInfo.iterator());

                                Joiner clickedJoin = new Joiner(",");
                                clickedJoin.withMapper(mapper);
                                String clickedOfferIds = clickedJoin.join(mClickedOffers.iterator());
                                return builder.exposeInfo(exposeIds).clickedOffers(clickedOfferIds);
                            }
                        });
                    }
                });
        // showErrorMore pauses load-more after a failed page. Both callbacks resume it, so loading
        // can start again when the error row is shown or retried.
        mRecyclerView.setErrorMore(R.layout.category_view_error_more,
                new PureRecyclerView.PureAdapter.ErrorListener() {
                    @Override
                    public void onErrorShown() {
                        mRecyclerView.resumeLoadMore();
                    }

                    @Override
                    public void onRetry() {
                        mRecyclerView.resumeLoadMore();
                    }
                });
        mRecyclerView.setNoMore(R.layout.category_view_no_more);
    }

    /**
     * Rebuilds the id-to-offer index from only the latest page, whether first or further, so
     * onFavResult reaches only those offers. Null entries and items whose itemType is not "OFFER"
     * are skipped, and a repeated id keeps its last offer.
     */
    private void updateCurrentPageOffers(List<JSONObject> offers) {
        mCurrentPageOffers.clear();
        for (int i = 0; i < CollectionUtils.sizeOf(offers); i++) {
            JSONObject offer = offers.get(i);
            if (offer == null) {
                continue;
            }
            if ("OFFER".equals(offer.getString("itemType"))) {
                mCurrentPageOffers.put(offer.getString("id"), offer);
            }
        }
    }
    public Map<String, JSONObject> mCurrentPageOffers = new HashMap<>();

    /**
     * Writes the flag into the offer. If the offer holds an Action1 under "inFavoriteSetAction",
     * that action is called with the new value. A missing action fails the instanceof check and is
     * skipped.
     */
    private void setFavorite(JSONObject offer, Boolean inFavorite) {
        offer.put("inFavorite", inFavorite);
        if (offer.get("inFavoriteSetAction") instanceof Action1) {
            Action1 action = (Action1)offer.get("inFavoriteSetAction");
            action.call(inFavorite);
        }
    }

    /**
     * Clearing the exposure and click lists first means later load-more queries carry only ids
     * collected after this query. Without a presenter, as on the GarsaVex path, nothing happens.
     */
    private void loadOrUpdateFirstPage(CategoryOfferPresenter.OfferQueryModifier modifier) {
        if (mPresenter != null) {
            mExposeInfo.clear();
            mClickedOffers.clear();
            mPresenter.loadOffers(modifier);
        }
    }

    /**
     * Unlike a first-page load, this keeps the exposure and click lists.
     */
    private void loadMorePage(CategoryOfferPresenter.OfferQueryModifier modifier) {
        if (mPresenter != null) {
            mPresenter.loadMoreOffers(modifier);
        }
    }

    /**
     * The panel is null on the GarsaVex path and when the view was set up without a category.
     */
    private void showFilterInfo(CategoryOfferModel.FilterModel filterModel) {
        if (mFilterComponent != null) {
            mFilterComponent.showFilters(filterModel);
        }
    }

    /**
     * The adapter's enabled state is updated on both paths. The reload then either goes to GarsaVex
     * as a broadcast or restarts the native first page with the warehouse flag.
     */
    public void refreshCategoryOffers(final boolean aliWarehouse) {
        // The adapter only exists on the native path.
        if (mAdapter != null) {
            mAdapter.setEnabled(aliWarehouse);
        }
        Trigger trigger = OnlineSwitch.trigger("category_tiny_list_close");
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                JSONObject data = new JSONObject();
                data.put("isAliWarehouse", aliWarehouse);
                GarsaVex.emitBroadcast("CATEGORY_RELOAD", data);
                return null;
            }
        });
        trigger.setFallback(new Provider() {
            @Override
            public Object handle() {
                loadOrUpdateFirstPage(new CategoryOfferPresenter.OfferQueryModifier() {
                    @Override
                    public CategoryOfferApi.Builder customize(CategoryOfferApi.Builder builder) {
                        return builder.isAliWarehouse(aliWarehouse);
                    }
                });
                return null;
            }
        });
        trigger.execute();
    }

    @Override
    public void showProgress() {
        if (mRecyclerView != null) {
            mRecyclerView.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (mRecyclerView != null) {
            // Ends the progress state by showing the list itself.
            mRecyclerView.showRecycler();
        }
    }

    @Override
    public void showCategoryOffer(CategoryOfferModel model) {
        // Responses that arrive before the native list is built, or on the GarsaVex path, are
        // dropped.
        if (mAdapter == null || mRecyclerView == null) {
            return;
        }
        // Tracking runs before the empty checks, so empty replies are counted too, with an item
        // count of 0 when model or itemModel is null.
        CategoryTracker.trackPageExpose(mAdapter.isEnabled(), model == null || model.itemModel == null ? 0 : CollectionUtils.sizeOf(model.itemModel.itemList));
        if (model == null) {
            mRecyclerView.showEmpty();
            return;
        }

        // Filters are shown even when the reply carries no items.
        showFilterInfo(model.filterModel);
        if (model.itemModel == null) {
            mRecyclerView.showEmpty();
            return;
        }

        // The app bar is expanded without animation before the old rows are replaced.
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(true, false);
        }

        // Clearing first makes a first-page reply replace the rows instead of adding to them.
        mAdapter.clearData();
        mAdapter.addData(model.itemModel.itemList);

        updateCurrentPageOffers(model.itemModel.itemList);
    }

    @Override
    public void showMoreCategoryOffer(CategoryOfferModel model) {
        if (mAdapter == null) {
            return;
        }
        // A missing further page adds no rows and leaves the index unchanged.
        if (model == null || model.itemModel == null) {
            mAdapter.addData(EMPTY_LIST);
            return;
        }

        mAdapter.addData(model.itemModel.itemList);
        updateCurrentPageOffers(model.itemModel.itemList);
    }

    @Override
    public void onFavResult(HashMap<String, Boolean> itemToFav) {
        if (itemToFav != null) {
            // Only ids found in the latest page's index are updated. An exception while setting
            // one offer is caught so the loop goes on with the rest.
            for (String itemId : itemToFav.keySet()) {
                if (mCurrentPageOffers.containsKey(itemId)) {
                    try {
                        setFavorite(mCurrentPageOffers.get(itemId), itemToFav.get(itemId));
                    } catch (Exception exception) {
                    }
                }
            }
        }
    }

    @Override
    public void showError(Throwable throwable) {
        if (mErrorView == null || mRecyclerView == null) {
            return;
        }
        // Defaults are no message and the generic load-error image. An MtopError.Error supplies
        // its own description and image, another throwable only its message, and a null throwable
        // keeps both defaults.
        String errorMessage = null;
        int errorImage = R.drawable.lst_load_error;
        if (throwable instanceof MtopError.Error) {
            MtopError.Error error = (MtopError.Error) throwable;
            errorMessage = error.getErrorDesc().desc;
            errorImage = error.getErrorDesc().imageRes;
        } else if (throwable != null) {
            // normal java exception
            errorMessage = throwable.getMessage();
        }

        mErrorView.onError(errorMessage, errorImage);
        mRecyclerView.showError();
    }

    @Override
    public void showErrorMore(Throwable throwable) {
        if (mRecyclerView != null) {
            mRecyclerView.pauseLoadMore();
        }
    }
}
