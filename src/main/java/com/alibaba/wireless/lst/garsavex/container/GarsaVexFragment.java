/*
 * Shows a template-driven page inside a fragment. onViewCreated reads the template path and
 * parameters from the arguments, then either loads a new GarsaVexTplManager or reattaches one that
 * the static caches kept across state saving. The manager then drives the screen through
 * mCallback: applyContentStyle inflates one body container from a view stub, and onItemCreated
 * places each created card into the header, footer, body or floating-layer containers. List rows
 * either arrive directly through updateItem and updateArrayItems, or are queued by setData and
 * setArrayData until setLoading flushes them. Resume, pause, back presses, activity results and
 * destroy are forwarded to the manager, while error and loading views are toggled around the
 * content.
 */
package com.alibaba.wireless.lst.garsavex.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.garsavex.R;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.dinamic.DXViewCreator;
import com.alibaba.wireless.lst.garsavex.views.LoadingView;
import com.alibaba.wireless.lst.garsavex.views.TitleBar;
import com.google.android.material.appbar.AppBarLayout;
import com.taobao.android.dinamic.property.ScreenTool;

import app.garsavex.bridge.ErrorReporter;
import app.garsavex.host.BackPressListener;
import app.garsavex.host.HotReloadListener;
import app.garsavex.host.HotReloadManager;
import app.garsavex.host.IntentUtils;
import app.garsavex.host.WebPluginManager;
import app.keyboard.KeyboardVisibilityListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that hosts a GarsaVex template page: GarsaVexTplManager loads the template at the
 * arguments' path and drives this view through mCallback, which builds headers, footers, a
 * floating layer and one body style (pager, scroll, linear or list) out of view stubs.
 */
public class GarsaVexFragment extends Fragment implements BackPressListener, HotReloadListener {

    public TitleBar mTitleBar;
    public View mErrorView;
    public LoadingView mLoadingView;
    public LoadingView mDataLoadingView;
    /**
     * Last message shown by showError. onSaveInstanceState stores it under KEY_ERROR_DESC so a
     * recreated fragment shows the error again, and the retry button clears it before reloading.
     */
    public String mErrorDesc;

    /**
     * Fixed header container for HEADER cards whose params do not set scrollable to true.
     */
    public LinearLayout mHeaderLayout;
    /**
     * Receives SCROLLABLE_HEADER cards and HEADER cards whose params set scrollable to true.
     * applyContentStyle may clear its AppBarLayout scroll flags.
     */
    public LinearLayout mScrollHeaderLayout;
    /**
     * Body container for BODY cards. Both the SCROLL and LINEAR styles set it and both use it as
     * their "already inflated" guard, so whichever of the two styles is applied first wins.
     */
    public LinearLayout mContentLayout;
    public LinearLayout mFooterLayout;
    public LinearLayout mScrollFooterLayout;
    /**
     * Floating layer for FLOW cards. It is inflated from its stub on the first FLOW item and uses
     * FrameLayout params, so gravity from the card params takes effect.
     */
    public FrameLayout mFlowLayout;

    /**
     * Set only by the SCROLL style; removeItemAt scrolls it.
     */
    public ScrollViewEx mScrollLayout;
    /**
     * External listener. It receives the same offsets the manager receives, for both the SCROLL
     * and LIST styles, and is read at each scroll event, so it may be set at any time.
     */
    public OnScrollListener mOnScrollListener;
    public RecyclerView mRecyclerView;
    public GarsaVexRecyclerAdapter mGarsaVexRecyclerAdapter;
    public GarsaVexItemDecoration mGarsaVexItemDecoration;
    /**
     * Wraps mRecyclerView in the LIST style. Every list update callback stops its refresh spinner.
     */
    public SwipeRefreshLayout mSwipeRefreshLayout;

    public ViewPagerEx mViewPager;
    public ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Either rebuilt from saved page data in onViewCreated or created empty by the PAGER style.
     * onAddPage appends pages to it.
     */
    public GarsaVexFragmentPagerAdapter mGarsaVexFragmentPagerAdapter;

    /**
     * Kept across onCreateView calls, so a fragment whose view is destroyed and recreated hands
     * back the same inflated hierarchy and the same bound views.
     */
    public View mView;

    /**
     * A non-null value marks this instance as loaded or restored. It lives until onDestroy, not
     * onDestroyView.
     */
    public GarsaVexTplManager mGarsaVexTplManager;
    public OnLifecycleListener mOnLifecycleListener;

    /**
     * Pending (viewType, item) pairs, appended by setData and setArrayData and flushed in order,
     * then cleared, by setLoading.
     */
    public ArrayList<Pair<Integer, JSONObject>> mListCacheItems = new ArrayList<>();
    /**
     * Rebuilt in every onCreateView and detached in onDestroyView.
     */
    public KeyboardVisibilityListener mKeyboardAwarable = null;
    public int mPendingScrollIndex;
    public ItemTouchHelper mItemTouchHelper;
    /**
     * Last style passed to applyContentStyle. removeItemAt branches on it.
     */
    public GarsaVex.ILayout.ContentStyle mContentStyle;

    /**
     * Static caches keyed by evaluator id. onSaveInstanceState puts the manager, adapter and
     * decoration here, and onViewCreated takes them back out and removes them, so a recreated
     * fragment keeps the same evaluator instead of loading again. An entry is also removed when
     * the same instance resumes.
     */
    public static HashMap<String, GarsaVexTplManager> sTplManagerCache = new HashMap<>();
    public static HashMap<String, GarsaVexRecyclerAdapter> sRecyclerAdapterCache = new HashMap<>();
    public static HashMap<String, GarsaVexItemDecoration> sItemDecorationCache = new HashMap<>();

    public static final String TAG = "GarsaVex";

