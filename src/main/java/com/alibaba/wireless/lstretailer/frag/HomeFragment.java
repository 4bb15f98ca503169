/*
 * Hosts the home tab: a Weex page fragment is created in onCreate for the home content URL and
 * placed in wx_home_container. When the "refreshEnable" online switch runs its "true" action, the
 * view is also wrapped in a pull-to-refresh layout with a two-level "second floor" header. Shared
 * fields link the parts: the render listener finds the Weex list and sums its scroll offset, the
 * boundary decider reads that offset and the degrade flag, and header callbacks move a background
 * image and schedule a delayed jump. Weex reports back through EventBus2 strings that end a
 * refresh or show a guide. Visibility changes are broadcast as address-check events, and
 * permission and activity results are relayed as local broadcasts.
 */
package com.alibaba.wireless.lstretailer.frag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.lst.business.userconfig.HomeConfig;
import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.lstweex.LstWeexPageFragment;
import com.alibaba.wireless.weex.LstServiceWeexFragment;
import com.alibaba.wireless.weex.secondfloor.LstRefreshHeader;
import com.alibaba.wireless.weex.secondfloor.SecondFloorData;
import com.alibaba.wireless.weex.secondfloor.SecondFloorRepository;
import com.alibaba.wireless.widget.TabFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.TwoLevelHeader;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;

import app.dynamic.model.AddressCodeChangedEvent2;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import app.guide.PullRefreshGuide;
import app.core.AutoRefreshPage;
import app.core.HomePageConfig;
import app.lib.common.ui.helper.ActivityUtils2;
import app.util3.ActivityTracker;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.nav.NavRouter;
import app.tab.prefetch.HomePrefetchCache;
import app.imagecache.BitmapFileCache;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 底tab页面
 * 首页
 */
public class HomeFragment extends TabFragment {

    /**
     * Set from the Weex render exception callback; while true, canRefresh refuses every pull.
     */
    public boolean mShouldDegrade;
    /**
     * False by default and only set true by the online switch in onCreateView, before inflation,
     * so it picks the layout there and decides whether onViewCreated wires the refresh feature.
     */
    public boolean mRefreshEnable;
    /**
     * EventBus2 subscription for Weex string events, opened in onCreate and cancelled in
     * onDestroy.
     */
    public Subscription mWeexModuleSubscription;
    /**
     * These header and layout views are assigned only in useRefreshFeature, so they stay null when
     * refresh is off; finishRefresh, finishTwoLevel and the event handler check for that.
     */
    public LstRefreshHeader mLstRefreshHeader;
    public TwoLevelHeader mTwoLevelHeader;
    public SmartRefreshLayout mRefreshLayout;
    /**
     * Running sum of the Weex list's vertical scroll deltas; pulling to refresh is allowed only
     * while it is 0, e.g. scrolling down 300 px then up 300 px brings it back to 0.
     */
    public int scrollY;
    /**
     * Last header offset seen in onHeaderMoving, used as the start point of the parallax slide.
     */
    public int mSecondFloorAnimOffsetYFlag;
    /**
     * Null until ensureWXRecyclerView finds the list after rendering, and while null no refresh
     * can start.
     */
    public ViewGroup mWeexScrollContentView;
    public ImageView mSecondFloorBackgroundImage;
    public LstServiceWeexFragment mWeexPageFragment;

