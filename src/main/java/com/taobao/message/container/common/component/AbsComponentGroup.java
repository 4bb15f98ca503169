/*
 * Base class for a component that holds child components: it builds them from a JSON child list,
 * mounts them, forwards props and notify events to them, and removes them again. Children are kept
 * in insertion order in mComponents, keyed by component id, and lookups by class, name or id
 * recurse into nested groups. Every notify event received from above and every bubble event
 * intercepted from below is fed into mAllEvents, which the observe methods use to wait for
 * components that mount later. componentWillMount must run before componentDidMount, because the
 * first fills mChildren and the second assembles them.
 */
package com.taobao.message.container.common.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.UserConfigManger;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;
import com.taobao.message.container.common.component.support.ComponentUniqueAllocator;
import com.taobao.message.container.common.component.support.ConfigEditor;
import com.taobao.message.container.common.custom.exception.ExceptionReporter;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCPlugins;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.common.util.ReflectUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.provider.listener.IMonitorTerminatorListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The group's own view is not a container here, because getUIView returns null, so child views are
 * only laid out or removed by subclasses that return a ViewGroup.
 */
public abstract class AbsComponentGroup<PROPS> extends AbsComponent<PROPS> implements IComponentParent<PROPS> {

    /**
     * Key under which the observe filters store a matched descendant in event.ext, so the
     * following map step can read it back from the same event.
     */
    public static final String KEY_OBSC = "#OBSC";
    /**
     * When true, child lifecycle calls are wrapped in try/catch and failures are reported instead
     * of thrown; it stays false in debug builds.
     */
    public static boolean sCatchLifecycle = false;

    static {
        // Only non-debug builds read the remote switch, so in debug builds lifecycle exceptions
        // propagate. The config default is "1", so the flag is true unless the switch is
        // explicitly "0" or no provider exists.
        if (!Env.isDebug()){
            ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
            if (configurableInfoProvider != null){
                sCatchLifecycle = !("0".equals(configurableInfoProvider.getConfig("mpm_container_switch", "catchlifecycle", "1")));
            }
        }
    }

    //the children
    public Map<String, IComponentized> mComponents = new LinkedHashMap<>();
    //elements map to cache
    public Map<String, IComponentized> mCacheById = new ConcurrentHashMap<>();
    /**
     * Child descriptions parsed from the runtime ComponentInfo in componentWillMount and assembled
     * in componentDidMount.
     */
    public List<ComponentInfo> mChildren = new ArrayList<>();
    /**
     * Receives every notify event from onReceive and every bubble event from intercept, and acts
     * as the source for the observe methods.
     */
    public PublishSubject<Event> mAllEvents = PublishSubject.create();
    /**
     * Holds the assembly subscriptions so componentWillUnmount can cancel assemblies that are
     * still loading.
     */
    public CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Loads the child described by info asynchronously, resolves its props, mounts it, and lays
     * out its view. If loading yields no component or no props, nothing is assembled.
     */
    @Override
    public void assembleComponent(ComponentInfo info) {
        // The transformer turns the description into a component context. The filter drops results
        // without a component, so a failed load ends quietly instead of reaching the subscriber.
        mDisposables.add(Observable.just(info)
                .compose(new LoadComponentTransformer(getRuntimeContext()))
                .filter(componentContext -> componentContext != null && componentContext.getComponent() != null)
                .subscribe(componentContext -> {
                    Object props = null;
                    // Props come from two sources: the parent's typed child props from
                    // getChildProps, and the JSON string in info.props. Whether that JSON is
                    // present decides how the two are combined.
                    if (!TextUtils.isEmpty(info.props)) {
                        // Placeholders in the JSON are filled from the runtime params before
                        // parsing.
                        info.props = MDCUtil.bindParamWith$(info.props, getRuntimeContext().getParam(), false);
                        // Parent-derived props take precedence as the base object. The JSON only
                        // fills or overrides individual fields on it.
                        props = getChildProps(info.name, mProps);
                        if (props == null) {
                            try {
                                // With no parent props, the whole props object is built from the
                                // JSON, typed by the component's generic parameter. Failures are
                                // logged, leaving props null.
                                props = ReflectUtil.getPropsByGeneric(info.props, componentContext.getComponent());
                            } catch (Exception e) {
                                MessageLog.e(AbsComponent.class.getSimpleName(), e.toString());
                            }
                        } else {
                            // Each top-level JSON key is written reflectively into the field of
                            // the same name on the parent-supplied props, so for example
                            // {"title":"x"} overwrites only props.title.
                            JSONObject propsJson = JSON.parseObject(info.props);
                            if (propsJson != null) {
                                for (Map.Entry<String, Object> entry : propsJson.entrySet()) {
                                    ReflectUtil.writeField(props, entry.getKey(), entry.getValue(), true);
                                }
                            }
                        }
                    } else {
                        // Without JSON, the child gets only what the parent derives for its name.
                        props = getChildProps(info.name, mProps);
                    }
                    // A child whose props are null is not assembled at all.
                    if (props == null){
                        MessageLog.w(AbsComponent.class.getSimpleName(), "props is null when assembling!!!");
                        return;
                    }
                    // Runs the full mount sequence of the two-argument assembleComponent,
                    // including adding the child to mComponents.
                    assembleComponent(componentContext.getComponent(), props);
                    // Layout only happens when the group's view is a ViewGroup, which requires a
                    // subclass override of getUIView.
                    if (getUIView() instanceof ViewGroup) {
                        getRuntimeContext().layout((ViewGroup) getUIView(), componentContext.getComponent().getUIView(), info.styleType, info.style);
                    }
                }, throwable -> {
                    // Assembly errors are reported through ExceptionReporter and do not propagate
                    // to the caller.
                    new ExceptionReporter(AbsComponent.class.getSimpleName() + getName() + "assemble", true, this);
                }));
    }

