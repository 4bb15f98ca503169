/*
 * Creates DinamicX template views through one engine router per instance. createTemplateView
 * returns a ready DXRootView when the template is available locally. Otherwise it returns a
 * ShellView placeholder, downloads the template on an io thread and attaches the view on the main
 * thread. Widgets, data parsers and event handlers sit in static registries shared by all
 * instances, and the constructor copies them into each new router, so they must be registered
 * before a creator is built. renderData binds JSON to either kind of view, and parks the data in a
 * tag when a ShellView is still empty so the download callback can render it.
 */
package com.alibaba.wireless.lst.garsavex.dinamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.garsavex.R;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexTplManager;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRemoteTimeInterface;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import app.dx.tiny.event.TemplateDownloader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds PelriTo views for GarsaVex templates, returning a ShellView placeholder when a template
 * has to be downloaded first and filling it once the download completes.
 */
public class DXViewCreator {

    /**
     * Static registries keyed by type id and shared across all creators. The parser and handler
     * registries are created lazily on first registration. They are read only when a creator is
     * constructed, so later registrations do not reach routers that already exist.
     */
    public static DXLongSparseArray<IDXBuilderWidgetNode> widgetRegistry;
    public static DXLongSparseArray<IDXDataParser> dataParserRegistry;
    public static DXLongSparseArray<IDXEventHandler> eventHandlerRegistry;

    public TemplateListener templateListener;
    /**
     * Holds only the most recent download subscription; the composite below tracks all of them.
     */
    public Disposable loadDisposable;
    private final CompositeDisposable loadDisposables = new CompositeDisposable();

    // keys (name + version) of templates that were not available locally
    public Set<String> failedTemplates = new HashSet<>();

    public DinamicXEngineRouter engineRouter;
    public TemplateDownloader templateFetcher;

    public interface TemplateListener {
        void onLoadStart(String templateUrl);
        void onLoadFinish(String templateUrl);
    }

    public DXViewCreator() {

        // The config built here seeds the single router that every view of this creator is built
        // and rendered with.
        DXEngineConfig config = new DXEngineConfig.Builder(null)
                .withDowngradeType(1)
                .build();
        engineRouter = new DinamicXEngineRouter(config);
        templateFetcher = new TemplateDownloader(engineRouter);

        if (engineRouter != null && engineRouter.getEngine() != null) {
            // Supplies the engine's remote time from the GarsaVex time provider, and falls back to
            // 0 when no provider is installed.
            engineRouter.getEngine().registerDXRemoteTimeImpl(new DXRemoteTimeInterface() {
                @Override
                public long fetchRemoteTimeSync() {
                    GarsaVex.TimeProvider2 timeProvider = GarsaVex.getTimeProvider();
                    if (timeProvider != null) {
                        return timeProvider.getCurrentTimeStamp();
                    } else {
                        return 0L;
                    }
                }
            });
        }

        // Must run after the router exists, because it copies whatever the static registries hold
        // at this moment.
        applyRegistrations(engineRouter);
    }

    /**
     * Registering the same type again replaces the earlier parser, but the change only reaches
     * creators constructed afterwards.
     */
    public static void registerDataParser(long type, IDXDataParser dataParser) {
        if (dataParserRegistry == null) {
            dataParserRegistry = new DXLongSparseArray<>();
        }
        dataParserRegistry.put(type, dataParser);
    }

    public static void registerEventHandler(long type, IDXEventHandler eventHandler) {
        if (eventHandlerRegistry == null) {
            eventHandlerRegistry = new DXLongSparseArray<>();
        }
        eventHandlerRegistry.put(type, eventHandler);
    }