    /**
     * 处理二楼跳转
     */
    public Handler mSecondJumpHandler = new Handler();
    /**
     * Posted 2500 ms after the second floor opens with a non-empty jump URL; it navigates to that
     * URL and then collapses the second floor, and does nothing once the fragment is detached.
     * onDestroy removes any pending post.
     */
    public Runnable mSecondJumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                NavRouter.getInstance(getActivity()).navigate(Uri.parse(SecondFloorData.getSecondJumpURL()));
                finishTwoLevel();
            }
        }
    };


    /**
     * Runs in onCreate, so the Weex fragment exists before onCreateView, onViewCreated and the
     * event handlers use it.
     */
    private void createWeexFragment() {
        mWeexPageFragment = (LstServiceWeexFragment) LstWeexPageFragment.newInstanceWithUrl(this,
                LstServiceWeexFragment.class, getHomeUrl(), R.id.wx_home_container);
    }

    private String getHomeUrl() {
        return HomePageConfig.getHomeContentUrl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TLog.logi("Home", "Fragment", "onCreateView... ");
        // 首页下拉刷新开关
        Trigger trigger = OnlineSwitch.getTrigger("refreshEnable");
        // Only the "true" action is registered, so any other switch value leaves mRefreshEnable
        // false; execute runs before the layout is chosen below.
        trigger.addAction("true", new Provider() {
            @Override
            public Object handle() {
                mRefreshEnable = true;
                return null;
            }
        });
        trigger.execute();
        // Auto-refresh asks the Weex page to reload through the "refreshMainData" global event,
        // and only while this fragment is resumed.
        setReloadPageHandler(new AutoRefreshPage() {
            @Override
            public String getPageName2() {
                return HomeFragment.this.getPageName();
            }

            @Override
            public void doRefresh() {
                if (mWeexPageFragment != null) {
                    mWeexPageFragment.fireGlobalEvent("refreshMainData", null);
                }
            }

            @Override
            public boolean isRefreshable() {
                return isResumed();
            }
        });

        // The weex layout holds the refresh layout and second-floor views that useRefreshFeature
        // looks up; the plain layout does not need them.
        return inflater.inflate(mRefreshEnable ? R.layout.frag_wx_home_weex : R.layout.frag_wx_home, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.logi("Home", "Fragment", "onCreate... " + savedInstanceState);
        createWeexFragment();
        mWeexModuleSubscription = EventBus2.getDefault().subscribe3(String.class, new DefaultErrorSubscriber<String>() {
            @Override
            public void onNext(String eventContent) {
                // "loadingCompleted" ends a running pull refresh and, when the two-level header
                // exists, reloads the second-floor image and switch.
                if (!TextUtils.isEmpty(eventContent) && "loadingCompleted".equals(eventContent)) {
                    finishRefresh();
                    if (mTwoLevelHeader != null) {
                        updateSecondFloorData();
                    }
                }

                // "guideCompleted" may show the pull-to-refresh guide, subject to
                // PullRefreshGuide.
                if (!TextUtils.isEmpty(eventContent) && "guideCompleted".equals(eventContent)) {
                    showPullToRefreshGuideIfNecessary();
                }
            }
        });
        // Paired with removeListener in onDestroy.
        ActivityTracker.getInstance().addListener(mForegroundListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TLog.logi("Home", "Fragment", "onViewCreated... ");
        if (mRefreshEnable) {
            useRefreshFeature(view);
        }
        if (view != null) {
            // Hands the prefetch result to the Weex fragment 100 ms after the view is created, on
            // the UI thread.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomePrefetchCache.sendPrefetchResult(mWeexPageFragment, 2);
                }
            }, 100);
        }
    }

    /**
     * Each time the app returns to the foreground the Weex page is told to refresh its main data;
     * going to the background does nothing.
     */
    public ActivityTracker.ForegroundListener mForegroundListener = new ActivityTracker.ForegroundListener() {

        @Override
        public void onForeground() {
            TLog.logi("Home", "Fragment", "onEnterForeground... ");
            if (mWeexPageFragment != null) {
                mWeexPageFragment.fireGlobalEvent("refreshMainData", null);
            }
        }

        @Override
        public void onBackground() {

        }
    };

    /**
     * The render listener is set first so that render success can find the list; the header views
     * are then bound before initRefreshLayout, which needs all of them non-null.
     */
    private void useRefreshFeature(View view) {
        mWeexPageFragment.setLstRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
            @Override
            public void onException(WXSDKInstance instance, boolean shouldDegrade, String errCode, String msg) {
                super.onException(instance, shouldDegrade, errCode, msg);
                mShouldDegrade = shouldDegrade;
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                // 首页渲染完成之后,尝试从Weex容器中找到RecyclerView
                ViewGroup group = (ViewGroup) getView().findViewById(R.id.wx_home_container);
                // The Weex list only exists after rendering, so it is searched for here, and the
                // second-floor data is then pushed into the header.
                ensureWXRecyclerView(group);
                updateSecondFloorData();
            }
        });
        mSecondFloorBackgroundImage = (ImageView) (view.findViewById(R.id.secondFloor));
        mTwoLevelHeader = (TwoLevelHeader) view.findViewById(R.id.secondHeader);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        mLstRefreshHeader = (LstRefreshHeader) (view.findViewById(R.id.secondClassics));
        initRefreshLayout();
    }

    /**
     * Depth-first search for the first BounceRecyclerView under group; it stores it, adds a scroll
     * listener that sums dy into scrollY and returns true to stop the search. A null group or a
     * tree with no such view returns false.
     */
    public boolean ensureWXRecyclerView(ViewGroup group) {
        if (group == null) {
            return false;
        }
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (child instanceof BounceRecyclerView) {
                mWeexScrollContentView = ((BounceRecyclerView) child);
                ((BounceRecyclerView) child).getInnerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        scrollY += dy;
                    }
                });
                return true;
            }
            // Recurses into nested groups and stops as soon as a deeper search succeeds.
            if (child instanceof ViewGroup && ensureWXRecyclerView(((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    private void initRefreshLayout() {
        // Drag rate 0.7 moves the header less than the finger, e.g. a 100 px drag shows 70 px; the
        // header height is given in dp.
        mRefreshLayout.setDragRate(0.7f);
        mRefreshLayout.setHeaderHeight(120f);
        mRefreshLayout.setReboundInterpolator(new DecelerateInterpolator());
        mRefreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A pull refresh fetches second-floor data, tells Weex "pullrefreshing" and logs a
                // hit; the spinner stops when Weex later posts "loadingCompleted".
                SecondFloorRepository.fetchSecondFloorData();
                mWeexPageFragment.fireGlobalEvent("pullrefreshing", null);
                PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                hitBuilder.setControlName("pullRefresh");
                hitBuilder.setSpm(HomeConfig.homeSpmAB() + ".pullRefresh.1");
                hitBuilder.send2();
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                                         int headerHeight, int maxDragHeight) {
                // Keeps the image's bottom edge at the header offset, capped at the layout bottom,
                // e.g. image 2000, offset 300, layout 1800 gives min(-1700, -200) = -1700.
                if (mSecondFloorBackgroundImage.getVisibility() == View.GONE) {
                    mSecondFloorBackgroundImage.setVisibility(View.VISIBLE);
                }
                mSecondFloorAnimOffsetYFlag = offset;
                mSecondFloorBackgroundImage.setTranslationY(
                        Math.min(offset - mSecondFloorBackgroundImage.getHeight(), mRefreshLayout.getLayout().getHeight() - mSecondFloorBackgroundImage.getHeight()));
            }
        });

        mTwoLevelHeader.setOnTwoLevelListener(new OnTwoLevelListener() {
            @Override
            public boolean onTwoLevel(@NonNull RefreshLayout refreshLayout) {
                // A jump is scheduled whenever a jump URL is set; the returned flag tells the
                // header whether to open the second floor.
                if (!TextUtils.isEmpty(SecondFloorData.getSecondJumpURL())) {
                    if (mSecondJumpHandler != null) {
                        mSecondJumpHandler.postDelayed(mSecondJumpRunnable, 2500);
                    }
                }
                return SecondFloorData.shouldOpenSecondPulling();
            }
        });
        mRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                // Refresh needs the list found, a page that did not degrade and the list scrolled
                // to the top; loading more is never allowed.
                return mWeexScrollContentView != null && !mShouldDegrade && scrollY == 0;
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });

        mLstRefreshHeader.setRefreshOnStateChanged(new LstRefreshHeader.OnStateChangedListener() {
            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                // Crossing from pull-down into release-to-refresh logs the second-floor exposure.
                if (oldState == RefreshState.PullDownToRefresh && newState == RefreshState.ReleaseToRefresh) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                    hitBuilder.setControlName("SecondFloor_Expose");
                    hitBuilder.setSpm(HomeConfig.homeSpmAB());
                    hitBuilder.send2();
                }

                // Once the second floor is released, the background slides in and the opening is
                // logged.
                if (newState == RefreshState.TwoLevelReleased) {
                    startParallaxAnimation();
                    //首页二楼出现
                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
                    hitBuilder.setControlName("pullRefreshSecondFloor");
                    hitBuilder.setSpm(HomeConfig.homeSpmAB() + ".pullRefreshSecondFloor.1");
                    hitBuilder.send2();
                }

                // The local variable shadows the field and refers to the activity's
                // secondFloorBackground view, hidden again when the second floor closes back to
                // None.
                if (newState == RefreshState.None && oldState == RefreshState.TwoLevelFinish) {
                    ImageView mSecondFloorBackgroundImage = (ImageView) getActivity().findViewById(R.id.secondFloorBackground);
                    if (mSecondFloorBackgroundImage.getVisibility() == View.VISIBLE) {
                        mSecondFloorBackgroundImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void showPullToRefreshGuide() {
        if (getActivity() == null) {
            return;
        }
        // The overlay and hand are looked up in the activity, not in this fragment's view; the
        // method returns early if detached.
        getActivity().findViewById(R.id.showPullToRefreshGuideView).setVisibility(View.VISIBLE);
        final ImageView handIndicator = (ImageView) getActivity().findViewById(R.id.handIndicatorImage);
        // The hand moves down 240 units converted by DensityUtil.dp2px. With repeat count 1 it plays twice,
        // 2000 ms in total, and the guide overlay is hidden at the end.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, DensityUtil.dp2px(240));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handIndicator.setVisibility(View.GONE);
                if (getActivity() != null) {
                    getActivity().findViewById(R.id.showPullToRefreshGuideView).setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(1000);
        anim.setRepeatCount(1);
        handIndicator.startAnimation(anim);
    }

    private void showPullToRefreshGuideIfNecessary() {

        // PullRefreshGuide decides whether to show the guide; when it does, the guide plays and an
        // exposure hit is sent.
        boolean show = PullRefreshGuide.subscribeRefresh();
        if (show) {
            showPullToRefreshGuide();
            PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(getPageName());
            hitBuilder.setControlName("pullPopupviewExposure");
            hitBuilder.setSpm(HomeConfig.homeSpmAB() + ".pullPopupviewExposure.1");
            hitBuilder.send2();
        }
    }

    /**
     * Uses the cached remote image when BitmapFileCache has it and sets it at once; if no image
     * URL is set or it is not cached, the bundled drawable is decoded off the main thread and set
     * later. Then the two-level switch and header content are refreshed. It needs the header
     * fields non-null, so it is only reached through the two-level check or the refresh render
     * listener.
     */
    private void updateSecondFloorData() {
        if (TextUtils.isEmpty(SecondFloorData.getBackgroundImage())) {
            getResDrawableObservable(R.drawable.second_floor_background_image).subscribe(new DefaultErrorSubscriber<Bitmap>() {
                @Override
                public void onNext(Bitmap bitmap) {
                    mSecondFloorBackgroundImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            });
        } else {
            if (BitmapFileCache.isCached(getActivity(), SecondFloorData.getBackgroundImage())) {
                mSecondFloorBackgroundImage.setBackgroundDrawable(BitmapFileCache.getCachedDrawable(getActivity(), SecondFloorData.getBackgroundImage()));
            } else {
                getResDrawableObservable(R.drawable.second_floor_background_image).subscribe(new DefaultErrorSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        mSecondFloorBackgroundImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                });
            }
        }
        mTwoLevelHeader.setEnableTwoLevel(SecondFloorData.shouldOpenSecondPulling());
        mLstRefreshHeader.updateContent();
    }

    /**
     * Picks the background the same way but sets the bundled drawable synchronously, then slides
     * it down into place over 1000 ms. For example, rootHeight 1800 and last offset 600 start it
     * 1200 px above.
     */
    private void startParallaxAnimation() {
        ImageView mSecondFloorBackgroundImage = (ImageView) getActivity().findViewById(R.id.secondFloorBackground);
        if (mSecondFloorBackgroundImage.getVisibility() == View.GONE) {
            mSecondFloorBackgroundImage.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(SecondFloorData.getBackgroundImage())) {
            mSecondFloorBackgroundImage.setBackgroundResource(R.drawable.second_floor_background_image);
        } else {
            if (BitmapFileCache.isCached(getActivity(), SecondFloorData.getBackgroundImage())) {
                mSecondFloorBackgroundImage.setBackgroundDrawable(BitmapFileCache.getCachedDrawable(getActivity(), SecondFloorData.getBackgroundImage()));
            } else {
                mSecondFloorBackgroundImage.setBackgroundResource(R.drawable.second_floor_background_image);
            }
        }
        int rootHeight = getActivity().findViewById(R.id.rootMainLayout).getMeasuredHeight();
        final TranslateAnimation anim = new TranslateAnimation(0, 0, -(rootHeight - mSecondFloorAnimOffsetYFlag), 0);
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        mSecondFloorBackgroundImage.startAnimation(anim);
    }

    private void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    private void finishTwoLevel() {
        if (mTwoLevelHeader != null) {
            mTwoLevelHeader.finishTwoLevel();
        }
    }

    /**
     * Nothing runs until subscribe; decoding happens on the io scheduler and the bitmap arrives on
     * the main thread. The mapped value is ignored in favour of the captured id.
     */
    private Observable<Bitmap> getResDrawableObservable(final int id) {
        return Observable.just(id).subscribeOn(Schedulers.io()).map(
                new Func1<Integer, Bitmap>() {
                    @Override
                    public Bitmap call(Integer integer) {
                        return BitmapFactory.decodeResource(getResources(), id);
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public void onResume() {
        super.onResume();
        TLog.logi("Home", "Fragment", "onResume... ");
        // Reports visibility only when this tab is not hidden; onHiddenChanged covers tab switches
        // and onPause always reports not visible.
        if (!this.isHidden()) {
            broadDeliverAddressUpgradeEvent(true);
        }
    }

    /**
     * 验证地址code是否升级
     *
     * @param visible 首页是否可见
     */
    private void broadDeliverAddressUpgradeEvent(boolean visible) {
        //Broadcast event
        EventBus2.getDefault().post(AddressCodeChangedEvent2.class,
                new AddressCodeChangedEvent2(getSpm(), getPageName(), visible));
    }

    @Override
    public void onPause() {
        super.onPause();
        TLog.logi("Home", "Fragment", "onPause... ");
        broadDeliverAddressUpgradeEvent(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        broadDeliverAddressUpgradeEvent(!hidden);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.logi("Home", "Fragment", "onDestroy... ");
        if (mWeexModuleSubscription != null && !mWeexModuleSubscription.isUnsubscribed()) {
            mWeexModuleSubscription.unsubscribe();
        }
        if (mSecondJumpHandler != null) {
            mSecondJumpHandler.removeCallbacks(mSecondJumpRunnable);
        }
        if (mForegroundListener != null) {
            ActivityTracker.getInstance().removeListener(mForegroundListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Relays permission results to local receivers under "actionRequestPermissionsResult" with
        // the code, permissions and grant results as extras.
        Intent intent = new Intent("actionRequestPermissionsResult");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is copied, or an empty Intent is made for null, so setting the action and
        // extras leaves the caller's Intent unchanged; it is then broadcast with its extras plus
        // both codes.
        if (data == null) {
            data = new Intent();
        } else {
            data = new Intent(data);
        }

        data.setAction("actionActivityResult");
        data.putExtra("requestCode", requestCode);
        data.putExtra("resultCode", resultCode);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(data);
    }

    @Override
    public String getSpm() {
        return HomeConfig.homeSpmAB();
    }

    @Override
    public String shareInfo() {
        return null;
    }

    @Override
    public String getPageName() {
        return HomePageConfig.getHomePageName();
    }

    @Override
    public String getEvneLorFragmentName() {
        return "HomeFragment";
    }

    /**
     * 可见时更新状态栏模式
     */
    @Override
    public void onVisible(int position) {
        super.onVisible(position);
        // The remote switch defaults to "true"; the light status bar is used only when it is on
        // and the home URL's statusbar_mode is "white", and the dark bar is used otherwise.
        if (TextUtils.equals("true", OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "home_enable_statusbar_mode", "true"))) {
            if (TextUtils.equals("white", getHomeStatusBarMode())) {
                // 设置为状态栏为浅主题
                ActivityUtils2.setLightStatusBar(getActivity());
            } else {
                // 设置为状态栏为深色主题
                ActivityUtils2.setDarkStatusBar(getActivity());
            }
        } else {
            // 设置为状态栏为深色主题
            ActivityUtils2.setDarkStatusBar(getActivity());
        }
    }

    /**
     * Returns the statusbar_mode query value, which may be null when absent, or "" for an empty
     * URL or a parse exception; onVisible treats every value other than "white" as dark.
     */
    private String getHomeStatusBarMode() {
        String homeUrl = getHomeUrl();
        if (!TextUtils.isEmpty(homeUrl)) {
            try {
                return Uri.parse(homeUrl).getQueryParameter("statusbar_mode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public WeexPageFragment getWeexFragment() {
        return mWeexPageFragment;
    }
}
