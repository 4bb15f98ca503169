/*
 * Hosts a chat expression picker made of a ViewPager of expression pages, a circle indicator for
 * the pages of the current package, an optional horizontal bar of package icons, and add, search
 * and custom buttons. The layout is attached at most once, either synchronously by init or through
 * the asynchronous preInflate, with mViewInit deciding which path wins; initViewAndData then looks
 * up and configures the views. setAdapter must run afterwards to bind the ExpressionPageAdapter,
 * register the page-change handling and set mInitFlag. Page swipes are mapped to a bar position to
 * update the indicator and bar, bar clicks jump the pager, and the button clicks reach the action
 * listener as codes 0, 1 and 2.
 */
package com.taobao.message.chat.component.expression.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.message.uikit.view.CirclePageIndicator;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExpressionPanel extends LinearLayout {

    /**
     * Assigned by initUserTrackProvider from every constructor; a no-op provider replaces a null
     * one, so click tracking can call it without checks.
     */
    public UserTrackProvider userTrackProvider;
    public static final String TAG = "ExpressionPanel";
    public ViewPager mViewPager;
    /**
     * Created in initViewAndData and not added to the layout here; it only drives mPageSelect,
     * with its page count taken from mExpressionIndicatorAdapter.
     */
    public ViewPager indicatorPage;
    public ExpressionIndicatorAdapter mExpressionIndicatorAdapter;
    public ExpressionPageAdapter mExpressionAdapter;
    public BarAdapter mBarAdapter;
    public RecyclerView mBarContainer;
    public View mAddExpressionView;
    public View expressionSearch;
    public View mCustomExpressionView;
    public boolean mEnableBar = true;
    public boolean mEnableCustom = true;
    /**
     * Claimed with compareAndSet by both init and the preInflate callback, so the layout is
     * attached to this panel at most once.
     */
    public AtomicBoolean mViewInit = new AtomicBoolean(false);
    public CirclePageIndicator mPageSelect;

    public boolean isShowSearchGifBtn = false;

    /**
     * Becomes true at the end of setAdapter; reset does nothing until then.
     */
    public volatile boolean mInitFlag;
    /**
     * Read only from XML attributes; when true the XML constructor skips init, leaving inflation
     * to preInflate or to setAdapter.
     */
    public boolean mLazyInit;

    public ExpressionPageAdapter.OnExpressionItemClickListener mOnExpressionItemClick;
    public ExpressionPageAdapter.OnExpressionPkgItemInstantiateListener mOnExpressionPkgItemInstantiate;
    /**
     * Receives code 0 from the add button, 1 from the custom button and 2 from the search button.
     */
    public OnExpressionPanelActionListener mOnExpressionPanelActionListener;//加号

    /**
     * XML constructor: reads enable_bar (default true) and lazy_init (default false) before
     * deciding whether to inflate immediately.
     */
    public ExpressionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpressionPanel);
        if (array.length() != 0) {
            mEnableBar = array.getBoolean(R.styleable.ExpressionPanel_enable_bar, true);
            mLazyInit = array.getBoolean(R.styleable.ExpressionPanel_lazy_init, false);
            array.recycle();
        }
        if (!mLazyInit) {
            init();
        }
        initUserTrackProvider();
    }

    /**
     * Inflates the layout away from the UI thread, then posts to the UI thread to attach it; the
     * inflated view is dropped if init already claimed mViewInit.
     */
    public void preInflate() {
        new MsgAsyncLayoutInflater(getContext()).inflate(R.layout.expression_panel, this, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(final View view, final int resid, final ViewGroup parent) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // init may have run between the inflation and this post (setAdapter calls
                        // it when mViewPager is still null), so the flag is checked again here.
                        if (mViewInit.compareAndSet(false, true)) {
                            parent.addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                    LayoutParams.FILL_PARENT));
                            initViewAndData();
                        }
                    }
                });
            }
        });
    }

    private void allFindViewById() {
        mViewPager = findViewById(R.id.exp_viewPager);
        mPageSelect = findViewById(R.id.pageSelect);//圆形线点
        mBarContainer = findViewById(R.id.exp_tool);//底部工具条所有的图片
        mAddExpressionView = findViewById(R.id.exp_add);//加号图片
        expressionSearch = findViewById(R.id.exp_search);//搜索图片
        mCustomExpressionView = findViewById(R.id.exp_custom);//自定义图片
    }

    /**
     * Must run after the layout is attached, since every view lookup depends on it. The bar
     * adapter is built with whatever mExpressionAdapter is at this moment, possibly null, in which
     * case it reports no items until setAdapter hands it an adapter.
     */
    private void initViewAndData() {

        allFindViewById();

        indicatorPage = new ViewPager(this.getContext());
        mExpressionIndicatorAdapter = new ExpressionIndicatorAdapter();
        mPageSelect.setBackgroundColor(Color.TRANSPARENT);
        mPageSelect.setRadius(getResources().getDimension(R.dimen.mp_chat_expression_indicator_radius));
        mPageSelect.setPageColor(getResources().getColor(R.color.mp_chat_expression_indicator_un_select));
        mPageSelect.setFillColor(getResources().getColor(R.color.mp_chat_expression_indicator_select));
        mPageSelect.setStrokeWidth(getResources().getDimension(R.dimen.mp_chat_expression_indicator_stroke));
        mPageSelect.setStrokeColor(getResources().getColor(R.color.mp_chat_expression_indicator_select));
        mPageSelect.setFocusable(false);
        mPageSelect.setEnabled(false);
        mPageSelect.setClickable(true);

        // With the bar disabled mBarAdapter stays null, so refresh and setBarItemSelected skip
        // their bar work.
        if (mEnableBar) {
            this.findViewById(R.id.exp_toolbar).setVisibility(VISIBLE);
            mBarContainer.setHasFixedSize(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mBarContainer.setLayoutManager(layoutManager);
            mBarAdapter = new BarAdapter(mExpressionAdapter);
            // Ids equal positions (see getItemId), so each slot keeps its id across
            // notifyDataSetChanged.
            mBarAdapter.setHasStableIds(true);
            mBarContainer.setAdapter(mBarAdapter);
        } else {
            View view = this.findViewById(R.id.exp_toolbar);
            view.setVisibility(GONE);
        }
        mAddExpressionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callExpressionFunction(0);
            }
        });

        // The search button stays hidden unless isShowSearchGifBtn was already true; later changes
        // go through setGifSearchBtnVisibility.
        initGifSearchBtn();
        //管理
        configCustom();
    }

    private void initGifSearchBtn() {
        expressionSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callExpressionFunction(2);
            }
        });
        if (!isShowSearchGifBtn) {
            expressionSearch.setVisibility(GONE);
        }
    }

    /**
     * Passes the code on unchanged; clicks made before a listener is set are ignored.
     */
    private void callExpressionFunction(int muted) {
        if (null == mOnExpressionPanelActionListener) {
            return;
        }
        mOnExpressionPanelActionListener.OnExpressionPanelAction(muted);
    }

    /**
     * Only toggles visibility of the existing toolbar; before inflation the view is missing and
     * only mEnableBar is stored, which initViewAndData reads later.
     */
    public void enableBar(boolean enable) {
        mEnableBar = enable;
        View mBarView = this.findViewById(R.id.exp_toolbar);
        if (mBarView != null) {
            this.findViewById(R.id.exp_toolbar).setVisibility(enable ? VISIBLE : GONE);
        }
    }


    public void enableCustom(boolean enable) {
        mEnableCustom = enable;
        configCustom();
    }

    /**
     * The view fields are null before inflation, so this is also called from initViewAndData to
     * apply a flag set earlier. The page adapter is notified so its pages are rebuilt after the
     * flag changes.
     */
    private void configCustom() {
        if (mAddExpressionView != null) {
            if (mEnableCustom) {
                mAddExpressionView.setVisibility(View.VISIBLE);
            } else {
                mAddExpressionView.setVisibility(View.GONE);
            }
        }

        if (null != mExpressionAdapter) {
            mExpressionAdapter.notifyDataSetChanged();
        }

        if (mCustomExpressionView != null) {
            mCustomExpressionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callExpressionFunction(1);
                }
            });
        }

    }

    /**
     * Synchronous inflation path; returns at once if preInflate or an earlier call already
     * attached the layout.
     */
    private void init() {
        if (!mViewInit.compareAndSet(false, true)) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.expression_panel, this, true);

        initViewAndData();
    }

    /**
     * mLazyInit is always false in this constructor, so the layout is inflated at once; the
     * adapter is only stored and is not bound to the ViewPager until setAdapter.
     */
    public ExpressionPanel(Context context, ExpressionPageAdapter adapter) {
        super(context, null);
        this.mExpressionAdapter = adapter;
        if (!mLazyInit) {
            init();
        }
        initUserTrackProvider();
    }


    /**
     * Does not inflate anything; the layout comes later from preInflate or from setAdapter calling
     * init.
     */
    public ExpressionPanel(Context context) {
        super(context, null);
        initUserTrackProvider();
    }

    /**
     * Updates the indicator only when the count differs, e.g. a count of 3 and a new pageCount of
     * 5 sets 5 and redraws the dots, while 5 again returns early. Returns early before inflation,
     * when the indicator adapter does not exist yet.
     */
    private void refreshCount(int pageCount) {
        if (mExpressionIndicatorAdapter == null) {
            return;
        }
        if (mExpressionIndicatorAdapter.getCount() == pageCount) {
            return;
        }
        mExpressionIndicatorAdapter.setCount(pageCount);
        mExpressionIndicatorAdapter.notifyDataSetChanged();
        mPageSelect.notifyDataSetChanged();
    }

    /**
     * The indicator count is refreshed from package 0 only while the first page is showing; on
     * other pages onPageSelected keeps it current.
     */
    public void refresh() {
        if (null != mExpressionAdapter && mViewPager != null) {
            if (mViewPager.getCurrentItem() == 0 && null != mExpressionAdapter.getData() && !mExpressionAdapter.getData().isEmpty()) {
                refreshCount(mExpressionAdapter.getData().get(0).pageCount);
            }
            mExpressionAdapter.refreshData();
        }
        if (null != mBarAdapter) {
            mBarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Jumps back to the first page, but only once setAdapter has finished.
     */
    public void reset() {
        if (!mInitFlag) {
            return;
        }
        mViewPager.setCurrentItem(0);
    }

    /**
     * Needs setAdapter to have run. calPageNum gives the first pager page of bar item `item`; the
     * jump is not animated and the indicator restarts at its first dot.
     */
    @UiThread
    public void setCurrentBarItem(final int item) {
        mViewPager.setCurrentItem(mExpressionAdapter.calPageNum(item), false);
        indicatorPage.setCurrentItem(0);
    }

    /**
     * The stored listeners are handed to the new adapter first, so listeners set before the
     * adapter arrived still take effect. init is called only if the layout is not attached yet.
     */
    public void setAdapter(@NonNull ExpressionPageAdapter adapter) {
        mExpressionAdapter = adapter;
        mExpressionAdapter.setOnExpressionItemClick(mOnExpressionItemClick);
        mExpressionAdapter.setOnExpressionPkgItemInstantiate(mOnExpressionPkgItemInstantiate);
        if (mViewPager == null) {
            init();
        }
        mViewPager.setAdapter(mExpressionAdapter);
        if (mBarAdapter != null) {
            mBarAdapter.adapter = mExpressionAdapter;
            mBarAdapter.notifyDataSetChanged();
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mExpressionAdapter == null) {
                    return;
                }
                // calBarPosition turns a pager position into a package index; the size check keeps
                // the data lookup below within bounds.
                final int selectItem = mExpressionAdapter.calBarPosition(position);
                if (mExpressionAdapter.getData() == null || mExpressionAdapter.getData().size() <= selectItem) {
                    return;
                }
                refreshCount(mExpressionAdapter.getData().get(selectItem).pageCount);
                mBarContainer.scrollToPosition(selectItem);
                // calPageNumAtBar gives the page within the package, so the highlighted dot
                // matches the swipe.
                indicatorPage.setCurrentItem(mExpressionAdapter.calPageNumAtBar(position));
                setBarItemSelected(selectItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first package is shown first, so its page count seeds the indicator, matching the
        // bar scroll to position 0 below.
        if (null != mExpressionAdapter && null != mExpressionAdapter.getData() && !mExpressionAdapter.getData().isEmpty()) {
            mExpressionIndicatorAdapter.setCount(mExpressionAdapter.getData().get(0).pageCount);
        }

        // Attached after the count is set so mPageSelect starts with the right number of dots.
        indicatorPage.setAdapter(mExpressionIndicatorAdapter);
        mPageSelect.setViewPager(indicatorPage);
        mBarContainer.scrollToPosition(0);
        mInitFlag = true;
    }

    /**
     * Kept in a field so setAdapter can reapply it to an adapter supplied later.
     */
    public void setOnExpressionItemClick(ExpressionPageAdapter.OnExpressionItemClickListener onExpressionItemClick) {
        mOnExpressionItemClick = onExpressionItemClick;
        if (mExpressionAdapter != null) {
            mExpressionAdapter.setOnExpressionItemClick(onExpressionItemClick);
        }
    }


    public void setOnExpressionPkgItemInstantiate(ExpressionPageAdapter.OnExpressionPkgItemInstantiateListener onExpressionPkgItemInstantiate) {
        mOnExpressionPkgItemInstantiate = onExpressionPkgItemInstantiate;
        if (mExpressionAdapter != null) {
            mExpressionAdapter.setOnExpressionPkgItemInstantiate(onExpressionPkgItemInstantiate);
        }
    }

    /**
     * Only stores the adapter, without listeners or ViewPager binding; if done before inflation,
     * initViewAndData gives it to the bar adapter.
     */
    public void setExpressionAdapter(ExpressionPageAdapter expressionPageAdapter) {
        this.mExpressionAdapter = expressionPageAdapter;
    }


    public void setOnExpressionPanelActionListener(OnExpressionPanelActionListener onExpressionPanelActionListener) {
        this.mOnExpressionPanelActionListener = onExpressionPanelActionListener;
    }

    /**
     * Posts to the UI thread so it can be called from any thread; the flag is stored too, so
     * initGifSearchBtn honours it if the layout is attached afterwards.
     */
    public void setGifSearchBtnVisibility(final boolean isShow) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                isShowSearchGifBtn = isShow;
                if (expressionSearch != null) {
                    if (!isShowSearchGifBtn) {
                        expressionSearch.setVisibility(GONE);
                    } else {
                        expressionSearch.setVisibility(VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * No-op when the bar is disabled and mBarAdapter was never built.
     */
    private void setBarItemSelected(int pos) {
        if (mBarAdapter != null) {
            mBarAdapter.setBarItemSelected(pos);
        }
    }

    /**
     * One icon per package in the page adapter's data; mSelected marks the highlighted icon and a
     * click jumps the pager to that package.
     */
    public class BarAdapter extends RecyclerView.Adapter<BarAdapter.BarViewHolder> {

        public ExpressionPageAdapter adapter;
        public int mSelected;

        public BarAdapter(PagerAdapter a) {
            adapter = (ExpressionPageAdapter) a;
        }

        @Override
        public int getItemCount() {
            if (adapter == null) {
                return 0;
            }
            return adapter.getData().size();
        }

        @Override
        public void onBindViewHolder(BarViewHolder holder, int position) {
            // Guards against binding a position past the current data size.
            if (position >= adapter.getData().size()) {
                return;
            } else {
                // A positive resource id takes priority and is wrapped by SchemeInfo.wrapRes into
                // a form the image view can load; otherwise the package's URL is used.
                if (adapter.getData().get(position).barIconRes > 0
                        ) {
                    holder.iv_icon.setImageUrl(SchemeInfo.wrapRes(adapter.getData().get(position).barIconRes));
                } else {
                    holder.iv_icon.setImageUrl(adapter.getData().get(position).barIconUrl);
                }
                // Selection is redrawn on every bind, so changing mSelected only needs a rebind.
                holder.iv_icon.setSelected(position == mSelected);
                holder.iv_icon.setContentDescription("表情");
            }
        }

        @Override
        public BarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = (LayoutInflater) ExpressionPanel.this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.exp_toolbar_item, parent, false);
            // The parent's current child count is passed as pos, so only a holder created while
            // the list is still empty starts out selected.
            return new BarViewHolder(view, parent.getChildCount());
        }

        /**
         * Rebinds all items only when the selection actually changes.
         */
        private void setBarItemSelected(int pos) {
            if (mSelected != pos) {
                mSelected = pos;
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class BarViewHolder extends RecyclerView.ViewHolder {

            public TUrlImageView iv_icon;
            public View divider;

            public BarViewHolder(View itemView, int pos) {
                super(itemView);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                divider = itemView.findViewById(R.id.v_spit);
                // Initial highlight for the first holder before any bind; onBindViewHolder later
                // overwrites it from mSelected.
                if (pos == 0) {
                    iv_icon.setSelected(true);
                }

                iv_icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is checked against the data size before it is used
                        // as an index.
                        int position = BarViewHolder.this.getLayoutPosition();
                        if (position >= adapter.getData().size()) {
                            return;
                        }
                        // Tracking names: positions 0 and 1 use fixed names, any later position
                        // uses the package name when it is not empty.
                        if (position == 0) {
                            userTrackProvider.ctrlClick("Expression_SysGroup", "");
                        } else if (position == 1) {
                            userTrackProvider.ctrlClick("Expression_AddedGroup", "");
                        } else {
                            ExpressionPackageVO msg = adapter.getData().get(position);
                            if (msg != null && !TextUtils.isEmpty(msg.name)) {
                                userTrackProvider.ctrlClick(msg.name, "");
                            }
                        }
                        // Same jump as setCurrentBarItem: first page of the clicked package
                        // without animation, indicator back to its first dot.
                        mViewPager.setCurrentItem(adapter.calPageNum(position), false);
                        indicatorPage.setCurrentItem(0);
                    }
                });

            }
        }
    }

    /**
     * Falls back to a provider whose methods do nothing when ConfigManager supplies none.
     */
    private void initUserTrackProvider() {

        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null) {
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(@NonNull Activity activity, @NonNull String spmB) {

                }

                @Override
                public void leavePage(@NonNull Activity activity) {

                }

                @Override
                public void ctrlClick(@NonNull String controlName, String spmD) {

                }

                @Override
                public void ctrlClick(String controlName, String spmD, Map<String, String> params) {

                }
            };
        }
    }

}
