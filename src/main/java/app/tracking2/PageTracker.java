/*
 * Reports page views and user actions to the UTAnalytics tracker and lets PageListener objects
 * observe both. After init, activity resume and pause look up a PageProvider, get a PageInfo2 from
 * enterPage and call pageAppear or pageDisappear on it; the static currentPage lets one activity's
 * resume and pause share a PageInfo2. Data moves forward through nextPageProperties: a prefixed
 * click or a page's spm-cnt becomes the next page's spm-url, and pageAppear consumes the pending
 * set. Hits come from newCustomHit, newClickHit or newExposeHit, and send2 merges properties,
 * notifies listeners and routes by type code.
 */
package app.tracking2;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import com.alibaba.analytics.utils.StringUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import app.core.LruStringCache;
import d.c.f.e0.pageinfo.PageInfoProvider;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面埋点管理: 页面出现/消失、点击、曝光和自定义事件的上报.
 */
public class PageTracker {
    /**
     * Set from init's logDebug argument; being static, it is shared with the nested HitBuilder and
     * PageInfo2 code.
     */
    public static  boolean debug;

    /**
     * 为以下页面关闭fixSpm
     */
    public HashSet<String> excludeSpmUrlPages;

    /**
     * Turns on fillSpmUrl's per-page spm-url caching and makes enablePageField return without
     * touching the current page; starts false.
     */
    public static boolean spmUrlEnabled = false;

    /**
     * 设置原始页面属性
     */
    public PageInfoProvider pageConfig;

    /**
     * Created lazily by getInstance; the nested HitBuilder and PageInfo2 code reaches the tracker
     * only through that method.
     */
    public static PageTracker instance;
    /**
     * Copy-on-write, so each notify loop walks a snapshot: a listener added or removed during a
     * notification takes effect from the next one.
     */
    public CopyOnWriteArrayList<PageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 页面属性保存
     */
    public HashMap<String, String> nextPageProperties = new HashMap<>();
    /**
     * 上一次访问的页面
     */
    public String lastPageName;

    /**
     * Replaced only by enterPage and kept after its pageDisappear, with disappeared set to true.
     */
    public static PageInfo2 currentPage;
    /**
     * 最近的页面操作记录.
     */
    public List<String> spmHistory = new LinkedList<>();
    /**
     * When false the lifecycle callbacks skip both resume and pause; hits sent directly through
     * HitBuilder do not check it.
     */
    public boolean enabled = true;
    /**
     * Counts consumeLastPageName calls since a name was set or handed out; it is 0 or 1 between
     * calls.
     */
    public int utparamCount = 0;

    public static PageTracker getInstance() {
        // Created on first use and never replaced here, so init, listeners and config all live on
        // this one object.
        if (instance == null) {
            instance = new PageTracker();
        }
        return instance;
    }

    /**
     * The Application passed to init; null until init runs.
     */
    public Application application;

    /**
     * Runs from HitBuilder.fillPageName before the hit is routed, so a listener can still change
     * the builder's name, control or properties.
     */
    public void notifyHit(HitBuilder hit) {
        for (PageListener listener : listeners) {
            listener.onHit(hit, pageConfig);
        }
    }

    public void notifyPageDisappeared(PageInfo2 pageInfo2) {
        for (PageListener listener : listeners) {
            listener.onPageDisappeared(pageInfo2, pageConfig, spmHistory);
        }
    }

    /**
     * Called from pageDisappear once spm-url and spm-cnt are filled; each listener gets
     * onPageUpdated followed by onPageEntered for the same page.
     */
    public void notifyPageUpdated(PageInfo2 pageInfo) {
        for (PageListener listener : listeners) {
            listener.onPageUpdated(pageInfo, pageConfig, spmHistory);
            listener.onPageEntered(pageInfo, pageConfig, spmHistory);
        }
    }

