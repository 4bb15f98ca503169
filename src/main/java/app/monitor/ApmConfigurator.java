/*
 * Sets up performance monitoring at startup. init starts LstApm and memory tracking, then builds
 * the monitor config with page allow and deny lists; the shadow flag is on when its switch is
 * empty or exactly "true". It installs ApmSender through an online switch, applies fixed page
 * thresholds, and four seconds later applies the Orange remote config on top of them. ApmSender
 * passes every report on to its base sender and, when collection is enabled, parses page-load and
 * startup reports on an io thread. It sends selected fields again as tracking hits, filtered by
 * page lists taken from Orange or from built-in defaults.
 */
package app.monitor;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.category.CategoryMainFragment;
import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lst.page.newcargo.NewCargoPageWithRecommend;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderActivity;
import com.alibaba.wireless.lst.page.profile.newprofile.NewProfilePage;
import com.alibaba.wireless.lst.page.search.newSearch.NewSearchActivity;
import com.alibaba.wireless.lst.page.trade.ordercollection.OrderCollectionActivity;
import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexFragment;
import com.alibaba.wireless.lstretailer.frag.HomeFragment;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;
import com.alibaba.wireless.message.MessageFragment;
import com.alibaba.wireless.weex.WeexPageActivity;
import com.taobao.apm.monitor.LstApm;
import com.taobao.apm.monitor.memory.MemoryTracker;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.adapter.network.TBRestSender;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.launcher.PageCalculateThreshold;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.network.NetworkSenderProxy;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import app.event2.EventBus2;
import app.trace.service.AppContextHolder;
import app.util3.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Scheduler;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ApmConfigurator {

    public static ApmConfigurator instance;

    /**
     * Lazily creates the single instance on first call and returns the same one afterwards.
     */
    public static ApmConfigurator getInstance() {
        if (instance == null) {
            instance = new ApmConfigurator();
        }
        return instance;
    }

    public Func0<String> debugInfoProvider;

    /**
     * 提供内存监控的附加信息
     */
    public Func0<String> getDebugInfoProvider() {
        // Built once and reused, so the memory tracker always gets the same provider, which dumps
        // EventBus2 state each time it is called.
        if (debugInfoProvider == null) {
            debugInfoProvider = new Func0<String>() {
                @Override
                public String call() {
                    return "rxbusinfo: " + EventBus2.dumpState() + "\n";
                }
            };
        }
        return debugInfoProvider;
    }

    /**
     * APM监控配置，信息收集的相关配置
     *
     * @param application Application对象
     */
    public void init(Application application) {
        // Runs before MemoryTracker.install and before the builder below, which configure
        // monitoring on top of it.
        LstApm.init(application, application, false);//初始化Apm
        MemoryTracker.install(application, getDebugInfoProvider());

        DynamicConstants.needFragment = true;

        List<String> whitePages = new ArrayList<>();
        //白名单
        whitePages.add(MainActivity.class.getName());
        whitePages.add("com.alibaba.wireless.lst.startflow.activity.StartFlowItemGuideActivity");
        /**
         * 黑名单，该页面不启用apm
         */
        List<String> blackPages = new ArrayList<>();
        blackPages.add("com.alibaba.wireless.lstretailer.start.start.StartActivity");
        //开关的获取
        String enableApmShadow = OnlineSwitch.get("enable_apm_shadow").getKey();

        //最终的LstApm配置
        new LstApm
                .Builder()
                .application(application)
                .appKey(AppContext.getAppKey())
                .appVersion(AppContext.getVersionName())
                .channel(AppContextHolder.resolveChannel(application))
                .userNick("")
                .ttid(AppContext.getChannel())
                .deviceId("")
                .debug(false)
                .whitePages(whitePages)
                .blackPages(blackPages)
                .enableShadow("true".equals(TextUtils.isEmpty(enableApmShadow) ? "true" : enableApmShadow))
                .create();

        // The sender replacement sits inside a Trigger action, so it does not run when registered;
        // it can only happen through execute() below.
        Trigger closeApmSender = OnlineSwitch.get("close_lst_apm_sender");
        closeApmSender.action(() -> {//决定是否启用该Sender
            NetworkSenderProxy.instance().setSender(new ApmSender());
            return null;
        });
        closeApmSender.execute();

        // These fixed values are set first, and the Orange values for the same page names are
        // applied after them, four seconds later.
        configurePageThresholds();

        //延迟配置
        new Handler(Looper.getMainLooper()).postDelayed(this::applyOrangeConfig, 4000);
    }


    /**
     * 配置页面的幕布检测率，性能埋点的配置
     */
    public final void configurePageThresholds() {
        try {
            // Keys are canonical class names, except ProfileFragment, which is given as a literal
            // string. Values range from 0.5 for search to 0.7 for most pages.
            PageCalculateThreshold.setPageVisiblePercent(MessageFragment.class.getCanonicalName(), 0.7f);
            PageCalculateThreshold.setPageVisiblePercent(DetailActivity.class.getCanonicalName(), 0.7f);
            PageCalculateThreshold.setPageVisiblePercent(NewSearchActivity.class.getCanonicalName(), 0.5f);
            PageCalculateThreshold.setPageVisiblePercent(NewCargoPageWithRecommend.class.getCanonicalName(), 0.6f);
            PageCalculateThreshold.setPageVisiblePercent(GarsaVexFragment.class.getCanonicalName(), 0.7f);
            PageCalculateThreshold.setPageVisiblePercent(NewProfilePage.class.getCanonicalName(), 0.7f);
            PageCalculateThreshold.setPageVisiblePercent("com.alibaba.wireless.garsavex.ProfileFragment", 0.7f);
            PageCalculateThreshold.setPageVisiblePercent(CategoryMainFragment.class.getCanonicalName(), 0.7f);    //首页分类
            PageCalculateThreshold.setPageVisiblePercent(HomeFragment.class.getCanonicalName(), 0.7f); //首页
            PageCalculateThreshold.setPageVisiblePercent(MainActivity.class.getCanonicalName(), 0.7f);
            PageCalculateThreshold.setPageVisiblePercent(TccMainActivity.class.getCanonicalName(), 0.7f);
            /** 设置画布页面 */
            PageList.addCanvasPage(OrderCollectionActivity.class.getCanonicalName());
        } catch (Exception e) {
            // Any exception stops the remaining entries from being set and is only printed.
            e.printStackTrace();
        }
    }

    public final void applyOrangeConfig() {
        try {
            Map<String, String> config;
            // Each key in the lst_apm_page_threshold namespace is a page name and its value is
            // parsed as a float; for example, the entry "x.DetailActivity" -> "0.8" sets 0.8. A
            // non-numeric value throws NumberFormatException, which skips all later entries and
            // the page lists below.
            config = OrangeConfig.getInstance().getConfigs("lst_apm_page_threshold");
            if (config != null) {
                Set<String> keys = config.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        PageCalculateThreshold.setPageVisiblePercent(key, Float.parseFloat(config.get(key)));
                    }
                }
            }
            // canvas pages are added to the OrderCollectionActivity entry set in
            // configurePageThresholds.
            String canvas = OrangeConfig.getInstance().getConfig("lst_apm_page_list", "canvas", null);
            if (!TextUtils.isEmpty(canvas)) {
                // Entries are not trimmed, so "A, B" adds "A" and " B" with a leading space.
                String[] split = canvas.split(",");
                if (split != null) {
                    for (String s : split) {
                        PageList.addCanvasPage(s);
                    }
                }
            }
            // Same comma-separated format as canvas, added as specific-view-area pages.
            String specific = OrangeConfig.getInstance().getConfig("lst_apm_page_list", "specific", null);
            if (!TextUtils.isEmpty(specific)) {
                String[] split = specific.split(",");
                if (split != null) {
                    for (String s : split) {
                        PageList.addSpecificViewAreaPage(s);
                    }
                }
            }

            String shadow = OrangeConfig.getInstance().getConfig("lst_apm_page_list", "shadow", null);
            if (!TextUtils.isEmpty(shadow)) {
                String[] split = shadow.split(",");
                if (split != null) {
                    int length = split.length;
                    for (int index = 0; index < length; index++) {
                        // Each shadow page is added with the flag set to true.
                        PageList.addShadowPage(split[index], true);
                    }
                }
            }
        } catch (Exception e) {
            // Logged under Launch.ApmJob and not rethrown, so a bad remote value never reaches the
            // delayed handler.
            TLog.loge("Launch.ApmJob", "configApmFromOrange ", e);
        }
    }

    /**
     * Installed as the network sender by init. It adds a tracking hit for selected page-load and
     * startup reports on top of the normal upload.
     */
    public static class ApmSender extends TBRestSender {

        /**
         * Simple class names, matched against the report's pageName for non-weex pages.
         */
        public List<String> defaultNativePages = Arrays.asList(new String[]{
                DetailActivity.class.getSimpleName(),
                NewCargoPageWithRecommend.class.getSimpleName(),//常规货架
                OrderCollectionActivity.class.getSimpleName(),//本月必卖
                OrderDetailActivity.class.getSimpleName(),
                NewSearchActivity.class.getSimpleName(),//搜索页面
                PlaceOrderActivity.class.getSimpleName(),//下单页面
                CategoryMainFragment.class.getSimpleName(),
                NewProfilePage.class.getSimpleName(),
                MessageFragment.class.getSimpleName()
        });

        /**
         * Set only when Orange's nativePages list is non-empty and never read again after that.
         * Until then Orange is queried on every report and the defaults are used.
         */
        public List<String> cachedNativePages;

        /**
         * Stored as host plus path, without scheme or query, to match what reportApmData derives
         * from schemaUrl.
         */
        public List<String> defaultWeexPages = Arrays.asList(new String[]{
                "m.shop.example/rbx-home/home.html",//微首页
                "m.shop.example/rbx-lsttrade/coudan.html",//凑单页面
                "m.shop.example/rbx-everyday-sale/detail.html",//每日上新
                "m.shop.example/cashier.html",//收银台
        });

        public List<String> cachedWeexPages;

        public final String orEmptyText(String value) {
            // Turns null and "" into the text "null", so every tracked property has a value.
            return TextUtils.isEmpty(value) ? "null" : value;
        }

        @Override
        public void send(String utdId, String data) {
            // The base sender gets every report first, whether or not the extra hit is sent.
            super.send(utdId, data);
            // A missing key counts as "true", while any other stored value except exactly "true"
            // turns collection off.
            boolean needCollectAPMData = "true".equals(OrangeConfig.getInstance().getConfig("lst_apm_config", "needCollectAPMData", "true"));
            if (needCollectAPMData && TBAPMConstants.needUpdateData) {
                // The worker is unsubscribed once the report has run, which returns its thread to
                // the io pool.
                Scheduler.Worker worker = Schedulers.io().createWorker();
                worker.schedule(() -> {
                    try {
                        // Runs off the calling thread; any exception is logged and dropped.
                        reportApmData(utdId, data);
                    } catch (Exception e) {
                        TLog.loge("Launch.ApmJob", "send... ", e);
                    } finally {
                        worker.unsubscribe();
                    }
                });
            }
        }

        public final void reportApmData(String utdId, String data) {
            // A null id or data, or a missing value, properties or interactiveDuration, ends the
            // report without sending a hit.
            if (utdId == null || data == null) {
                return;
            }
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject == null) {
                return;
            }
            JSONObject value = jsonObject.getJSONObject("value");
            if (value == null) {
                return;
            }
            JSONObject properties = value.getJSONObject("properties");
            if (properties == null) {
                return;
            }
            String renderCost;
            String pageName;
            boolean isWeexApm;
            String weexBaseUrl;
            String weexOriginalUrl;
            String oriSchemaUrl;
            String launchText;
            String launchType;
            String hasSplash;
            Map<String, String> arg = new HashMap<>();
            renderCost = properties.getString("interactiveDuration");
            if (TextUtils.isEmpty(renderCost)) {
                return;
            }
            // Matched by substring with "pageLoad" checked first, so an id containing both words
            // counts as a page load, and an id containing neither sends nothing.
            if (utdId.contains("pageLoad")) {//页面
                //weiex是不是apm
                pageName = properties.getString("pageName");
                // Only reports named WeexPageActivity count as weex, and their schemaUrl
                // identifies the page.
                isWeexApm = WeexPageActivity.class.getSimpleName().equals(pageName);
                String schemaUrl = properties.getString("schemaUrl");
                if (!TextUtils.isEmpty(schemaUrl) && isWeexApm) {
                    oriSchemaUrl = schemaUrl;
                    try {
                        // Keeping only host and path lets, for example, "https://…/home.html?x=1"
                        // match the "…/home.html" entry in the weex page list.
                        Uri schemaUri = Uri.parse(schemaUrl);
                        weexBaseUrl = schemaUri.getHost() + schemaUri.getPath();
                    } catch (Exception e) {
                        TLog.loge("Launch.ApmJob", "sendApmLog... ", e);
                        // When parsing fails, weexBaseUrl is empty, but weexOriginalUrl still
                        // keeps the full URL assigned before the try.
                        weexBaseUrl = "";
                    }
                } else {
                    weexBaseUrl = "";
                    oriSchemaUrl = "";
                }
                weexOriginalUrl = oriSchemaUrl;
                arg.put("weexBaseUrl", orEmptyText(weexBaseUrl));
                arg.put("weexOriginalUrl", orEmptyText(weexOriginalUrl));
                arg.put("renderCost", orEmptyText(renderCost));
                arg.put("pageName", orEmptyText(properties.getString("pageName")));
                arg.put("sourcePage", orEmptyText(properties.getString("fromPageName")));
                arg.put("loadType", orEmptyText(properties.getString("loadType")));
                arg.put("isWeexApm", orEmptyText(String.valueOf(isWeexApm)));
                boolean pass = false;
                // Weex pages are matched on the URL's host and path. Native pages are matched on
                // the simple class name.
                if (isWeexApm) {
                    List<String> pages = getWeexPages();
                    if (pages.contains(weexBaseUrl)) {
                        pass = true;
                    }
                } else {
                    List<String> pages = getNativePages();
                    if (pages.contains(pageName)) {
                        pass = true;
                    }
                }
                // Page loads outside the active list are dropped and send no hit.
                if (pass) {
                    PageTracker.HitBuilder lst_app_page = PageTracker.newCustomHit("lst_app_page");
                    lst_app_page.setControlName("lst_app_apm_data");
                    lst_app_page.putAllProperties(arg);
                    lst_app_page.send2();
                }
            } else if (utdId.contains("startup")) {//启动

                launchText = "启动完成时间:" + renderCost;
                hasSplash = properties.getString("hasSplash");
                launchType = properties.getString("launchType");
                // Startup hits are not filtered by any page list, and interactiveDuration is
                // reported as launchDuration.
                arg.put("launchDuration", orEmptyText(renderCost));
                arg.put("hasSplash", orEmptyText(hasSplash));
                arg.put("launchType", orEmptyText(launchType));
                PageTracker.HitBuilder customHit = PageTracker.newCustomHit("lst_app_launcher");
                customHit.setControlName("lst_app_launch_apm_data");
                customHit.putAllProperties(arg);
                customHit.send2();
            }
        }

        public final List<String> getNativePages() {
            if (cachedNativePages != null) {
                return cachedNativePages;
            }
            // A non-empty Orange list replaces the defaults rather than adding to them; for
            // example, "DetailActivity,MessageFragment" tracks only those two. "," splits into an
            // empty array, so the defaults are used.
            final String config = OrangeConfig.getInstance().getConfig("lst_apm_config", "nativePages", "");
            if (!TextUtils.isEmpty(config)) {
                String[] split = config.split(",");
                if (split != null && split.length > 0) {
                    cachedNativePages = Arrays.asList(split);
                    return cachedNativePages;
                }
            }
            return defaultNativePages;
        }


        public final List<String> getWeexPages() {
            if (cachedWeexPages != null) {
                return cachedWeexPages;
            }
            // Same rules as getNativePages, applied to the weexPages key and the weex defaults.
            final String config = OrangeConfig.getInstance().getConfig("lst_apm_config", "weexPages", "");
            if (!TextUtils.isEmpty(config)) {
                String[] split = config.split(",");
                if (split != null && split.length > 0) {
                    cachedWeexPages = Arrays.asList(split);
                    return cachedWeexPages;
                }
            }
            return defaultWeexPages;
        }

    }

}
