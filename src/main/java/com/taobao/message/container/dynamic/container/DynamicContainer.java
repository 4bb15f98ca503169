/*
 * Hosts a page made of layered components inside one FrameLayout, tied to an Activity or a
 * Fragment and driven by page lifecycle events from a PageLifecycleDispatcher. launch resolves a
 * page config by name, runs the CustomPresenter hooks around parsing and rendering, and hands the
 * component list to render. render loads each component through LoadComponentTransformer and
 * mounts it with assembleLayer. Mounted components live in mLayers, keyed by bizId or name, and
 * the ILayerManager methods find, show, hide, notify and remove them through that map. mParams is
 * rebuilt from intent extras, fragment arguments and the URI query before rendering, and onDestroy
 * disposes subscriptions and unmounts every layer.
 */
package com.taobao.message.container.dynamic.container;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.databinding.ObservableArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.LoadComponentTransformer;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;
import com.taobao.message.container.common.component.support.ComponentUniqueAllocator;
import com.taobao.message.container.common.component.support.ConfigEditor;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.container.common.custom.exception.ExceptionReporter;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatchFragment;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatcher;
import com.taobao.message.container.common.custom.protocol.IActivityListener;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.DefaultEventIntercept;
import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.event.IEventReceiver;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.ILayer;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.container.common.layout.LayoutManager;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.common.util.RTErrorUtil;
import com.taobao.message.container.common.util.ReflectUtil;
import com.taobao.message.container.dynamic.Constants;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.component.IComponentFactory;
import com.taobao.message.container.dynamic.ext.MonitorNodeHelper;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;
import com.taobao.message.container.dynamic.util.AppUtil;
import com.taobao.message.container.dynamic.util.SizeUtil;
import com.taobao.message.container.dynamic.widget.CustomInsetsFrameLayout;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.PageTrackProvider;
import com.taobao.message.kit.provider.listener.IMonitorTerminatorListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.TimeStamp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the OpenContext handed to components, the ILayerManager that owns mounted layers, and
 * the IActivityListener that receives back key, activity result and permission callbacks. Every
 * constructor ends by calling init, so the component factory and the lifecycle subscription exist
 * before any launch or render.
 */
public class DynamicContainer implements OpenContext, ILayerManager, IActivityListener {
    public static final String TAG = "DynamicContainer";
    /**
     * The three mpm keys are written by pageUT into mParams, the context bundle and the intent
     * extras, so later lookups by these keys see the tracked page.
     */
    public static final String KEY_PAGE_SPM = "mpm_page_spm";
    public static final String KEY_PAGE_SPM_A = "mpm_page_spm_a";
    public static final String KEY_PAGE_NAME = "mpm_page_name";

    public Activity mContext;
    public Fragment mFragment;
    public String mIdentifier;
    public FrameLayout mRootView;
    /**
     * Holds component config entries from the page config and from addComponentConfigurableInfo.
     * It is bound again to mParams on each updateParams and in render(PageConfigProtocol).
     */
    public ConfigEditor mConfigEditor = new ConfigEditor();
    public IComponentFactory mComponentFactory;
    /**
     * Collects the launch, renderImpl and registerObserver subscriptions; onDestroy clears it.
     */
    public CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Mounted components keyed by bizId, or by component name when bizId is empty. Because the map
     * is observable, findLayerByName, findLayerById and findLayerByClass can wait for an entry
     * that is added later.
     */
    public ObservableArrayMap<String, IComponentized> mLayers = new ObservableArrayMap<>();
    /**
     * Presenters are called in list order for beforeParse, afterParse, beforeRender, afterRender,
     * resume, pause, destroy and each root component load.
     */
    public List<CustomPresenter> mCustoms = new ArrayList<>();
    /**
     * Named sources that components share through registerObservable, with registerObserver as the
     * consumer side.
     */
    public Map<String, ObservableSource<?>> mGlobalObservables = new HashMap<>();
    public PageLifecycleDispatcher mLifecycleDispatcher;
    /**
     * Replaced as a whole by updateParams rather than edited in place; getParam gives callers a
     * copy.
     */
    public Bundle mParams = new Bundle();
    /**
     * Static, so shared by all containers. parseIntent stores the current value as
     * containerUniqueId and then increments it, so the first parse gets 0, the next 1, and so on.
     */
    public static int UNIQUE_ID = 0;
    /**
     * Set by render(PageConfigProtocol); pageUT does nothing while it is null.
     */
    public PageConfigProtocol.UserTrackInfoEx utInfo;

    /**
     * One DefaultEventIntercept per AbsComponentGroup layer, keyed by
     * DefaultEventIntercept.defaultKey(name, id); subscribeEvents merges their streams.
     */
    public HashMap<String, DefaultEventIntercept> mDefaultEventHandlers = new HashMap<>();
    /**
     * Event nodes with a priority that are attached to each AbsComponentGroup layer assembled
     * after they are added; dispatch also sends renderStart and renderEnd to them.
     */
    public List<Pair<IEventNode, Integer>> mExtensionNodes = new ArrayList<>();

    /**
     * Copied into every parsed parameter bundle as "immersive".
     */
    public boolean mImmersive = false;
    /**
     * When true, render attaches MonitorNodeHelper before the first layer is mounted.
     */
    public boolean mEnableMonitor = false;

    /**
     * The activity is cast to FragmentActivity, so it must be one. The lifecycle dispatcher comes
     * from a dispatch fragment attached to its support fragment manager.
     */
    public DynamicContainer(Activity activity, String identifier) {
        mContext = activity;
        mIdentifier = identifier;
        mRootView = new FrameLayout(activity);
        mLifecycleDispatcher = PageLifecycleDispatchFragment.attach(((FragmentActivity)mContext).getSupportFragmentManager()).getDispatcher();
        init();
    }