    /**
     * Walks each registry by index, reads the key with keyAt, then looks the value up by that key
     * and hands every pair to the router. A null registry is skipped.
     */
    public final void applyRegistrations(DinamicXEngineRouter engine) {
        if (widgetRegistry != null) {
            for (int i = 0, size = widgetRegistry.size(); i < size; i++) {
                long type = widgetRegistry.keyAt(i);
                engine.registerWidget(type, widgetRegistry.get(type));
            }
        }

        if (dataParserRegistry != null) {
            for (int i = 0, size = dataParserRegistry.size(); i < size; i++) {
                long type = dataParserRegistry.keyAt(i);
                engine.registerDataParser(type, dataParserRegistry.get(type));
            }
        }

        if (eventHandlerRegistry != null) {
            for (int i = 0, size = eventHandlerRegistry.size(); i < size; i++) {
                long type = eventHandlerRegistry.keyAt(i);
                engine.registerEventHandler(type, eventHandlerRegistry.get(type));
            }
        }
    }

    public void setTemplateListener(TemplateListener templateListener) {
        this.templateListener = templateListener;
    }

    /**
     * Parses the version text as a decimal int, so "3" builds version 3. A string like "v3" or
     * null, or any exception thrown during creation, yields an empty ShellView that is never
     * filled, since no download is started for it.
     */
    public View createViewWithVersionString(Context context, String name, String templateUrl, String versionString, String alias, Evaluator evaluator) {
        try {
            int version = Integer.parseInt(versionString);
            return createTemplateView(context, name, templateUrl, version, alias, evaluator);
        } catch (Exception e) {
            e.printStackTrace();
            return new ShellView(context);
        }
    }

