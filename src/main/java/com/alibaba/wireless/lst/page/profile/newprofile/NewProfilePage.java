/*
 * Hosts the profile tab and shows its menu in one of two containers picked by an online switch: a
 * GarsaVex script fragment, or a native RecyclerView backed by the shared mItems list.
 * ProfilePresenter loads the profile and calls back through the ProfileView methods here, while
 * event-bus subscriptions relay profile data, menu status and navigation anchors to the script
 * side. All subscriptions go into one CompositeSubscription created at the start of onCreateView
 * and released in onDestroy. Scrolling in either container tints the toolbar, and a badge-count
 * stream drives a service-message popup placed under the toolbar title.
 */
package com.alibaba.wireless.lst.page.profile.newprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.task.OrangeConfigChangeTask;
import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;
import com.alibaba.wireless.lst.page.profile.data.ProfileModel;
import com.alibaba.wireless.lst.page.profile.servicemessage.MarqueeView;
import com.alibaba.wireless.lst.page.profile.servicemessage.ServiceMessageLayout;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexFragment;
import com.alibaba.wireless.lst.weex.screen.SupportDisplayCutout;
import com.alibaba.wireless.widget.TabFragment;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.taobao.apm.monitor.fragments.LifecycleDispatcher;

import app.orange.config.ConfigService2;
import app.dynamic.model.NavigationEvent;
import app.core.AutoRefreshPage;
import app.event2.EventBus2;
import d.c.f.e0.messages.presenter.list.MessageListPresenter;
import d.c.f.e0.messages.presenter.list.MessageListPresenterImpl;
import d.c.f.e0.messages.presenter.list.MessageListViewAdapter;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.profile.home.BrandAuthPresenter;
import app.profile.home.EmptyHolder;
import app.profile.home.EmptyModel;
import app.profile.home.FlagHolder;
import app.profile.home.FloatListener;
import app.profile.home.MemberUpgradePopup;
import app.profile.home.MenuStatusEvent;
import app.profile.home.MyTabBadge;
import app.profile.home.ProfileResult;
import app.profile.home.RecommendGuideItem;
import app.profile.home.RedDotPoller;
import app.profile.menu.ProfilePresenter;
import app.profile.menu.ProfileView;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.lib.common.ui.helper.ActivityUtils2;
import app.display.DimensionUtils;
import app.util3.ScreenUtil2;
import app.util3.StringUtils2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Profile ("mine") tab: chooses between a GarsaVex script container and a native RecyclerView at
 * runtime, and drives the toolbar tint, the service-message popup and the menu data from event-bus
 * subscriptions collected in one CompositeSubscription.
 */
public class NewProfilePage extends TabFragment implements ProfileView {

    public static final String TAG = "ProfilePage";
    public static final String CLEAR_BIZ_EVENT = "me_profile_clearBizStatusByApp";

    /**
     * Shared backing list for the native adapter; the presenter fills it through showMenus and
     * addHeadItem, and scrollToAnchorView bounds-checks against its size.
     */
    public List<AbstractFlexibleItem> mItems = new ArrayList<>();
    public FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    public ProfilePresenter presenter;

    public NetResultView mNetResultView;
    public ViewGroup mContainer;
    public View mToolBar;
    public NewNavigationBarView mLeftNavigationBarView;
    public NewNavigationBarView mRightNavigationBarView;
    public FloatListener mOnAlphaChangedListener;

    public RecyclerView mRecyclerView;
    public BrandAuthPresenter mTabBaoBrandAuthorizationHanlder;
    public MemberUpgradePopup mMemberUpgradeHandler;
    public RedDotPoller mRedDotRequestHandler;
    public CompositeSubscription mCompositeSubscription;
    public RecommendGuideItem mProfileGuideItem;
    public MessageListPresenter mMessageGroupPresenter;
    /**
     * True only while the service-message layout is attached; it gates updateServiceMessageView
     * and is echoed to FlagHolder listeners by updateTriangleView.
     */
    public boolean mIsPopUpWindowShow = false;
    /**
     * Read from dynamic config in onCreateView; when empty, no message presenter or badge
     * subscription is created, so the popup never appears.
     */
    public String mPopupMessageChannelID;
    public MarqueeView mMarqueeView;
    public LottieAnimationView mMarqueeViewIcon;
    public ServiceMessageLayout mServiceMessageLayout;
    public GarsaVexFragment mGarsaVexFragment;

