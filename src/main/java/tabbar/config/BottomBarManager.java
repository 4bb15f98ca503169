/*
 * Lazily created singleton that supplies the bottom tab bar configuration. requestBottomBar
 * fetches it, saves the raw JSON under "tabbar" in the "lst_ui_config" preferences and starts
 * downloading the tab icons. getBottomBarModel accepts the stored copy only if it passes the
 * version check, falls inside its start and end time window and has every icon cached; otherwise
 * it falls back to loadCachedBottomBar, which parses the stored property without those checks.
 */
package tabbar.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lstretailer.main.uiconfig.data.BottomBarModel;
import com.alibaba.wireless.lstretailer.main.uiconfig.data.BottomTabRequest;
import com.alibaba.wireless.lstretailer.main.uiconfig.data.UIConfigRepository;
import com.alibaba.wireless.lstretailer.main.uiconfig.tabicons.TabModel;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.user.UserInfo;

import app.account.UserManager;
import app.flags.TestFlags;
import app.log.Logger2;
import app.log.ProcessUtils;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.uiconfig.UiConfigStore;
import app.uiconfig.UiImageUtil;
import app.util2.CollectionUtils;
import app.util3.AppContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 底部TabBar配置
 */
public class BottomBarManager {
    public static BottomBarManager instance;

    public static BottomBarManager getInstance() {
        if (instance == null) {
            instance = new BottomBarManager();
        }
        return instance;
    }

    /**
     * Replaced on each fetch; unsubscribing the old one cancels a fetch still in flight.
     */
    public CompositeSubscription requestSubscription = new CompositeSubscription();

    /**
     * 读取TabBar配置
     */
    public BottomBarModel getBottomBarModel(Context context) {
        // Validation fails, among other reasons, while icons are still missing; the fallback then
        // returns whatever the store's readProperty yields.
        BottomBarModel bottomBarModel = validateModel(context, readCachedModel());
        if (bottomBarModel == null) {
            bottomBarModel = loadCachedBottomBar(context);
        }
        return bottomBarModel;
    }

    /**
     * 读取本地缓存的bottomBarModel
     */
    public final BottomBarModel readCachedModel() {
        UiConfigStore store = UiConfigStore.getInstance();
        String tabBarModelStr = store.getPreference("lst_ui_config", "tabbar", null);
        // Missing text, a parse error or a model with no tabs all give null here.
        if (tabBarModelStr == null) {
            return null;
        }
        BottomBarModel bottomBarModel;
        try {
            bottomBarModel = JSON.parseObject(tabBarModelStr, BottomBarModel.class);
        } catch (Exception e) {
            return null;
        }
        if (bottomBarModel == null || CollectionUtils.isEmptyCollection(bottomBarModel.tabs)) {
            return null;
        }
        return bottomBarModel;
    }

