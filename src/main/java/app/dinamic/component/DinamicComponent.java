/*
 * Creates template-driven views for component models, binds item data into them and reports appear
 * and disappear events to the rendering engine. createView and createObservableView read the
 * template name, version and URL from the model config. They get a router from the static routers
 * map and render a cached template, or return a LazyView placeholder that is filled in when a
 * download notification arrives. bind merges override data, expression results, extra provider
 * data and a floor name into one JSONObject before rendering. The ComponentTag stored on each view
 * carries this per-view configuration. Routers are keyed by the Activity for plain views and by
 * its hashCode for observable views; removeRouter drops both entries.
 */
package app.dinamic.component;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.lst.turbox.core.component.LazyView;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.core.model.RawModel;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.dinamic.DinamicEventHandler;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import app.tracking2.PageTracker;
import app.ui.helper.ActivityTracker;
import app.util2.CollectionUtils;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.e0.w.d.callback.IndexedViewBinder;
import d.c.f.e0.w.d.callback.PositionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Builds PelriTo views for component models and binds their data, keeping one engine router per
 * Activity in the static router map.
 */
public class DinamicComponent implements ComponentViewFactory, IndexedViewBinder, PositionListener {

    /**
     * Optional source of extra key/value pairs merged into every bound JSONObject; left null, no
     * extra data is added.
     */
    public DataProvider dataProvider = null;

    /**
     * Render settings for one component view, stored as the view's plain tag. autoRender false
     * marks a LazyView placeholder whose data is only stored until its template arrives. floorName
     * and exposeSpm are used once and then cleared.
     */
    public static class ComponentTag {
        public boolean autoRender = true;
        public boolean autoAppear = true;
        public String dataExpression;
        public String exposeSpm;
        public Object data;
        public Object overrideData;
        public String floorName;

        public static boolean isAutoRender(ComponentTag tag) {
            return tag.autoRender;
        }

        public static Object getOverrideData(ComponentTag tag) {
            return tag.overrideData;
        }

        public static String getExposeSpm(ComponentTag tag) {
            return tag.exposeSpm;
        }

        /**
         * Each static setter returns the value it assigned, so callers can chain it into an
         * expression.
         */
        public static boolean setAutoRender(ComponentTag tag, boolean autoRender) {
            tag.autoRender = autoRender;
            return autoRender;
        }

        public static String getFloorName(ComponentTag tag) {
            return tag.floorName;
        }

        public static String setExposeSpm(ComponentTag tag, String exposeSpm) {
            tag.exposeSpm = exposeSpm;
            return exposeSpm;
        }

        public static Object getData(ComponentTag tag) {
            return tag.data;
        }

        public static String setFloorName(ComponentTag tag, String floorName) {
            tag.floorName = floorName;
            return floorName;
        }

        public static Object setData(ComponentTag tag, Object data) {
            tag.data = data;
            return data;
        }

        public static boolean isAutoAppear(ComponentTag tag) {
            return tag.autoAppear;
        }

        public static String getDataExpression(ComponentTag tag) {
            return tag.dataExpression;
        }

        public static boolean setAutoAppear(ComponentTag tag, boolean autoAppear) {
            tag.autoAppear = autoAppear;
            return autoAppear;
        }

        public static String setDataExpression(ComponentTag tag, String dataExpression) {
            tag.dataExpression = dataExpression;
            return dataExpression;
        }
    }

    /**
     * Shared by every instance and never cleared here except through removeRouter. Keys are either
     * an Activity (plain views) or an Integer of its hashCode (observable views), so one Activity
     * can own two routers.
     */
    public static HashMap<Object, DinamicXEngineRouter> routers = new HashMap<>();
    /**
     * Maps a template URL concatenated with its version to the LazyView placeholders still waiting
     * for that template. For example, URL "tpl_android.xml" with version 123 gives the key
     * "tpl_android.xml123". Weak references let placeholders that have been dropped be collected;
     * updateViews skips them.
     */
    public static HashMap<String, ArrayList<WeakReference<ViewGroup>>> containers = new HashMap<>();

