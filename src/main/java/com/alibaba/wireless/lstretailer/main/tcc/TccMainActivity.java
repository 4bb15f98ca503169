/*
 * Hosts the app's main screen: a bottom tab bar over a fragment area whose tab list comes from a
 * cached or freshly fetched tab configuration. onCreate shows the layout, then runs init either at
 * once or after the fetch; init wires the tabs, the cart badge, the bus subscriptions, push and
 * skip intents, the permission prompt, update checks and a foreground listener. Tab switches
 * happen in changeTabFragment when a NavigationEvent arrives on the "tcc_main_tab" bus.
 * Subscriptions gathered in compositeSubscription, plus the listeners and tasks, are released in
 * onDestroy. The static helpers onNavUrl and runStartFlow take any Activity, so other main screens
 * can reuse them.
 */
package com.alibaba.wireless.lstretailer.main.tcc;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.poplayer.EvneLor;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lstretailer.main.tcc.tab.TabListModel;
import com.alibaba.wireless.lstretailer.main.tcc.tab.TccBottomTabsView;
import com.alibaba.wireless.lstretailer.task.AutoLoginTask;
import com.alibaba.wireless.util.Handler_;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;
import com.taobao.update.Config;
import com.taobao.update.UpdateManager;

import app.bridge.IoUtils2;
import app.dynamic.model.NavigationEvent;
import app.core.AgooMessageHandler;
import app.core.SharedPrefsUtils;
import app.event2.EventBus2;
import app.guide.NewFeatureGuide;
import app.guide.SplashAdvert;
import app.home.AppUpdateChecker;
import app.home.BadgeCountListener;
import app.home.BadgePresenter;
import app.tabs.FragmentTabSwitcher;
import app.tabs.config.ResultCallback;
import app.tabs.config.TabConfigManager;
import app.home.startup.CartBadgeManager;
import app.home.startup.PrivacyInitializer;
import app.home.startup.TagSkipHandler;
import app.jsbridge.onlineswitch.OnlineSwitch;
import startflow.chain.StartFlowHelper;
import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.status.IntValue;
import app.track.TrackUtils;
import app.log.ProcessUtils;
import app.lib.common.ui.helper.ActivityUtils2;
import app.ui.dialog.CommonDialog;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import app.lib.common.util.CpuArchUtils;
import app.util3.NullableHolder;
import app.util3.ScreenUtil2;
import app.cart.offersync.CartOfferSyncManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

@EvneLor.PopupAllowedFromFragment
public class TccMainActivity extends AppCompatActivity implements TccBottomTabsView.TabClickListener, BadgeCountListener {

    /**
     * Key of the tab shown first; init passes it to changeTabFragment.
     */
    public static final String FIRST_TAG = "home";
    public static final String LOG_TAG = "Activity";
    /**
     * Preference file and key holding the time in milliseconds of the last READ_PHONE_STATE
     * request.
     */
    public static final String LST_MAIN_PERMISSION_SP = "lst_main_permission_sp";
    public static final String LST_MAIN_PERMISSION_KEY = "lst_main_permission_key";
    public static final String TCC_MAIN_PAGE_SP = "tcc_main_page_sp";

    public TagSkipHandler tabNavIntentHandler = new TagSkipHandler();
    public AutoLoginTask autoLoginTask = new AutoLoginTask();
    public CompositeSubscription compositeSubscription;
    /**
     * Replaced in init by a manager built with the presenter created in onCreate; that instance is
     * the one subscribed and later released.
     */
    public CartBadgeManager cargoBadgeTask = new CartBadgeManager(this.mPresenter);

    public FragmentTabSwitcher appFragmentManager;
    /**
     * Key of the tab last passed to changeTabFragment; null until init runs.
     */
    public String currentTab;
    public TccBottomTabsView bottomTabsView;
    public FrameLayout mRootMainLayout;
    /**
     * Passed to runStartFlow as the priority of both start-flow steps.
     */
    public final int MUTEX_FLAG_GUIDE = 0;
    /**
     * True only until the first onAttachedToWindow, the one call that reads the splash flag from
     * the launch intent.
     */
    public boolean isFirstAttach = true;
    public BadgeView mBarShopcarRedDot;
    public BadgePresenter mPresenter;
    public NetResultView mNetResultView;
    /**
     * Set by a first back press and cleared after 3 seconds; a second press while set finishes the
     * activity.
     */
    public boolean mIsDoubleClickBack;
    public CommonDialog mLstAlertDialog;
    public ActivityTracker.ForegroundListener mAppForegroundListener;
    /**
     * Tab count read in init before the fragment switcher is created; the switcher is sized from
     * it.
     */
    public int mFragmentNum = 0;