    public PageTracker addListener(PageListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * The config's getPageInfos map, keyed by activity class name, is consulted before an
     * activity's own PageProvider.
     */
    public PageTracker setPageConfig(PageInfoProvider provider) {
        this.pageConfig = provider;
        return this;
    }

    /**
     * 初始化
     *
     * @param logDebug debug模式
     */
    public PageTracker init(Application app, IUTApplication utApplication, boolean logDebug) {
        // Binds UTAnalytics to the app and installs the lifecycle callbacks; automatic page
        // tracking starts only after this.
        this.application = app;
        // Writes the static flag, so the last init call decides debug for the whole process.
        this.debug = logDebug;
        if (debug) {
            AppMonitor.setSampling(10000);
        }
        AppMonitor.enableLog(logDebug);
        UTAnalytics.getInstance().setAppApplicationInstance(app, utApplication);
        UTAnalytics.getInstance().turnOffAutoAlbeDor();

        try {
            // Reflection replaces the private mDefaultTracker field of the UTAnalytics singleton
            // with a SpmUrlTracker; if the field is missing or cannot be set, the stack trace is
            // printed and the field keeps its earlier value.
            Field defaultTracker = UTAnalytics.class.getDeclaredField("mDefaultTracker");
            defaultTracker.setAccessible(true);
            defaultTracker.set(UTAnalytics.getInstance(), new SpmUrlTracker());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each init call registers one more callbacks object, and every registered object reacts
        // to each resume and pause.
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override public void onActivityStarted(Activity activity) {

            }

            // On resume the page is entered and announced: enterPage reuses currentPage when it is
            // this activity and still open, otherwise it closes any open page and starts a new
            // PageInfo2.
            @Override public void onActivityResumed(Activity activity) {
                if (!PageTracker.enabled(PageTracker.this)) {
                    return;
                }
                PageProvider provider = findPageProvider(activity);
                // Activities without a provider, or whose provider returns an empty name, are not
                // tracked at all.
                if (provider == null || TextUtils.isEmpty(provider.getPageName())) {
                    return;
                }
                PageInfo2 pageInfo = enterPage(activity);
                pageInfo.setPageName(provider.getPageName());
                // The provider's spm may be null; putProperty then stores a null spm-cnt, which
                // getSpmCount treats as missing and answers from spmCache.
                pageInfo.setSpmCount(provider.getSpm());
                //新页面id = 应用hash.类名.对象hash.
                pageInfo.
                        putExtraProperty("_page_id_",
                                System.identityHashCode(activity.getApplication()) + "." + activity.getClass().getSimpleName() + "." + System
                                        .identityHashCode(activity));
                // Provider properties go in after spm-cnt, so a provider map that contains spm-cnt
                // overrides the getSpm value.
                pageInfo.putAllProperties(provider.getProperties());
                // Besides reporting the page, pageAppear copies pending next-page properties into
                // it and clears them.
                pageInfo.pageAppear();
            }

            // A config entry wins over the activity itself: an activity that implements
            // PageProvider but also has an entry uses the entry.
            public final PageProvider findPageProvider(Activity activity) {
                PageProvider provider = null;
                if (PageTracker.getPageConfig(PageTracker.this) != null && PageTracker.getPageConfig(PageTracker.this).getPageInfos() != null) {
                    // The key is the fully qualified class name, for example app.ui.MainActivity.
                    provider = (PageProvider) PageTracker.getPageConfig(PageTracker.this).getPageInfos().get(activity.getClass().getName());
                }
                //如果没有找到，并且activity实现了PageProvider, 就直接使用activity
                if (provider == null && activity instanceof PageProvider) {
                    provider = (PageProvider) activity;
                }
                return provider;
            }

            // Pause closes the page: with the same activity still current and open, enterPage
            // hands back the existing PageInfo2, which is refreshed and then reported as gone.
            @Override public void onActivityPaused(Activity activity) {
                if (!PageTracker.enabled(PageTracker.this)) {
                    return;
                }
                PageProvider provider = findPageProvider(activity);
                if (provider == null || TextUtils.isEmpty(provider.getPageName())) {
                    return;
                }
                // If currentPage already disappeared or belongs to another activity, this creates
                // a fresh PageInfo2 only to report its disappearance.
                PageInfo2 pageInfo = enterPage(activity);
                pageInfo.setPageName(provider.getPageName());
                pageInfo.setSpmCount(provider.getSpm());
                // Unlike resume, no _page_id_ extra is added here; a PageInfo2 reused from resume
                // still carries it.
                pageInfo.putAllProperties(provider.getProperties());
                // Sets disappeared, so the next resume of this activity starts a new PageInfo2
                // instead of reusing this one.
                pageInfo.pageDisappear();
            }

            @Override public void onActivityStopped(Activity activity) {

            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override public void onActivityDestroyed(Activity activity) {

            }

        });
        return this;
    }

    /**
     * Static accessors used by the anonymous lifecycle callbacks.
     */
    public static PageInfoProvider getPageConfig(PageTracker tracker) {
        return tracker.pageConfig;
    }

    public static boolean enabled(PageTracker tracker) {
        return tracker.enabled;
    }

    /**
     * Assigned inside init when the callbacks are registered; null before init.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    @Deprecated
    @Nullable
    public static PageInfo2 getCurrentPage() {
        // Returns currentPage as it is, including a page that has already disappeared, or null
        // before any page was entered.
        if (currentPage != null) {
            return currentPage;
        }
        return null;
    }

    /**
     * @return 当前页面，可能页面已经消失.
     */
    @Nullable
    public static PageInfo2 findCurrentPage() {
        if (currentPage != null) {
            return currentPage;
        }
        return null;
    }

    /**
     * @return 获取当前的页面名，获取不到返回null，仅供参考使用
     * utils的获取页面名的方式。
     */
    @Deprecated public String getCurrentPageNameOrNull() {
        // Reads only currentPage; unlike getCurrentPageName2 it does not fall back to
        // UTPageHitHelper.
        if (currentPage != null) {
            return currentPage.pageName;
        }
        return null;
    }

    /**
     * 发送自定义hit
     */
    public static CustomHit newCustomHit(String type) {
        // The type becomes the hit's pageName; for custom hits fillPageName keeps a null name
        // instead of asking UTPageHitHelper.
        return new CustomHit(type);
    }

    /** A custom hit; put sets a property as putProperty does. */
    public static class CustomHit extends HitBuilder {
        public CustomHit(String type) {
            // 19999 is the code typeName reports as custom and send2 routes to sendCustomHit.
            super(19999, type);
        }

        public CustomHit put(String key, String value) {
            // Goes through putProperty, so the trace_id, __extra__ and __next__ key rules apply.
            putProperty(key, value);
            return this;
        }
    }

    /** A custom hit whose page name is given. */
    public static HitBuilder newHitBuilderByPageName(String pageName) {
        // The name passed here becomes the custom hit's page, not its event id; sendCustomHit
        // takes the event id from controlName.
        return newCustomHit(pageName);
    }

    /** A scene hit is sent as a custom hit. */
    public static HitBuilder scenes(String type) {
        return newCustomHit(type);
    }

    public static HitBuilder newExposeHit(String type) {
        // 2201 is the expose code: fillPageName prefixes its control name with the page name and
        // send2 routes it to sendExposeHit.
        return new HitBuilder(2201, type);
    }

    public static HitBuilder newClickHit(String type) {
        // 2101 is the click code: only click hits forward next properties, prefixed spm and scm
        // values and lstm-url to the next page.
        return new HitBuilder(2101, type);
    }

    /** A named event with free-form values; it goes out as a custom hit. */
    public static EventBuilder newEvent(String name) {
        return new EventBuilder(name);
    }

    public static EventBuilder event(String name) {
        return newEvent(name);
    }

    public static class EventBuilder {
        /**
         * Custom hit whose pageName is the event name; put and setMessage write into its
         * properties.
         */
        public final HitBuilder hit;

        public EventBuilder(String name) {
            hit = newCustomHit(name);
        }

        public EventBuilder put(String key, String value) {
            // Passes through putProperty, so keys such as trace_id or __next__x are rerouted
            // rather than stored as plain properties.
            hit.putProperty(key, value);
            return this;
        }

        public EventBuilder setMessage(String message) {
            return put("message", message);
        }

        public void send() {
            hit.send();
        }
    }

    public void putAttribute(String key, Object value) {
        // A general key/value store on the tracker; getExcludeSpmUrlPages reads its
        // exclude_fix_spm_url_pages entry.
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public HashMap<String, Object> attributes = new HashMap<>();

    public HashSet<String> getExcludeSpmUrlPages() {
        // Looked up lazily and kept once non-null, so later changes to the attribute are not seen;
        // the attribute must be a HashSet or the cast throws, and while it is absent every call
        // looks again.
        if (excludeSpmUrlPages == null) {
            excludeSpmUrlPages = (HashSet<String>) getAttribute("exclude_fix_spm_url_pages");
        }
        return excludeSpmUrlPages;
    }

    /**
     * 可以发送曝光
     */
    public static class HitBuilder {
        /**
         * One of 19999 (custom), 2101 (click) or 2201 (expose), as typeName maps them; with any
         * other value send2 routes nothing.
         */
        public int hitType;
        /**
         * For custom hits this is the type given to newCustomHit; for other hits it may be null
         * until fillPageName supplies the current page name.
         */
        public String pageName;
        /**
         * Event id for custom hits and control name for click and expose hits; expose hits get it
         * prefixed with the page name in fillPageName.
         */
        public String controlName;
        /**
         * Sent with the hit; send2 adds same-page extra properties, the ext string and the
         * tracker's global extraProperties here before routing.
         */
        public Map<String, String> properties = new HashMap<>();
        /**
         * Only click hits copy these into the tracker's next-page properties, from where
         * pageAppear moves them into the following page.
         */
        public Map<String, String> nextProperties = new HashMap<>();
        /**
         * Joined by send2 into the ext property as key=value pairs separated by &.
         */
        public Map<String, String> extensions = new HashMap<>();
        /**
         * When true, send2 still merges properties, fills the page name and notifies listeners,
         * but routes nothing.
         */
        public boolean sent = false;
        /**
         * 是否自动添加spm-url. 当前界面的spm-url将设置为下一个界面的pre-spm-url. (提前设置下一个界面的spm-url)
         */
        public boolean prefixEnabled;

        /**
         * Weak, so a bound View or tab is not kept alive by a builder that is still held.
         */
        public WeakReference<Object> sourceRef;

        public HitBuilder(int funcId, String key) {
            this.hitType = funcId;
            this.pageName = key;
        }

        public HitBuilder setSource(Object obj) {
            // A null source leaves any earlier reference as it was.
            if (obj != null) {
                this.sourceRef = new WeakReference<>(obj);
            }
            return this;
        }

        /**
         * 设置自定义参数.
         */
        public HitBuilder setArg2(String arg) {
            // Null or empty arguments are ignored, so a call cannot clear an earlier value.
            if (!TextUtils.isEmpty(arg)) {
                properties.put("_field_arg2", arg);
            }
            return this;
        }

        /**
         * 设置自定义参数.
         */
        public HitBuilder setArg3(String arg) {
            // Same rule as setArg2, for the _field_arg3 property.
            if (!TextUtils.isEmpty(arg)) {
                properties.put("_field_arg3", arg);
            }
            return this;
        }

        /**
         * 设置控件（曝光或点击）控件名前缀与页面同名会自动去重
         */
        public HitBuilder setControlName(String args) {
            // The other control-name setters here, from setEventName through setAction and
            // setControl, all end up assigning this field.
            controlName = args;
            return this;
        }

        public HitBuilder setEventName(String name) {
            return setControlName(name);
        }

        public HitBuilder setEventId(String id) {
            return setControlName(id);
        }

        public HitBuilder setArg1(String arg) {
            return setControlName(arg);
        }

        public HitBuilder controlName(String name) {
            return setControlName(name);
        }

        public HitBuilder control(String name) {
            return setControlName(name);
        }

        public HitBuilder event(String name) {
            return setControlName(name);
        }

        public HitBuilder setAction(String action) {
            return setControlName(action);
        }

        /**
         * param, addProperty and setProperty are aliases of putProperty and follow its key rules.
         */
        public HitBuilder param(String key, String value) {
            return putProperty(key, value);
        }

        public HitBuilder addProperty(String key, String value) {
            return putProperty(key, value);
        }

        public HitBuilder setProperty(String key, String value) {
            return putProperty(key, value);
        }

        public HitBuilder putProperties(Map<String, String> properties) {
            return putAllProperties(properties);
        }

        public HitBuilder addProperties(Map<String, String> properties) {
            return putAllProperties(properties);
        }

        /**
         * 设置页面级别scm
         */
        public HitBuilder setScm(String args) {
            // scm is always stored as a plain property; only a click with prefixEnabled also hands
            // it to the next page as pre_scm.
            putProperty("scm", args);
            if (hitType == 2101) {
                //埋点下一跳的scm
                if (prefixEnabled) {
                    putNextProperty("pre_scm", args);
                }
            }
            return this;
        }

        /**
         * 设置页面级别spm
         */
        public HitBuilder setSpm(String spm) {
            // For a prefixed click the spm also becomes the next page's spm-url, which the current
            // page's later updatePage leaves in place instead of writing its own spm-cnt there.
            if (prefixEnabled && 2101 == hitType) {
                putNextProperty("spm-url", spm);
            }
            putProperty("spm", spm);
            return this;
        }

        /**
         * 设置追踪ID，下一跳的前一跳id会自动设置旧的trace_id
         */
        public HitBuilder setTraceId(String traceId) {
            // Stored as the extension trace_id, so it is sent inside ext and, on a prefixed click,
            // forwarded as pre_trace_id.
            putExtension("trace_id", traceId);
            return this;
        }

        /**
         * 如果设置, 点击的spm-url、scm和扩展信息会自动传递到下一跳
         */
        public HitBuilder setPrefixEnabled(boolean enabled) {
            // Read when setSpm, setScm and putExtension run, not at send time, so it has to be set
            // before them.
            prefixEnabled = enabled;
            return this;
        }

        /**
         * 设置点击交互的其他信息.(如果设置了__extra__app=1234, 那么将在ext字段添加ext=app=1234)
         */
        public HitBuilder putExtension(String key, String value) {
            // A null key is dropped; a null value is stored, but send2 leaves it out of ext.
            if (key == null) {
                return this;
            }
            extensions.put(key, value);
            if (hitType == 2101) {
                if (prefixEnabled) {
                    //自动传递前一跳name
                    putNextProperty("pre_" + key, value);
                }
            }
            return this;
        }

        /**
         * 设置点击交互的其他信息.设置下一跳页面的属性.
         */
        public HitBuilder putNextProperty(String key, String value) {
            if (key != null) {
                nextProperties.put(key, value);
            }
            return this;
        }

        public HitBuilder setControl(String args) {
            controlName = args;
            return this;
        }

        /**
         * 添加控件属性.
         */
        public HitBuilder putProperty(String key, String value) {
            // Key routing, for example: lstm on a click is stored and also forwarded as lstm-url;
            // trace_id goes to extensions only; __extra__app becomes extension app; __next__from
            // becomes next property from; other keys are stored as given.
            if (key == null) {
                return this;
            }
            if (key.equals("lstm") && 2101 == hitType) {
                //埋点下一跳的lastSpmUrl
                putNextProperty("lstm-url", value);
            } else if (key.equals("trace_id")) {
                setTraceId(value);
                return this;
            } else if (key.startsWith("__extra__")) {
                putExtension(key.substring("__extra__".length()), value);
                return this;
            } else if (key.startsWith("__next__")) {
                putNextProperty(key.substring("__next__".length()), value);
                return this;
            }
            if (properties == null) {
                properties = new HashMap<>();
            }
            properties.put(key, value);
            return this;
        }

        /**
         * Bulk adds skip putProperty's key rules: a trace_id or __next__ key in the map is stored
         * as a plain property; a null map is ignored.
         */
        public HitBuilder putAllProperties(Map<String, String> properties) {
            if (properties != null) {
                this.properties.putAll(properties);
            }
            return this;
        }

        public void fillPageName() {
            // Custom hits keep a null name; other hit types without one take UTPageHitHelper's
            // current page name.
            if (this.pageName == null && hitType != 19999) {
                this.pageName = UTPageHitHelper.getInstance().getCurrentPageName();
            }
            // Click names are normalized: null or empty becomes UNKNOWN and any query is cut, so
            // home?id=3 is sent as home.
            if (hitType == 2101) {
                if (StringUtils.isEmpty(this.pageName)) {
                    this.pageName = "UNKNOWN";
                }
                this.pageName = normalizePageName(this.pageName);
            }
            //如果名字没有包含在controlName里面去, 就加上页面前缀.
            if (hitType == 2201 && controlName != null && pageName != null && !controlName.contains(pageName)) {
                if (properties == null || !properties.containsKey("__ignorejoin__")) {
                    controlName = pageName + "_" + controlName;
                }
            }
            //notify
            PageTracker.getInstance().notifyHit(this);
        }

        /**
         * Copies the current page's extraProperties, such as _page_id_, only when names match;
         * send2 runs this before fillPageName, so the hit's name is compared before it is filled
         * in or normalized.
         */
        public final void mergeCachedProperties() {
            PageInfo2 currentPage = PageTracker.findCurrentPage();
            if (currentPage != null && TextUtils.equals(currentPage.pageName, pageName) && currentPage.extraProperties != null) {
                //同一个页面才放入以前的属性到自定义事件中.(用户有可能发送不同页面的事件)
                properties.putAll(currentPage.extraProperties);
            }
        }

        /**
         * 发送埋点
         */
        public void send2() {
            //先合并原始属性
            mergeCachedProperties();
            // Listeners are notified inside fillPageName, before the ext string and the global
            // extraProperties below are added, so they see neither.
            fillPageName();
            String exts = null;
            for (String key : extensions.keySet()) {
                if (key == null) {
                    continue;
                }
                String value = extensions.get(key);
                if (value == null) {
                    continue;
                }
                // The first pass turns null into an empty string, so no leading & appears:
                // extensions app=1234 and trace_id=t1 give app=1234&trace_id=t1, in HashMap order.
                exts = exts == null ? "" : exts + "&";
                exts += key + "=" + value;
            }
            // With no usable extensions no ext is written, and an ext set earlier through
            // putProperty stays.
            if (exts != null) {
                properties.put("ext", exts);
            }
            //加上外部全局属性
            if (PageTracker.getExtraProperties(PageTracker.getInstance()) != null) {
                properties.putAll(PageTracker.getExtraProperties(PageTracker.getInstance()));
            }
            if (sent) {
                return;
            }
            // Only click hits hand their next properties to the tracker; each key is pushed to
            // UTAnalytics and to nextPageProperties one at a time.
            if (!nextProperties.isEmpty() && hitType == 2101) {
                for (String key : nextProperties.keySet()) {
                    PageTracker.getInstance().setNextPageProperty(key, nextProperties.get(key));
                }
            }
            String name = typeName(hitType);
            if (PageTracker.debug) {
                String message = "type: " + name + "\t page :  " + pageName + "\t  control" + controlName + "\t  builder.properties" + properties;
            }
            // Dispatch by type code; a code other than these three sends nothing.
            if (hitType == 19999) {
                routeCustom(this);
            } else if (hitType == 2201) {
                routeExpose(this);
            } else if (hitType == 2101) {
                routeClick(this);
            }
        }

        /**
         * send and commit both just run send2.
         */
        public void send() {
            send2();
        }

        public void commit() {
            send2();
        }

        /**
         * Same as setPrefixEnabled: a click's spm-url, scm and extensions go on to the next page.
         */
        public HitBuilder setPropagate(boolean propagate) {
            return setPrefixEnabled(propagate);
        }

        /** The view the hit is about becomes its source. */
        public HitBuilder bindView(View view) {
            return setSource(view);
        }

        /** A tab's hit takes the tab's view as its source. */
        public HitBuilder bindTab(TabLayout.Tab tab) {
            // A null tab changes nothing, since setSource ignores null.
            return setSource(tab == null ? null : tab.view);
        }

        /**
         * Returns null for any code other than the three hit types.
         */
        public final String typeName(int hitType) {
            switch (hitType) {
                case 19999:
                    return "custom";
                case 2101:
                    return "click";
                case 2201:
                    return "expose";
            }
            return null;
        }
    }



    /**
     * The route methods are send2's only dispatch points; each forwards to one send method.
     */
    public static void routeCustom(HitBuilder builder) {
        sendCustomHit(builder);
    }

    public static void routeExpose(HitBuilder builder) {
        sendExposeHit(builder);
    }

    public static void routeClick(HitBuilder builder) {
        sendControlHit(builder);
    }

    /**
     * Click hits become UT control hits on pageName with the control name; any exception while
     * building or sending is swallowed here, unlike the custom and expose paths.
     */
    public static void sendControlHit(HitBuilder builder) {
        String controlName = builder.controlName;
        Map<String, String> properties = builder.properties;
        try {
            UTHitBuilders.UTHitBuilder hitBuiler = new UTHitBuilders.UTControlHitBuilder(builder.pageName, controlName);
            if (properties != null) {
                hitBuiler.setProperties(properties);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuiler.build());
        } catch (Exception ignore) {
        }

    }

    public static void sendCustomHit(HitBuilder builder) {

        // The control name is the UT event id and pageName the event page; with includePageField
        // on, the page name is also written into the properties under page.
        UTHitBuilders.UTCustomHitBuilder customBuilder = new UTHitBuilders.UTCustomHitBuilder(builder.controlName);
        customBuilder.setEventPage(builder.pageName);
        if (PageTracker.getInstance().includePageField) {
            builder.properties.put("page", builder.pageName);
        }
        customBuilder.setProperties(builder.properties);
        UTAnalytics.getInstance().getDefaultTracker().send(customBuilder.build());

    }

    public static void sendExposeHit(HitBuilder builder) {
        // Unlike the other routes, the expose code 2201 itself is passed to the UT builder
        // together with the page, control name and properties.
        UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(builder.pageName, 2201, builder.controlName, "", "", builder.properties);
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    public void sendException(String eventName, String description) {
        // Sent as a custom hit of type exception_other, with the event name as control and the
        // description in args.
        sendCustomEvent("exception_other", eventName, description);
    }

    public void sendCustomEvent(String type, String eventName, String arg2) {
        // type becomes the custom hit's page, eventName its event id and arg2 the args property;
        // the hit goes out at once.
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(type);
        hitBuilder.setControlName(eventName);
        hitBuilder.putProperty("args", arg2);
        hitBuilder.send2();
    }

    /**
     * Global properties merged into every hit by send2; null until assigned, which skips the
     * merge.
     */
    public HashMap<String, String> extraProperties = null;

    public static HashMap getExtraProperties(PageTracker tracker) {return tracker.extraProperties;}

    /**
     * 如果智能spmUrl无效(比如依赖于page字段), 需要强制打开page关键字
     */
    public boolean includePageField = false;

    /**
     * Acts only when spmUrlEnabled is false and a page is current: that page is marked spmSkipped,
     * so its next updatePage queues an empty spm-url for the following page.
     */
    public void enablePageField() {
        /**
         * 软过渡的时候, 只有原始智能spmUrl无效的时候. 才打开page字段
         */
        if (spmUrlEnabled) {
            return;
        }
        if (currentPage != null) {
            currentPage.spmSkipped = true;
            return;
        }
    }

    /**
     * Prefers the tracked page's name and otherwise asks UTPageHitHelper, so it may return a name
     * for a page this tracker never entered.
     */
    public String getCurrentPageName2() {
        if (currentPage != null) {
            return currentPage.pageName;
        }
        return UTPageHitHelper.getInstance().getCurrentPageName();
    }


    public static String normalizePageName(String pageName) {
        return stripQuery(pageName);
    }

    public static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        // A null url stays null and a url without a question mark comes back unchanged.
        int spm = url.indexOf('?');
        return spm < 0 ? url : url.substring(0, spm);
    }

    /**
     * Hands out lastPageName on every second call and then forgets it: after setLastPageName("A")
     * the first call returns null, the second returns A, and later calls return null until a name
     * is set again.
     */
    public String consumeLastPageName() {
        utparamCount++;
        if (utparamCount == 2) {
            String back = lastPageName;
            lastPageName = null;
            utparamCount = 0;
            return back;
        }
        return null;
    }

    /**
     * Resets the counter so consumeLastPageName's two-call cycle restarts, and passes the name to
     * UTAnalytics through updateNextPageUtparam.
     */
    public void setLastPageName(String pageName) {
        lastPageName = pageName;
        utparamCount = 0;
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(pageName);
    }

    public void setSpmUrl(String spmUrl) {
        setNextPageProperty("spm-url", spmUrl);
    }

    /**
     * Each call pushes a one-entry map to UTAnalytics and keeps the pair locally, where the next
     * pageAppear copies it into its page unless the key is already there, then clears the set.
     */
    public void setNextPageProperty(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(map);
        nextPageProperties.put(key, value);
    }

    /**
     * Returns the live map, not a copy; pageAppear clears it and updatePage checks it for spm-url.
     */
    public HashMap<String, String> getNextPageProperties() {
        return nextPageProperties;
    }

    public static void notifyOperation(PageTracker tracker, String operation, PageInfo2 pageInfo) {
        tracker.recordOperation(operation, pageInfo);
    }

    // 保留最近的页面操作记录
    public final void recordOperation(String operation, PageInfo2 pageInfo) {
        // Keeps at most 11 records: at size 11 the oldest is removed before adding, so the list
        // goes 11, 10, 11; each record is the operation name followed by the page's id, name and
        // properties.
        String record = PageDescriber.describePage(operation, pageInfo);
        if (spmHistory.size() > 10) {
            spmHistory.remove(0);
        }
        spmHistory.add(record);
    }

    /**
     * 页面信息.
     */
    public static class PageInfo2 {

        /**
         * Used by updatePage, which sends it as the UT page URL and forwards its scm query
         * parameter.
         */
        public String pageUrl;

        /**
         * Built from the source object in the constructor; every UT call for the page is keyed by
         * it, and pageAppear, pageDisappear and updatePage do nothing while it is null.
         */
        public String pageId;

        /**
         * 页面名称
         */
        public String pageName;
        /**
         * Set by enablePageField; updatePage then queues an empty spm-url for the next page
         * instead of this page's spm-cnt.
         */
        public boolean spmSkipped = false;

        /**
         * 页面的附加属性
         */
        public HashMap<String, String> extras = new HashMap();

        /**
         * Created by the first putExtraProperty; updatePage merges it into properties, and
         * same-page hits copy it in mergeCachedProperties.
         */
        public HashMap<String, String> extraProperties;

        /**
         * Writes into properties, the map updatePage pushes to UT; unlike putExtraProperty it
         * accepts null keys and values.
         */
        public PageInfo2 setProperty(String key, String value) {
            putProperty(key, value);
            return this;
        }

        public final void putProperty(String key, String value) {
            properties.put(key, value);

        }

        public String getSpm() {
            return getSpmCount();
        }

        public String getPageName() {
            return pageName;
        }

        /**
         * Falls back to spmCache only when spm-cnt is absent or null and pageName is set; the
         * cache holds spm-cnt values of pages whose name starts with http.
         */
        public String getSpmCount() {
            String cnt = properties.get("spm-cnt");
            if (cnt == null && pageName != null) {
                return spmCache.get(pageName);
            }
            return cnt;
        }

        /**
         * The page's spm a.b part (for example "a26eq.8724277"), which click hits extend with
         * ".c.d"; null when the page has no spm-cnt.
         */
        public String getSpmPrefix() {
            // Three or more segments keep the first two, so a.b.c.d and a.b.c both give a.b; one
            // or two segments come back unchanged.
            String cnt = getSpmCount();
            if (cnt == null) {
                return null;
            }
            String[] parts = cnt.split("\\.");
            return parts.length > 2 ? parts[0] + "." + parts[1] : cnt;
        }

        //cache spmcount
        public static HashMap<String, String> spmCache = new HashMap<>();

        public PageInfo2 setSpmCount(String spm) {
            putProperty("spm-cnt", spm);
            return this;
        }

        /**
         * Runs at the end of pageDisappear; because consumeLastPageName answers only every second
         * call, utparam-pre carries the last page name on alternate disappearances and null on the
         * others.
         */
        public final void updateUtparamPre() {
            String preName = getInstance().consumeLastPageName();
            final HashMap prop = new HashMap();
            prop.put("utparam-pre", preName);
            //保存页面自动传递
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(prop);
        }

        /**
         * 直接设置pageName，不加-前缀
         */
        public PageInfo2 setPageName(String pageName) {
            // The name is stored with any query removed, so home?tab=1 is stored as home.
            this.pageName = normalizePageName(pageName);
            return this;
        }

        public PageInfo2 setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public void pageAppear() {
            // A page without an id reports nothing.
            if (pageId == null) {
                return;
            }
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageId);
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageId);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageId, pageName);
            if (PageTracker.debug) {
                String message = "appear: " + pageName + "  pageId: " + pageId;
            }
            PageTracker.notifyOperation(PageTracker.getInstance(), OPERATION_PAGE_APPEAR, this);
            // Pending next-page properties fill only keys this page lacks, then the shared set is
            // cleared so they apply to one page only; updatePage then pushes the merged
            // properties.
            HashMap<String, String> next = getInstance().getNextPageProperties();
            for (String k : next.keySet()) {
                if (!properties.containsKey(k)) {
                    properties.put(k, next.get(k));
                }
            }
            next.clear();
            updatePage();
            PageTracker.getInstance().notifyPageDisappeared(this);
        }