    /**
     * Bundle keys for onSaveInstanceState. The evaluator id is also the key into the three static
     * caches.
     */
    public static final String KEY_EVALUATOR_ID = "key_evaluator_id", KEY_TITLE = "key_title", KEY_TINY_DATA = "key_tiny_data", KEY_VIEW_PAGER_DATA = "key_view_pager_data", KEY_ERROR_DESC = "key_error_desc";
    /**
     * Template path read from the arguments. The retry button, reload and getPath all use it, and
     * it stays null when the arguments are missing.
     */
    public String mPath;
    /**
     * Starts as the parameters from the arguments. A restored JSON string replaces it, and it is
     * passed to load and to appear on each resume.
     */
    public JSONObject mTinyData;

    /**
     * Stored and read on each later scroll event, so it may be set before or after the body is
     * inflated.
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        mOnScrollListener = scrollListener;
    }

    /**
     * The listener's onReady fires from onStateUpdated on every state update, not only the first
     * one.
     */
    public void setOnLifecycleListener(OnLifecycleListener listener) {
        mOnLifecycleListener = listener;
    }

    /**
     * Returns null until onViewCreated has read a path from the arguments.
     */
    @Override
    public String getPath() {
        return mPath;
    }

    /**
     * The arguments are built by IntentUtils, and onViewCreated reads the path and parameters back
     * with the matching IntentUtils getters.
     */
    public static GarsaVexFragment newInstance(String url, JSONObject data) {
        GarsaVexFragment fragment = new GarsaVexFragment();
        fragment.setArguments(IntentUtils.buildBundle(url, data));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only once per instance and with no parent. The debug brand icon
        // is shown only when reporting is limited to debuggable builds and this build is
        // debuggable.
        if (mView == null) {
            mView = inflater.inflate(R.layout.garsavex_fragment_layout, null);
            if (ErrorReporter.debuggableOnly && ErrorReporter.isDebuggable(getContext())) {
                mView.findViewById(R.id.iv_garsavex_brand).setVisibility(View.VISIBLE);
            }
        }
        // When the keyboard hides, the root view requests focus, which moves focus out of any
        // input that had it.
        mKeyboardAwarable = new KeyboardVisibilityListener(mView);
        mKeyboardAwarable.addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onVisibilityChanged(boolean visible, int keyboardHeight) {
                if (!visible) {
                    mView.requestFocus();
                }
            }
        });
        return mView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // A non-null manager means this instance already loaded or restored its template, so a
        // second view creation skips all setup except hot reload, and the existing views stay bound.
        if (mGarsaVexTplManager != null) {
            HotReloadManager.getInstance().register(getContext(), this);
            return;
        }

        // With no arguments or an empty path, the method returns before any view field is bound
        // and no manager is created, so the later null checks in the callbacks skip their work.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        mPath = IntentUtils.getTplFromBundle(bundle);
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        mTitleBar = view.findViewById(R.id.layout_title_bar);
        mErrorView = view.findViewById(R.id.layout_error);
        mLoadingView = view.findViewById(R.id.layout_loading);
        mDataLoadingView = view.findViewById(R.id.layout_data_loading);
        // The data-loading indicator shows from here until onStateUpdated, showError or
        // setRefreshable(false) hides it.
        mDataLoadingView.setLag(50);
        mDataLoadingView.show();
        mHeaderLayout = view.findViewById(R.id.layout_header);
        mScrollHeaderLayout = view.findViewById(R.id.layout_header_scrollable);
        mFooterLayout = view.findViewById(R.id.layout_footer);
        mScrollFooterLayout = view.findViewById(R.id.layout_footer_scrollable);
        mTinyData = IntentUtils.getParamsFromBundle(bundle);
        mTitleBar.setOnBackPressedListener(this);
        // The manager is assigned further down in this same method, before the title bar can be
        // clicked. The button text comes from setEventList.
        mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGarsaVexTplManager.invokeScript("onTitleBarMenuClicked", null);
            }
        });

        // An evaluator id is present only when onSaveInstanceState found a non-empty id on the
        // previous instance.
        String evaluatorId = null;
        if (savedInstanceState != null) {
            evaluatorId = savedInstanceState.getString(KEY_EVALUATOR_ID);
        }
        if (TextUtils.isEmpty(evaluatorId)) { //如果没有保存的编译器，尝试载入一个新的
            mGarsaVexTplManager = new GarsaVexTplManager();
            mGarsaVexTplManager.load(getContext(), mPath, mTinyData, mCallback);
        } else {
            // The saved title is restored before the cached manager reattaches. An empty title
            // leaves the title bar as the layout defines it.
            String title = savedInstanceState.getString(KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setTitle(title);
                mTitleBar.setVisibility(View.VISIBLE);
            }

            // showError clears the containers, hides the loader and sets mErrorDesc again, so the
            // error survives one more save.
            String errorDesc = savedInstanceState.getString(KEY_ERROR_DESC);
            if (!TextUtils.isEmpty(errorDesc)) {
                showError(errorDesc);
            }

            // The pager items are saved as a Serializable list. Entries that are Maps become
            // JSONObjects, and any other entry is dropped. Building the adapter here makes the
            // PAGER style reuse it instead of creating an empty one.
            Serializable page = savedInstanceState.getSerializable(KEY_VIEW_PAGER_DATA);
            if (page instanceof ArrayList) {
                ArrayList list = (ArrayList) page;
                ArrayList<JSONObject> result = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof Map) {
                        result.add(new JSONObject((Map<String, Object>) item));
                    }
                }
                mGarsaVexFragmentPagerAdapter = new GarsaVexFragmentPagerAdapter(getChildFragmentManager(), result);
            }
            // The saved JSON string replaces the parameters read from the arguments, so the
            // fallback load below and later appear calls use the restored data.
            String createData = savedInstanceState.getString(KEY_TINY_DATA);
            if (!TextUtils.isEmpty(createData)) {
                mTinyData = JSON.parseObject(createData);
            }
            //尝试重用之前的编译器
            GarsaVexTplManager cacheItem = sTplManagerCache.get(evaluatorId);
            // If the cache has no entry for the id, a fresh manager loads the template.
            if (cacheItem != null) {
                mGarsaVexTplManager = cacheItem;
                sTplManagerCache.remove(evaluatorId);
                mGarsaVexRecyclerAdapter = sRecyclerAdapterCache.get(evaluatorId);
                sRecyclerAdapterCache.remove(evaluatorId);
                mGarsaVexItemDecoration = sItemDecorationCache.get(evaluatorId);
                sItemDecorationCache.remove(evaluatorId);
                // attach points the reused manager at this instance's callback. The cached adapter
                // and decoration, either of which may be null, are picked up by the LIST style
                // because it only creates them when its fields are null.
                mGarsaVexTplManager.attach(getContext(), mCallback);
            } else {
                mGarsaVexTplManager = new GarsaVexTplManager();
                mGarsaVexTplManager.load(getContext(), mPath, mTinyData, mCallback);
            }
        }

        // Retry clears the stored error and reloads the same path into the existing manager.
        View retryBtn = view.findViewById(R.id.tv_retry);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorDesc = null;
                recreate(mPath);
            }
        });

        // Unregistered in onDestroyView. The early return at the top of this method registers
        // again after each view recreation.
        HotReloadManager.getInstance().register(getContext(), this);
    }

    /**
     * Clears every container and drops the adapter, so the next LIST style builds a fresh adapter
     * with the current evaluator. The recycler view, the decoration and the inflated stubs are
     * kept. When onViewCreated returned early, no manager exists and nothing loads.
     */
    public void recreate(String path) {
        removeContent();
        mGarsaVexRecyclerAdapter = null;
        if (mGarsaVexTplManager != null) {
            mGarsaVexTplManager.load(getContext(), path, mTinyData, mCallback);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager is marked handled by the host before its state is saved. What this flag
        // changes is defined in GarsaVexTplManager.
        if (mGarsaVexTplManager != null) {
            mGarsaVexTplManager.markHandledByHost();
        }

        // Without a non-empty evaluator id, nothing is cached or saved for the manager, and a
        // recreated fragment loads the template again.
        if (mGarsaVexTplManager != null) {
            String evaluatorId = mGarsaVexTplManager.getEvaluatorId();
            if (!TextUtils.isEmpty(evaluatorId)) {
                outState.putString(KEY_EVALUATOR_ID, evaluatorId);
                if (mGarsaVexFragmentPagerAdapter != null) {
                    outState.putSerializable(KEY_VIEW_PAGER_DATA, mGarsaVexFragmentPagerAdapter.getItems());
                }
                // The adapter and decoration are cached even when null. onViewCreated then sets
                // null fields and the LIST style creates new ones.
                sTplManagerCache.put(evaluatorId, mGarsaVexTplManager);
                sRecyclerAdapterCache.put(evaluatorId, mGarsaVexRecyclerAdapter);
                sItemDecorationCache.put(evaluatorId, mGarsaVexItemDecoration);
            }
        }

        // Title, error and parameters are saved whether or not an evaluator id exists.
        if (mTitleBar != null) {
            String title = mTitleBar.getTitle();
            if (!TextUtils.isEmpty(title)) {
                outState.putString(KEY_TITLE, title);
            }
        }
        if (!TextUtils.isEmpty(mErrorDesc)) {
            outState.putString(KEY_ERROR_DESC, mErrorDesc);
        }
        // The parameters are stored as a JSON string and parsed back with JSON.parseObject in
        // onViewCreated.
        if (mTinyData != null) {
            outState.putString(KEY_TINY_DATA, mTinyData.toJSONString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGarsaVexTplManager != null) {
            String evaluatorId = mGarsaVexTplManager.getEvaluatorId();
            // The identity check removes the entries only when they still belong to this manager,
            // so a cache entry saved by another instance under the same id is left alone.
            if (!TextUtils.isEmpty(evaluatorId) && sTplManagerCache.get(evaluatorId) == mGarsaVexTplManager) {
                sTplManagerCache.remove(evaluatorId);
                sRecyclerAdapterCache.remove(evaluatorId);
                sItemDecorationCache.remove(evaluatorId);
            }
            // Runs on every resume, with the current parameters. onPause pairs it with disappear.
            mGarsaVexTplManager.appear(mTinyData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGarsaVexTplManager != null) {
            mGarsaVexTplManager.disappear();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go first to the web plugin manager, then to each child fragment such as the
        // pager pages, then to the manager. Children and the manager are reached only when a
        // manager exists.
        WebPluginManager.dispatchActivityResult(getContext(), requestCode, resultCode, data);

        if (mGarsaVexTplManager != null) {
            List<Fragment> activeFragments = getChildFragmentManager().getFragments();
            if (activeFragments != null) {
                int fragmentLength = activeFragments.size();
                for (int i = 0; i < fragmentLength; i++) {
                    Fragment currentFragment = activeFragments.get(i);
                    currentFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
            mGarsaVexTplManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns the manager's answer. A false result, including the case with no manager, lets
        // the host handle the back press.
        if (mGarsaVexTplManager != null) {
            return mGarsaVexTplManager.handleBackPressed();
        }
        return false;
    }

    /**
     * Empties all six containers, the decoration's headers and the adapter's items, and hides the
     * error view. The containers themselves, the style and the manager stay, so a reload can fill
     * the same views again.
     */
    private void removeContent() {
        hideError();
        if (mHeaderLayout != null) {
            mHeaderLayout.removeAllViews();
        }
        if (mScrollHeaderLayout != null) {
            mScrollHeaderLayout.removeAllViews();
        }
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
        }
        if (mFooterLayout != null) {
            mFooterLayout.removeAllViews();
        }
        if (mScrollFooterLayout != null) {
            mScrollFooterLayout.removeAllViews();
        }
        if (mFlowLayout != null) {
            mFlowLayout.removeAllViews();
        }
        if (mGarsaVexItemDecoration != null) {
            mGarsaVexItemDecoration.clearHeaders();
        }
        if (mGarsaVexRecyclerAdapter != null) {
            mGarsaVexRecyclerAdapter.clearItems();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is destroyed here rather than in onDestroyView because it outlives view
        // recreation.
        if (mGarsaVexTplManager != null) {
            mGarsaVexTplManager.destroy();
        }
        if (mViewPager != null && mOnPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration from onViewCreated and detaches the keyboard listener that
        // onCreateView built. The next onCreateView builds a new one.
        HotReloadManager.getInstance().unregister(this);
        if (mKeyboardAwarable != null) {
            mKeyboardAwarable.detach();
            mKeyboardAwarable = null;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Does nothing until the manager has an evaluator. The data is wrapped in Args before the
     * named script function is invoked.
     */
    public void invokeScriptFunction(String functionName, JSONObject data) {
        if (mGarsaVexTplManager != null && mGarsaVexTplManager.getEvaluator() != null) {
            mGarsaVexTplManager.invokeScript(functionName, new Args(data));

        }
    }

    private int getPx(Object dpi) {
        return ScreenTool.getPx(getContext(), dpi, 0);
    }

    private static int getPx(Context context, Object dpi) {
        return ScreenTool.getPx(context, dpi, 0);
    }

    /**
     * Only the margins are filled from the description. Width and height stay 0 as constructed.
     */
    private LinearLayout.LayoutParams getLinearLayoutParams(Object jsonDescription) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        setLayoutParams(jsonDescription, layoutParams);
        return layoutParams;
    }

    /**
     * Starts with wrap-content size, so FLOW cards keep their own size and take margins and
     * gravity from the description.
     */
    private FrameLayout.LayoutParams getFrameLayoutParams(Object jsonDescription) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(jsonDescription, layoutParams);
        return layoutParams;
    }

    private ViewGroup.MarginLayoutParams setLayoutParams(Object jsonDescription, ViewGroup.MarginLayoutParams layoutParams) {
        return setLayoutParams(getContext(), jsonDescription, layoutParams);
    }

    /** The same for a card of GarsaVexView. */
    static ViewGroup.MarginLayoutParams setLayoutParams(Context context, Object jsonDescription, ViewGroup.MarginLayoutParams layoutParams) {
        // A description that is not a JSONObject, including null, leaves the params untouched.
        // Each margin key is converted through ScreenTool.getPx.
        if (jsonDescription instanceof JSONObject) {
            JSONObject json = (JSONObject) jsonDescription;
            layoutParams.leftMargin = getPx(context, json.get("marginLeft"));
            layoutParams.topMargin = getPx(context, json.get("marginTop"));
            layoutParams.rightMargin = getPx(context, json.get("marginRight"));
            layoutParams.bottomMargin = getPx(context, json.get("marginBottom"));
            String gravity = json.getString("gravity");
            // Gravity applies only to FrameLayout params, that is FLOW cards. An unknown or
            // missing name keeps the params' current gravity. Example: "rightBottom" gives RIGHT |
            // BOTTOM, and "centerTop" gives CENTER_HORIZONTAL | TOP.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                if ("leftTop".equals(gravity)) {
                    frameLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                } else if ("rightTop".equals(gravity)) {
                    frameLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                } else if ("leftBottom".equals(gravity)) {
                    frameLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                } else if ("rightBottom".equals(gravity)) {
                    frameLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                } else if ("center".equals(gravity)) {
                    frameLayoutParams.gravity = Gravity.CENTER;
                } else if ("leftCenter".equals(gravity)) {
                    frameLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                } else if ("rightCenter".equals(gravity)) {
                    frameLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                } else if ("centerTop".equals(gravity)) {
                    frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else if ("centerBottom".equals(gravity)) {
                    frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }
            }
        }
        return layoutParams;
    }

    /**
     * Needs the SCROLL body and an index above 0 that exists among the body children. A top of 0
     * or less is taken as not yet laid out, and the method retries every 50 ms. Example: index 3
     * with top 0 posts a retry, and once layout gives top 480 it smooth-scrolls to y 480.
     */
    private void scrollToIfNeed(final int index) {
        if (mScrollLayout != null && index > 0 && mContentLayout != null && mContentLayout.getChildCount() > index) {
            final View child = mContentLayout.getChildAt(index);
            int top = child.getTop();
            if (top > 0) {
                mScrollLayout.smoothScrollTo(0, top);
            } else {
                mContentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToIfNeed(index);
                    }
                }, 50);
            }
        }
    }

    /**
     * The callback object through which the manager drives this fragment. As a field initializer
     * it exists before onViewCreated passes it to load or attach.
     */
    public GarsaVexTplManager.GarsaVexTplListener mCallback = new GarsaVexTplManager.GarsaVexTplListener() {

        @Override
        public void onEvaluatorReady(Evaluator evaluator) {
        }

        // Parses the argument as a color and paints the title bar background with it. An empty
        // string or a missing title bar does nothing.
        @Override
        public void showToast(String color) {
            if (!TextUtils.isEmpty(color) && mTitleBar != null) {
                // Color.parseColor throws IllegalArgumentException for an unknown color; as in
                // onEvent, it is caught and reported.
                try {
                    mTitleBar.setBackgroundColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    if (mGarsaVexTplManager != null) {
                        ErrorReporter.reportError(mGarsaVexTplManager.getEvaluator(), e);
                    }
                }
            }
        }

        // "light" sets LAYOUT_STABLE, and any other value, null included, sets LIGHT_STATUS_BAR.
        // LAYOUT_FULLSCREEN is added to both so content draws under the status bar. The call
        // replaces all previous flags, for example "dark" gives LIGHT_STATUS_BAR |
        // LAYOUT_FULLSCREEN.
        @Override
        public void onPageLoad(String type) {
            Activity activity = GarsaVexFragment.this.getActivity();
            if (activity != null) {
                int newVis = "light".equals(type) ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(newVis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // Parses the argument as a color for the recycler background, so it only has an effect
        // after the LIST style has been applied.
        @Override
        public void onEvent(String color) {
            if (!TextUtils.isEmpty(color) && mRecyclerView != null) {
                try {
                    int colorInt = Color.parseColor(color);
                    mRecyclerView.setBackgroundColor(colorInt);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    if (mGarsaVexTplManager != null) {
                        ErrorReporter.reportError(mGarsaVexTplManager.getEvaluator(), e);
                    }
                }
            }
        }

        /**
         * Sets the background color of the root view.
         */
        @Override
        public void setBackgroundColor2(String color) {
            if (TextUtils.isEmpty(color)) {
                return;
            }
            try {
                int colorInt = Color.parseColor(color);
                // The color goes to the view with id root inside this fragment's view. Nothing
                // happens when the fragment has no view or the id is absent.
                View rootView = getView();
                if (rootView != null) {
                    rootView = rootView.findViewById(R.id.root);
                    if (rootView != null) {
                        rootView.setBackgroundColor(colorInt);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                if (mGarsaVexTplManager != null) {
                    ErrorReporter.reportError(mGarsaVexTplManager.getEvaluator(), e);
                }
            }
        }

        // showError also clears every container and stores the message for state saving.
        @Override
        public void onError(String message) {
            showError(message);
        }

        @Override
        public void onException(Throwable e) {
            // A fixed load-failure message is shown, and the throwable is reported against the
            // current evaluator.
            showError("加载页面失败");
            if (mGarsaVexTplManager != null) {
                ErrorReporter.reportError(mGarsaVexTplManager.getEvaluator(), e);
            }
        }

        @Override
        public void onRefresh() {
            // All cards are rebuilt through the manager before the adapter is told its data
            // changed, and the pull-to-refresh spinner is then stopped.
            if (mGarsaVexTplManager != null) {
                mGarsaVexTplManager.createAllCards();
            }
            if (mGarsaVexRecyclerAdapter != null) {
                mGarsaVexRecyclerAdapter.notifyDataSetChanged();
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onSetTitle(String title) {
            // An empty or null title hides the title bar instead of showing an empty one.
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setTitle(title);
                mTitleBar.setVisibility(View.VISIBLE);
            } else {
                mTitleBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void setEventList(ArrayList<String> eventList) {
            // Only the first entry is used, as the right-button text. A click on that button
            // invokes onTitleBarMenuClicked.
            if (mTitleBar != null && eventList != null && eventList.size() > 0) {
                mTitleBar.setRightButtonText(eventList.get(0));
            }
        }

        @Override
        public void setRefreshable(boolean flag) {
            // Toggles the data-loading view, not the swipe-refresh spinner.
            if (flag) {
                mDataLoadingView.show();
            } else {
                mDataLoadingView.hide();
            }
        }

        @Override
        public void applyContentStyle(GarsaVex.ILayout.ContentStyle style, DXViewCreator viewCreator) {
            // Returns when the fragment has no view. Otherwise the style is recorded before
            // anything is inflated.
            View parent = getView();
            if (parent == null) {
                return;
            }
            mContentStyle = style;

            // With headerScrollFlag "none", the scrollable header's AppBarLayout scroll flags are
            // cleared, so it stays in place instead of scrolling away with the content.
            if (style != null && style.args != null && "none".equals(style.args.getString("headerScrollFlag"))) {
                View headerScrollableView = parent.findViewById(R.id.layout_header_scrollable);
                ViewGroup.LayoutParams tmpLayoutParams = headerScrollableView.getLayoutParams();
                if (tmpLayoutParams instanceof AppBarLayout.LayoutParams) {
                    AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) tmpLayoutParams;
                    lp.setScrollFlags(0);
                }
            }

            // Each case inflates its stub at most once and is guarded by its field. A ViewStub
            // removes itself when inflated, so a second lookup of the same stub would find
            // nothing.
            switch (style) {
                case PAGER:
                    if (mViewPager == null) {
                        ViewStub stub = parent.findViewById(R.id.view_stub_body_pager);
                        mViewPager = (ViewPagerEx) stub.inflate();
                        // Every page selection is reported to the script as onPageChanged with the
                        // new position.
                        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                mGarsaVexTplManager.invokeScript("onPageChanged", new Args(position));
                            }

                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        };

                        // getBoolean returns null when the key is absent, and the pager then keeps
                        // its default of scrollable. A value that cannot be read as a boolean
                        // throws and is caught.
                        if (style.args != null) {
                            try {
                                Boolean scrollable = style.args.getBoolean("scrollable");
                                if (scrollable != null) {
                                    mViewPager.setScrollable(scrollable);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
                        // An adapter restored from saved pages in onViewCreated is reused here.
                        if (mGarsaVexFragmentPagerAdapter == null) {
                            mGarsaVexFragmentPagerAdapter = new GarsaVexFragmentPagerAdapter(getChildFragmentManager());
                        }
                        mViewPager.setAdapter(mGarsaVexFragmentPagerAdapter);

                    }
                    break;
                case SCROLL:
                    if (mContentLayout == null) {
                        ViewStub viewStub = parent.findViewById(R.id.view_stub_body_scroll);
                        mScrollLayout = (ScrollViewEx) viewStub.inflate();
                        mContentLayout = mScrollLayout.findViewById(R.id.layout_body_scrollable);
                        // Scroll positions go to the manager first, then to the external listener.
                        mScrollLayout.setOnScrollListener(new OnScrollListener() {
                            @Override
                            public void onScroll(int x, int y) {
                                mGarsaVexTplManager.sendScrollOffset(x, y);
                                if (mOnScrollListener != null) {
                                    mOnScrollListener.onScroll(x, y);
                                }
                            }
                        });
                    }
                    break;
                case LINEAR:
                    if (mContentLayout == null) {
                        ViewStub viewStub = parent.findViewById(R.id.view_stub_body_linear);
                        mContentLayout = (LinearLayout) viewStub.inflate();
                    }
                    break;
                case LIST:
                    if (mRecyclerView == null) {
                        ViewStub viewStub = parent.findViewById(R.id.view_stub_body_list);
                        mSwipeRefreshLayout = (SwipeRefreshLayout) viewStub.inflate();
                        mRecyclerView = mSwipeRefreshLayout.findViewById(R.id.recycler_view);
                        // Pull-to-refresh stays disabled unless pullRefresh is true, and any
                        // exception while reading the arguments also disables it.
                        boolean isPullRefresh = false;

                        try {
                            if (style.args != null && style.args.getBooleanValue("pullRefresh")) {
                                isPullRefresh = true;
                            }
                            mSwipeRefreshLayout.setEnabled(isPullRefresh);
                            boolean disableBounces = false;
                            if (style.args != null && style.args.getBooleanValue("disableBounces")) {
                                disableBounces = true;
                            }
                            // disableBounces true gives OVER_SCROLL_NEVER. Otherwise the
                            // over-scroll effect shows only when the content can scroll.
                            mRecyclerView.setOverScrollMode(disableBounces ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS);
                            if (isPullRefresh) {
                                // A pull invokes the script's onRefresh. The list update callbacks
                                // and onRefresh stop the spinner afterwards.
                                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        mGarsaVexTplManager.invokeScript("onRefresh", null);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            mSwipeRefreshLayout.setEnabled(false);
                        }

                        // A decoration restored from the cache is kept, so headers and dividers
                        // set before the state was saved stay.
                        if (mGarsaVexItemDecoration == null) {
                            mGarsaVexItemDecoration = new GarsaVexItemDecoration();
                        }
                        LinearLayoutManager manager = new LinearLayoutManager(getContext());
                        mRecyclerView.setLayoutManager(manager);
                        mRecyclerView.addItemDecoration(mGarsaVexItemDecoration);
                        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                // Absolute offsets are computed from the recycler rather than
                                // summed from dx and dy, so the values stay correct after jumps
                                // and data changes.
                                int scrollX = recyclerView.computeHorizontalScrollOffset();
                                int scrollY = recyclerView.computeVerticalScrollOffset();
                                mGarsaVexTplManager.sendScrollOffset(scrollX, scrollY);
                                if (mOnScrollListener != null) {
                                    mOnScrollListener.onScroll(scrollX, scrollY);
                                }
                            }
                        });
                        // Change animations are turned off so items replaced in place are not
                        // cross-faded.
                        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
                        if (itemAnimator instanceof SimpleItemAnimator) {
                            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                        }
                    }

                    // The adapter is built once per load with the current evaluator. recreate
                    // nulls it, so the next LIST call builds a new one. The footer is shown only
                    // when loadMore is true.
                    if (mGarsaVexRecyclerAdapter == null) {
                        mGarsaVexRecyclerAdapter = new GarsaVexRecyclerAdapter(viewCreator, mGarsaVexTplManager.getEvaluator());
                        mGarsaVexRecyclerAdapter.setShowFooter(style.args != null && style.args.getBooleanValue("loadMore"));
                    }

                    // The listener is replaced on every LIST call, and it asks the script for more
                    // only when the footer is shown, hasMore() is false and the list has been
                    // scrolled. A null item in updateItem sets hasMore true, which blocks
                    // onLoadMore until data arrives or setLoading resets the flag.
                    mGarsaVexRecyclerAdapter.setLoadMoreListener(new GarsaVexRecyclerAdapter.LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            if (mGarsaVexRecyclerAdapter != null && mGarsaVexRecyclerAdapter.isShowFooter() && !mGarsaVexRecyclerAdapter.hasMore()) {
                                if (mGarsaVexRecyclerAdapter.isScrolled()) {
                                    mGarsaVexTplManager.invokeScript("onLoadMore", null);
                                }
                            }
                        }
                    });
                    mRecyclerView.setAdapter(mGarsaVexRecyclerAdapter);
                    break;
                default:
                    break;
            }
        }

        // Returns screen pixel bounds of the list item at the adapter position, in the same shape
        // as getViewBounds. The result is null without a list or when that position has no
        // attached view.
        @Override
        public JSONObject getItemPositionOnScreen(int position) {
            if (mRecyclerView != null) {
                View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                if (view == null) {
                    return null;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                JSONObject json = new JSONObject();
                json.put("left", location[0]);
                json.put("top", location[1]);
                json.put("right", location[0] + view.getWidth());
                json.put("bottom", location[1] + view.getHeight());
                return json;
            }

            return null;
        }

        @Override
        public JSONObject getCardPosition(int index) {
            // The index covers scrollable headers first, then fixed ones. Example: with 2
            // scrollable headers, index 3 finds nothing there, because getChildAt returns null out
            // of range, and falls through to fixed header 3 - 2 = 1.
            if (index < 0) {
                return null;
            }

            View view = null;
            if (mScrollHeaderLayout != null) {
                view = mScrollHeaderLayout.getChildAt(index);
            }

            if (view == null && mHeaderLayout != null) {
                int viewIndex = index - mScrollHeaderLayout.getChildCount();
                view = mHeaderLayout.getChildAt(viewIndex);
            }

            return getViewBounds(view);
        }

        // Only body children are counted. Without a SCROLL or LINEAR body, or for an index past
        // the end, the result is null.
        @Override
        public JSONObject getContentCardPosition(int index) {
            if (index < 0) {
                return null;
            }

            if (mContentLayout != null) {
                return getViewBounds(mContentLayout.getChildAt(index));
            }

            return null;
        }

        // Bounds are in screen pixels, and right and bottom add the view size. Example: a view at
        // (0, 200) sized 1080 x 300 gives left 0, top 200, right 1080, bottom 500. A null view
        // gives null.
        public final JSONObject getViewBounds(View view) {
            if (view == null) {
                return null;
            }

            int[] location = new int[2];
            view.getLocationOnScreen(location);

            JSONObject json = new JSONObject();
            json.put("left", location[0]);
            json.put("top", location[1]);
            json.put("right", location[0] + view.getWidth());
            json.put("bottom", location[1] + view.getHeight());

            return json;
        }

        @Override
        public void onItemCreated(View view, GarsaVexTplManager.TemplateItem.Position position, JSONObject params) {
            // The position picks the container. BODY needs a SCROLL or LINEAR body, and FLOW
            // inflates the layer on first use.
            switch (position) {
                case HEADER:
                    try {
                        // we use try-catch here to skip some illegal parameters
                        if (params != null && params.getBoolean("scrollable")) {
                            mScrollHeaderLayout.addView(view, getLinearLayoutParams(params));
                        } else {
                            mHeaderLayout.addView(view, getLinearLayoutParams(params));
                        }
                    } catch (Throwable t) {
                        mHeaderLayout.addView(view, getLinearLayoutParams(params));
                    }
                    break;
                case SCROLLABLE_HEADER:
                    mScrollHeaderLayout.addView(view, getLinearLayoutParams(params));
                    break;
                case BODY:
                    mContentLayout.addView(view, getLinearLayoutParams(params));
                    break;
                case FOOTER:
                    try {
                        if (params != null && params.getBoolean("scrollable")) {
                            mScrollFooterLayout.addView(view, getLinearLayoutParams(params));
                            // Each footer container is made visible once it receives a card.
                            showView(mScrollFooterLayout);
                        } else {
                            mFooterLayout.addView(view, getLinearLayoutParams(params));
                            showView(mFooterLayout);
                        }
                    } catch (Throwable t) {
                        mFooterLayout.addView(view, getLinearLayoutParams(params));
                        showView(mFooterLayout);
                    }
                    break;
                case FLOW:
                    if (mFlowLayout == null) {
                        View rootView = getView();
                        if (rootView != null) {
                            ViewStub stub = rootView.findViewById(R.id.view_stub_layer);
                            mFlowLayout = (FrameLayout) stub.inflate();
                        }
                    }
                    mFlowLayout.addView(view, getFrameLayoutParams(params));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStateUpdated(GarsaVexTplManager.PageState state) {
            // The state argument is not read. Every update hides the loader and fires onReady
            // again.
            if (mDataLoadingView != null) {
                mDataLoadingView.hide();
            }
            if (mOnLifecycleListener != null) {
                mOnLifecycleListener.onReady();
            }
        }

        @Override
        public void onCardAdded(DXViewCreator mViewCreator, GarsaVex.ILayout.CardInfo cardInfo) {
            // Registers the card's layout with the list adapter, so it only takes effect in the
            // LIST style.
            if (mGarsaVexRecyclerAdapter != null) {
                mGarsaVexRecyclerAdapter.registerLayout(cardInfo);
            }
        }

        @Override
        public void updateItem(int viewType, JSONObject data, int headerHeight, JSONArray buttons) {
            if (mGarsaVexRecyclerAdapter != null) {
                // A non-null item stops any fling, hides the error, appends the row and clears
                // hasMore, which allows load-more again. A null item sets hasMore. If the list is
                // still empty, an empty-data message with its icon is shown.
                if (data != null) {
                    if (mRecyclerView != null) {
                        mRecyclerView.stopScroll();
                    }
                    hideError();
                    mGarsaVexRecyclerAdapter.addItem(viewType, data, headerHeight);
                    mGarsaVexRecyclerAdapter.setHasMore(false);
                } else {
                    mGarsaVexRecyclerAdapter.setHasMore(true);
                    if (mGarsaVexRecyclerAdapter.getItemCount() == 0) { // no data at the first time, show error message
                        showError("暂无相关数据~", R.drawable.tiny_ui_icon_empty);
                    }
                }
            }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void updateArrayItems(int viewType, JSONArray data, int direction, JSONArray viewTypes) {
            // The error is hidden whenever data arrives, even before a list adapter exists. The
            // direction argument is passed through to the adapter.
            if (data != null) {
                hideError();
            }

            if (mGarsaVexRecyclerAdapter != null && data != null) {
                if (mRecyclerView != null) {
                    mRecyclerView.stopScroll();
                }
                mGarsaVexRecyclerAdapter.addItems(viewType, data, direction);
            }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        // 将需要插入的数据缓存起来，在 setLoading 时再插入列表
        @Override
        public void setArrayData(JSONArray list, int viewType) {
            // Adds one pair per element, all with the same viewType. Nothing reaches the list
            // until setLoading.
            if (list != null && mListCacheItems != null) {
                for (int i = 0; i < list.size(); i++) {
                    mListCacheItems.add(new Pair<Integer, JSONObject>(viewType, list.getJSONObject(i)));
                }
            }
        }

        @Override
        public void setData(JSONObject data, int viewType) {
            // Queues a single item. setLoading inserts it after any items queued before it.
            if (data != null && mListCacheItems != null) {
                mListCacheItems.add(new Pair<>(viewType, data));
            }
        }

        @Override
        public void setLoading(boolean visible) {
            if (mGarsaVexRecyclerAdapter == null) {
                return;
            }
            // hasMore is reset and scrolling is stopped before the rows change. Without visible,
            // the queued items are appended after the current rows.
            mGarsaVexRecyclerAdapter.setHasMore(false);
            if (mRecyclerView != null) {
                mRecyclerView.stopScroll();
            }
            if (visible) {
                // Clears the list rows (-1, -1: from the start through the end) before the cached items go in.
                mGarsaVexRecyclerAdapter.removeRange(-1, -1, false);
            }
            // Items are added without individual notifications, and the single
            // notifyDataSetChanged below refreshes the list once.
            if (mListCacheItems != null && !mListCacheItems.isEmpty()) {
                for (int i = 0; i < mListCacheItems.size(); i++){
                    mGarsaVexRecyclerAdapter.addItem(-1, mListCacheItems.get(i).second, mListCacheItems.get(i).first, false);
                }
                mListCacheItems.clear();
            }
            mGarsaVexRecyclerAdapter.notifyDataSetChanged();
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void setItemHeader(int viewType, GarsaVexItemDecoration.Header header) {
            // Headers are keyed by view type. Before the LIST style creates the decoration, the
            // call is ignored.
            if (mGarsaVexItemDecoration != null) {
                mGarsaVexItemDecoration.addHeader(viewType, header);
            }
        }

        @Override
        public void addItemDecoration(GarsaVexItemDecoration.DividerStyle divider) {
            // Sets the divider style on the decoration. It is ignored before the decoration
            // exists.
            if (mGarsaVexItemDecoration != null) {
                mGarsaVexItemDecoration.setDivider(divider);
            }
        }

        @Override
        public void updateItemSmooth(int viewType, JSONObject data, boolean refresh) {
            // Passes the item and refresh flag to the adapter's replaceItem, then stops the
            // spinner.
            if (mGarsaVexRecyclerAdapter != null) {
                mGarsaVexRecyclerAdapter.replaceItem(viewType, data, refresh);
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onScroll(int x, int y) {
            // Passes x and y to the adapter's removeRange, then stops the refresh spinner.
            if (mGarsaVexRecyclerAdapter != null) {
                mGarsaVexRecyclerAdapter.removeRange(x, y);
            }
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onAddPage(String url, JSONObject pagerParams) {
            // Needs a pager adapter, either restored in onViewCreated or created by the PAGER
            // style.
            mGarsaVexFragmentPagerAdapter.addPage(url, pagerParams);
        }

        /**
         * 设置跳转到某个子项
         */
        @Override
        public void setItemVisible(int viewType, boolean smooth) {
            // The view type is used as the pager page index. The call is ignored without a pager.
            if (mViewPager != null) {
                mViewPager.setCurrentItem(viewType, smooth);
            }
        }

        @Override
        public void removeItemAt(int scrollIndex) {
            // SCROLL scrolls mScrollLayout, which is set only by SCROLL. An index that is not
            // laid out yet is kept in mPendingScrollIndex, which nothing in this file reads.
            if (mContentStyle == GarsaVex.ILayout.ContentStyle.SCROLL) {
                if (mScrollLayout != null && mContentLayout != null) {
                    // An index of 0 or below scrolls to the top. A positive index scrolls only
                    // when it exists and the body has height, which shows layout has run.
                    if (scrollIndex <= 0) {
                        mScrollLayout.smoothScrollTo(0, 0);
                    } else if (scrollIndex < mContentLayout.getChildCount() && mContentLayout.getHeight() > 0) {
                        View view = mContentLayout.getChildAt(scrollIndex);
                        mScrollLayout.smoothScrollTo(0, view.getTop());
                    } else {
                        mPendingScrollIndex = scrollIndex;
                    }
                }
            } else if (mContentStyle == GarsaVex.ILayout.ContentStyle.LIST) {
                if (mRecyclerView != null) {
                    // Jumps to the adapter position without animation.
                    mRecyclerView.scrollToPosition(scrollIndex);
                }
            }
        }

        @Override
        public void onCardRemoved(GarsaVexTplManager.TemplateItem item) {
            // The removed item does not say which container holds its view, so it is removed from
            // every container. ViewGroup.removeView ignores a view that is not its child.
            if (mHeaderLayout != null) {
                mHeaderLayout.removeView(item.view);
            }

            if (mScrollHeaderLayout != null) {
                mScrollHeaderLayout.removeView(item.view);
            }

            if (mContentLayout != null) {
                mContentLayout.removeView(item.view);
            }

            if (mFooterLayout != null) {
                mFooterLayout.removeView(item.view);
            }

            if (mScrollFooterLayout != null) {
                mScrollFooterLayout.removeView(item.view);
            }

            if (mFlowLayout != null) {
                mFlowLayout.removeView(item.view);
            }
        }

        @Override
        public void clearViews() {
            // Clears every container and the list data but keeps the inflated body, so later
            // callbacks can fill it again.
            removeContent();
        }

        @Override
        public JSONObject getItemJson(int index) {
            // Returns null unless the LIST style created an adapter.
            return mGarsaVexRecyclerAdapter != null ? mGarsaVexRecyclerAdapter.getItem(index) : null;
        }

        @Override
        public JSONArray getItemsJson() {
            return mGarsaVexRecyclerAdapter != null ? mGarsaVexRecyclerAdapter.toJsonArray() : null;
        }
    };

    private void showView(View view) {
        // Visibility is set only when it changes.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideError() {
        // GONE takes the error view out of layout.
        if (mErrorView != null && mErrorView.getVisibility() != View.GONE) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    private void showError(String errorDesc) {
        // The loader is hidden and the message is stored for onSaveInstanceState before the
        // containers are cleared. The error view and text are then shown.
        if (mDataLoadingView != null) {
            mDataLoadingView.hide();
        }
        mErrorDesc = errorDesc;
        removeContent();
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
        View parent = getView();
        if (parent != null) {
            TextView errorTextView = parent.findViewById(R.id.tv_error);
            if (errorTextView != null) {
                errorTextView.setText(errorDesc);
            }
        }
    }

    private void showError(String errorMessage, int errorIcon) {
        showError(errorMessage);

        // The icon is set only for a positive resource id. The message is set either way.
        if (errorIcon > 0) {
            View errorLayout = getView();
            if (errorLayout != null) {
                ImageView imageError = errorLayout.findViewById(R.id.iv_error);
                if (imageError != null) {
                    imageError.setImageResource(errorIcon);
                }
            }
        }
    }

    @Override
    public void reload() {
        // Hot reload reloads the same path into the existing manager after clearing the views.
        recreate(mPath);
    }

    public interface OnLifecycleListener {
        void onReady();
    }

    public interface OnScrollListener {
        /**
         * Receives absolute horizontal and vertical scroll offsets in pixels, from ScrollViewEx or
         * the list.
         */
        public void onScroll(int x, int y);
    }

    /**
     * Reports the new position to its listener after each scroll change.
     */
    public static class ScrollViewEx extends NestedScrollView {
        public OnScrollListener scrollListener;

        public ScrollViewEx(Context context) {
            super(context);
        }

        public ScrollViewEx(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ScrollViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollListener != null) {
                scrollListener.onScroll(l, t);
            }
        }

        public void setOnScrollListener(OnScrollListener listener) {
            scrollListener = listener;
        }
    }

    /**
     * While scrollable is false, both touch interception and touch handling return false, so
     * swiping is blocked while setCurrentItem still changes pages.
     */
    public static class ViewPagerEx extends ViewPager {
        public boolean scrollable = true;

        public ViewPagerEx(Context context) {
            super(context);
        }

        public ViewPagerEx(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }

        public void setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
        }
    }

}