    /**
     * Container hosted by a fragment; lifecycle is taken from its child fragment manager.
     */
    public DynamicContainer(Fragment fragment, String identifier) {
        // mContext is taken from getActivity, so the fragment needs an activity here for the root
        // view and the component factory to be built.
        mFragment = fragment;
        mContext = mFragment.getActivity();
        mIdentifier = identifier;
        mRootView = new FrameLayout(mContext);
        mLifecycleDispatcher = PageLifecycleDispatchFragment.attach(mFragment.getChildFragmentManager()).getDispatcher();
        init();
    }

    /**
     * @param mImmersive true to use the custom FrameLayout that fits system windows.
     */
    public DynamicContainer(Activity activity, String identifier, boolean mImmersive) {
        mContext = activity;
        mIdentifier = identifier;
        this.mImmersive = mImmersive;
        // The inset-aware layout with fitsSystemWindows lets the root take window insets itself.
        if(mImmersive){
            mRootView = new CustomInsetsFrameLayout(activity);
            mRootView.setFitsSystemWindows(true);
        }else{
            mRootView = new FrameLayout(activity);
        }
        mLifecycleDispatcher = PageLifecycleDispatchFragment.attach(((FragmentActivity)mContext).getSupportFragmentManager()).getDispatcher();
        init();
    }

    /**
     * The caller supplies the lifecycle source here, so no dispatch fragment is attached and the
     * activity is not cast.
     */
    public DynamicContainer(Activity mContext, String identifier, PageLifecycleDispatcher dispatcher) {
        this.mContext = mContext;
        this.mIdentifier = identifier;
        mRootView = new FrameLayout(mContext);
        mLifecycleDispatcher = dispatcher;
        init();
    }

    /**
     * Builds a new root view instance each time. Layers already added to the previous root, and
     * any reference taken earlier from getView, stay with that old view, so this belongs before
     * getView is used and before any layer is rendered. The new flag reaches mParams only on the
     * next updateParams.
     */
    public void enableImmersive(boolean isImmersive){
        mImmersive = isImmersive;
        if(mImmersive){
            mRootView = new CustomInsetsFrameLayout(mContext);
            mRootView.setFitsSystemWindows(true);
        }else{
            mRootView = new FrameLayout(mContext);
        }
    }

    public boolean isImmersive() {
        return mImmersive;
    }