    /**
     * Returns the hours between permission requests from the online switch, or -1 when the value
     * is empty or not an integer, which turns periodic requests off. A parse failure is also sent
     * as a custom hit with its stack trace.
     */
    private int getApplyDuration() {
        int ret = -1;
        String key = "lst_apply_location_permission_duration";
        String applyDurationString = OnlineSwitch.get(key).getValue();
        if (!TextUtils.isEmpty(applyDurationString)) {
            try {
                ret = Integer.parseInt(applyDurationString);
            } catch (Exception e) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_page_main");
                hitBuilder.setControlName("get_apply_duration_error");
                hitBuilder.putProperty("", Log.getStackTraceString(e));
                hitBuilder.send2();
            }
        }

        return ret;
    }

    /**
     * Order matters: the tab bar must exist before mFragmentNum is read, and mFragmentNum before
     * changeTabFragment, because that first call lazily creates the fragment switcher sized by it.
     * Runs after setContentView, since the tab bar is added to rootMainLayout.
     */
    private void init() {
        compositeSubscription = new CompositeSubscription();
        initBottomTabsView();
        // Must be set before getAppFragmentManager is first called; the switcher keeps this count.
        mFragmentNum = bottomTabsView.getTabListSize();
        changeTabFragment(FIRST_TAG);

        onBottomTabEvent();

        // Built here because mPresenter now exists; the field's own initializer ran before
        // onCreate set it.
        cargoBadgeTask = new CartBadgeManager(mPresenter);
        cargoBadgeTask.subscribe();

        autoLoginTask.start();
        // Push and skip-tag handling of the launch intent; onNewIntent repeats this for later
        // intents, passing true where this passes false.
        tabNavIntentHandler.handleSkipTag(getIntent());
        onLoginEvent();
        // Kept in the composite so it ends with the rest in onDestroy; onDestroy also unregisters
        // the "nav_url" bus.
        compositeSubscription.add(onNavUrl(this));
        AgooMessageHandler.handleAgooIntent(this, getIntent(), false);

        //获取设备号权限
        requestPermission();

        initUpdate();
        TLog.logi("Home", LOG_TAG, "onCreate... complete");

        //统计CPU架构
        trackCpuArch();
        // 针对应用置前/置后的处理
        registerForegroundListener();

        PrivacyInitializer.initLocationPrivacy(AppContext.getApplication());
        AppUpdateChecker.checkUpdate(this);

    }

    /**
     * 添加底部Tabs视图
     */
    private void initBottomTabsView() {
        // Built in code rather than in the layout and added on top of the root FrameLayout.
        bottomTabsView = new TccBottomTabsView(this);
        bottomTabsView.setBackgroundColor(0xfffefefe);
        // The bar is fixed at 49dp high, pinned to the bottom of the root layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.dpToPx(49));
        params.gravity = Gravity.BOTTOM;

        mRootMainLayout = findViewById(R.id.rootMainLayout);
        mRootMainLayout.addView(bottomTabsView, params);
        bottomTabsView.setTabClickListener(this);

        // May be null if no "cart" tab exists; onCargoBadgeCount checks for that.
        mBarShopcarRedDot = bottomTabsView.getTabRedDot("cart");
    }

    /**
     * Sets up the update library: starts on its own, asks while in the foreground, shows a dialog
     * before installing and installs once the download finishes.
     */
    private void initUpdate() {
        Config mTaobaoConfig = new Config(AppContext.getApplication());
        mTaobaoConfig.ttid = AliAppConfig.get().getTTID(this);
        mTaobaoConfig.group = "lstretailer_android";
        mTaobaoConfig.appName = "优店宝";
        mTaobaoConfig.logoResourceId = R.mipmap.app_icon;
        mTaobaoConfig.autoStart = true;
        mTaobaoConfig.foregroundRequest = true;
        mTaobaoConfig.popDialogBeforeInstall = true;
        mTaobaoConfig.forceInstallAfaterDownload = true;
        mTaobaoConfig.isOutApk = false;
        UpdateManager.getInstance().init(mTaobaoConfig, true);
    }

    /**
     * Each NavigationEvent's first value is a tab key; switching runs on the main thread. A
     * failing switch is logged and sent as a hit inside the handler, so the subscription stays
     * alive for later events.
     */
    private void onBottomTabEvent() {
        compositeSubscription.add(
                EventBus2.getInstance("tcc_main_tab")
                        .behaviorSubject(NavigationEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<NavigationEvent>() {
                            @Override
                            public void call(NavigationEvent event) {
                                try {
                                    TLog.logi("Home", LOG_TAG, "onBottomTabEvent... event: " + event.first);
                                    changeTabFragment(event.first);
                                } catch (Exception e) {
                                    TLog.loge("HomeActivity", "onBottomTabEvent... fail ", e);
                                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_page_main");
                                    hitBuilder.setControlName("onBottomTabEvent_failed");
                                    hitBuilder.putProperty("stacktrace", Log.getStackTraceString(e));
                                    hitBuilder.send2();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                TLog.loge("HomeActivity", "onBottomTabEvent... fail ", throwable);
                            }
                        }));
    }

    /**
     * Reacts to IntValue events on the default bus; only the value 3 triggers an update check,
     * other values are just logged.
     */
    private void onLoginEvent() {
        compositeSubscription.add(
                EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
                    @Override
                    public void onNext(IntValue intValue) {
                        super.onNext(intValue);
                        TLog.logi("Home", LOG_TAG, "onLoginEvent.userInfoChangedEvent: " + intValue.value);
                        if (intValue.value == 3) {
                            AppUpdateChecker.checkUpdate(TccMainActivity.this);
                        }
                    }
                }));
    }

    /** Opens each link posted on the "nav_url" bus (the splash advert's, lst://nav links) over the main screen. */
    public static Subscription onNavUrl(final Activity activity) {
        // Empty URLs are dropped. For one ad-click host the URL is first fetched with redirects
        // turned off so its Location header can be read and opened directly; every other URL goes
        // straight to the navigation service.
        return EventBus2.getInstance("nav_url").subscribe3(String.class, new DefaultErrorSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        //url 为空时直接返回
                        if (TextUtils.isEmpty(url)) return;

                        final Uri originUri = Uri.parse(url);
                        String host = originUri.getHost();
                        if ("click.tanx.com".equals(host)) {
                            // 先上报打开了 url
                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(null);
                            hitBuilder.setControlName("request_tanx");
                            hitBuilder.putProperty("uri", originUri.toString());
                            hitBuilder.send2();

                            // A new client per click, with 5-second connect and read timeouts.
                            OkHttpClient okHttpClient = new OkHttpClient();
                            okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
                            okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
                            okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
                            // Both plain and TLS redirects are off, so a 3xx reaches onResponse
                            // with its Location header instead of being followed.
                            okHttpClient.setFollowRedirects(false);
                            okHttpClient.setFollowSslRedirects(false);

                            Request request = new Request.Builder()
                                    .url(url)
                                    .get()
                                    .build();
                            okHttpClient.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(null);
                                    hitBuilder.setControlName("request_tanx");
                                    hitBuilder.putProperty("result", "fail");
                                    hitBuilder.putProperty("exception", Log.getStackTraceString(e));
                                    hitBuilder.send2();
                                }

                                @Override
                                public void onResponse(Response response) {
                                    // A redirect without a Location header opens nothing; a
                                    // non-redirect response opens the original URI instead.
                                    if (response.isRedirect()) {
                                        String location = response.header("location");
                                        if (!TextUtils.isEmpty(location)) {
                                            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(null);
                                            hitBuilder.setControlName("request_tanx");
                                            hitBuilder.putProperty("redirect uri", location);
                                            hitBuilder.send2();

                                            // Carries the original back_key_pressed_backurl over
                                            // to the redirect target. Example: if the click URL
                                            // has back_key_pressed_backurl=X and Location is Y,
                                            // the page opened is Y with back_key_pressed_backurl=X
                                            // appended.
                                            String back_key_pressed_backurl = originUri.getQueryParameter("back_key_pressed_backurl");
                                            if (!TextUtils.isEmpty(back_key_pressed_backurl)) {
                                                location = Uri.parse(location).buildUpon().appendQueryParameter("back_key_pressed_backurl", back_key_pressed_backurl).build().toString();
                                            }
                                            Services.getNavigationService().open(activity, Uri.parse(location));
                                        }
                                    } else {
                                        Services.getNavigationService().open(activity, originUri);
                                    }
                                    // Closes the body on every branch once navigation is started.
                                    IoUtils2.closeQuietly(response.body());
                                }
                            });
                        } else {
                            Services.getNavigationService().open(activity, originUri);
                        }
                    }
                });
    }

    /**
     * The null check means at most one listener per activity; onDestroy removes it.
     */
    private void registerForegroundListener() {
        if (mAppForegroundListener == null) {
            mAppForegroundListener = new ActivityTracker.ForegroundListener() {
                @Override
                public void onForeground() {
                    //10s 内多次触发时，只请求一次数据
                    if (ProcessUtils.throttle(10 * 1000L)) {
                        TLog.logd("Home", LOG_TAG, "onEnterForeground in 10s, return!!");
                        return;
                    }
                    // Refreshes the cart count each time the app comes to the front, unless
                    // throttled.
                    CartOfferSyncManager.getInstance().refreshCartCount();
                }

                @Override
                public void onBackground() {

                }
            };
            ActivityTracker.getInstance().addListener(mAppForegroundListener);
        }
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // Runtime permissions exist only from API 23 (M); on older versions the method does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        //待申请的权限列表
        List<String> requestPermissionList = new ArrayList<>();
        //读取应用申请权限的频率
        int applyDurationInt = getApplyDuration();
        //检查当前是否具有READ_PHONE_STATE权限
        boolean hasDevicePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        // No prompt at all when the switch is unset (-1) or the permission is already granted.
        if (applyDurationInt != -1 && hasDevicePermission) {
            long currentTime = System.currentTimeMillis();
            long cacheTime = SharedPrefsUtils.getPrefLong(LST_MAIN_PERMISSION_SP, LST_MAIN_PERMISSION_KEY, 0);
            //上次申请时间与当前时间的间隔大于 applyDuration 小时，则重新申请
            if (cacheTime == 0 || (currentTime - cacheTime > (applyDurationInt * 3600L * 1000))) {
                if (hasDevicePermission) {
                    requestPermissionList.add(Manifest.permission.READ_PHONE_STATE);
                }
                // Stamps the time now, before the dialog, so the interval counts from this attempt
                // whatever the user chooses.
                SharedPrefsUtils.putPrefLong(LST_MAIN_PERMISSION_SP, LST_MAIN_PERMISSION_KEY, currentTime);

                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_page_main");
                hitBuilder.setControlName("request_permission");
                hitBuilder.putProperty("currentTime", String.valueOf(currentTime));
                hitBuilder.putProperty("cachedTime", String.valueOf(cacheTime));
                hitBuilder.putProperty("applyDurationInt", String.valueOf(applyDurationInt));
                hitBuilder.send2();
            }
        }

        //数组的长度大于零，则提示用户授予权限
        if (requestPermissionList.size() > 0) {
            boolean isFirstTimeRequest = SharedPrefsUtils.getPrefBoolean(LST_MAIN_PERMISSION_SP, "isFirstTimeRequestPermission", true);
            // With no rationale to show (never asked, or denied with "don't ask again") the dialog
            // appears only the first time ever, tracked by isFirstTimeRequestPermission; after an
            // ordinary denial it appears every time the interval allows.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                if (isFirstTimeRequest) {
                    SharedPrefsUtils.putPrefBoolean(LST_MAIN_PERMISSION_SP, "isFirstTimeRequestPermission", false);
                    showDialog(requestPermissionList);
                }
            } else {
                showDialog(requestPermissionList);
            }
        }
    }

    /**
     * @brief: 设置透明状态栏
     */
    private void setHomeStatusBarTransparent() {
        //根据配置启用沉浸式状态栏
        if (TextUtils.equals("true", OrangeConfig.getInstance().getConfig("lst_light_statusbar_config", "home_statusbar_transparent_color", "true"))) {
            try {
                Window window = getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // Lets content draw under the status bar while keeping layout stable; the bar
                    // is then painted transparent.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            } catch (Throwable throwable) {
                TLog.loge("Home.Activity", "setHomeStatusBarTransparent fail", throwable);
            }
        }
    }

    /**
     * 提示框
     *
     * @param permissionList 待申请的权限
     */
    private void showDialog(final List<String> permissionList) {
        // Built once and reused; the Agree button keeps the list passed on the first call. Not
        // cancelable, so the user must pick a button.
        if (mLstAlertDialog == null) {
            //通知用户操作权限
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle("提示", Gravity.CENTER);
            builder.setContent("为了您安全的使用优店宝,我们需要您同意优店宝获取您的设备信息，拒绝后可能会影响您的账号安全登录");
            builder.setCancelable(false);
            builder.setButton1("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.setButton2("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String[] permission = permissionList.toArray(new String[permissionList.size()]);
                    // Request code 2; this activity does not override onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(TccMainActivity.this, permission, 2);
                }
            });
            mLstAlertDialog = builder.create();
        }
        mLstAlertDialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏透明
        setHomeStatusBarTransparent();

        //初始化Badge
        mPresenter = new BadgePresenter(this);
        // Presenter is created before init, which hands it to the cart badge manager.
        mPresenter.getSubscriptions();

        setContentView(R.layout.tcc_activity_main_default);
        ActivityUtils2.setup(this);
        mNetResultView = (NetResultView) findViewById(R.id.extra_view);
        // Reads the first-install flag, then clears it at once, so only the first launch sees
        // true.
        boolean isFirstInstall = SharedPrefsUtils.getPrefBoolean(TCC_MAIN_PAGE_SP, "firstInstall", true);
        SharedPrefsUtils.putPrefBoolean(TCC_MAIN_PAGE_SP, "firstInstall", false);
        // Builds the UI directly from the cached tab config; on first install or with no cache it
        // shows loading and builds only after the fetch finishes, leaving the screen without tabs
        // until then.
        if (!isFirstInstall && TabConfigManager.getInstance().readCachedModel() != null) {
            init();
        } else {
            mNetResultView.onLoading();
            TabConfigManager.getInstance().fetchTabConfig(new ResultCallback() {
                @Override
                public void onFinished() {
                    mNetResultView.onSuccess();
                    init();
                }
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Null intents are ignored; otherwise push and skip-tag handling run as in init, with the
        // flag set to true.
        if (intent == null) return;
        TLog.logi("Home", LOG_TAG, "onNewIntent... extras: " + intent.getExtras());
        AgooMessageHandler.handleAgooIntent(this, intent, true);
        tabNavIntentHandler.handleSkipTag(intent);
    }


    @Override
    public void onDestroy() {
        // All cleanup sits in one try: a throw in any step skips the steps after it and is sent as
        // a hit. If init never ran, bottomTabsView is still null and lands here; super.onDestroy
        // still runs.
        try {
            if (mLstAlertDialog != null && mLstAlertDialog.isShowing()) {
                mLstAlertDialog.dismiss();
            }

            EventBus2.unregister("nav_url");

            autoLoginTask.onStop();

            cargoBadgeTask.release();

            mPresenter.release();

            CargoStateWrapper.clearCargoState();

            bottomTabsView.clearTabs();
            // Null when init has not run yet, for example if the activity dies while tab config is
            // loading.
            if (compositeSubscription != null) {
                compositeSubscription.unsubscribe();
            }

            ActivityTracker.getInstance().removeListener(mAppForegroundListener);
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("atlas_error");
            hitBuilder.setControlName("onDestroyNull");
            hitBuilder.putProperty("stacktrace", Log.getStackTraceString(e));
            hitBuilder.send2();
        }

        super.onDestroy();
        TLog.logi("Home", LOG_TAG, "onDestroy... ");
    }

    @Override
    public void onPause(){
        super.onPause();
        TLog.logi("Home", LOG_TAG, "onPause... ");
    }
    @Override
    public void onResume() {
        super.onResume();
        TLog.logi("Home", LOG_TAG, "onResume... ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so start-flow steps that launched other screens get their answers.
        StartFlowHelper.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach reads needShowSplashFirstTime from the intent; every later attach
        // keeps the default true and runs the start flow.
        boolean needShowSplashFirstTime = true;
        if (isFirstAttach && (getIntent() != null)) {
            needShowSplashFirstTime = getIntent().getBooleanExtra("needShowSplashFirstTime", true);
        }
        if (needShowSplashFirstTime) {
            runStartFlow(this, MUTEX_FLAG_GUIDE);
        }
        isFirstAttach = false;
    }

    /** The start flow of a main screen: the new-feature guide, else the splash advert. */
    public static void runStartFlow(Activity mainActivity, int priority) {
        // Both steps share the same priority; the helper decides how they run.
        StartFlowHelper.addStepWithPriority(new NewFeatureGuide(), priority);
        StartFlowHelper.addStepWithPriority(new SplashAdvert(), priority);
        StartFlowHelper.runFlow(mainActivity, new StartFlowHelper.FlowListener() {
            @Override
            public void onFinished(Activity activity) {
            }

            @Override
            public void onCancelled(Activity activity) {
                // A cancelled start flow closes the screen that started it.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onBottomTabClick(View v, String tabKey) {
        TLog.logi("Home", LOG_TAG, "onBottomTabClick... tab: " + tabKey);
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("lst_page_main");
        hitBuilder.setControlName("tab");
        hitBuilder.putProperty("tabkey", tabKey);
        hitBuilder.send2();
        Services.getNavigationService().open(this, Uri.parse("https://nativetab.m.retail.example/index.html?name=" + tabKey));
    }

    /**
     * @param key 购物车角标数量
     * @brief: 更新购物车角标数量
     */
    @Override
    public void onCargoBadgeCount(final int key) {
        // Does nothing when there is no cart tab red dot.
        NullableHolder.of(mBarShopcarRedDot).ifPresent(new Runnable() {
            @Override
            public void run() {
                mBarShopcarRedDot.setNum(key);
            }
        });
    }

    @Override
    public void onMsgBadgeCount(int cnt, boolean originChange) {
        // ignore
    }

    public void onLevelGet(int level) {
    }

    /**
     * Shows the fragment at the model's index and URL, highlights the tab and sends hits. Example:
     * "cart" is reported as tabarbutton3. Unknown keys skip the TrackUtils report, but the
     * PageTracker hit with an spm built from the key is still sent.
     */
    public void changeTabFragment(String tabKey) {
        FragmentTabSwitcher appFragmentManager = getAppFragmentManager();
        currentTab = tabKey;
        TabListModel.TccTabModel model = bottomTabsView.getTccTabModel(tabKey);
        appFragmentManager.showTab(model.index, model.url);
        String spm = null;
        String controlName = null;
        if ("home".equals(tabKey)) {
            spm = "a26eq.8763080.tabar.1";
            controlName = "tabarbutton1";
        } else if ("category".equals(tabKey)) {
            spm = "a26eq.8763080.tabar.2";
            controlName = "tabarbutton2";
        } else if ("cart".equals(tabKey)) {
            spm = "a26eq.8763080.tabar.3";
            controlName = "tabarbutton3";
        } else if ("me".equals(tabKey)) {
            spm = "a26eq.8763080.tabar.4";
            controlName = "tabarbutton4";
        }
        bottomTabsView.setHighLight(tabKey);
        if (null != spm) {
            TrackUtils.reportWithArgs("Page_LST_tab", controlName, new String[]{"spm=" + spm});
        }

        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_tab");
        hitBuilder.setControlName(tabKey);
        hitBuilder.setSpm("a26eq.8763080." + tabKey + ".1");
        hitBuilder.send2();
    }

    public String getCurrentTab() {
        return currentTab;
    }

    /**
     * Created lazily on first call with the tab count at that moment, so callers must run after
     * init sets mFragmentNum; later changes to the count are not picked up.
     */
    public synchronized FragmentTabSwitcher getAppFragmentManager() {
        if (appFragmentManager == null) {
            appFragmentManager = new FragmentTabSwitcher(getSupportFragmentManager(), mFragmentNum);
        }
        return appFragmentManager;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TLog.logi("Home", LOG_TAG, "dispatchKeyEvent... ");
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first down event counts; auto-repeats from a held key are ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (mIsDoubleClickBack) {
                    mIsDoubleClickBack = false;
                    // Second press within 3 seconds: finish without passing the key on.
                    finish();
                    return false;
                } else {
                    Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                }

                // Clears the flag after 3 seconds so a later single press asks again.
                Handler_.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重置连点事件
                        mIsDoubleClickBack = false;
                    }
                }, 3000);
                mIsDoubleClickBack = true;
                // The first press is consumed here, so the default back handling never runs for
                // it.
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends the device and APK CPU architecture codes as one hit; any failure is dropped.
     */
    private void trackCpuArch() {
        try {
            int systemCpu = CpuArchUtils.getCpuArch(AppContext.getApplication());
            int apkCpu = CpuArchUtils.getApkArch(AppContext.getApplication());
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("MainActivity");
            hitBuilder.setControlName("cpuArch");
            hitBuilder.putProperty("cpuArch", String.valueOf(systemCpu));
            hitBuilder.putProperty("ApkArch", String.valueOf(apkCpu));
            hitBuilder.send2();
        } catch (Exception e) {
            //ignore
        }
    }
}