    /**
     * 获取配置好的底部tab
     */
    public final BottomBarModel validateModel(Context context, BottomBarModel model) {
        if (model == null) {
            return null;
        }
        String versionName = AppContext.getVersionName();
        if (!TextUtils.isEmpty(model.supportMinVersion)) {
            // A positive result from compareVersions(versionName, supportMinVersion) rejects the
            // model; an empty supportMinVersion skips this check.
            if (ProcessUtils.compareVersions(versionName, model.supportMinVersion) > 0) {
                return null;
            }
        }

        // Times use "yyyy-MM-dd HH:mm" in the device's default time zone; a value that fails to
        // parse is logged and treated as no bound.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDate = null;
        Date endDate = null;

        try {
            if (!TextUtils.isEmpty(model.startTime)) {
                startDate = format.parse(model.startTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(model.endTime)) {
                endDate = format.parse(model.endTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The model is valid while start <= now <= end, so the start and end minutes themselves
        // count, and either bound may be absent.
        if(startDate != null && startDate.getTime() > System.currentTimeMillis()){
            return null;
        }

        if(endDate != null && endDate.getTime() < System.currentTimeMillis()){
            return null;
        }
        // Missing icons trigger a download and the model is rejected this time; a later call can
        // accept it once every icon reports local-ready.
        if (!areImagesCached(model)) {
            downloadImages(model);
            return null;
        }

        return model;
    }

    /**
     * 判断tabbar上图标是否被下载
     */
    public boolean areImagesCached(BottomBarModel model) {
        // Both the normal and the highlighted icon of each tab must be local; the loop stops at
        // the first tab missing either.
        boolean itemCached = true;
        for (int i = 0; i < model.tabs.size(); i++) {
            TabModel item = model.tabs.get(i);
            if (!UiImageUtil.isLocalReady(item.imageUrl)
                    || !UiImageUtil.isLocalReady(item.highlightImageUrl)) {
                itemCached = false;
                break;
            }
        }
        return itemCached;
    }

    /**
     * 下载底部图标
     */
    public final void downloadImages(BottomBarModel bottomBarModel) {
        // Only missing icons are requested; the log line follows the loop and does not report the
        // outcome of each cacheImage call.
        for (int i = 0; i < bottomBarModel.tabs.size(); i++) {
            TabModel item = bottomBarModel.tabs.get(i);
            if (!UiImageUtil.isLocalReady(item.imageUrl)) {
                UiImageUtil.cacheImage(item.imageUrl);
            }
            if (!UiImageUtil.isLocalReady(item.highlightImageUrl)) {
                UiImageUtil.cacheImage(item.highlightImageUrl);
            }
        }
        Logger2.info("UIConfigUtil", "DownLoadBottomImageSuccess");
    }

    /**
     * 从服务器拉tab配置，并缓存下来
     */
    public void requestBottomBar() {
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
        requestSubscription = new CompositeSubscription();
        final BottomTabRequest request = new BottomTabRequest();
        UserInfo userInfo = null;
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        // No UserManager means no request; missing user info uses the default address code.
        if (userManager == null) {
            return;
        }
        if (userManager.getUserInfo() != null) {
            userInfo = userManager.getUserInfo();
        }
        if (userInfo != null) {
            request.addressCode = userInfo.getAddressCodePath();
        } else {
            request.addressCode = UserInfo.DEFAULT_ADDRESS_CODE;
        }
        request.test = TestFlags.test;
        // Results are observed on the IO scheduler, so the preference write, parse and icon
        // download start run off the main thread.
        requestSubscription.add(UIConfigRepository.getBottomTabObservable(request)
                .observeOn(Schedulers.io())
                .subscribe(new DefaultErrorSubscriber<NetResult>() {
                    @Override
                    public void onNext(NetResult netResult) {
                        SharedPreferences sharedPreferences =
                                AppContext.getApplication().getSharedPreferences("lst_ui_config",
                                        Context.MODE_PRIVATE);
                        if (sharedPreferences != null && netResult != null
                                && netResult.isApiSuccess()
                                && netResult.getJsonData() != null) {
                            String content = netResult.getJsonData().toString();
                            if (!TextUtils.isEmpty(content)) {
                                // The raw text is committed before parsing, so it stays stored
                                // even if parsing gives null; the file and key names match those
                                // readCachedModel passes to UiConfigStore.
                                sharedPreferences.edit().putString("tabbar", content).commit();
                                final BottomBarModel
                                        bottomBarModel = JSON.parseObject(content,
                                        BottomBarModel.class);
                                Logger2.info("UIConfigUtil", "fetchBottomBarModelSuccess");

                                if(bottomBarModel != null){
                                    // Icons are fetched now so a later getBottomBarModel call can
                                    // pass the cached-icon check; the tracking hit records the
                                    // fetched model's time window.
                                    cacheImages(BottomBarManager.this, bottomBarModel);
                                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("BottomBar");
                                    hitBuilder.putProperty("startTime", bottomBarModel.startTime);
                                    hitBuilder.putProperty("endTime", bottomBarModel.endTime);
                                    hitBuilder.send2();
                                }
                            }
                        }
                    }
                })
        );
    }

    /**
     * 下载底部图标
     */
    public static void cacheImages(BottomBarManager bottomBarManager,
                                    BottomBarModel bottomBarModel) {
        bottomBarManager.downloadImages(bottomBarModel);
    }

    /**
     * 读取本地的BottomTabConfig
     */
    public BottomBarModel loadCachedBottomBar(Context context) {
        UiConfigStore store = UiConfigStore.getInstance();
        // Reads through readProperty rather than getPreference and applies no version, time or
        // icon checks.
        String tabBarModelStr = store.readProperty(context, "tabbar", null);
        try {
            return JSON.parseObject(tabBarModelStr, BottomBarModel.class);
        }catch(Exception e){
            BottomBarModel bottomBarModel = new BottomBarModel();
            return bottomBarModel;
        }
    }

}