    /**
     * Creates the ComponentFactory with this container as its OpenContext and routes each
     * PageLifecycle emission to handleLifecycleEvent.
     */
    private void init() {
        mComponentFactory = new ComponentFactory(mContext);
        mComponentFactory.bindOpenContext(this);
        mLifecycleDispatcher.add(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle lifecycle) {
                handleLifecycleEvent(lifecycle);
            }
        });
    }

    /**
     * Every presenter's beforeParse source is zipped, so parsing waits until each one has emitted;
     * with no presenters an empty Bundle is used. The zip combiner merges the bundles in presenter
     * order, so a later presenter wins on a shared key: if A gives {k:1} and B gives {k:2}, the
     * result has k=2. Items that are not Bundles are skipped. Presenters added after this call
     * take no part in the zip.
     */
    public void launch(final String pageName){
        mDisposables.add((mCustoms.isEmpty() ? Observable.just(new Bundle()) : Observable.zip(JAVA8.map(mCustoms, new JAVA8.Function<CustomPresenter, ObservableSource<Bundle>>() {
            @Override
            public ObservableSource<Bundle> apply(CustomPresenter customPresenter) {
                return customPresenter.beforeParse();
            }
        }), new Function<Object[], Bundle>() {
            @Override
            public Bundle apply(Object[] objects) {
                Bundle params = new Bundle();
                for (Object bundle : objects) {
                    if (bundle instanceof Bundle) {
                        params.putAll((Bundle) bundle);
                    }
                }
                return params;
            }
        }))
                .ofType(Bundle.class)
                .doOnNext(new Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) {
                        // The merged values go into the existing fragment arguments when there
                        // are any. Otherwise they become the fragment arguments, or are added to
                        // the intent extras. This runs before updateParams so that mParams picks
                        // them up.
                        if(mFragment == null){
                            mContext.getIntent().putExtras(bundle);
                        }else if(mFragment.getArguments() != null){
                            mFragment.getArguments().putAll(bundle);
                        }else{
                            mFragment.setArguments(bundle);
                        }
                        updateParams();
                    }
                })
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(final Bundle bundle) {
                        // afterParse runs only after the merged values are in mParams, so
                        // presenters can read them from getParam.
                        JAVA8.forEach(mCustoms, new JAVA8.Consumer<CustomPresenter>() {
                            @Override
                            public void accept(CustomPresenter customPresenter) {
                                customPresenter.afterParse();
                            }
                        });
                        // The page name is bound against the merged bundle through
                        // MDCUtil.bindParamWith$, and the result is the key for both the remote
                        // config and the default configs.
                        String name = MDCUtil.bindParamWith$(pageName, bundle, false);

                        PageConfigProtocol config = null;
                        // Without a configurable info provider, nothing is rendered and no render
                        // hooks run, default configs included.
                        ConfigurableInfoProvider provider = ConfigManager.getInstance().getConfigurableInfoProvider();
                        if(provider != null){
                            // An empty string from the provider means no remote config, which
                            // leaves the default-config path open.
                            String boxStr = provider.getConfig(Constants.DynamicParams.sConfigNamespaceKey, name, "");
                            if(!TextUtils.isEmpty(boxStr)){
                                // fastjson maps the stored JSON onto PageConfigProtocol.
                                config = JSON.parseObject(boxStr, PageConfigProtocol.class);
                            }

                            // Default configs are used only when no remote config was found, or
                            // when it parsed to null.
                            if(config == null && !CollectionUtil.isEmpty(Constants.DynamicParams.sDefaultConfigs)){
                                config = Constants.DynamicParams.sDefaultConfigs.get(name);
                            }

                            // If neither source yields a config, launch ends here with no render
                            // and no beforeRender or afterRender calls.
                            if(config != null){
                                final PageConfigProtocol finalConfig = config;
                                JAVA8.forEach(mCustoms, new JAVA8.Consumer<CustomPresenter>() {
                                    @Override
                                    public void accept(CustomPresenter customPresenter) {
                                        customPresenter.beforeRender(finalConfig);
                                    }
                                });
                                // Layers with a delay are posted and mounted later, so afterRender
                                // can run before they are in mLayers.
                                render(finalConfig);
                                JAVA8.forEach(mCustoms, new JAVA8.Consumer<CustomPresenter>() {
                                    @Override
                                    public void accept(CustomPresenter customPresenter) {
                                        customPresenter.afterRender();
                                    }
                                });
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error is reported through the first layer, if there is one.
                        ExceptionReporter.report(TAG, throwable, true, getDispatchNode());
                    }
                }));
    }

    /**
     * mIdentifier is replaced first, so getIdentifier already returns the new value while the
     * layers are refreshed.
     */
    public void refresh(List<ComponentInfo> layers, String identifier) {
        mIdentifier = identifier;
        refresh(layers);
    }

    /**
     * Needs a config with at least one component; otherwise debug builds throw and release builds
     * report "count_error" and render nothing. updateParams runs before the tracking and config
     * steps, so both bind against fresh parameters.
     */
    public void render(PageConfigProtocol config) {
        if (config != null && !CollectionUtil.isEmpty(config.components)) {
            // The monitor node is attached only while no layer is mounted yet, which is the first
            // render with monitoring on.
            if(CollectionUtil.isEmpty(mLayers) && mEnableMonitor){
                MonitorNodeHelper.attach(this);
            }
            updateParams();
            utInfo = config.userTrack;
            pageUT();
            // updateParams already bound the editor, but these configs are added afterwards, so
            // they are bound again here to pick up mParams.
            mConfigEditor.addConfigs(config.componentConfig);
            mConfigEditor.bindConfigs(mParams);
            renderImpl(config.components);
        }else{
            if(Env.isDebug()) {
                throw new IllegalArgumentException("MDC type components count error");
            }else{
                RTErrorUtil.reportRTError("count_error", null);
            }
        }
    }

    /**
     * An empty or null list returns silently, unlike the config variant, which reports an error.
     */
    public void render(List<ComponentInfo> layers) {
        if (CollectionUtil.isEmpty(layers)) {
            return;
        }
        if(CollectionUtil.isEmpty(mLayers) && mEnableMonitor){
            MonitorNodeHelper.attach(this);
        }
        updateParams();
        renderImpl(layers);
    }

    /**
     * Compares the new list with mounted layers by name. A name that is already mounted gets fresh
     * props through componentWillReceiveProps, built from info.props for that component's type. A
     * new name goes through addLayer, which builds its own ComponentInfo from only name, zIndex,
     * bizId and bizData. Matching takes the first mounted component with that name, so two infos
     * with one name both update that same component.
     */
    public void refresh(List<ComponentInfo> layers) {
        updateParams();
        List<String> aliveNodes = new ArrayList<>();
        for (ComponentInfo info : layers) {
            boolean isNew = true;
            for (IComponentized component : mLayers.values()) {
                if (TextUtils.equals(component.getName(), info.name)) {
                    isNew = false;
                    aliveNodes.add(component.getName());
                    component.componentWillReceiveProps(createBaseProps(info.props, component));
                    break;
                }
            }
            if (isNew) {
                this.addLayer(info.name, info.zIndex, info.bizId, info.bizData);
            }
        }

        // Children are compared by name against aliveNodes, so an AbsComponent that is no longer
        // listed is removed.
        for (IComponentized child : new ArrayList<>(mLayers.values())) {
            // Layers that are not AbsComponent have no id to remove by and stay mounted even when
            // unlisted. The loop walks a copy of the values because removal changes mLayers.
            if (child instanceof AbsComponent) {
                if (!aliveNodes.contains(child.getName())) {
                    removeLayerById(((AbsComponent) child).getId());
                }
            }
        }
    }

    /**
     * A null presenter is ignored. start is called at once, so the presenter can use this context
     * before launch runs.
     */
    public void addCustomPresenter(CustomPresenter presenter) {
        if (presenter != null) {
            mCustoms.add(presenter);
            presenter.start(this);
        }
    }

    @Override
    public void onResume() {
        for (CustomPresenter presenter : mCustoms) {
            presenter.onResume();
        }
        pageUT();
    }

    /**
     * Runs only with a tracking provider and a utInfo whose pageName and spm are both non-empty.
     * KEY_PAGE_SPM_A is put into mParams before spm is bound against mParams, so the spm binding
     * can draw on it. The bound spm and the page name are then written to the context bundle,
     * mParams and the intent, and passed to the provider as page name, page properties, next-page
     * properties and utparam.
     */
    private void pageUT() {
        PageTrackProvider albeDorProvider = ConfigManager.getInstance().getAlbeDorProvider();
        if (albeDorProvider != null && utInfo != null && !TextUtils.isEmpty(utInfo.pageName)
                && !TextUtils.isEmpty(utInfo.spm)) {
            //-1.add spm a
            mParams.putString(KEY_PAGE_SPM_A, Constants.DynamicParams.sSpmA);
            String spm = MDCUtil.bindParamWith$(utInfo.spm, mParams, false);
            //-1.3,update param
            Bundle bundle = getContextBundle();
            if (bundle != null) {
                bundle.putString(KEY_PAGE_SPM, spm);
                bundle.putString(KEY_PAGE_NAME, utInfo.pageName);
            }
            mParams.putString(KEY_PAGE_SPM, spm);
            mParams.putString(KEY_PAGE_NAME, utInfo.pageName);
            // Writing to the intent is wrapped so that a failure is only logged and the provider
            // updates below still run.
            try {
                mContext.getIntent().putExtra(KEY_PAGE_SPM, spm);
                mContext.getIntent().putExtra(KEY_PAGE_NAME, utInfo.pageName);
            } catch (Exception e) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }

            //1.update page name
            albeDorProvider.updatePageName(mContext, utInfo.pageName);

            //2.update spm-cnt
            Map<String, String> cntMaps = new HashMap<>();
            // spm-cnt is put first, so a cntProps entry with the same key overwrites it.
            cntMaps.put("spm-cnt", spm);
            if (!CollectionUtil.isEmpty(utInfo.cntProps)) {
                for (Map.Entry<String, ?> cnt : utInfo.cntProps.entrySet()) {
                    // Property values in cntProps or urlProps are turned into their string form
                    // before binding.
                    String value = MDCUtil.bindParamWith$(cnt.getValue() == null ? null : String.valueOf(cnt.getValue()), mParams, false);
                    cntMaps.put(cnt.getKey(), value);
                }
            }
            albeDorProvider.updatePageProperties(mContext, cntMaps);

            //3.update url spm
            Map<String, String> urlMap = new HashMap<>();
            // spm-url is put before urlProps, so an entry named spm-url in urlProps replaces it.
            urlMap.put("spm-url", spm);
            if (!CollectionUtil.isEmpty(utInfo.urlProps)) {
                for (Map.Entry<String, ?> kv : utInfo.urlProps.entrySet()) {
                    String value = MDCUtil.bindParamWith$(kv.getValue() == null ? null : String.valueOf(kv.getValue()), mParams, false);
                    urlMap.put(kv.getKey(), value);
                }
            }
            albeDorProvider.updateNextPageProperties(urlMap);
            //4.update utparam
            JSONObject utparam = new JSONObject();
            if (!CollectionUtil.isEmpty(utInfo.utProps)) {
                for (Map.Entry<String, String> kv : utInfo.utProps.entrySet()) {
                    String value = MDCUtil.bindParamWith$(kv.getValue(), mParams, false);
                    utparam.put(kv.getKey(), value);
                }
            }
            albeDorProvider.updatePageUtparam(mContext,utparam.toJSONString());
        }
    }

    @Nullable
    private Bundle getContextBundle(){
        // Fragment arguments in fragment mode, intent extras otherwise; either can be null, which
        // pageUT checks.
        return (mFragment == null ? mContext.getIntent().getExtras() : mFragment.getArguments());
    }

    @Nullable
    private IEventNode getDispatchNode() {
        Collection<IComponentized> components = mLayers.values();
        if(!CollectionUtil.isEmpty(components)) {
            Object[] array = components.toArray();
            return (IEventNode) array[0];
        }else{
            return null;
        }
    }

    /**
     * renderStart is dispatched before any loading. size counts only non-null infos, and counter
     * grows once per loaded item, whether it was assembled or skipped for a missing component.
     * renderEnd is dispatched when counter reaches size. For example, three infos with one null
     * give size 2, and renderEnd fires after the second loaded item.
     */
    private void renderImpl(final List<ComponentInfo> layerInfos) {
        dispatch(BubbleEvent.obtain("event.base.frame.renderStart"));
        int count = 0;
        for (ComponentInfo info : layerInfos) {
            if (info != null) {
                count++;
            }
        }
        final int size = count;
        final AtomicInteger counter = new AtomicInteger();
        // The same start time goes to every layer, so each loadLayerTime includes waiting in the
        // stream and any posted delay.
        final long start = TimeStamp.getCurrentTimeStamp();
        mDisposables.add(Observable.fromIterable(layerInfos)
            .filter(new Predicate<ComponentInfo>() {
                @Override
                public boolean test(ComponentInfo layerInfo) {
                    return layerInfo != null;
                }
            }).compose(new LoadComponentTransformer(this, mParams))
            .subscribe(new Consumer<RuntimeContext>() {
                        @Override
                        public void accept(final RuntimeContext context) {
                            final IComponentized componentized = context.getComponent();
                            final ComponentInfo layerInfo = context.getComponentInfo();
                            if (componentized == null || layerInfo == null) {
                                if(Env.isDebug()) {
                                    throw new IllegalArgumentException("LayerInfo is null!!!");
                                }else {
                                    // In release the layer name is added when layerInfo is present.
                                    MsgAsyncMonitor.commitFail("MDC", "loadLayerRate", "", "layer is null: " + (layerInfo == null ? "" : layerInfo.name));
                                }
                                if(counter.incrementAndGet() == size){
                                    dispatch(BubbleEvent.obtain("event.base.frame.renderEnd", mLayers.values()));
                                }
                                return;
                            }
                            // A positive delay on the info wins; otherwise an ILayer's own
                            // delayInitTime applies. For example, info delay 0 and layer delay 300
                            // posts the mount 300 later, while info delay 200 uses 200 and ignores
                            // the layer.
                            long delay = layerInfo.delayInitTime;
                            if(delay <= 0 && componentized instanceof ILayer){
                                delay = ((ILayer)componentized).delayInitTime();
                            }
                            final Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    assembleLayer(context, null, start);
                                    // renderEnd fires once every non-null layer has either run
                                    // here or been skipped for a missing component.
                                    if(counter.incrementAndGet() == size){
                                        dispatch(BubbleEvent.obtain("event.base.frame.renderEnd", mLayers.values()));
                                    }
                                }
                            };
                            if(delay > 0){
                                MDCUtil.postDelayed(run, delay);
                            }else{
                                // With no delay the layer is mounted within this emission, before
                                // the next info is handled.
                                run.run();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A stream error ends the subscription, so infos after the failing one
                            // are not mounted and renderEnd is not dispatched.
                            MsgAsyncMonitor.commitFail("MDC", "loadLayerRate", "", throwable.toString());
                            ExceptionReporter.report(TAG, throwable.toString(), true, getDispatchNode());
                        }
                    }));
    }

    /**
     * Group components get a new DefaultEventIntercept at priority 0, followed by every registered
     * extension node with its own priority. Props come from the caller when given, or else are
     * built from layerInfo.props. Only a component with a view is placed in the root and gets
     * componentDidMount; every component, with or without a view, is put into mLayers and reported
     * to the presenters.
     */
    private void assembleLayer(final IComponentized component, ComponentInfo layerInfo, Object layerProps, long start){
        if(component instanceof AbsComponentGroup){
            AbsComponentGroup group = (AbsComponentGroup) component;
            DefaultEventIntercept intercept = new DefaultEventIntercept();
            String key = DefaultEventIntercept.defaultKey(group.getName(), group.getId());
            mDefaultEventHandlers.put(key, intercept);
            group.addExtensionNode(intercept, 0);
            for(Pair<IEventNode, Integer> item : mExtensionNodes){
                if(item != null){
                    group.addExtensionNode(item.first, item.second);
                }
            }
        }

        MessageLog.d("MDC_TAG" + "addLayer", component.getName());
        component.componentWillMount(layerProps == null ? createBaseProps(layerInfo.props, component) : layerProps);
        final View uiView = component.getUIView();
        if (uiView != null) {
            //注册组件
            IMonitorTerminatorListener terminatorListener = GlobalContainer.getInstance().get(IMonitorTerminatorListener.class);
            if(terminatorListener != null){
                // The scene key falls back to "unknown" when mParams lacks monitor_scene_key; the
                // layer key comes from ComponentUniqueAllocator using the name and bizId.
                terminatorListener.assembleLayer(mParams.containsKey("monitor_scene_key") ? mParams.getString("monitor_scene_key") : "unknown",
                        ComponentUniqueAllocator.allocKey(component.getName(), layerInfo.bizId), uiView);
            }

            // A view can have only one parent, and addView throws if it still has one, so any
            // previous parent lets go of it first.
            ViewGroup parent = (ViewGroup) uiView.getParent();
            if (parent != null) {
                parent.removeView(uiView);
            }
            // zIndex becomes elevation, so a layer with a higher zIndex is drawn above lower ones
            // in the root on API 21 and above.
            ViewCompat.setElevation(uiView, layerInfo.zIndex);
            // The size comes from ILayer.initSize first, then from the view's existing
            // LayoutParams, and MATCH_PARENT in both directions when the view has neither.
            Pair<Integer, Integer> size = component instanceof ILayer ? ((ILayer) component).initSize() : null;
            if (size == null) {
                ViewGroup.LayoutParams defaultParams = uiView.getLayoutParams();
                if (defaultParams == null) {
                    size = new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    size = new Pair<>(defaultParams.width, defaultParams.height);
                }
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.first, size.second);
            // layerInfo.fullScreen, when set, overrides the ILayer's own choice; a component that
            // is not an ILayer defaults to not full screen.
            boolean result = component instanceof ILayer ? ((ILayer) component).fullScreen() : false;
            if(layerInfo.fullScreen != null){
                result = layerInfo.fullScreen;
            }
            if (!result) {// not full screen: leave space at the top
                // The margin is the width-scaled value of 100 truncated to int plus the status bar
                // height; for example, 187.5 and a 72 px status bar give 187 + 72 = 259.
                params.topMargin = Float.valueOf(SizeUtil.getRealPxByWidth(100)).intValue() + SizeUtil.getStatusBarHeight(mContext);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A null outline provider gives the view no outline, so its elevation casts no
                // shadow.
                uiView.setOutlineProvider(null);
            }
            mRootView.addView(uiView,params);
            component.componentDidMount();
        }
        for (CustomPresenter presenter : mCustoms) {
            presenter.onRootComponentLoaded(component.getName(), component);
        }
        // A second layer stored under the same key replaces the first one's entry in mLayers; for
        // example, two layers named "x" with no bizId leave only the later one in the map.
        mLayers.put(TextUtils.isEmpty(layerInfo.bizId) ? layerInfo.name : layerInfo.bizId, component);
        MsgAsyncMonitor.commitSuccess("MDC","loadLayerRate");
        // assembleComponent passes 0, which skips the loadLayerTime stat for directly assembled
        // components.
        if(start > 0){
            monitor(layerInfo.name,start, true);
        }
    }

    private void assembleLayer(RuntimeContext context, Object layerProps, long start) {
        assembleLayer(context.getComponent(), context.getComponentInfo(), layerProps, start);
    }

    /**
     * ReflectUtil builds props from the string according to the component's generic props type; a
     * plain Object is used when that yields null, so componentWillMount and
     * componentWillReceiveProps never receive null.
     */
    private Object createBaseProps(String mergeStr, IComponentized component) {
        Object props = ReflectUtil.getPropsByGeneric(mergeStr, component);
        if (props == null) {
            props = new Object();
        }
        return props;
    }

    /**
     * The added config is applied on the next bindConfigs, which runs in updateParams and in
     * render(PageConfigProtocol).
     */
    public void addComponentConfigurableInfo(String identifier, ComponentConfigurableInfo configurableInfo) {
        mConfigEditor.addConfig(identifier, configurableInfo);
    }

    /**
     * Fills mParams first when it is empty, so components created by the factory see the parsed
     * parameters.
     */
    public IComponentFactory getComponentFactory() {
        if(mParams != null && mParams.size() != 0){
            return mComponentFactory;
        }else{
            updateParams();
            return mComponentFactory;
        }
    }

    /**
     * Each call re-reads the intent and the fragment arguments, so values put into them after
     * launch are picked up. It also uses up a new containerUniqueId each time.
     */
    public void updateParams() {
        mParams = parseIntent(mContext.getIntent(), mFragment == null ? null : mFragment.getArguments());
        mConfigEditor.bindConfigs(mParams);
    }

    /**
     * Parses the intent extras alone, with no fragment arguments merged in.
     */
    private Bundle parseIntent(Intent intent) {
        return parseIntent(intent, null);
    }

    /**
     * Precedence from lowest to highest is the URI query (which only fills missing keys), then
     * intent extras, then fragment arguments, then the fixed appVersion, containerUniqueId and
     * immersive keys. For example, extras {id:"1"} and data "?id=2&x=3" give id "1" and x "3". A
     * null intent returns an empty Bundle without the fixed keys.
     */
    private Bundle parseIntent(Intent intent, Bundle extra) {
        if (intent == null) {
            return new Bundle();
        } else {
            Bundle params = null;
            try{
                params = intent.getExtras();
            }catch (IllegalArgumentException e){
                MessageLog.e(TAG, "intent.getExtras() exception!!! " + e.toString());
            }
            if (params == null) {
                params = new Bundle();
            }
            if(extra != null){
                params.putAll(extra);
            }
            params.putString("appVersion", String.valueOf(AppUtil.getVersionCode()));
            params.putInt("containerUniqueId", UNIQUE_ID++);
            params.putBoolean("immersive",mImmersive);
            //获取数据intent中的url query参数
            Uri uri = intent.getData();
            if (uri != null) {
                Set<String> names = uri.getQueryParameterNames();
                if (names != null && !names.isEmpty()) {
                    for (String key : names) {
                        if (!params.containsKey(key)) {
                            params.putString(key, uri.getQueryParameter(key));
                        }
                    }
                }
            }
            return params;
        }
    }

    /**
     * Mounts an instance the caller already has, with empty props.
     */
    public void assembleComponent(IComponentized child) {
        assembleComponent(child, new Object());
    }

    /**
     * Bypasses the factory and the transformer: the caller's instance gets onCreate with a fresh
     * RuntimeContext, then is mounted full screen, so with no top margin, keyed by its id when it
     * is an AbsComponent. It passes start 0, so no load time is recorded, and no renderStart or
     * renderEnd is dispatched.
     */
    public void assembleComponent(IComponentized componentized, Object props) {
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.name = componentized.getName();
        componentInfo.bizId = componentized instanceof AbsComponent ? ((AbsComponent) componentized).getId() : null;
        componentInfo.fullScreen = true;
        RuntimeContext context = new RuntimeContext(this, mParams);
        componentized.onCreate(context);
        assembleLayer(componentized, componentInfo, props, 0);
    }

    /**
     * Takes the normal render path, so the component is loaded by name through the factory.
     */
    public void assembleComponent(ComponentInfo componentInfo) {
        render(Collections.singletonList(componentInfo));
    }

    public Observable<BubbleEvent> subscribeEvents(String eventName, boolean releaseAfterEventCanceled, boolean releaseAfterPageExit) {
        return subscribeEvents(eventName, releaseAfterEventCanceled, releaseAfterPageExit, null);
    }

    /**
     * Merges the streams only of intercepts that exist at call time; group layers mounted later
     * are not included. An empty bizId lets every event through, otherwise only events whose
     * sourceId equals bizId pass.
     */
    public Observable<BubbleEvent> subscribeEvents(String eventName, boolean releaseAfterEventCanceled, boolean releaseAfterPageExit, final String bizId) {
        List<Observable<BubbleEvent>> list = new ArrayList<>();
        for (DefaultEventIntercept intercept : mDefaultEventHandlers.values()) {
            list.add(intercept.subscribe(eventName, releaseAfterEventCanceled, releaseAfterPageExit));
        }
        return Observable.merge(list).filter(new Predicate<BubbleEvent>() {
            @Override
            public boolean test(BubbleEvent bubbleEvent) {
                return TextUtils.isEmpty(bizId) || TextUtils.equals(bubbleEvent.sourceId, bizId);
            }
        });
    }

    /**
     * Affects only groups assembled afterwards and the renderStart and renderEnd dispatches, so
     * nodes need adding before render to reach the first layers.
     */
    public void addExtensionNode(IEventNode node, int priority){
        mExtensionNodes.add(Pair.create(node, priority));
    }

    @Override
    public Bundle getParam() {
        // Callers get a copy, so their changes never reach mParams.
        return mParams == null ? new Bundle() : new Bundle(mParams);
    }

    @Override
    public Activity getContext() {
        return mContext;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * An empty name or a null source is logged and ignored; a second source under one name
     * replaces the first.
     */
    @Override
    public <T> void registerObservable(String name, ObservableSource<T> observable) {
        if (TextUtils.isEmpty(name) || observable == null) {
            MessageLog.e(TAG, "registerObservable fail!!!");
            return;
        }
        mGlobalObservables.put(name, observable);
    }

    @Override
    public <T> void registerObserver(String name, DisposableObserver<T> observer) {
        ObservableSource observable = mGlobalObservables.get(name);
        if (observable != null && observer != null) {
            observable.subscribe(observer);
            mDisposables.add(observer);
        }
    }

    public FrameLayout getView() {
        return mRootView;
    }

    @Override
    public ILayerManager getLayerManager() {
        return this;
    }

    /**
     * Takes effect only if set before the first render, since the monitor node is attached only
     * while mLayers is empty.
     */
    public void enableMonitor(boolean enable){
        mEnableMonitor = enable;
    }

    @Override
    public int addLayer(String name, int zIndex, String bizId, String bizData) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        if (zIndex < 0) {
            return -2;
        }
        ComponentInfo layer = new ComponentInfo();
        layer.name = name;
        layer.zIndex = zIndex;
        layer.bizId = bizId;
        layer.bizData = bizData;
        List<ComponentInfo> layerList = new ArrayList<>();
        layerList.add(layer);
        render(layerList);
        return 0;
    }

    @Override
    public void removeAllLayers() {
        // Iterates over a copy of the keys because each removal changes mLayers.
        for (String key : new ArrayList<>(mLayers.keySet())) {
            removeLayer(key);
        }
    }

    @Override
    public int removeLayer(String name) {
        IComponentized layer = null;
        for (IComponentized component : mLayers.values()) {
            if (TextUtils.equals(name, component.getName())) {
                layer = component;
            }
        }
        return removeLayerImpl(layer);
    }

    @Override
    public int removeLayerById(String id) {
        return removeLayerImpl(mLayers.get(id));
    }

    /**
     * Returns -1 when there is no such layer and 0 after removal.
     */
    private int removeLayerImpl(IComponentized component){
        if (component == null) {
            return -1;
        }
        // The component is taken out of mLayers, and its view and default intercept are released.
        mLayers.values().remove(component);
        component.componentWillUnmount();
        mRootView.removeView(component.getUIView());
        if(component instanceof AbsComponent){
            // The key is rebuilt from the name and id just as assembleLayer built it, so the
            // intercept created for this group is found and destroyed.
            DefaultEventIntercept intercept = mDefaultEventHandlers.remove(DefaultEventIntercept.defaultKey(component.getName(), ((AbsComponent)component).getId()));
            if(intercept != null){
                intercept.destroy();
            }
        }
        return 0;
    }

    @Override
    public Observable<IComponentized> findLayerByName(final String name) {
        for (IComponentized component : mLayers.values()) {
            if (TextUtils.equals(name, component.getName())) {
                return Observable.just(component);
            }
        }
        return RxObservable.transform(mLayers).filter(new Predicate<MapChangedEvent>() {
            @Override
            public boolean test(MapChangedEvent event) {
                // Each map change is checked by looking its key up again; a change that removes an
                // entry finds no component and is skipped.
                IComponentized component = (IComponentized) event.getMap().get(event.getKey());
                return !TextUtils.isEmpty(name) && component != null && name.equals(component.getName());
            }
        }).map(new Function<MapChangedEvent, IComponentized>() {
            @Override
            public IComponentized apply(MapChangedEvent event) {
                return (IComponentized) event.getMap().get(event.getKey());
            }
        }).firstOrError().toObservable();
    }

    @Override
    public Observable<IComponentized> findLayerById(final String id) {
        IComponentized layer = mLayers.get(id);
        if (layer != null) {
            return Observable.just(layer);
        }
        return RxObservable.transform(mLayers).filter(new Predicate<MapChangedEvent>() {
            @Override
            public boolean test(MapChangedEvent event) {
                return TextUtils.equals(id, (CharSequence) event.getKey());
            }
        }).map(new Function<MapChangedEvent, IComponentized>() {
            @Override
            public IComponentized apply(MapChangedEvent event) {
                return (IComponentized) event.getMap().get(event.getKey());
            }
        }).firstOrError().toObservable();
    }

    @Override
    public Observable<IComponentized> findLayerByClass(final Class clazz) {
        if (clazz == null) {
            return Observable.error(new IllegalArgumentException("findLayerByClass -> clazz is null"));
        }
        for (IComponentized component : mLayers.values()) {
            if (clazz.isAssignableFrom(component.getClass())) {
                return Observable.just(component);
            }
        }
        return RxObservable.transform(mLayers).filter(new Predicate<MapChangedEvent>() {
            @Override
            public boolean test(MapChangedEvent event) {
                IComponentized component = (IComponentized) event.getMap().get(event.getKey());
                return component != null && clazz.isAssignableFrom(component.getClass());
            }
        }).map(new Function<MapChangedEvent, IComponentized>() {
            @Override
            public IComponentized apply(MapChangedEvent event) {
                return (IComponentized) event.getMap().get(event.getKey());
            }
        }).firstOrError().toObservable();
    }

    @Override
    public Observable<PageLifecycle> getPageLifecycle() {
        return mLifecycleDispatcher.getObservable();
    }

    @Override
    public void layout(ViewGroup outParent, View view, String parentId, String siblingId) {
        // Positioning is delegated to the shared LayoutManager; this container keeps no state
        // about it.
        LayoutManager.instance().layout(outParent, view, parentId, siblingId);
    }

    @Override
    public void notifyLayers(NotifyEvent event) {
        if (event == null || TextUtils.isEmpty(event.name)) {
            return;
        }
        for (IComponentized component : mLayers.values()) {
            component.onReceive(event);
        }
    }

    @Override
    public void notifyLayer(NotifyEvent event, String layerName) {
        IComponentized layer = null;
        for (IComponentized component : mLayers.values()) {
            if (TextUtils.equals(layerName, component.getName())) {
                layer = component;
            }
        }
        if (layer != null && event != null) {
            layer.onReceive(event);
        }
    }

    @Override
    public void notifyLayerById(NotifyEvent event, String id) {
        // The lookup uses the mLayers key, the bizId or the name when bizId was empty.
        IEventReceiver layer = mLayers.get(id);
        if (layer != null && event != null) {
            layer.onReceive(event);
        }
    }

    @Override
    public int showLayer(String name) {
        IComponentized layer = null;
        for (IComponentized component : mLayers.values()) {
            if (TextUtils.equals(name, component.getName())) {
                layer = component;
            }
        }
        return showLayerImpl(layer);
    }

    @Override
    public int hideLayer(String name) {
        IComponentized layer = null;
        for (IComponentized component : mLayers.values()) {
            if (TextUtils.equals(name, component.getName())) {
                layer = component;
            }
        }
        return hideLayerImpl(layer);
    }

    @Override
    public int showLayerById(String id) {
        return showLayerImpl(mLayers.get(id));
    }

    @Override
    public int hideLayerById(String id) {
        return hideLayerImpl(mLayers.get(id));
    }

    /**
     * Returns -1 when the layer is missing, -2 when it has no view, and 0 once the view is
     * visible.
     */
    private int showLayerImpl(IComponentized component) {
        if (component == null) {
            return -1;
        }
        View view = component.getUIView();
        if (view == null) {
            return -2;
        }
        view.setVisibility(View.VISIBLE);
        return 0;
    }

    private int hideLayerImpl(IComponentized component) {
        if (component == null) {
            return -1;
        }
        View view = component.getUIView();
        if (view == null) {
            return -2;
        }
        // GONE also gives up the view's layout space, unlike INVISIBLE.
        view.setVisibility(View.GONE);
        return 0;
    }

    @Override
    public int getLayerCount() {
        return mLayers.size();
    }

    @Override
    public IComponentized getLayerAt(int index) {
        return mLayers.valueAt(index);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public Observable<IComponentized> getComponent(final String componentName) {
        final long start = TimeStamp.getCurrentTimeStamp();
        return mComponentFactory.getComponent(componentName).doOnNext(new Consumer<IComponentized>() {
            @Override
            public void accept(IComponentized componentized) {
                MsgAsyncMonitor.commitSuccess("MDC", "loadComponentRate");
                monitor(componentName, start, false);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                MsgAsyncMonitor.commitFail("MDC", "loadComponentRate", componentName, throwable.toString());
                ExceptionReporter.report(TAG, throwable.toString(), false, getDispatchNode());
            }
        });
    }

    @Override
    public IComponentized getComponentFromMemory(String componentName) {
        // These memory lookups go straight to the factory without any monitoring.
        return mComponentFactory.getComponentFromMemory(componentName);
    }

    @Override
    public IComponentized pollComponentFromMemory(String componentName) {
        return mComponentFactory.pollComponentFromMemory(componentName);
    }

    @Override
    public IComponentized getComponentFromMemory(String componentName, String bizId) {
        return mComponentFactory.getComponentFromMemory(componentName, bizId);
    }

    @Override
    public IComponentized pollComponentFromMemory(String componentName, String bizId) {
        return mComponentFactory.pollComponentFromMemory(componentName, bizId);
    }

    @Override
    public Observable<IComponentized> getComponent(final String componentName, String bizId) {
        final long start = TimeStamp.getCurrentTimeStamp();
        return mComponentFactory.getComponent(componentName, bizId).doOnNext(new Consumer<IComponentized>() {
            @Override
            public void accept(IComponentized componentized) {
                MsgAsyncMonitor.commitSuccess("MDC", "loadComponentRate");
                monitor(componentName, start, false);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                MsgAsyncMonitor.commitFail("MDC", "loadComponentRate", componentName, throwable.toString());
                ExceptionReporter.report(TAG, throwable.toString(), false, getDispatchNode());
            }
        });
    }

    @Override
    public Observable<IComponentized> getComponent(@NonNull final ComponentInfo info) {
        final long start = TimeStamp.getCurrentTimeStamp();
        return mComponentFactory.getComponent(info).doOnNext(new Consumer<IComponentized>() {
            @Override
            public void accept(IComponentized componentized) {
                MsgAsyncMonitor.commitSuccess("MDC", "loadComponentRate");
                monitor(info.name, start, false);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                MsgAsyncMonitor.commitFail("MDC", "loadComponentRate", info.name, throwable.toString());
                ExceptionReporter.report(TAG, throwable.toString(), false, getDispatchNode());
            }
        });
    }

    /**
     * Records one stat with the name and MDCMonitor's load type as dimensions and the elapsed time
     * since start as the measure, under loadLayerTime for layers and loadComponentTime for
     * components.
     */
    private void monitor(String name, long start, boolean isLayer) {
        HashMap<String, String> dimens = new HashMap<>(2);
        dimens.put("name", name);
        dimens.put("loadType", MDCMonitor.getLoadType(name));
        Map<String, Double> measures = new HashMap<>(1);
        measures.put("time", Double.valueOf(TimeStamp.getCurrentTimeStamp()) - start);
        String type;
        if(isLayer){
            type = "loadLayerTime";
        }else{
            type = "loadComponentTime";
        }
        MsgAsyncMonitor.commitStat("MDC", type, dimens, measures);
    }

    /**
     * Each lifecycle value maps to its same-named callback; values not listed fall through and do
     * nothing.
     */
    final void handleLifecycleEvent(PageLifecycle lifecycle) {
        switch (lifecycle) {
            case PAGE_CREATE:
                onCreate();
                break;
            case PAGE_START:
                onStart();
                break;
            case PAGE_RESUME:
                onResume();
                break;
            case PAGE_PAUSE:
                onPause();
                break;
            case PAGE_STOP:
                onStop();
                break;
            case PAGE_DESTORY:
                onDestroy();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for(IComponentized component : mLayers.values()){
            NotifyEvent event = new NotifyEvent("event.base.container.onPermissionResult");
            HashMap<String, Object> data = new HashMap<>();
            data.put("requestCode", requestCode);
            data.put("permissions", permissions);
            data.put("grantResults", grantResults);
            event.data = data;
            component.onReceive(event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for(IComponentized component : mLayers.values()) {
            NotifyEvent event = new NotifyEvent("event.base.container.onActivityResult");
            event.intArg0 = requestCode;
            event.intArg1 = resultCode;
            event.object = intent;
            HashMap<String, Object> data = new HashMap<>();
            data.put("requestCode", requestCode);
            data.put("resultCode", resultCode);
            data.put("data", intent);
            event.data = data;
            component.onReceive(event);
        }
    }

    /**
     * Only extension nodes receive these events, not the mounted layers; null pairs and null nodes
     * are skipped.
     */
    private void dispatch(BubbleEvent<?> event) {
        for(Pair<IEventNode, Integer> node : mExtensionNodes) {
            if(node != null && node.first != null) {
                node.first.dispatch(event);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            NotifyEvent event = new NotifyEvent("event.base.container.onBackPress");
            event.intArg0 = keyCode;
            event.object = keyEvent;
            for (IComponentized componentized : mLayers.values()) {
                componentized.onReceive(event);
            }
            return event.boolArg0;
        }
        return false;
    }

    /**
     * onCreate, onStart and onStop need no work here; resume, pause and destroy carry the
     * container's behavior.
     */
    @Override
    public void onCreate() {}

    @Override
    public void onStart() {}

    @Override
    public void onPause() {
        for (CustomPresenter presenter : mCustoms) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {
        mDisposables.clear();
        for(IComponentized component : mLayers.values()){
            component.componentWillUnmount();
        }
        for (CustomPresenter presenter : mCustoms) {
            presenter.onDestroy();
        }
        mCustoms.clear();
        for(DefaultEventIntercept intercept : mDefaultEventHandlers.values()){

            intercept.destroy();
        }
        mGlobalObservables.clear();
        mDefaultEventHandlers.clear();
        mExtensionNodes.clear();
        mLayers = new ObservableArrayMap<>();
    }
}