    public View createTemplateView(final Context context, final String name, final String templateUrl, final int version, final String alias, Evaluator evaluator) {
        if (engineRouter == null && templateFetcher == null) {
            return null;
        }

        // Key for failedTemplates: name "card" with version 3 gives "card3".
        String key = name + version;

        GarsaVexTplManager.TemplateItem templateItem = new GarsaVexTplManager.TemplateItem();
        DXTemplateItem item = templateItem.templateItem;
        item.name = name;
        item.templateUrl = templateUrl;
        item.version = version;

        // Keys are never removed from failedTemplates, so once a key is there this creator skips
        // the local lookup and takes the download path for it on every later call.
        if (!failedTemplates.contains(key) && engineRouter.fetchTemplate(templateItem.templateItem) != null) {
            DXResult<DXRootView> result = engineRouter.createView(context, null, templateItem.templateItem);
            // With a null evaluator the view that was created is returned without an evaluator tag.
            if (result != null && result.result != null) {
                if (evaluator != null) {
                    result.result.setTag(R.id.dx_tag_for_tiny_evaluator, evaluator);
                }
                if (!TextUtils.isEmpty(alias)) {
                    result.result.setTag(R.id.dx_tag_for_tiny_template_alias, alias);
                }
                return result.result;
            }
        }

        // Reached both when the template is missing locally and when view creation fails.
        failedTemplates.add(key);

        // Held weakly so the pending download does not keep the evaluator alive. If the evaluator
        // has been collected by the time the download finishes, the view is built without the
        // evaluator tag.
        final WeakReference<Evaluator> evaluatorRef = new WeakReference<>(evaluator);
        // placeholder that receives the DXRootView once the template has been downloaded
        final ShellView shellView = new ShellView(context);

        if (templateListener != null) {
            templateListener.onLoadStart(templateUrl);
        }

        // Every download is tracked so that release() can cancel all of them.
        loadDisposable = templateFetcher.downloadTemplate(templateItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DXTemplateItem>() {
                    @Override
                    public void accept(DXTemplateItem item) {
                        // A null item returns early, so nothing is reported to the listener or
                        // attached to the shell.
                        if (item == null) {
                            return;
                        }
                        if (templateListener != null) {
                            templateListener.onLoadFinish(item.templateUrl);
                        }
                        // Runs on the main thread because of observeOn, so the view is created and
                        // attached there. A failed creation leaves the shell empty.
                        DXResult<DXRootView> result = engineRouter.createView(context, null, item);
                        if (result == null || result.result == null) {
                            return;
                        }
                        Evaluator e = evaluatorRef.get();
                        if (e != null) {
                            result.result.setTag(R.id.dx_tag_for_tiny_evaluator, e);
                        }
                        if (!TextUtils.isEmpty(alias)) {
                            result.result.setTag(R.id.dx_tag_for_tiny_template_alias, alias);
                        }
                        shellView.addDXRootView(result.result);
                        // If renderData ran before the download finished, it stored the JSON under
                        // this tag. Rendering it here gives the late view the same data.
                        Object tag = shellView.getTag(R.id.data_tag_for_list_item_view);
                        if (tag instanceof JSONObject) {
                            engineRouter.renderTemplate(result.result, (JSONObject) tag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On error the listener still gets onLoadFinish, with the requested URL
                        // rather than a downloaded item's, and the shell stays empty.
                        if (templateListener != null) {
                            templateListener.onLoadFinish(templateUrl);
                        }
                    }
                });
        // The composite keeps this subscription reachable for release() even after a later call
        // overwrites loadDisposable.
        loadDisposables.add(loadDisposable);
        return shellView;
    }

    /**
     * Accepts a DXRootView directly or a ShellView that wraps one, and ignores any other view
     * type. The position is passed on to the appear notification.
     */
    public void renderData(View rootView, JSONObject data, int position) {
        if (engineRouter == null || data == null) {
            return;
        }

        DXRootView rootViewRef = null;
        if (rootView instanceof DXRootView) {
            rootViewRef = (DXRootView) rootView;
        } else if (rootView instanceof ShellView) {
            ShellView shellView = (ShellView) rootView;
            rootViewRef = shellView.getDXRootView();
            // The shell is switched to wrap_content on each call. Without layout params it instead
            // gets a minimum height of 50 dp in pixels, which addDXRootView resets to 0.
            ViewGroup.LayoutParams params = shellView.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                shellView.setMinimumHeight(ScreenTool.dip2px(shellView.getContext(), 50.0F));
            }

            if (rootViewRef == null) {
                // The shell is still empty, so the data is stashed for the download callback to
                // render; a later call overwrites it.
                rootView.setTag(R.id.data_tag_for_list_item_view, data);
            }
        }

        if (rootViewRef != null) {
            engineRouter.renderTemplate(rootViewRef, data);

            // An empty JSON object is rendered but does not fire the appear event.
            if (data != null && data.size() > 0) {
                notifyRootViewAppear(rootViewRef, position);
            }
        }

    }

    /**
     * Searches rootView and its descendants for the first DXRootView and reports it to the engine
     * as appearing at position. Does nothing if the router, the engine or a DXRootView is missing.
     */
    public void notifyRootViewAppear(View rootView, int position) {
        DinamicXEngineRouter engineRouter = this.engineRouter;

        if (engineRouter == null) {
            return;
        }

        DinamicXEngine engine = engineRouter.getEngine();

        if (engine == null) {
            return;
        }

        DXRootView dxRootView = findRootViewOf(DXRootView.class, rootView);
        if (dxRootView != null) {
            engine.onRootViewAppear(dxRootView, position);
        }
    }

    /**
     * Depth-first pre-order search: the view itself is checked first, then each child subtree in
     * index order. Returns the first match, or null if there is none.
     */
    public final <T> T findRootViewOf(Class<T> clazz, View view) {
        if (clazz.isInstance(view)) {
            return clazz.cast(view);
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;

            for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
                T t = findRootViewOf(clazz, viewGroup.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Cancels every pending download.
     */
    public void release() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // clear() disposes every tracked subscription and leaves the composite usable for later
        // downloads.
        loadDisposables.clear();
    }

    /**
     * Placeholder that holds the DXRootView once it arrives. Until then getDXRootView returns
     * null, which renderData uses to choose between rendering and stashing the data.
     */
    public static class ShellView extends FrameLayout {

        public DXRootView rootView;

        public ShellView(@NonNull Context context) {
            super(context);
        }

        public ShellView(@NonNull Context context,
                         @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public ShellView(@NonNull Context context,
                         @Nullable AttributeSet attrs,
                         int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Clears the minimum height that renderData may have set on the empty shell, then records
         * the view and adds it as a child.
         */
        public void addDXRootView(DXRootView rootView) {
            setMinimumHeight(0);
            this.rootView = rootView;
            addView(rootView);
        }

        @Nullable
        public DXRootView getDXRootView() {
            return rootView;
        }
    }

}
