/*
 * Shows the category tab: a search bar with shading words, a delivery toggle and a scan button
 * above an expandable two-level category list, with the offers for the chosen category in a child
 * fragment. CategoryPresenter loads the categories and calls back into showCategories,
 * showProgress, hideProgress and showError. Picking a parent or child row swaps in a new
 * CategoryOfferListFragment built from that model and the toggle's current state. Bound rows are
 * collected in mExposedCategoryViews for ExposeScrollView, whose exposure callback routes on tags
 * set during binding. Each time the page becomes visible it gets a new tracking page id, and
 * shading words are loaded on show and released on hide or pause.
 */
package com.alibaba.wireless.lst.category;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lst.category.widget.ExpandSelectionView;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordResponse;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.widget.TabFragment;
import com.alibaba.wireless.widget.view.ExposeScrollView;

import app.core.AutoRefreshPage;
import app.category.presenter.CategoryPresenter;
import app.category.presenter.CategoryView;
import app.category.mvp.CategoryTracker;
import app.category.mvp.ShadingWordView;
import app.lst.search.shadingword.ShadingWordPresenter;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.feedback.DialogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements CategoryView so that CategoryPresenter can push the category tree, loading state and
 * errors back into this fragment.
 */
public class CategoryMainFragment extends TabFragment implements CategoryView {

    /**
     * One list object for the whole fragment. It is passed to setExposeViewList once in
     * initCategoryTreeRootView, then cleared in showCategories and refilled in place by the bind
     * methods, never replaced.
     */
    public List<View> mExposedCategoryViews = new ArrayList<>();

    public CategoryPresenter mPresenter;
    public ShadingWordPresenter mShadingWordPresenter;
    public ExpandSelectionView mExpandSelectionView;
    /**
     * Set by buildOfferListFragment on each selection. The delivery toggle acts only while this is
     * non-null, so a tap before the first selection changes nothing.
     */
    public CategoryOfferListFragment mCurrentOfferListFragment;
    /**
     * Stays null until the first showProgress. It keeps the last dialog so hideProgress can
     * dismiss it and showProgress can avoid stacking a second one.
     */
    public Dialog mLoadingDialog = null;
    public ExposeScrollView mCategoryRootView;
    public NetResultView mErrorView;
    public TextView mAliDeliveryView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.setHasOptionsMenu(false);
        return (ViewGroup) inflater.inflate(R.layout.category_fragment_main, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getActivity().getWindow().setBackgroundDrawable(null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must exist before the presenter starts loading, because its callbacks write
        // into the selection view and error view.
        initView((ViewGroup) view);
        // When the view is recreated while this fragment instance lives on, the old presenter is
        // detached before a new one is bound to this view.
        if (mPresenter != null) {
            mPresenter.detach();
        }
        mPresenter = new CategoryPresenter(this);
        loadOrUpdateCategory();
        // Lets an outside refresh reload the categories, but only while the fragment is resumed.
        this.setReloadPageHandler(new AutoRefreshPage() {
            @Override
            public String getPageName2() {
                return CategoryMainFragment.this.getPageName();
            }

            @Override
            public void doRefresh() {
                loadOrUpdateCategory();
            }

            @Override
            public boolean isRefreshable() {
                return isResumed();
            }
        });
    }

    @Override
    public void onResume() {
        // The page id is renewed before super.onResume only when the page is not hidden. The
        // hidden-to-shown case is covered by onHiddenChanged, so each visible session starts with
        // a new id.
        if(!isHidden()){
            refreshCategoryPageId();
        }
        super.onResume();
        // Loading here pairs with the release in onPause, so shading words are fetched only while
        // the page is on screen.
        if (isVisible() && mShadingWordPresenter != null) {
            mShadingWordPresenter.loadShadingWords();
        }
    }

    @Override
    public void onVisible(int currentIndex) {
        super.onVisible(currentIndex);
        // Resets the status bar to the default color each time this tab becomes the visible one.
        setStatusBar(StatusBarSwitcher.defaultColor,false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mShadingWordPresenter != null) {
            mShadingWordPresenter.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            refreshCategoryPageId();
        }
        super.onHiddenChanged(hidden);
        // Mirrors onPause and onResume for tab switches: hiding releases the shading-word
        // presenter and showing reloads it.
        if (mShadingWordPresenter == null) {
            return;
        }
        if (hidden) {
            mShadingWordPresenter.release();
        } else {
            mShadingWordPresenter.loadShadingWords();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches on destroy so the presenter stops calling back into a dead fragment.
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    private void initView(ViewGroup view) {
        // initSearchView must run first because it creates mAliDeliveryView. The selection
        // listeners installed next read it in showOrHideAliDelivery and buildOfferListFragment.
        initSearchView(view);
        initExpandSelectionView(view);
        initCategoryTreeRootView(view);
        initErrorView(view);
    }

    private void initAliDeliveryView(View parent) {
        mAliDeliveryView = (TextView) parent.findViewById(R.id.p_category_ali_delivery);
        // Each tap flips the selected state, sets the matching text color and tells the current
        // offer list to refresh with the new flag.
        mAliDeliveryView .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentOfferListFragment != null) {
                    boolean isSelected = !view.isSelected();
                    view.setSelected(isSelected);
                    if(isSelected){
                        mAliDeliveryView.setTextColor(getResources().getColor(R.color.category_ali_delivery_on));
                    }else{
                        mAliDeliveryView.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                    // The same flag is read through isSelected in buildOfferListFragment, so the
                    // toggle carries over when the user switches category.
                    mCurrentOfferListFragment.refreshCategoryOffers(isSelected);
                    CategoryTracker.trackAlifahuoSelected(isSelected);
                }
            }
        });
        // The toggle's exposure is tracked once, when the view is set up, not on every show.
        CategoryTracker.trackAlifahuoExpose();
    }