        public final void checkSpm() {
            //检查是不是缺失spm相关参数.
            if (TextUtils.isEmpty(properties.get("spm-url"))) {
                if (debug) {
                }
            } else if (TextUtils.isEmpty(properties.get("spm-cnt"))) {
                if (debug) {
                }
            }
        }

        /**
         * spm-url and spm-cnt are filled first so that listeners and updatePage see the final
         * values, and the name is updated before UT is told the page disappeared.
         */
        public void pageDisappear() {
            if (pageId == null) {
                return;
            }
            // firstly fix spm
            fillSpmUrl();
            fillSpmCount();
            //notify listeners
            PageTracker.getInstance().notifyPageUpdated(this);
            updatePage();
            //check spm
            checkSpm();
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageId, pageName);
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageId);
            // Marks the page as closed, so enterPage will not reuse it and starts a new PageInfo2.
            disappeared = true;
            PageTracker.notifyOperation(PageTracker.getInstance(), OPERATION_PAGE_DISAPPEAR, this);
            if (PageTracker.debug) {
                String message = "diappear: " + pageName + "  pageId: " + pageId;
            }
            updateUtparamPre();
        }

        public final void fillSpmCount() {
            // A missing or empty spm-cnt is taken from spmCache for the same pageName; nothing is
            // written when neither has a value.
            String spmcount = properties.get("spm-cnt");
            if (TextUtils.isEmpty(spmcount)) {
                spmcount = spmCache.get(pageName);
            }
            if (!TextUtils.isEmpty(spmcount)) {
                putProperty("spm-cnt", spmcount);
            }
        }

        public final void fillSpmUrl() {
            // Only with spmUrlEnabled and for pages outside the exclude set: the first non-empty
            // spm-url seen for this pageId is cached in LruStringCache and replaces the page's
            // spm-url on later calls, so spm-url x at the first disappearance is cached and a
            // later y is sent as x.
            if (PageTracker.spmUrlEnabled) {
                HashSet<String> excludeSpmUrl = getInstance().getExcludeSpmUrlPages();
                if (excludeSpmUrl != null && excludeSpmUrl.contains(pageName)) {
                    return;
                }
                String lastLastSpm = LruStringCache.get(pageId);
                if (!TextUtils.isEmpty(lastLastSpm)) {
                    properties.put("spm-url", lastLastSpm);
                } else {
                    String lastSpm = properties.get("spm-url");
                    //最近一次的spm,在这个页面的所有的spm是一致的. 因此不需要在乎修改了哪个spmUrl
                    //所以我们缓存最后一次spm到pageId上
                    if (!TextUtils.isEmpty(lastSpm)) {
                        LruStringCache.put(pageId, lastSpm);
                    }
                }
            }
        }

        public void updatePage() {
            if (pageId == null) {
                return;
            }
            String spm = properties.get("spm-cnt");
            // Next page's spm-url: empty for skipped pages, otherwise this page's spm-cnt, but
            // only if nothing such as a prefixed click has queued one; spm-cnt a.b.0.0 with
            // nothing pending queues spm-url a.b.0.0.
            if (spmSkipped) {
                //如果这个页面没有进行任何的打点.
                PageTracker.getInstance().setNextPageProperty("spm-url", "");
            } else if (!TextUtils.isEmpty(spm)) {
                if (!PageTracker.getInstance().getNextPageProperties().containsKey("spm-url")) {
                    PageTracker.getInstance().setNextPageProperty("spm-url", spm);
                }
            }
            //cache spmCount
            if (spm != null && pageName != null && pageName.startsWith("http")) {
                spmCache.put(pageName, spm);
            }
            // A pageUrl with an scm query parameter also sends that value as a separate scm page
            // property.
            if (pageUrl != null && !TextUtils.isEmpty(pageUrl)) {
                Uri parseUrl = Uri.parse(pageUrl);
                UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(pageId, parseUrl);
                if (parseUrl.getQueryParameter("scm") != null) {
                    HashMap map = new HashMap();
                    map.put("scm", parseUrl.getQueryParameter("scm"));
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageId, map);
                }
            }
            // Extra properties such as _page_id_ are folded into properties here, overwriting
            // same-named keys, before the whole map is pushed.
            if (extraProperties != null) {
                properties.putAll(extraProperties);
            }
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageId, properties);
            if (PageTracker.debug) {
                String message = "update: " + pageName + "  pageId: " + pageId;
            }
            PageTracker.notifyOperation(PageTracker.getInstance(), OPERATION_PAGE_UPDATE, this);
        }

        /**
         * Set only by pageDisappear and never reset; enterPage replaces the page instead.
         */
        public boolean disappeared;//page is disappeared.

        /**
         * Operation names recorded in spmHistory through notifyOperation.
         */
        public static final String OPERATION_PAGE_UPDATE = "OPERATION_PAGE_UPDATE";
        public static final String OPERATION_PAGE_DISAPPEAR = "OPERATION_PAGE_DISAPPEAR";
        public static final String OPERATION_PAGE_APPEAR = "OPERATION_PAGE_APPEAR";

        public PageInfo2 putAllProperties(Map<String, String> properties) {
            if (properties != null) {
                this.properties.putAll(properties);
            }
            return this;
        }

        /**
         * The map is created even when the key or value is null, and such pairs are skipped.
         */
        public PageInfo2 putExtraProperty(String key, String value) {
            if (extraProperties == null) {
                extraProperties = new HashMap<>();
            }
            if (key != null && value != null) {
                extraProperties.put(key, value);
            }
            return this;
        }

        /**
         * Ids from the same source are equal, which isSamePage and enterPage rely on to reuse a
         * page.
         */
        public PageInfo2(Object source) {
            if (source == null) {
                pageId = null;
            }
            pageId = buildPageId(source);
            setSource(source);
        }

        public PageInfo2 setSource(Object source) {
            WeakReference<Object> weakReference = new WeakReference<>(source);
            return this;
        }

        /**
         * Boxed integers and strings use their value, so Integer 5 gives Integer5 and String home
         * gives Stringhome; any other object uses its identity hash, such as MainActivity@12345,
         * so two instances of one activity class get different ids.
         */
        public final String buildPageId(Object source) {
            if (source instanceof Long || source instanceof Integer || source instanceof String) {
                return source.getClass().getSimpleName() + source;
            } else {
                return source.getClass().getSimpleName() + "@" + System.identityHashCode(source);
            }
        }

        //页面信息
        public HashMap<String, String> properties = new HashMap<>();

        /**
         * Compares ids as buildPageId forms them, so the same activity object matches but Integer
         * 5 and String 5 do not.
         */
        public boolean isSamePage(Object source) {
            String pageId = buildPageId(source);
            return TextUtils.equals(this.pageId, pageId);
        }
    }

    /**
     * Returns the page to report on; for example, B resumed while A is still open runs
     * A.pageDisappear and leaves unfinishedLastPage=A in B's extras.
     */
    public static PageInfo2 enterPage(Object pageId) {
        String lastPage = null;
        if (currentPage != null && !currentPage.disappeared) {
            if (currentPage.isSamePage(pageId)) {
                //相同页面直接使用旧页面就可以了.
                currentPage.setSource(pageId);
                return currentPage;
            }
            //旧的页面已经在运行.
            currentPage.pageDisappear();
            lastPage = currentPage.pageName;
            if (debug) {
                String message = "旧页面没有离开就进入新页面" + pageId;
            }
        }
        // A new page also replaces a current page that already disappeared; only an open one
        // leaves an unfinishedLastPage entry.
        currentPage = new PageInfo2(pageId);
        if (lastPage != null) {
            currentPage.extras.put("unfinishedLastPage", lastPage);
        }
        return currentPage;
    }

}