    /**
     * Passes -1 as the index because this callback has no list position.
     */
    @Override
    public void unbindView(View view, Object data) {
        scheduleDisappear(view, data, -1);
    }

    /**
     * The ComponentTag is removed first, so a later bind on the same view finds no tag and returns
     * without rendering. The disappear call itself is wrapped in a Provider run through the
     * DINAMIC_UT_EXPOSE trigger.
     */
    public void scheduleDisappear(View view, Object data, int index) {
        if (view == null) {
            return;
        }

        // Only a ComponentTag is cleared; the keyed tags for observable and render stay, so
        // getRouter can still pick the right router afterwards.
        if (view.getTag() != null && view.getTag() instanceof ComponentTag) {
            view.setTag(null);
        }

        Trigger trigger = OnlineSwitch.create("DINAMIC_UT_EXPOSE");
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                notifyDisappear(view, index);
                return null;
            }
        });
        trigger.execute();
    }

    /**
     * Raw-typed access to the shared map; createObservableView uses it with Integer keys.
     */
    public static HashMap getRouters() {
        return routers;
    }

    /**
     * Removes both router entries of the Activity, the object key and the hashCode key. For a null
     * activity, hashCode throws, and the exception is sent as a custom tracking hit instead of
     * being rethrown.
     */
    public static void removeRouter(Activity activity) {
        try {
            routers.remove(activity);
            routers.remove(activity.hashCode());
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("DinamicComponent");
            hitBuilder.setControlName("remove_exception");
            hitBuilder.putProperty("exception", Log.getStackTraceString(e));
            hitBuilder.send2();
        }
    }

    /**
     * For a LazyView, the engine is told about its first child, the rendered root view. Other view
     * types are ignored.
     */
    public final void notifyDisappear(View view, int index) {
        DinamicXEngineRouter router = getRouter(view);
        if (router == null) {
            return;
        }

        DinamicXEngine engine = router.getEngine();
        if (view instanceof LazyView) {
            engine.onRootViewDisappear((DXRootView) (((LazyView) view).getChildAt(0)), index);
        } else if (view instanceof DXRootView) {
            engine.onRootViewDisappear((DXRootView) view, index);
        }
    }

    /**
     * Same as bind with index -1.
     */
    @Override
    public void bindView(View view, Object data) {
        bind(view, data, -1);
    }

    /** The callers' name for bindView. */
    public void bindData(View view, Object data) {
        bindView(view, data);
    }

    /** The callers' name for bind. */
    public void bindData(View view, Object data, int index) {
        bind(view, data, index);
    }

    /**
     * 使用已缓存的模板创建视图，创建失败时退回到延迟加载的视图.
     */
    public final View createCachedView(DinamicXEngineRouter router, Context context, DXTemplateItem currentItem, ComponentTag tag) {
        DXResult result;
        // A null parent is passed, so the view is created without layout parameters from a parent.
        result = router.createView(context, null, currentItem);

        // On success the new root is tagged as non-observable, so getRouter looks it up under the
        // Activity key.
        if (!result.hasError()) {
            // 从缓存中读取成功，则更新标记
            ((DXRootView)result.result).setTag(tag);
            // 设置标记是否为响应式模板
            ((DXRootView)result.result).setTag(R.id.tag_observable, false);
            ((DXRootView)result.result).setTag(R.id.tag_render, this);
            return (DXRootView)result.result;
        } else {
            // If the cached template cannot produce a view, a placeholder is returned and the
            // template is downloaded again.
            return createLazyView(router, context, currentItem, tag);
        }
    }

    /**
     * Views without a ComponentTag are skipped, which includes views unbound through
     * scheduleDisappear. A placeholder that is still waiting (autoRender false) only keeps the
     * data. updateViews binds that data once the template arrives. Otherwise the data goes through
     * the steps below before rendering. First, overrideData replaces the item. If there is none, a
     * RawModel is replaced by its raw content. Then dataExpression is applied.
     */
    @Override
    public void bind(View view, Object data, int index) {
        if (view == null || view.getContext() == null) {
            return;
        }

        ComponentTag tag = view.getTag() == null || !(view.getTag() instanceof ComponentTag) ? null : (ComponentTag) view.getTag();
        if (tag == null) {
            return;
        }

        if (!ComponentTag.isAutoRender(tag)) {
            ComponentTag.setData(tag, data);
            return;
        }

        // 动态配置的数据可能以overrideData的形式，否则默认使用item的raw数据
        data = ComponentTag.getOverrideData(tag) != null ? ComponentTag.getOverrideData(tag) : data instanceof RawModel ? ((RawModel)data).getRaw() : data;

        // 如果配置了dataExpression，则使用表达式过滤数据
        if (ComponentTag.getDataExpression(tag) != null) {
            // ExpressionUtil returns null for null data and returns the data unchanged when there
            // is no expression.
            data = ExpressionUtil.evaluate(ComponentTag.getDataExpression(tag), data);
        }

        // Without a router for the view's Activity, nothing is rendered and no exposure is sent.
        DinamicXEngineRouter router = getRouter(view);
        if (router == null) {
            return;
        }

        // Non-JSONObject data is converted by fastjson. Later steps create a fresh JSONObject when
        // this result is null and something must be added.
        JSONObject jsonObject = (JSONObject) (data instanceof JSONObject ? data : JSON.toJSON(data));
        final boolean autoAppear = ComponentTag.isAutoAppear(tag);
        if (dataProvider != null) {
            Map<String, Object> dataMap = dataProvider.getExtraData();
            if (!CollectionUtils.isEmptyMap(dataMap)) {
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // putAll overwrites keys of the same name, so provider values win over item data.
                jsonObject.putAll(dataMap);
            }
        }

        // The floor name is added only on the first bind of this tag and then cleared, so later
        // binds carry no floorName key unless the item data has one.
        if (!TextUtils.isEmpty(ComponentTag.getFloorName(tag))) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("floorName", ComponentTag.getFloorName(tag));
            ComponentTag.setFloorName(tag, null);
        }

        // 渲染模板，并按配置触发曝光
        final DinamicXEngine engine = router.getEngine();
        // A LazyView renders into its first child, the root view that updateViews added. The
        // appear call goes through the DINAMIC_UT_EXPOSE trigger and is skipped when
        // autoAppearOnBind was configured false.
        if (view instanceof LazyView) {
            router.renderTemplate((DXRootView) (((LazyView) view).getChildAt(0)), jsonObject);

            final boolean finalAutoAppear = autoAppear;
            final int finalIndex = index;
            // The same trigger name is used in scheduleDisappear, so appear and disappear reports
            // go through the same switch.
            Trigger trigger = OnlineSwitch.create("DINAMIC_UT_EXPOSE");
            trigger.setAction(new Provider() {
                @Override
                public Object handle() {
                    if (finalAutoAppear) {
                        engine.onRootViewAppear((DXRootView) (((LazyView) view).getChildAt(0)), finalIndex);
                    }
                    return null;
                }
            });
            trigger.execute();
        } else if (view instanceof DXRootView) {
            router.renderTemplate((DXRootView) view, jsonObject);

            final boolean finalAutoAppear = autoAppear;
            final int finalIndex1 = index;
            Trigger trigger = OnlineSwitch.create("DINAMIC_UT_EXPOSE");
            trigger.setAction(new Provider() {
                @Override
                public Object handle() {
                    if (finalAutoAppear) {
                        engine.onRootViewAppear((DXRootView) view, finalIndex1);
                    }
                    return null;
                }
            });
            trigger.execute();
        }

        // exposeSpm is evaluated against the data after override and expression, not the merged
        // JSONObject, and sent to the registered "exposeSpm" handler. It is then cleared, so each
        // tag sends it at most once.
        if (ComponentTag.getExposeSpm(tag) != null) {
            DinamicEventHandler exposeHandler = Dinamic.getEventHandler("exposeSpm");
            if (exposeHandler != null) {
                exposeHandler.handleEvent(view, ExpressionUtil.evaluate(ComponentTag.getExposeSpm(tag), data));
            }
            ComponentTag.setExposeSpm(tag, null);
        }
    }

    /**
     * The view's observable tag picks the key: true means the Integer hashCode router from
     * createObservableView, while false or missing means the Activity router.
     */
    public final DinamicXEngineRouter getRouter(View view) {
        Boolean isObservable = (Boolean) view.getTag(R.id.tag_observable);
        Activity activity = findActivity(view.getContext());

        if (activity == null) {
            return null;
        }

        return isObservable != null && isObservable ? routers.get(activity.hashCode()) : routers.get(activity);
    }

    /**
     * Emits one view asynchronously instead of returning a placeholder. With a cached template it
     * emits at once, and otherwise on the first download notification. A missing config or
     * template fails with an Error. A missing Activity or router ends the call with no signal to
     * the subscriber.
     */
    public Observable<View> createObservableView(final Context context, final ComponentModel model) {
        return Observable.create(new Observable.OnSubscribe<View>() {
            @Override
            public void call(final Subscriber<? super View> subscriber) {
                if (model.config == null) {
                    subscriber.onError(new Error("empty config"));
                    return ;
                }

                final DXTemplateItem item = new DXTemplateItem();
                JSONObject templateObject = (JSONObject) model.config.get("template");
                if (templateObject == null) {
                    subscriber.onError(new Error("empty tpl config"));
                    return ;
                }
                item.name = templateObject.getString("name");

                if (templateObject.getString("version") != null) {
                    // Dots are removed before parsing, so "1.2.3" becomes 123. A non-numeric
                    // version throws NumberFormatException.
                    item.version = Integer.parseInt(templateObject.getString("version").replace(".", ""));
                }

                item.templateUrl = templateObject.getString("url");
                item.setFileVersion(20000);

                // A URL without a .zip or .xml ending gets "_android.xml" added, for example "tpl"
                // becomes "tpl_android.xml" with file version 20000. A .zip URL gets file version
                // 30000.
                if (item.templateUrl != null && !item.templateUrl.endsWith(".zip") && !item.templateUrl.endsWith(".xml")) {
                    item.templateUrl = item.templateUrl + "_android.xml";
                }

                if (item.templateUrl != null && item.templateUrl.endsWith(".zip")) {
                    item.setFileVersion(30000);
                }

                final ComponentTag tag = new ComponentTag();
                ComponentTag.setDataExpression(tag, (String) model.config.get("dataExpression"));
                ComponentTag.setExposeSpm(tag, (String) model.config.get("exposeSpm"));
                ComponentTag.setFloorName(tag, (String) model.config.get("floorName"));
                // The value is parsed from its string form, so only "true" (in any case) enables
                // it. Any other present value disables auto-appear.
                if (model.config.containsKey("autoAppearOnBind")) {
                    ComponentTag.setAutoAppear(tag, Boolean.parseBoolean(String.valueOf(model.config.get("autoAppearOnBind"))));
                }

                final Activity activity = findActivity(context);
                if (activity == null) {
                    // No Activity was found in the context chain or through ActivityTracker, so no
                    // router can be chosen.
                    return ;
                }

                int hashCode = activity.hashCode();

                if (getRouters().get(hashCode) == null) {
                    // 响应式模板的路由以Activity的hashCode为键
                    DXEngineConfig config = new DXEngineConfig.Builder(null)
                            .withDowngradeType(1)
                            .withUsePipelineCache(model.usePipelineCache)
                            .build();
                    // The engine config uses downgrade type 1 and takes its pipeline-cache setting
                    // from the first model that creates the router for this Activity.
                    getRouters().put(hashCode, new DinamicXEngineRouter(config));
                }

                final DinamicXEngineRouter router = (DinamicXEngineRouter) getRouters().get(hashCode);
                if (router == null) {
                    return ;
                }

                // fetchTemplate returns null when no usable local template exists for the item.
                DXTemplateItem currentItem = router.fetchTemplate(item);
                // 不存在就下载并展示，等待更新
                if (currentItem == null) {
                    // The listener emits on the first notification that lists any update request
                    // or finished item, creating the view from the requested item. An empty
                    // notification is reported as a download failure.
                    router.registerNotificationListener(new IDXNotificationListener() {
                        @Override
                        public void onNotificationListener(DXNotificationResult notification) {
                            if (notification.templateUpdateRequestList.size() > 0 || notification.finishedTemplateItems.size() > 0) {
                                DXResult result = router.createView(context, null, item);
                                if (!result.hasError()) {
                                    ((DXRootView)result.result).setTag(tag);
                                    ((DXRootView)result.result).setTag(R.id.tag_observable, true);
                                    ((DXRootView)result.result).setTag(R.id.tag_render, DinamicComponent.this);
                                    subscriber.onNext(result.result);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new Error("failed to render view"));
                                }
                            } else {
                                subscriber.onError(new Error("failed to download template"));
                            }
                        }
                    });

                    // The download is started after the listener is registered, so a notification
                    // from it is not missed.
                    downloadTemplates(router, item);
                } else {
                    // Views from this path are tagged observable, so bind and notifyDisappear look
                    // up the hashCode router.
                    DXResult result = router.createView(context, null, currentItem);
                    if (!result.hasError()) {
                        ((DXRootView)result.result).setTag(tag);
                        ((DXRootView)result.result).setTag(R.id.tag_observable, true);
                        ((DXRootView)result.result).setTag(R.id.tag_render, DinamicComponent.this);
                        subscriber.onNext(result.result);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Error("failed to render view"));
                    }

                    // 如果存在则检测是否需要更新
                    if (currentItem.version != item.version) {
                        // The view already emitted uses the cached version; the newer one is only
                        // downloaded for later views.
                        downloadTemplates(router, item);
                    }
                }
            }
        });
    }

    /**
     * Returns null if config, template, Activity or router is missing. It returns a placeholder if
     * no template is cached and a cached view if the versions match. Otherwise it renders the
     * cached version and downloads the requested one.
     */
    @Override
    public View createView(final Context context, final ComponentModel model) {
        if (model.config == null) {
            return null;
        }

        final DXTemplateItem item = new DXTemplateItem();
        JSONObject templateObject = (JSONObject) model.config.get("template");
        if (templateObject == null) {
            return null;
        }
        item.name = templateObject.getString("name");

        if (templateObject.getString("version") != null) {
            // Same version rule as createObservableView: "1.2.3" parses to 123.
            item.version = Integer.parseInt(templateObject.getString("version").replace(".", ""));
        }

        item.templateUrl = templateObject.getString("url");
        // zip格式的模板使用30000的文件版本
        item.setFileVersion(20000);
        // The file version is checked before the suffix is added. An added "_android.xml" never
        // ends in .zip, so the outcome matches createObservableView.
        if (item.templateUrl != null && item.templateUrl.endsWith(".zip")) {
            item.setFileVersion(30000);
        }

        if (item.templateUrl != null && !item.templateUrl.endsWith(".zip") && !item.templateUrl.endsWith(".xml")) {
            item.templateUrl = item.templateUrl + "_android.xml";
        }

        final ComponentTag tag = new ComponentTag();
        ComponentTag.setDataExpression(tag, (String) model.config.get("dataExpression"));
        ComponentTag.setExposeSpm(tag, (String) model.config.get("exposeSpm"));
        ComponentTag.setFloorName(tag, (String) model.config.get("floorName"));
        if (model.config.containsKey("autoAppearOnBind")) {
            ComponentTag.setAutoAppear(tag, Boolean.parseBoolean(String.valueOf(model.config.get("autoAppearOnBind"))));
        }

        final Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }

        // The router is created only once per Activity, so later models' usePipelineCache values
        // have no effect on it.
        if (routers.get(activity) == null) {
            // 普通模板的路由以Activity为键
            DXEngineConfig config = new DXEngineConfig.Builder(null)
                    .withDowngradeType(1)
                    .withUsePipelineCache(model.usePipelineCache)
                    .build();
            routers.put(activity, new DinamicXEngineRouter(config));
        }

        DinamicXEngineRouter router = routers.get(activity);
        if (router == null) {
            return null;
        }

        // A null result means nothing is cached, and the placeholder path both downloads and
        // waits.
        DXTemplateItem currentItem = router.fetchTemplate(item);
        // 不存在就下载并展示，等待更新
        if (currentItem == null) {
            return createLazyView(router, context, item, tag);
        }

        // 如果存在则检测是否需要更新
        if (currentItem.version == item.version) {
            // An exact version match reuses the local template with no download.
            return createCachedView(router, context, currentItem, tag);
        }

        // 版本不一致时重新下载模板，并先使用已缓存的模板创建视图
        return refreshView(router, context, item, currentItem, tag);
    }

    /**
     * 重新下载模板，并使用当前已缓存的模板创建视图.
     *
     * @param router PelriToEngineRouter实例
     * @param context 上下文
     * @param item 需要下载的模板
     * @param currentItem 当前渲染的模板
     */
    public final View refreshView(DinamicXEngineRouter router, Context context, DXTemplateItem item, DXTemplateItem currentItem, ComponentTag tag) {
        // 重新下载模板数据
        downloadTemplates(router, item);
        // The download is started before rendering, but no placeholder is registered under the new
        // version, so the returned view keeps the cached template.
        return createCachedView(router, context, currentItem, tag);
    }

    /**
     * 下载指定的模板.
     */
    public final void downloadTemplates(DinamicXEngineRouter router, DXTemplateItem item) {
        // Wraps the single item in a list, as the router's download call takes a list.
        router.downLoadTemplates(Arrays.asList(item));
    }

    /**
     * 只有当模板下载完成的时候才会进行渲染，这个标记使用tag进行标记.
     *
     * @param router DinamicXEngineRouter
     * @param context 上下文环境
     * @param item 模板
     * @param tag 组件对应的tag
     */
    public final View createLazyView(final DinamicXEngineRouter router, final Context context, final DXTemplateItem item, ComponentTag tag) {
        // The placeholder gets the caller's tag and is recorded under its template key, so
        // updateViews can swap in the real view when the template arrives.
        ViewGroup container = new LazyView(context);
        container.setTag(tag);
        // Turning off autoRender makes bind only store data on this placeholder until updateViews
        // turns it back on.
        ComponentTag.setAutoRender(tag, false);
        ArrayList<WeakReference<ViewGroup>> views = containers.get(item.templateUrl + item.version);
        if (views == null) {
            views = new ArrayList<>();
            containers.put(item.templateUrl + item.version, views);
        }
        // Several placeholders can wait on the same template key; all of them are handled in one
        // updateViews call.
        views.add(new WeakReference<>(container));

        // 下载模板
        router.downLoadTemplates(Arrays.asList(item));
        // A new listener is added on every call. Because updateViews removes the key before
        // working, the first listener to run handles a template, and later ones find nothing for
        // the same item.
        router.registerNotificationListener(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult notification) {
                if (!notification.templateUpdateRequestList.isEmpty()) {
                    for (int i = 0; i < notification.templateUpdateRequestList.size(); i++) {
                        updateViews(router, context, notification.templateUpdateRequestList.get(i).item);
                    }
                }
                if (!notification.finishedTemplateItems.isEmpty()) {
                    for (int i = 0; i < notification.finishedTemplateItems.size(); i++) {
                        updateViews(router, context, notification.finishedTemplateItems.get(i));
                    }
                }
            }
        });
        // 设置标记是否为响应式模板
        container.setTag(R.id.tag_observable, false);
        // Observable is false, so this placeholder resolves to the Activity-keyed router.
        container.setTag(R.id.tag_render, this);

        return container;
    }

    /**
     * Matches the waiting placeholders by the notified item's URL plus version. For each live one,
     * it creates a root view, shares the placeholder's ComponentTag with it and replays any stored
     * data. It then adds the view inside the placeholder. Any exception is caught and sent as a
     * tracking event.
     */
    public final void updateViews(DinamicXEngineRouter router, Context context, DXTemplateItem item) {
        if (router == null || context == null || item == null) {
            return;
        }

        try {
            ArrayList<WeakReference<ViewGroup>> views = containers.get(item.templateUrl + item.version);
            if (views == null) {
                return;
            }

            // The key is removed before the views are built, so a repeated notification for the
            // same item does nothing.
            containers.remove(item.templateUrl + item.version);

            for(int i = 0 ; i < views.size() ; i++) {
                ViewGroup container = views.get(i).get();
                if (container == null) {
                    continue;
                }

                // A placeholder whose tag was cleared by scheduleDisappear is skipped and never
                // filled.
                ComponentTag componentTag = (ComponentTag) container.getTag();
                if (componentTag == null) {
                    continue;
                }

                DXResult result = router.createView(context, null, item);
                if (result.hasError()) {
                    continue;
                }

                // The tag object is shared by the placeholder and the new view. Turning autoRender
                // back on lets later binds on the placeholder render its child.
                ComponentTag.setAutoRender(componentTag, true);
                View view = result.result;
                if(view == null){
                    return;
                }
                view.setTag(componentTag);
                view.setTag(R.id.tag_observable, false);
                view.setTag(R.id.tag_render, this);

                // 如果已经绑定过数据，则使用绑定过的数据进行绑定
                if (ComponentTag.getData(componentTag) != null) {
                    // The stored data is the raw value given to bind, so override data, the
                    // expression and the floor name are applied again here.
                    bindView(view, ComponentTag.getData(componentTag));
                }

                // Whether or not the placeholder is attached, the view goes inside it with
                // MATCH_PARENT width and WRAP_CONTENT height when it has no layout params. The
                // placeholder is also made visible.
                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent == null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    container.addView(view, params);
                    container.setVisibility(View.VISIBLE);
                    continue;
                }

                // An attached placeholder that is no longer found in its parent is left as it is.
                int indexOfChild = parent.indexOfChild(container);
                if (indexOfChild >= 0) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    if(parent instanceof RecyclerView){
                        container.addView(view, params);
                        container.setVisibility(View.VISIBLE);
                    } else{
                        container.addView(view, params);
                        container.setVisibility(View.VISIBLE);
                    }
                }

            }
        } catch(Exception e) {
            // The event text is the context's class name directly followed by the template URL.
            if (context != null && item != null) {
                PageTracker.getInstance().sendCustomEvent("turbox", "dinamic update error", context.getClass().getCanonicalName() + item.templateUrl);
            }
        }

    }

    /**
     * Walks base contexts until an Activity is found. A non-wrapper context, such as one with no
     * Activity in its chain, falls back to the Activity ActivityTracker reports as current, which
     * may be null.
     */
    public final Activity findActivity(Context hostContext) {
        Context context = hostContext;
        // Only ContextWrapper instances can be unwrapped; the loop ends at the first plain
        // Context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        // 使用ActivityTracker获取当前正在展示的Activity
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    /**
     * Replaces any earlier provider; pass null to stop merging extra data.
     */
    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Supplies extra values added to the data of every bind. A null or empty map adds nothing.
     */
    public interface DataProvider {
        Map<String, Object> getExtraData();
    }

    /**
     * Reports the clicked view to the engine as appearing at the given index, using the same
     * router lookup as bind.
     */
    @Override
    public void onItemClick(View view, int index) {
        DinamicXEngineRouter router = getRouter(view);
        if (router == null || router.getEngine() == null) {
            return ;
        }

        DinamicXEngine engine = router.getEngine();
        // A LazyView that already holds its rendered child reports that child and returns. If it
        // holds no child yet, the check below runs on the view itself.
        if (view instanceof LazyView) {
            LazyView lazyView = (LazyView) view;
            if (lazyView.getChildCount() > 0) {
                View targetView = lazyView.getChildAt(0);
                if (targetView instanceof DXRootView) {
                    engine.onRootViewAppear((DXRootView) targetView, index);
                }
                return;
            }
        }

        // A root view created directly, cached or observable, is reported as it is.
        if (view instanceof DXRootView) {
            engine.onRootViewAppear((DXRootView) view, index);
        }
    }
}