    /**
     * Mounts the group itself first, then assembles each described child. Each child loads in its
     * own subscription, so their views may arrive out of order.
     */
    @CallSuper
    @Override
    public void componentDidMount() {
        super.componentDidMount();
        // mChildren is filled only in componentWillMount, so it is empty if that method was
        // skipped.
        for (ComponentInfo child : mChildren) {
            assembleComponent(child);
        }
    }

    /**
     * Reads the JSON child list from this group's ComponentInfo and converts each element to a
     * ComponentInfo before the base mount runs.
     */
    @CallSuper
    @Override
    public void componentWillMount(PROPS props) {
        ComponentInfo componentInfo = getRuntimeContext().getComponentInfo();
        if (componentInfo != null) {
            // A missing or empty children string yields null or an empty array, and the group then
            // has no declared children.
            JSONArray children = JSON.parseArray(componentInfo.children);
            if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                    mChildren.add(children.getObject(i, ComponentInfo.class));
                }
            }
        }
        // Calling super last means the child list is already available to the base mount logic.
        super.componentWillMount(props);
    }

    //容器类的props针对组件变更同步刷新
    @Override
    public void componentWillReceiveProps(PROPS props) {
        // Each current child receives new props derived from the incoming group props by name.
        // mProps is updated only afterwards, so during the loop it still holds the old value.
        super.componentWillReceiveProps(props);
        Collection<IComponentized> components = mComponents.values();
        for (IComponentized component : components) {
            Object childProps = getChildProps(component.getName(), props);
            component.componentWillReceiveProps(childProps);
        }
        // Stored after the children were updated, so later assembleComponent calls derive child
        // props from the new value.
        mProps = props;
    }

    /**
     * Unmounts the group and then every child, and clears the id cache and pending assembly
     * subscriptions.
     */
    @CallSuper
    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Iterates a copy because unassembleComponent removes entries from mComponents, which
        // would break iteration over the live map.
        List<IComponentized> componentizedList = new ArrayList<>(mComponents.values());
        for (IComponentized componentized : componentizedList) {
            // With the switch on, a failing child is reported and the loop continues with the
            // remaining children. With it off, the first failure aborts the loop.
            if (sCatchLifecycle){
                try {
                    unassembleComponent(componentized);
                }catch (Throwable e){
                    ExceptionReporter.report("componentUnMount", e, false, this);
                    MessageLog.e(AbsComponent.class.getSimpleName(), " componentWillUnmount error:" + e.getMessage());
                    String monitorPageName = "";
                    if (getRuntimeContext().getParam().containsKey("monitor_scene_key")) {
                        monitorPageName = getRuntimeContext().getParam().getString("monitor_scene_key");
                    }
                    Map<String, Object> extraInfo = new HashMap<>();
                    if (!TextUtils.isEmpty(monitorPageName)) {
                        extraInfo.put("componentName", getName());
                        extraInfo.put("monitor_scene_key", monitorPageName);
                    }
                    UserConfigManger.getInstance(getRuntimeContext().getIdentifier()).getLinkMonitorProvider().monitorError(new MonitorErrorInfo(e.getMessage(), "-3004", "componentWillUnmount", "", extraInfo), "imComponent");
                    // For components flagged as core, the plugin hook is also notified of the
                    // failure.
                    if (componentized instanceof AbsComponent && ((AbsComponent) componentized).isCore()) {
                        MDCPlugins.onException(componentized);
                    }
                }
            }else {
                unassembleComponent(componentized);
            }

        }
        // Clearing the cache and disposables after all children are gone drops any stale id
        // lookups and stops assemblies still in flight.
        componentizedList.clear();
        mCacheById.clear();
        mDisposables.clear();
    }

    /**
     * Depth-first search that returns the first child assignable to cls, checking each child
     * before descending into it. Returns null for a null class or when nothing matches.
     */
    @Deprecated
    public <T> T getComponentByClass(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        for (Map.Entry<String, IComponentized> entry : mComponents.entrySet()) {
            // Subclasses match too, because isAssignableFrom tests whether the child's class
            // extends or implements cls.
            if (cls.isAssignableFrom(entry.getValue().getClass())) {
                return (T) entry.getValue();
            }
            if (entry.getValue() instanceof AbsComponentGroup) {
                T target = ((AbsComponentGroup<PROPS>) entry.getValue()).getComponentByClass(cls);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Returns every descendant assignable to cls, in depth-first, insertion order. The list is
     * empty for a null class or when nothing matches.
     */
    @Override
    public <T> List<T> getComponentsByClass(Class<T> cls) {
        List<T> components = new ArrayList<>();
        collectComponentsByClass(cls, mComponents, components);
        return components;
    }

    /**
     * Adds matching children to list and recurses into nested groups with their own child maps. A
     * parent appears before its descendants.
     */
    private <T> void collectComponentsByClass(Class<T> cls, Map<String, IComponentized> componenetzeds, List<T> list) {
        list = list == null ? new ArrayList<>() : list;
        if (cls == null || componenetzeds == null || componenetzeds.isEmpty()) {
            return;
        }
        for (Map.Entry<String, IComponentized> entry : componenetzeds.entrySet()) {
            IComponentized child = entry.getValue();
            if (child != null && cls.isAssignableFrom(child.getClass())) {
                list.add((T) child);
            }
            //递归取自身的孩子 容器的约束，不存在循环引用。
            if (child instanceof AbsComponentGroup) {
                // The recursion has no visited set, so it relies on the component tree containing
                // no cycles.
                collectComponentsByClass(cls, ((AbsComponentGroup<PROPS>) child).mComponents, list);
            }
        }
    }

    /**
     * Depth-first search returning the first descendant whose getName equals name, or null for an
     * empty name or an empty group.
     */
    @Deprecated
    public IComponentized getComponentByName(String name) {
        if (TextUtils.isEmpty(name) || mComponents.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, IComponentized> entry : mComponents.entrySet()) {
            if (name.equals(entry.getValue().getName())) {
                return entry.getValue();
            }
            if (entry.getValue() instanceof AbsComponentGroup) {
                IComponentized target = ((AbsComponentGroup<PROPS>) entry.getValue()).getComponentByName(name);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }


    /**
     * Collects every descendant with the given name, so duplicate names all appear in the result
     * in depth-first order.
     */
    @Override
    public List<IComponentized> getComponentsByName(String name) {
        List<IComponentized> components = new ArrayList<>();
        collectComponentsByName(name, mComponents, components);
        return components;
    }

    /**
     * Same traversal as collectComponentsByClass, but it matches on name equality. An empty name
     * returns immediately with nothing added.
     */
    private void collectComponentsByName(String name, Map<String, IComponentized> componenetzeds, List<IComponentized> list) {
        list = list == null ? new ArrayList<>() : list;
        if (TextUtils.isEmpty(name) || componenetzeds == null || componenetzeds.isEmpty()) {
            return;
        }
        for (Map.Entry<String, IComponentized> entry : componenetzeds.entrySet()) {
            IComponentized child = entry.getValue();
            if (child != null && name.equals(child.getName())) {
                list.add(child);
            }
            //递归取自身的孩子 容器的约束，不存在循环引用。
            if (child instanceof AbsComponentGroup) {
                collectComponentsByName(name, ((AbsComponentGroup<PROPS>) child).mComponents, list);
            }
        }
    }

    /**
     * Queries each child's view but keeps none of them, and reports no view of its own.
     */
    @Nullable
    @Override
    public View getUIView() {
        //集合类组件，
        Collection<IComponentized> components = mComponents.values();
        for (IComponentized component : components) {
            component.getUIView();
        }
        // A null return means the layout step in assembleComponent(ComponentInfo) and the
        // removeView step in unassembleComponent are skipped unless a subclass overrides this.
        return null;
    }

    /**
     * Finds a descendant by its id, which is the key in the group's map, checking the cache first
     * and then searching depth-first.
     */
    @Nullable
    @Override
    public IComponentized findComponentById(String id) {
        if (TextUtils.isEmpty(id) || mComponents.isEmpty()) {
            return null;
        }
        // Cache hits skip the tree walk. Entries are removed in unassembleComponent and cleared on
        // unmount.
        IComponentized target = mCacheById.get(id);
        if (target != null) {
            return target;
        }
        for (Map.Entry<String, IComponentized> entry : mComponents.entrySet()) {
            // Direct children match on their map key, not on a getId call.
            if (id.equals(entry.getKey())) {
                mCacheById.put(id, entry.getValue());
                return entry.getValue();
            }
            if (entry.getValue() instanceof AbsComponentGroup) {
                target = ((AbsComponentGroup<PROPS>) entry.getValue()).findComponentById(id);
                if (target != null) {
                    // Matches found in nested groups are cached here too, so the next lookup for
                    // the same id returns in one map read.
                    mCacheById.put(id, target);
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Removes the component with the given id anywhere below this group. If the id is unknown, the
     * lookup yields null and the removal does nothing.
     */
    @Override
    public void unassembleComponent(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The search is deep, but the removal below only edits this group's own map, so a
        // grandchild found here is unmounted but remains in its own parent's map.
        IComponentized componentized = findComponentById(id);
        unassembleComponent(componentized);
    }

    /**
     * Unmounts the component, detaches its view, and drops it from both the child map and the id
     * cache. It then bubbles an unassemble event upward.
     */
    @Override
    public void unassembleComponent(IComponentized component) {
        if (component != null) {
            // The child unmounts before its view is detached, so it can still reach its view
            // during cleanup.
            component.componentWillUnmount();
            View parentView = getUIView();
            View view = component.getUIView();
            // Runs only when this group's view is a ViewGroup and the child has a view.
            if (parentView != null && parentView instanceof ViewGroup && view != null) {
                ((ViewGroup) parentView).removeView(view);
            }
            // Removes by identity, dropping every entry pointing to this instance even if it was
            // stored under several keys.
            Iterator<Map.Entry<String, IComponentized>> it = mComponents.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IComponentized> entry = it.next();
                if (entry.getValue() == component) {
                    it.remove();
                }
            }
            // Cache values are compared by identity as well, removing every id that resolved to
            // this component.
            Iterator<IComponentized> cacheIt = mCacheById.values().iterator();
            while (cacheIt.hasNext()) {
                if (cacheIt.next() == component) {
                    cacheIt.remove();
                }
            }
            // Announced after removal, so listeners that look the component up no longer find it
            // here.
            dispatch(new BubbleEvent<>("event.base.frame.unAssemble", component));
        }
    }

    /**
     * Assembles an existing component using props the group derives from its own current props for
     * that component's name.
     */
    @Override
    public void assembleComponent(IComponentized componentized) {
        Object childProps = getChildProps(componentized.getName(), mProps);
        assembleComponent(componentized, childProps);
    }

    /**
     * Mounts a component as a child of this group. Order matters: context creation, parent and id
     * assignment, props writes, willMount, view monitoring, didMount, and only then insertion into
     * the map and the assemble event.
     */
    @Override
    public void assembleComponent(IComponentized componentized, Object childProps) {
        MDCPlugins.onAssemble(componentized);

        // A null component is ignored, apart from the plugin hook called above.
        if (componentized != null) {
            RuntimeContext context = componentized.getRuntimeContext();
            // A component created without a context gets a clone of the group's context, so
            // changes to its context do not alter the parent's.
            if (context == null) {    //请每一个新增的组件在构造函数就调用  if (getRuntimeContext() != null) {THIOS.onCreate(rumtimecContext)}
                try {
                    context = (RuntimeContext) getRuntimeContext().clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                componentized.onCreate(context);
            }
            MessageLog.d("MDC_TAG", "addComponent: " + componentized.getName());
            String idStr = null;
            // Only AbsComponent instances get a parent link and an id. Others get the id allocated
            // later when inserted into the map.
            boolean isIComponentized = componentized instanceof AbsComponent;
            if (isIComponentized) {
                AbsComponent absComponent = (AbsComponent) componentized;
                absComponent.assignParent(this);
                //如果是异步组件parent永远设置为，即使是异步的。
                absComponent.setAsyncDispatchParent(this);
                // An existing id is kept. Otherwise a fresh unique id is allocated, so the later
                // map key and snapshot key match it.
                if (TextUtils.isEmpty(absComponent.getId())){
                    idStr = ComponentUniqueAllocator.allocId();
                    absComponent.setId(idStr);
                }else {
                    idStr = absComponent.getId();
                }
            }
            //如果是异步组件parent永远设置为，即使是异步的。
            componentized.setDispatchParent(this);
            //AutoBinder 绑定参数 依赖于容器的param和自身
            ComponentInfo cInfo = context.getComponentInfo();
            // Props JSON from the component's own ComponentInfo is written onto childProps field
            // by field, overriding values derived by the parent.
            if (cInfo != null && !TextUtils.isEmpty(cInfo.props)) {
                ReflectUtil.writeFields(childProps, JSON.parseObject(cInfo.props));
            }
            //覆盖代码配置的值 External config has higher priority when exists.
            ComponentConfigurableInfo configurableInfo = ConfigEditor.getConfig(getRuntimeContext().getParam(), idStr);
            // External config for this id is applied only when the component has no ComponentInfo,
            // so a ComponentInfo always wins over it.
            if (cInfo == null && configurableInfo != null) {
                ReflectUtil.writeFields(childProps, JSON.parseObject(configurableInfo.props));
            }

            //parent
            String monitorPageName = "";
            // Async components only receive their props here, and their willMount is not called by
            // this method.
            if (componentized instanceof BaseAsyncComponent) {
                ((BaseAsyncComponent)componentized).setProps(childProps);
            } else if (sCatchLifecycle){
                // With the switch on, a failing willMount is reported and assembly continues to
                // didMount and insertion.
                try {
                    componentized.componentWillMount(childProps);
                }catch (Throwable e){
                    //异常上报
                    ExceptionReporter.report("componentWillMount", e, false, this);
                    MessageLog.e(AbsComponent.class.getSimpleName(), " assembleComponent error  " + e.getMessage());
                    if (getRuntimeContext().getParam().containsKey("monitor_scene_key")) {
                        monitorPageName = getRuntimeContext().getParam().getString("monitor_scene_key");
                    }
                    Map<String, Object> extraInfo = new HashMap<>();
                    if (!TextUtils.isEmpty(monitorPageName)) {
                        extraInfo.put("componentName", getName());
                        extraInfo.put("monitor_scene_key", monitorPageName);
                    }
                    UserConfigManger.getInstance(getRuntimeContext().getIdentifier()).getLinkMonitorProvider().monitorError(new MonitorErrorInfo(e.getMessage(), "-3004", "assembleComponent", "", extraInfo), "imComponent");
                    if (isIComponentized && ((AbsComponent) componentized).isCore()) {
                        MDCPlugins.onException(componentized);
                    }
                }
            }else {
                componentized.componentWillMount(childProps);
            }
            //content
            View view = componentized.getUIView();
            // When a monitor listener is registered and the component has a view, the view is
            // registered under the page's scene key, or "unknown" when the param is absent.
            IMonitorTerminatorListener monitorTerminatorListener = GlobalContainer.getInstance().get(IMonitorTerminatorListener.class);
            if (monitorTerminatorListener != null && view != null) {
                monitorPageName = getRuntimeContext().getParam().containsKey("monitor_scene_key") ? getRuntimeContext().getParam().getString("monitor_scene_key") : "unknown";
                monitorTerminatorListener.assembleComponent(monitorPageName, ComponentUniqueAllocator.allocKey(componentized.getName(), idStr), view);
            }
            //parent
            if (sCatchLifecycle){
                // A failing didMount is handled the same way, and the component is still added to
                // the group afterwards.
                try {
                    componentized.componentDidMount();
                }catch (Throwable e){
                    ExceptionReporter.report("componentDidMount", e, false, this);
                    MessageLog.e(AbsComponent.class.getSimpleName(), " assembleComponent error  " + e.getMessage());
                    //caculate the param
                    monitorPageName = "";
                    if (getRuntimeContext().getParam().containsKey("monitor_scene_key")) {
                        monitorPageName = getRuntimeContext().getParam().getString("monitor_scene_key");
                    }
                    Map<String, Object> extraInfo = new HashMap<>();
                    if (!TextUtils.isEmpty(monitorPageName)) {
                        extraInfo.put("monitor_scene_key", monitorPageName);
                    }
                    extraInfo.put("componentName", getName());
                    UserConfigManger.getInstance(context.getIdentifier()).getLinkMonitorProvider().monitorError(new MonitorErrorInfo(e.getMessage(), "-3005", "componentDidMount", "", extraInfo), "imComponent");
                    if (isIComponentized && ((AbsComponent) componentized).isCore()) {
                        MDCPlugins.onException(componentized);
                    }
                }
            }else {
                componentized.componentDidMount();
            }

            //add components must be put the end of method
            mComponents.put(ComponentUniqueAllocator.getIdMayAlloc(componentized), componentized);
            // The child is inserted just before this line, after didMount, so lookups made during
            // its mount do not find it yet. The bubble event then reaches this group's intercept
            // and mAllEvents.
            dispatch(new BubbleEvent<>("event.base.frame.assemble", componentized));
        }
    }

    /**
     * Derives a child's props from the group's props and the child's name. A null return stops
     * assembleComponent(ComponentInfo) from mounting that child.
     */
    abstract public Object getChildProps(String componentName, PROPS props);

    /**
     * Emits one component assignable to cls, then completes. Candidates are checked in order: this
     * group itself, existing descendants in depth-first order, then the first later didMount event
     * whose component matches or whose subtree contains a match.
     */
    @Override
    public <T extends IComponentized> Observable<T> observeComponentByClass(final Class<T> cls) {
        return Observable.merge(
                cls.isAssignableFrom(getClass()) ? Observable.just((T) this) : Observable.<T>empty(),
                Observable.fromIterable(getComponentsByClass(cls)),
                mAllEvents.filter(event -> {
                    // Only didMount events are considered, and they reach mAllEvents through
                    // onReceive or intercept.
                    if ("event.base.frame.didMount".equals(event.name)) {
                        if (cls.isAssignableFrom(event.object.getClass())) {
                            return true;
                        }
                        if (event.object instanceof AbsComponentGroup) {
                            List<T> list = ((AbsComponentGroup<PROPS>) event.object).getComponentsByClass(cls);
                            if (!CollectionUtil.isEmpty(list)) {
                                // When the mounted component is a group that contains a match, the
                                // first match is stored on the event so the map step can return it
                                // rather than the group.
                                if (event.ext == null) {
                                    event.ext = new HashMap<>();
                                }
                                event.ext.put(KEY_OBSC, list.get(0));
                                return true;
                            }
                        }
                    }
                    return false;
                }).map(event -> {
                    // The class test is repeated to decide between the event's own component and
                    // the stored descendant.
                    if (cls.isAssignableFrom(event.object.getClass())) {
                        return (T) event.object;
                    } else {
                        return (T) event.ext.get(KEY_OBSC);
                    }
                })).take(1)
                .doOnError(new ExceptionReporter(AbsComponent.class.getSimpleName() + getName() + "observeComponentByClass", false));
    }

    /**
     * Works like observeComponentByClass but matches on name, checking this group, then current
     * descendants, then later didMount events. take(1) emits the first match only.
     */
    @Override
    public Observable<IComponentized> observeComponentByName(final String name) {
        return Observable.merge(
                TextUtils.equals(name, getName()) ? Observable.just(this) : Observable.empty(),
                Observable.fromIterable(getComponentsByName(name)),
                mAllEvents.filter(event -> {
                    if ("event.base.frame.didMount".equals(event.name)) {
                        if (TextUtils.equals(name, ((IComponentized) event.object).getName())) {
                            return true;
                        }
                        if (event.object instanceof AbsComponentGroup) {
                            List<IComponentized> list = ((AbsComponentGroup<PROPS>) event.object).getComponentsByName(name);
                            if (!CollectionUtil.isEmpty(list)) {
                                if (event.ext == null) {
                                    event.ext = new HashMap<>();
                                }
                                event.ext.put(KEY_OBSC, list.get(0));
                                return true;
                            }
                        }
                    }
                    return false;
                }).map(event -> {
                    if (TextUtils.equals(name, ((IComponentized) event.object).getName())) {
                        return (IComponentized) event.object;
                    } else {
                        return (IComponentized) event.ext.get(KEY_OBSC);
                    }
                })
        ).take(1)
                .doOnError(new ExceptionReporter(AbsComponent.class.getSimpleName() + getName() + "observeComponentByName", false));
    }

    /**
     * Returns an already mounted component at once. Otherwise it waits for the first later
     * didMount event whose component has this id or contains it in its subtree.
     */
    @Override
    public Observable<IComponentized> observeComponentById(final String id) {
        // The fast path uses the cached deep lookup, so a component mounted before the call is
        // never waited for.
        IComponentized componentized = findComponentById(id);
        if (componentized != null) {
            return Observable.just(componentized);
        }
        // Unlike the class and name variants, this path does not include this group itself.
        return mAllEvents.filter(event -> {
            if ("event.base.frame.didMount".equals(event.name)) {
                // The event object is cast to AbsComponent, so the id can only be read from
                // components of that type.
                if (TextUtils.equals(id, ((AbsComponent) event.object).getId())) {
                    return true;
                }
                if (event.object instanceof AbsComponentGroup) {
                    IComponentized target =  ((AbsComponentGroup<PROPS>) event.object).findComponentById(id);
                    if (target != null) {
                        if (event.ext == null) {
                            event.ext = new HashMap<>();
                        }
                        event.ext.put(KEY_OBSC, target);
                        return true;
                    }
                }
            }
            return false;
        }).map(event -> {
            if (TextUtils.equals(id, ((AbsComponent) event.object).getId())) {
                return (IComponentized) event.object;
            } else {
                return (IComponentized) event.ext.get(KEY_OBSC);
            }
        }).take(1)
                .doOnError(new ExceptionReporter(AbsComponent.class.getSimpleName() + getName() + "observeComponentById", false));
    }

    /**
     * Counts only direct children, not nested descendants.
     */
    @Override
    public int getChildCount() {
        return mComponents.size();
    }

    /**
     * Copies the children in insertion order on each call, so index 0 is the first assembled
     * child. An index outside 0 to count-1 throws IndexOutOfBoundsException.
     */
    @Override
    public IComponentized getChildAt(int index) {
        return new ArrayList<>(mComponents.values()).get(index);
    }

    /**
     * Handles a notify event locally, records it for the observers, and then passes it to each
     * direct child in insertion order.
     */
    @CallSuper
    @Override
    public void onReceive(NotifyEvent event) {
        // The group processes the event before its children do.
        super.onReceive(event);
        // Pushed before the children receive the event, so observers see it first.
        mAllEvents.onNext(event);
        // A child that throws is logged and skipped, so the remaining children still receive the
        // event.
        for (IComponentized componentized : mComponents.values()) {
            try {
                componentized.onReceive(event);
            } catch (Exception e) {
                MessageLog.e(AbsComponent.class.getSimpleName(), e.toString());
            }
        }
    }

    /**
     * Records each bubble event from a child, including assemble events, before the base class
     * decides whether to stop it.
     */
    @CallSuper
    @Override
    public boolean intercept(BubbleEvent<?> eventItem) {
        // Recorded even when the base class intercepts the event.
        mAllEvents.onNext(eventItem);
        return super.intercept(eventItem);
    }

    /**
     * Starts from the group's own snapshot, or an empty map, and adds each child's snapshot under
     * that child's id.
     */
    @Override
    public Map<String, Object> getSnapshot() {
        //组件本身自定义的状态
        Map<String, Object> result = super.getSnapshot();
        if (result == null) {
            result = new HashMap<>();
        }
        //孩子内部自定义状态及布局
        Collection<IComponentized> components = mComponents.values();
        for (IComponentized child : components) {
            // Only AbsComponent children with a non-null snapshot are included. Their ids come
            // from assembly, so each entry maps to one child.
            if (child instanceof AbsComponent && child.getSnapshot() != null) {
                result.put(((AbsComponent) child).getId(), child.getSnapshot());
            }
        }
        return result;
    }
}