    private void initScanCodeView(View parent) {
        FrameLayout scanCodeViewParent = (FrameLayout) parent.findViewById(R.id.p_category_scan_btn);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        scanCodeViewParent.setBackgroundDrawable(gd);
        scanCodeViewParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates to the scan page, then sends a click hit whose spm is the page spm
                // with ".scan.1" appended.
                Services.getNavigationService().navigate(getContext(), Uri.parse("router://lst_page_barcode_cargo"));
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                hitBuilder.setControlName("click_scan");
                hitBuilder.setSource(view);
                hitBuilder.setSpm(getSpm() + ".scan.1");
                hitBuilder.send2();
            }
        });
    }

    private void initSearchView(ViewGroup parent) {

        // The shading-word view is bound to the inflated layout here. The presenter created below
        // forwards results to it, showing the word on success and passing errors on failure.
        // Loading itself starts only from onResume or onHiddenChanged.
        ShadingWordView shadingWordView = new ShadingWordView();
        shadingWordView.bind(parent);

        initAliDeliveryView(parent);

        initScanCodeView(parent);

        mShadingWordPresenter = new ShadingWordPresenter(new ShadingWordPresenter.ShadingWordView() {
          @Override
          public void onShadingWordsLoaded(ShadingWordResponse.Model model) {
              shadingWordView.showShadingWord(model);
          }

          @Override
          public void onLoadFailed(Throwable error) {
              shadingWordView.onError(error);
          }
      });
    }

    private void initExpandSelectionView(ViewGroup parentView) {
        mExpandSelectionView = (ExpandSelectionView) parentView.findViewById(R.id.selectionView);
        mExpandSelectionView.setOnSelectionItemListener(new ExpandSelectionView.OnSelectionItemListener() {
            @Override
            public void onItemSelected(int parent, View view, ExpandSelectionView.SelectionAdapter adapter) {
                // The parent index is mapped to its model. The model's type sets the toggle's
                // visibility and picks the tracker: "hot" and "virtual" go to the hot-recommend
                // tracker, every other type to the top-category one.
                CategoryModel model = (CategoryModel) adapter.getItem(parent);
                showOrHideAliDelivery(model.type);
                buildOfferListFragment(model);
                if("hot".equals(model.type) || "virtual".equals(model.type)){
                    CategoryTracker.trackHotRecommend(model,parent);
                }else{
                    CategoryTracker.trackTopcategoryExpose(model,parent);
                }
            }

            @Override
            public void onChildItemSelected(int child, int parent, View view, ExpandSelectionView.SelectionAdapter adapter) {
                // After the offer list for the child is built, the parent row's text and arrow are
                // reset to the normal look, because the child now carries the selection. The row's
                // parent is cast to ChildSelectionView to reach that parent row.
                CategoryModel model = (CategoryModel) adapter.getChildItem(parent, child);
                showOrHideAliDelivery(model.type);
                buildOfferListFragment(model);
                ExpandSelectionView.ChildSelectionView childSelectionView = (ExpandSelectionView.ChildSelectionView) view.getParent();
                TextView textView = (TextView) childSelectionView.getParentItemView().findViewById(R.id.tvParent);
                textView.setTextColor(childSelectionView.getParentItemView().getContext().getResources().getColor(R.color.category_text_gray_sort_normal));

                ImageView parentArrow = (ImageView) childSelectionView.getParentItemView().findViewById(R.id.arrow);
                parentArrow.setImageResource(R.drawable.category_icon_indicator_arrow_normal);
                CategoryTracker.trackSubcategoryExpose(model,child);
            }
        });
        mExpandSelectionView.setOnExpandCollapseListener(new ExpandSelectionView.OnExpandCollapseListener() {
            @Override
            public void onExpand(final int parent, View view, ExpandSelectionView.SelectionAdapter adapter) {
                // The arrow turns to 180 degrees over 200 ms. The row height is captured now, and
                // the runnable set on the selection view uses it to scroll once the expand
                // transition starts.
                final View arrow = view.findViewById(R.id.arrow);
                arrow.animate().rotation(180).setDuration(200).start();
                final int height = view.getHeight();
                mExpandSelectionView.setOnTransitionStartRunnable(new Runnable() {
                    @Override
                    public void run() {
                        scrollSelectedViewToGoodPosition(height,parent);
                    }
                });
            }

            @Override
            public void onCollapse(int parent, View view, ExpandSelectionView.SelectionAdapter adapter) {
                // Clearing the runnable stops a later transition from scrolling with a stale
                // height or position.
                mExpandSelectionView.setOnTransitionStartRunnable(null);
                final View arrow = view.findViewById(R.id.arrow);
                arrow.animate().rotation(0).setDuration(200).start();

                ExpandSelectionView.ChildSelectionView childSelectionView = (ExpandSelectionView.ChildSelectionView) view;
                // A value other than -1 means a child was selected. Example: the user picks child
                // 2, then collapses its parent. The parent gets the selected look back, its own
                // offer list replaces the child's, and the child selection is cleared.
                if (childSelectionView.getCurrentSelection() != -1) {
                    TextView textView = (TextView) view.findViewById(R.id.tvParent);
                    textView.setTextColor(view.getContext().getResources().getColor(R.color.category_text_red_selected));
                    ImageView imageView = (ImageView) view.findViewById(R.id.arrow);
                    imageView.setImageResource(R.drawable.category_icon_indicator_arrow);
                    CategoryModel model = (CategoryModel) adapter.getItem(parent);
                    showOrHideAliDelivery(model.type);
                    buildOfferListFragment(model);
                    childSelectionView.clear();
                }
            }

            @Override
            public void onCollapseView(View view, ExpandSelectionView.SelectionAdapter adapter) {
                // This collapse carries no parent index, so it only drops the pending scroll and
                // turns the arrow back.
                mExpandSelectionView.setOnTransitionStartRunnable(null);
                View arrow = view.findViewById(R.id.arrow);
                arrow.animate().rotation(0).setDuration(200).start();
            }
        });

        mExpandSelectionView.setOnItemViewStateListener(new ExpandSelectionView.OnItemViewStateListener() {
            @Override
            public void onItemActivated(int position, View itemView, ExpandSelectionView.SelectionAdapter adapter) {
                // An active row gets a white background, bold red text and a visible indicator.
                // Its arrow is shown only when the adapter reports the row as expandable.
                itemView.setBackgroundColor(Color.WHITE);
                TextView textView = (TextView) itemView.findViewById(R.id.tvParent);
                textView.setTextColor(getContext().getResources().getColor(R.color.category_text_red_selected));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                itemView.findViewById(R.id.indicatorParent).setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.arrow);
                imageView.setVisibility(adapter.isExpandable(position) ? View.VISIBLE : View.GONE);
                imageView.setImageResource(R.drawable.category_icon_indicator_arrow);
            }

            @Override
            public void onItemDeactivated(int position, View itemView, ExpandSelectionView.SelectionAdapter adapter) {
                // Undoes every change made in onItemActivated, and hides the arrow whatever the
                // row's expandability.
                itemView.setBackgroundColor(getContext().getResources().getColor(R.color.category_parent_item_bg_normal));
                TextView textView = (TextView) itemView.findViewById(R.id.tvParent);
                textView.setTextColor(getContext().getResources().getColor(R.color.category_text_gray_sort_normal));
                textView.setTypeface(Typeface.DEFAULT);
                itemView.findViewById(R.id.indicatorParent).setVisibility(View.GONE);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.arrow);
                imageView.setVisibility(View.GONE);
            }
        });
    }

    private void showOrHideAliDelivery(String type) {
        if (mAliDeliveryView != null) {
            // Only "hot" hides the toggle. A "virtual" category still shows it, although the
            // tracking treats "virtual" like "hot".
            if("hot".equals(type)){
                mAliDeliveryView.setVisibility(View.GONE);
            }else{
                mAliDeliveryView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void buildOfferListFragment(CategoryModel model) {
        // A new fragment is created on every selection, with the toggle's current state.
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // where commit would throw; the cost is that this change may not be restored.
        mCurrentOfferListFragment = CategoryOfferListFragment.newInstance(model, mAliDeliveryView.isSelected());
        getChildFragmentManager().beginTransaction().replace(R.id.content, mCurrentOfferListFragment).commitAllowingStateLoss();
    }

    private void initCategoryTreeRootView(ViewGroup view) {
        mCategoryRootView = (ExposeScrollView) view.findViewById(R.id.category_tree_root_view);
        mCategoryRootView.setExposeViewList(mExposedCategoryViews);
        mCategoryRootView.setOnViewExposeListener(new ExposeScrollView.OnViewExposeListener() {
            @Override
            public void onViewExposed(View view) {
                // Reads the three tags that bindParentView and bindChildView set. A row missing
                // any of them is ignored, and a type other than "hot", "top" or "sub" reports
                // nothing.
                CategoryModel model = (CategoryModel) view.getTag(R.id.id_category_tree_item);
                Integer tag = (Integer) view.getTag(R.id.id_category_tree_item_index);
                Object type = view.getTag(R.id.id_category_tree_item_type);
                if (model == null || tag == null || type == null) {
                    return;
                }
                if ("hot".equals(type)) {
                    CategoryTracker.trackHotRecommendSpmExpose(model, tag);
                }else if("top".equals(type)){
                    CategoryTracker.trackTopcategoryExposeSpm(model, tag);
                } else if ("sub".equals(type)) {
                    CategoryTracker.trackSubcategoryExposeSpm(model, tag);
                }
            }
        });
    }

    private void initErrorView(ViewGroup view) {
        mErrorView = (NetResultView) view.findViewById(R.id.categoryErrorView);
        // Tapping the error view retries the category load.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrUpdateCategory();
            }
        });
    }

    private void loadOrUpdateCategory() {
        // Does nothing before onViewCreated has created the presenter.
        if (mPresenter != null) {
            mPresenter.loadCategories();
        }
    }

    @Override
    public void showCategories(List<CategoryModel> categories) {
        // Results that arrive before the view is initialised are dropped.
        if (mExpandSelectionView == null) {
            return;
        }
        // The list is cleared before the new adapter binds rows, so rows from the previous tree
        // are no longer reported as exposed.
        mExposedCategoryViews.clear();
        ExpandSelectionView.SelectionAdapter adapter;
        adapter = new ExpandSelectionView.SelectionAdapter<CategoryModel, CategoryModel>(categories) {

            @Override
            public ExpandSelectionView.ItemHolder createParentHolder(ViewGroup parent) {
                return new ExpandSelectionView.ItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_expand_parent, parent, false));
            }

            @Override
            public ExpandSelectionView.ItemHolder createChildHolder(ViewGroup parent) {
                return new ExpandSelectionView.ItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_expand_child, parent, false));
            }

            @Override
            public boolean isExpandable(int parentPosition) {
                // A null item counts as not expandable; otherwise the model's hasLeaf flag
                // decides.
                return getItem(parentPosition) == null ? false : getItem(parentPosition).hasLeaf;
            }

            @Override
            public int getChildCount2(int parent) {
                // A parent with a null children list reports zero children.
                return getItem(parent).children == null ? 0 : getItem(parent).children.size();
            }

            @Override
            public CategoryModel getChildItem(int parent, int child) {
                return getItem(parent).children.get(child);
            }

            @Override
            public void bindParentView(ExpandSelectionView.ItemHolder holder, int parent) {
                TextView itemView = (TextView) holder.view.findViewById(R.id.tvParent);
                CategoryModel model = getItem(parent);
                itemView.setText(model.name);
                itemView.setTag(R.id.id_category_tree_item, model);
                itemView.setTag(R.id.id_category_tree_item_index, parent);
                // Both "hot" and "virtual" are tagged "hot", so their exposure goes to the
                // hot-recommend tracker, as in onItemSelected. Parent rows store the parent
                // position as their index.
                itemView.setTag(R.id.id_category_tree_item_type, "hot".equals(model.type) || "virtual".equals(model.type) ? "hot" : "top");
                // A view is added only once even when rebound, and the list is cleared when the
                // categories are reloaded. ExposeScrollView reads this list to
                // decide which views to report.
                if (!mExposedCategoryViews.contains(itemView)) {
                    mExposedCategoryViews.add(itemView);
                }
            }

            @Override
            public void bindChildView(int parent, ExpandSelectionView.ItemHolder holder, int child) {
                TextView itemView = (TextView) holder.view.findViewById(R.id.tvChild);
                TextView vTag = (TextView) holder.view.findViewById(R.id.tagChild);
                CategoryModel model = getChildItem(parent, child);

                itemView.setText(model.name);
                // The tag label is shown only when the model has non-empty tag text; otherwise it
                // is removed from the layout.
                if(TextUtils.isEmpty(model.tag)){
                    vTag.setVisibility(View.GONE);
                }else {
                    vTag.setText(model.tag);
                    vTag.setVisibility(View.VISIBLE);
                }

                itemView.setTag(R.id.id_category_tree_item, model);
                // Child rows store the child position as their index, as the click tracking does.
                itemView.setTag(R.id.id_category_tree_item_index, child);
                itemView.setTag(R.id.id_category_tree_item_type, "sub");
                if (!mExposedCategoryViews.contains(itemView)) {
                    mExposedCategoryViews.add(itemView);
                }
            }

        };
        mExpandSelectionView.setAdapter(adapter);
    }

    @Override
    public void showProgress() {
        // A new load first hides any error left from the previous attempt.
        if (mErrorView != null && mErrorView.isShown()) {
            mErrorView.setVisibility(View.GONE);
        }
        // At most one loading dialog is showing, and only while the fragment is visible. A
        // dismissed dialog is replaced by a new one on a later load.
        if (isVisible() && (mLoadingDialog == null || !mLoadingDialog.isShowing())) {
            mLoadingDialog = DialogUtils2.showLoading(getContext());
        }
    }



    @Override
    public void hideProgress() {
        // The reference is kept after dismissing. showProgress checks isShowing, so a dismissed
        // dialog is never shown again.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showError(Throwable error) {
        if (mErrorView == null) {
            return;
        }
        String message = null;
        // Error handling: an MtopError.Error supplies both message and icon from its error
        // description, and any other throwable supplies only its message with the default icon. A
        // null error shows a null message with the default icon.
        int errorIcon = R.drawable.lst_load_error;
        if (error instanceof MtopError.Error) {
            MtopError.Error tmp = (MtopError.Error) error;
            message = tmp.getErrorDesc().message;
            errorIcon = tmp.getErrorDesc().imageRes;
        } else if (error != null) {
            message = error.getMessage();
        }
        mErrorView.onError(message, errorIcon);
    }

    @Override
    public String shareInfo() {
        return "https://m.market.example/categories.html";
    }

    @Override
    public String getPageName() {
        return "Page_LSTClassification";
    }

    @Override
    public String getSpm() {
        return "a26eq.8271219";
    }

    @Override
    public String getEvneLorFragmentName() {
        return "CategoryPage";
    }

    @Override
    public Map<String, String> getProperties() {
        // page_id is the value last set by refreshCategoryPageId, so properties read during a
        // visible session carry that session's id. page_version is the constant "2".
        Map<String, String> properties = new HashMap<>();
        properties.put("page_id", CategoryTracker.pageId);
        properties.put("userInfo", CategoryTracker.userInfo);
        properties.put("page_version","2");
        return properties;
    }

    /**
     * Each visible session gets a fresh random id. The id is broadcast so other GarsaVex pages can
     * tag their tracking with the same id.
     */
    private void refreshCategoryPageId() {
        // Overwrites the static pageId in CategoryTracker, which getProperties and other readers
        // of that field then see.
        CategoryTracker.pageId = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        data.put("page_id",CategoryTracker.pageId);
        // The new id is broadcast under "CATEGORY_PAGE_ID_CHANGED" in a JSON object keyed
        // "page_id".
        GarsaVex.emitBroadcast("CATEGORY_PAGE_ID_CHANGED",data);
    }
    private void scrollSelectedViewToGoodPosition(int itemHeight, int parentPosition) {
        if (mCategoryRootView == null) {
            return;
        }
        // from the fourth parent on, scroll so that two parents stay visible above the expanded one
        int scrollY = 0;
        // Example: with 100 px rows and parent 5 expanded, scrollY = 100 * (5 - 2) = 300. That
        // scrolls past parents 0 to 2 and leaves 3 and 4 above it. For parents 0 to 2 the target
        // is 0, the top of the list.
        if(parentPosition >= 3){
            scrollY = itemHeight * (parentPosition - 2);
        }
        // Animates the scroll view's scrollY property to the target over 100 ms rather than
        // jumping there.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mCategoryRootView, "scrollY", scrollY);
        objectAnimator.setDuration(100).start();
    }
}