    /**
     * Clamps alpha to the range 0..1, with values at or below 0.01 rounded to 0 so a nearly
     * scrolled-back page is fully clear, then scales it to the 0..255 alpha channel over a fixed
     * RGB of (223, 77, 0). For example, 0.5 gives alpha (int)127.5 = 127, 1.7 gives 255, and 0.005
     * gives 0.
     */
    private int getAlphaColor(double alpha){
        if(alpha >= 1) alpha = 1;
        else if(alpha <= 0.01) alpha = 0;
        return Color.argb((int) (alpha * 255), 223, 77, 0);
    }

    /**
     * Clears the flag before detaching and tells FlagHolder subscribers the popup is gone; the
     * badge handler calls this before every reload so a stale popup never stays up while new
     * messages load.
     */
    private void hidePopupMessageView() {
        mIsPopUpWindowShow = false;
        EventBus2.getDefault().post(FlagHolder.class, new FlagHolder(false));
        mServiceMessageLayout.detach();
    }

    /**
     * 初始化RecycleView，切换me叶子化H5容器与NativeRecylcleView
     */
    private void initializeRecyclerView(final View rootView) {
        // The switch decides which ViewStub gets inflated: the action inflates the GarsaVex stub and
        // the fallback inflates the RecyclerView stub. In the GarsaVex branch mRecyclerView stays
        // null, so every later use of it must be null-checked.
        Trigger trigger = OnlineSwitch.create("garsavex_me_tab_switch_v2");
        // Script-container branch: mAdapter and mRecyclerView are never set here, so the
        // adapter-based methods below do nothing on this path.
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                // 初始化me_tab_garsaVex 容器
                ViewStub stub = rootView.findViewById(R.id.view_stub_garsavex);
                stub.inflate();

                mGarsaVexFragment = GarsaVexFragment.newInstance("me/fragmentV2.js", null);
                // H5 容器滑动时 自动更新标题栏背景色
                mGarsaVexFragment.setOnScrollListener(new GarsaVexFragment.OnScrollListener() {
                    @Override
                    public void onScroll(int scrollX, int scrollY) {
                        // Alpha grows linearly with vertical scroll until it reaches 115dp, where
                        // the toolbar becomes opaque; for example, scrolling half of 115dp gives
                        // 0.5. The absolute value makes a negative scrollY tint the toolbar the
                        // same way.
                        float topBarHeight = ScreenUtil2.dpToPx(115);
                        float alpha = Math.abs((float)scrollY / topBarHeight);
                        int alphaColor = getAlphaColor(alpha);
                        mToolBar.setBackgroundColor(alphaColor);
                        if (mOnAlphaChangedListener != null) {
                            mOnAlphaChangedListener.onProgress(alpha);
                        }
                    }
                });

                // The data, status and anchor bridges are registered only once the script page
                // reports ready, so broadcasts are not emitted before the script can receive them;
                // each subscription joins mCompositeSubscription so onDestroy releases it.
                mGarsaVexFragment.setOnLifecycleListener(new GarsaVexFragment.OnLifecycleListener() {
                    @Override
                    public void onReady() {
                        // 页面ready后 自动更新数据
                        Subscription subscription = EventBus2.getDefault().subscribe3(ProfileResult.class,
                                new DefaultErrorSubscriber<ProfileResult>() {
                                    @Override
                                    public void onNext(ProfileResult resultEvent) {
                                        super.onNext(resultEvent);
                                        // The profile model is mutated in place: the first floor's
                                        // data gets the notch height before the whole profile is
                                        // turned into JSON, so the script can pad its top area.
                                        ProfileModel profile = resultEvent.profile;
                                        if (profile != null) {
                                            List<MenuGroup> floors = resultEvent.profile.floors;
                                            if (floors != null && !floors.isEmpty()) {// 菜单菜单非空的时候调用bridge
                                                MenuGroup floor = profile.floors.get(0);
                                                floor.data.notchExtraHeight = getNotchExtraHeight();
                                                Object o = JSON.toJSON(resultEvent.profile);
                                                // JSON.toJSON returns a JSONObject only for
                                                // bean-like or map values, and only that case is
                                                // broadcast; anything else is dropped without
                                                // notice.
                                                if (o instanceof JSONObject) {
                                                    GarsaVex.emitBroadcast("me_profile_data_update", (JSONObject) o);
                                                }
                                            }
                                        }
                                    }
                                });
                        mCompositeSubscription.add(subscription);
                        subscription = EventBus2.getDefault().subscribe3(MenuStatusEvent.class,
                                new DefaultErrorSubscriber<MenuStatusEvent>() {

                                    @Override
                                    public void onNext(MenuStatusEvent event) {
                                        // Maps each menu status change onto a broadcast with the
                                        // event's menuType as "type" and its status as "count".
                                        if (event != null) {
                                            JSONObject object = new JSONObject();
                                            object.put("type", event.menuType);
                                            object.put("count", event.status);
                                            GarsaVex.emitBroadcast("me_profile_floor_status_changed", object);
                                        }
                                    }
                                });
                        mCompositeSubscription.add(subscription);

                        // 监听 NavigationEvent url 中的锚点信息
                        subscription = EventBus2.getInstance("main")
                                .subscribe3(NavigationEvent.class, new DefaultErrorSubscriber<NavigationEvent>() {
                                    @Override
                                    public void onNext(NavigationEvent event) {
                                        // Only navigation events targeting "mine" with a non-empty
                                        // URL are handled; the URI fragment becomes the anchor, so
                                        // a URL ending in "#orders" broadcasts the anchor
                                        // "orders", and a URL without a fragment broadcasts
                                        // nothing.
                                        if (event != null && !TextUtils.isEmpty(event.second)
                                                && "mine".equals(event.first)) {
                                            Uri uri = Uri.parse(event.second);
                                            if (uri != null) {
                                                String anchor = uri.getFragment();
                                                if (!TextUtils.isEmpty(anchor)) {
                                                    JSONObject object = new JSONObject();
                                                    object.put("anchor", anchor);
                                                    GarsaVex.emitBroadcast("me_profile_floor_anchor", object);
                                                }
                                            }
                                        }
                                    }});
                        mCompositeSubscription.add(subscription);
                    }
                });
                // Uses the child fragment manager so the script fragment lives and dies with this
                // tab; commitAllowingStateLoss commits even after the host state was saved instead
                // of throwing, at the cost of the replace possibly not being restored.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.layout_container, mGarsaVexFragment);
                transaction.commitAllowingStateLoss();
                return null;
            }
        });

        // 原生 Recyclerview 方案 处理
        trigger.setFallback(new Provider() {
            @Override
            public Object handle() {
                // Native branch: inflating the stub replaces it with the RecyclerView, and the
                // inflated view is used directly as the list.
                ViewStub stub = rootView.findViewById(R.id.view_stub_recyclerview);
                View view = stub.inflate();

                mRecyclerView = (RecyclerView) view;

                LinearLayoutManager layoutManager = createNewLinearLayoutManager();
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setHasFixedSize(false); //让recyclerview根据数据自适应高度
                // With no item animator, notifyDataSetChanged rebinds rows immediately with no
                // change animations.
                mRecyclerView.setItemAnimator(null);
                // The adapter wraps mItems itself rather than a copy, so later edits to mItems
                // appear after dataChanged.
                mAdapter = new LstFlexibleAdapter<AbstractFlexibleItem>(mItems, getActivity(), false);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // No children means nothing is laid out yet, so the toolbar tint is left
                        // unchanged.
                        if (recyclerView.getChildCount() < 1) {
                            return;
                        }
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        View topItem = recyclerView.getChildAt(0);
                        if (topItem == null) {
                            return;
                        }
                        int position = layoutManager.getPosition(topItem);
                        float alpha = 1;
                        // While the first item is still the top row, its top offset (zero or
                        // negative as it scrolls up) drives the alpha; once any later row is on
                        // top, alpha stays at 1 and the toolbar is opaque. For example, top =
                        // -57.5dp gives 0.5.
                        if (position < 1) {
                            int top = topItem.getTop();
                            Logger2.info(TAG, "getTop:" + top);
                            alpha = Math.abs((float) top / ScreenUtil2.dpToPx(115));
                        }
                        Logger2.info(TAG, "alpha:" + alpha);
                        int alphaColor = getAlphaColor(alpha);
                        mToolBar.setBackgroundColor(alphaColor);
                        if (mOnAlphaChangedListener != null) {
                            mOnAlphaChangedListener.onProgress(alpha);
                        }
                    }
                });
                return null;
            }
        });
        
        // Both providers must be registered before execute, which runs the branch the switch
        // selects.
        trigger.execute();
    }

    @Override
    public String getNotchExtraHeight() {
         // Any exception from cutout detection is swallowed and the method falls back to "0", as
         // it does on non-cutout screens.
         try {
             Context context = getContext();
             boolean isCutoutScreen = SupportDisplayCutout.isCutoutScreen(context, null);
             // 刘海屏时按 350 的基准换算刘海高度
             int screenHeight = ScreenUtil2.getScreenHeight(context);
             if (isCutoutScreen && screenHeight != 0) {
                 // Integer arithmetic scales the cutout height to a 350-unit screen height, and
                 // the zero check above prevents division by zero. For example, a 80px cutout on a
                 // 2000px screen gives 80*350/2000 = 14.
                 return String.valueOf(SupportDisplayCutout.getCutoutHeight(context, null) * 350 / screenHeight);
             }
         } catch (Exception e) {}
         return "0";
    }

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Sets the icon as the top compound drawable, tinted and sized in dp, and clears the left,
     * right and bottom drawables.
     */
    private void setTopDrawableForTxt(TextView view, IIcon resId, int size, int color){
        IconicsDrawable iconDrawable = new IconicsDrawable(view.getContext());
        iconDrawable.icon(resId);
        iconDrawable.color(color);
        iconDrawable.sizeDp(size);
        view.setCompoundDrawables(null, iconDrawable,null,null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.get().onFragmentCreated(this, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be created first: initializeRecyclerView and the subscriptions below all add to it.
        mCompositeSubscription = new CompositeSubscription();
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.p_profile_new, container, false);
        mNetResultView = parent.findViewById(R.id.p_profile_netresult);

        mContainer = (ViewGroup) parent;
        // 标题和导航栏
        mToolBar = parent.findViewById(R.id.p_profile_toolbar);
        mLeftNavigationBarView = parent.findViewById(R.id.profile_left_head_toolbar);
        mLeftNavigationBarView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRightNavigationBarView = parent.findViewById(R.id.profile_right_head_toolbar);
        mRightNavigationBarView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        // The right navigation bar receives scroll alpha progress, so its contents can follow the
        // toolbar tint.
        setOnAlphaChangeListener(mRightNavigationBarView.getListener());
        StatusBarSwitcher.applyStatusBarPadding(getActivity(), mToolBar);
        initializeRecyclerView(parent);
        // The presenter is created after the container is set up; in the native branch its
        // callbacks then reach a live adapter, and dataChanged skips when no adapter exists.
        presenter = new ProfilePresenter();
        presenter.setView(this);
        presenter.loadProfile(false);
        // Pull-to-refresh reloads with true, and refreshing is allowed only while the fragment is
        // resumed.
        setReloadPageHandler(new AutoRefreshPage() {
            @Override
            public String getPageName2() {
                return getPageName();
            }

            @Override
            public void doRefresh() {
                if (presenter != null) {
                    presenter.loadProfile(true);
                }
            }

            @Override
            public boolean isRefreshable() {
                return isResumed();
            }
        });
        mCompositeSubscription.add(EventBus2.getDefault()
                .subscribe3(OrangeConfigChangeTask.ConfigUpdateEvent.class,
                        new DefaultErrorSubscriber<OrangeConfigChangeTask.ConfigUpdateEvent>() {
                            @Override
                            public void onNext(OrangeConfigChangeTask.ConfigUpdateEvent configUpdateEvent) {
                                // Only config updates for the "mypage" module mark the page stale;
                                // an immediate refresh is attempted only if the fragment is
                                // visible, otherwise the stale mark waits for a later refresh.
                                if (TextUtils.equals("mypage", configUpdateEvent.entity.module)) {
                                    needRefresh();
                                    Logger2.info(TAG, "needRefresh");
                                    if (isVisible()) {
                                        getReloadPageHandler().refreshIfNeeded();
                                        Logger2.info(TAG, "tryToRefresh");
                                    }
                                }
                            }
                        }));
        LifecycleDispatcher.get().onFragmentCreateView(this, inflater, container, savedInstanceState);

        BrandAuthPresenter.Builder builder = new BrandAuthPresenter.Builder();
        builder.withFragment(this);
        mTabBaoBrandAuthorizationHanlder = builder.build();

        MemberUpgradePopup.Builder builder2 = new MemberUpgradePopup.Builder();
        builder2.setFragment(this);
        mMemberUpgradeHandler = builder2.build();
        RedDotPoller.RedDotPollerBuilder builder3 = new RedDotPoller.RedDotPollerBuilder();
        builder3.setScope(this);
        mRedDotRequestHandler = builder3.build();

        mServiceMessageLayout = new ServiceMessageLayout(getContext());
        mMarqueeView = mServiceMessageLayout.findViewById(R.id.marqueeView);
        mMarqueeViewIcon = mServiceMessageLayout.findViewById(R.id.profile_channel_icon);

        // 获取动态配置的channelid
        ConfigService2 configService = ServiceManager.get(ConfigService2.class);
        if (configService != null) {
            mPopupMessageChannelID = configService.getConfig("lst_ui_config", "profile_popup_message_channelid", null);
        }

        if (!TextUtils.isEmpty(mPopupMessageChannelID)) {
            //实例化mMessageGroupPresenter
            mMessageGroupPresenter = new MessageListPresenterImpl(new MessageListViewAdapter(){
                @Override
                public void showGroupMessages(MessageGroup group, List<UserMessage> messages) {
                    if (messages != null && !messages.isEmpty()) {
                        updateMarqueeView(group);
                        showPopupMessageView(messages);
                    } else {
                        hidePopupMessageView();
                    }
                }
            });
            // The badge stream triggers a popup reload only when the count differs from the last
            // one seen. lastCount starts at -1, so the first non-null count, such as 0, always
            // loads; repeated equal counts are ignored.
            Subscription badgeSubscription = MyTabBadge.getInstance().msgBadgeBus()
                    .subscribe3(Integer.class,
                            new DefaultErrorSubscriber<Integer>() {
                                public int lastCount = -1;

                                @Override
                                public void onNext(Integer resultEvent) {
                                    super.onNext(resultEvent);
                                    if(resultEvent == null)return;
                                    if (resultEvent != lastCount){
                                        hidePopupMessageView();
                                        mMessageGroupPresenter.loadMessages(mPopupMessageChannelID);
                                        lastCount = resultEvent;
                                    }
                                }
                            });
            mCompositeSubscription.add(badgeSubscription);
        }

        Subscription launchViewSubscription = EventBus2.getDefault()
                .subscribe3(EmptyModel.class,
                        new DefaultErrorSubscriber<EmptyModel>() {
                            @Override
                            public void onNext(EmptyModel resultEvent) {
                                updateServiceMessageView();
                            }
                        });

        mCompositeSubscription.add(launchViewSubscription);
        // 监听js发送的获取clearBizStatusByApp的通知
        GarsaVex.addEventListener(getContext(), CLEAR_BIZ_EVENT, new GarsaVex.EventListener2() {
            @Override
            public void onEvent(JSONObject o) {
                EventBus2.getDefault().post(MenuStatusEvent.class, new MenuStatusEvent(0, o.getString("type")));
            }
        });

        return parent;
    }

    @Override
    public void reset() {
        // mRecyclerView is null in the script branch, so only the native list is scrolled back.
        // The flag is cleared without detaching the popup layout.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
        mIsPopUpWindowShow = false;
    }

    @Override
    public void loadMoreMenu(MenuGroup menuGroup, String url) {
        // An empty URL is ignored; otherwise the group is passed to the target page as a JSON
        // string under "menuGroup".
        if (!StringUtils2.isEmpty(url)) {
            Intent data = new Intent();
            data.putExtra("menuGroup", JSON.toJSONString(menuGroup));
            Services.getNavigationService().open(getContext(), Uri.parse(url), data);
        }
    }

    @Override
    public void scrollToAnchorView(int anchorPosition){
        // Rejects negative positions and positions past the list size, and returns in the script
        // branch, where there is no RecyclerView.
        if (anchorPosition < 0 || anchorPosition > mItems.size()) {
            return;
        }
        if (mRecyclerView == null) {
            return;
        }
        // 滚动居顶显示
        final int position = anchorPosition;
        // The offset is 48dp plus the status-bar height, so the anchored row lands just below the
        // toolbar rather than under it.
        int offset = ScreenUtil2.dpToPx(48) + ScreenUtil2.getStatusBarHeight(getContext());
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the composite ends every event-bus and badge subscription added in
        // onCreateView and in the script onReady callback.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        if (mMemberUpgradeHandler != null){
            mMemberUpgradeHandler.release();
        }

        if (mTabBaoBrandAuthorizationHanlder != null) {
            mTabBaoBrandAuthorizationHanlder.onDestroy();
        }
        if (mRedDotRequestHandler != null) {
            mRedDotRequestHandler.stop();
        }

        if (mProfileGuideItem != null) {
            mProfileGuideItem.dismiss();
        }
        // Posts an EmptyHolder before unregistering; any listener for it learns that this page is
        // going away.
        EventBus2.getDefault().post(EmptyHolder.class, new EmptyHolder());
        EventBus2.unregister(this);

        GarsaVex.removeEventListener(getContext(), CLEAR_BIZ_EVENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the presenter makes the null checks in doRefresh, onResume and onHiddenChanged
        // skip work until onCreateView builds a new one.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (mMessageGroupPresenter != null) {
            mMessageGroupPresenter.onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads with true, while onResume below passes false; in both
        // cases the visibility event is sent afterwards.
        if (!hidden && presenter != null) {
            presenter.loadProfile(true);
            presenter.onResume();
        }
        sendVisibleEvent(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loadProfile(false);
            presenter.onResume();
        }
        sendVisibleEvent(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    private void sendVisibleEvent(boolean visible) {
        // Posted on a bus instance keyed to this fragment, so only subscribers of this page's bus
        // receive it.
        EventBus2.getInstance(this).post(VisibleEvent.class, new VisibleEvent(visible));
    }

    /**
     * 页面可见性变化事件
     */
    public static class VisibleEvent {
        public VisibleEvent(boolean visible) {
        }
    }

    @Override
    public void onVisible(int mode) {
        super.onVisible(mode);
        ActivityUtils2.hideSoftInput(getActivity());
    }

    @Override
    public void updateNavigationBar(ProfileModel.NavigationBar bar) {
        // A null bar leaves both navigation bars as they are; otherwise both sides bind from the
        // same model and the popup indicator is re-posted to match the current popup state.
        if (bar == null) {
            return;
        }

        mLeftNavigationBarView.bind(bar, "left");
        mRightNavigationBarView.bind(bar, "right");
        updateTriangleView();
    }

    /**
     * Appends and notifies immediately, unlike showMenus, which only swaps the list contents and
     * leaves notification to a later dataChanged call.
     */
    public void addHeadItem(AbstractFlexibleItem item) {
        mItems.add(item);
        dataChanged();
    }

    @Override
    public void showMenus(List<AbstractFlexibleItem> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    @Override
    public void dataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loading() {
        if (mNetResultView != null) {
            mNetResultView.loading("加载中");
        }
    }

    @Override
    public void showNetResult(String text, int resId) {
        if (mNetResultView != null) {
            mNetResultView.setVisibility(View.VISIBLE);
            mNetResultView.setResult(text, resId);
        }
    }

    @Override
    public void clickToReload() {
        // Shows a reload button that calls the presenter with true; it uses the result view and
        // presenter as they are at click time.
        mNetResultView.setVisibility(View.VISIBLE);
        mNetResultView.setButton("点击重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadProfile(true);
            }
        });
    }

    @Override
    public void stopLoading() {
        if (mNetResultView != null) {
            mNetResultView.stop();
            mNetResultView.setVisibility(View.GONE);
        }
    }

    public LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(getActivity());
    }

    @Override
    public String shareInfo() {
        return "https://home.m.1688.com?tab=mine";
    }

    @Override
    public String getPageName() {
        return "Page_LST_mypage";
    }

    @Override
    public String getSpm() {
        return "a26eq.10712634";
    }

    @Override
    public String getEvneLorFragmentName() {
        return TAG;
    }


    /**
     * Only rebinds the click handler; the messages themselves are started in showPopupMessageView.
     * A click marks the group read when a presenter exists, opens the message channel page with
     * the group id and name, and sends a click hit whether or not a group was present.
     */
    private void updateMarqueeView(final MessageGroup messageGroup) {
        if (mMarqueeView != null) {
            mMarqueeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageGroup != null && messageGroup.group != null) {
                        if (mMessageGroupPresenter != null) {
                            mMessageGroupPresenter.markGroupRead(messageGroup.group.groupId);
                        }
                        Intent data = new Intent();
                        data.putExtra("key_group_id", messageGroup.group.groupId);
                        data.putExtra("key_group_name", messageGroup.group.groupName);
                        PageTracker.getInstance().setSpmUrl(getSpm() + ".topfwtz.1");
                        Services.getNavigationService().open(view.getContext(),
                                Uri.parse("router://lst_page_message_channel")
                                        .buildUpon().build(), data);
                    }

                    PageTracker.HitBuilder builder =
                            PageTracker.newClickHit(getPageName());
                    builder.setControlName("marqueeView_click");
                    builder.setSpm(getSpm() + ".topfwtz.1");
                    builder.send2();
                }
            });
        }
    }

    private void showPopupMessageView(List<UserMessage> messages) {
        List<UserMessage> list;
        // At most three messages go to the marquee; subList returns a view of the first three
        // rather than a copy.
        if (messages.size() >= 3) {
            list = messages.subList(0, 3);
        } else {
            list = messages;
        }

        //将弹框置于标题文案下
        final View navigationBarView = mContainer.findViewById(R.id.navigation_bar_message);
        if (navigationBarView != null) {
            View textView = navigationBarView.findViewById(R.id.p_profile_toolbar_title);
            // The popup's left edge is 200dp in from the right edge of the message navigation bar,
            // and its top is 5dp below the title's y position.
            final int x = DimensionUtils.getViewX(navigationBarView)
                    + navigationBarView.getWidth() - ScreenUtil2.dpToPx(200);
            int y = DimensionUtils.getViewY(textView) + ScreenUtil2.dpToPx(5);

            mServiceMessageLayout.attach(mContainer,
                    x, y);

            PageTracker.HitBuilder builder =
                    PageTracker.newExposeHit(getPageName());
            builder.setControlName("Popup_MessageView_Exposes");
            builder.setSpm(getSpm() + ".topfwtz.1");
            builder.send2();

            // The flag is set only when the navigation bar view is found; otherwise nothing is
            // attached or shown and the flag stays false.
            mMarqueeView.startWithList(list);
            EventBus2.getDefault().post(FlagHolder.class, new FlagHolder(true));
            mIsPopUpWindowShow = true;
        }
    }

    /**
     * Re-posts the current popup flag through post2, so FlagHolder listeners match whether the
     * popup is showing after the navigation bar is rebound.
     */
    private void updateTriangleView() {
        EventBus2.getDefault()
                .post2(FlagHolder.class,
                        new FlagHolder(mIsPopUpWindowShow));
    }

    public void setOnAlphaChangeListener(FloatListener listener){
        mOnAlphaChangedListener = listener;
    }

    /**
     * Triggered by EmptyModel events; it re-attaches an already visible popup at a freshly
     * computed position, with the same offsets as showPopupMessageView, and does nothing while the
     * popup is hidden.
     */
    private void updateServiceMessageView() {
        if (!mIsPopUpWindowShow) {
            return;
        }

        final View navigationBarView = mContainer.findViewById(R.id.navigation_bar_message);
        if (navigationBarView != null) {
            View textView = navigationBarView.findViewById(R.id.p_profile_toolbar_title);
            final int x = DimensionUtils.getViewX(navigationBarView)
                    + navigationBarView.getWidth() - ScreenUtil2.dpToPx(200);
            int y = DimensionUtils.getViewY(textView) + ScreenUtil2.dpToPx(5);

            mServiceMessageLayout.attach(mContainer,
                    x, y);
        }
    }

    /**
     * Dismisses any earlier guide first so at most one is held; mRecyclerView passed here is null
     * in the script branch.
     */
    public void setRecommandStartPosition(int pos) {
        if (mProfileGuideItem != null) {
            mProfileGuideItem.dismiss();
        }
        mProfileGuideItem = new RecommendGuideItem(getActivity(), mContainer,
                mRecyclerView);
        mProfileGuideItem.setTargetPosition(pos);
        mProfileGuideItem.prepareShow();
    }
}
