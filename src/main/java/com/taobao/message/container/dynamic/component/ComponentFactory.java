/*
 * Creates, caches and hands out components for one activity-based container, keeping at most one
 * instance per key from ComponentUniqueAllocator.allocKey(name, bizId) in a concurrent map.
 * getComponent fills missing fields of a ComponentInfo from ConfigEditor and returns a cached
 * instance at once. On a miss it loads one by name through the async factory, gives it an id and
 * an action bridge, stores it with putIfAbsent and calls onCreate. injectComponent checks a ready
 * instance, puts it into the same map and returns a status code, while the memory methods read,
 * copy or remove entries without loading. bindOpenContext has to run before
 * getComponent(ComponentInfo).
 */
package com.taobao.message.container.dynamic.component;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionManager;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;
import com.taobao.message.container.common.component.support.ComponentUniqueAllocator;
import com.taobao.message.container.common.component.support.ConfigEditor;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.dynamic.BaseAsyncFactory;
import com.taobao.message.container.dynamic.IAsyncFactory;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description : ComponentFactory
 */
public class ComponentFactory implements IComponentFactory{

    /**
     * Result codes of injectComponent: SUCCESS is the only positive value, and each negative code
     * names the first failed check, tested in the order null component, empty name, negative
     * version.
     */
    public static final int INVALID_VERSION = -103;
    public static final int NULL_COMPONENT = -101;
    public static final int NULL_NAME = -100;
    public static final int NULL_VIEW = -102;
    public static final int SUCCESS = 1;

    public static final String TAG = "ComponentFactory";

    /**
     * Supplies the Application for the default async factory and is the fallback source of an
     * OpenContext when none is bound.
     */
    public Activity mContext;

    //整个container的opencontext
    public OpenContext mOpenContext;

    /**
     * Loads a new instance by name on a cache miss in getComponent; either constructor leaves it
     * non-null.
     */
    public IAsyncFactory<IComponentized> mFactory;

    /**
     * component cache,以allocKey生成的key索引
     * 由getComponent接口保证同一个key只有一个实例
     */
    public ConcurrentHashMap<String, IComponentized> mComponentById = new ConcurrentHashMap<String, IComponentized>();

    public ComponentFactory(Activity activity) {
        this.mContext = activity;
        mFactory = new BaseAsyncFactory<>(mContext.getApplication());
    }

    /**
     * 给factory绑定上所属的openContext
     */
    @Override
    public void bindOpenContext(OpenContext openContext){
        // Must run before getComponent(ComponentInfo), which calls getParam on this field with no
        // null check; the one-argument injectComponent also passes it into the RuntimeContext.
        this.mOpenContext = openContext;
    }

    /**
     * A null factory falls back to the same BaseAsyncFactory built from the activity's Application
     * that the one-argument constructor uses.
     */
    public ComponentFactory(Activity activity, IAsyncFactory<IComponentized> factory) {
        this.mContext = activity;
        if(factory != null) {
            this.mFactory = factory;
        }else{
            this.mFactory = new BaseAsyncFactory<>(mContext.getApplication());
        }
    }

    /**
     * @return success,or error code
     */
    @Override
    public int injectComponent(IComponentized component,String id){
        if(component == null){
            return NULL_COMPONENT;
        }
        if(TextUtils.isEmpty(component.getName())){
            return NULL_NAME;
        }
        if(component.getVersion() < 0){
            return INVALID_VERSION;
        }
        // The id is copied only onto AbsComponent instances and only when non-empty; for any other
        // type it affects only the cache key.
        if(component instanceof AbsComponent){
            if(!TextUtils.isEmpty(id)){
                ((AbsComponent) component).setId(id);
            }
        }
        String key = ComponentUniqueAllocator.allocKey(component.getName(), id);
        // A plain put replaces any instance already cached under the same key, unlike the
        // putIfAbsent in getComponent; onCreate is not run here, so the caller must have created
        // the component, as the one-argument overload does.
        mComponentById.put(key,component);
        return SUCCESS;
    }

    @Override
    @ComponentErrorCode
    public int injectComponent(IComponentized component){
        // onCreate runs before the checks and before the id is read, with a RuntimeContext that
        // carries no ComponentInfo, so whatever id the component holds after onCreate becomes part
        // of the cache key.
        component.onCreate(new RuntimeContext(mOpenContext));
        String id = null;
        if(component instanceof AbsComponent){
            id = ((AbsComponent) component).getId();
        }
        return injectComponent(component,id);
    }

    @Override
    public Observable<IComponentized> getComponent(String componentName) {
        return getComponent(componentName,null);
    }

    @Override
    public Observable<IComponentized> getComponent(String name, String bizId) {
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.name = name;
        componentInfo.bizId = bizId;
        return getComponent(componentInfo);
    }


    @Override
    public Observable<IComponentized> getComponent(@NonNull final ComponentInfo componentInfo) {
        final String name = componentInfo.name;
        final String id = componentInfo.bizId;
        // The key uses the caller's bizId as given, before any id is generated below; with a null
        // bizId, every call for the same name shares the allocKey(name, null) entry.
        final String key = ComponentUniqueAllocator.allocKey(name,id);
        //获取bizId对应的配置
        ComponentConfigurableInfo componentConfigurableInfo = ConfigEditor.getConfig(mOpenContext.getParam(),id);
        if(componentConfigurableInfo != null){
            /**
             * componentInfo中为空的字段由配置自动补上
             */
            if(TextUtils.isEmpty(componentInfo.bizData) && !TextUtils.isEmpty(componentConfigurableInfo.bizData)){
                componentInfo.bizData = componentConfigurableInfo.bizData;
            }
            if(TextUtils.isEmpty(componentInfo.props) && !TextUtils.isEmpty(componentConfigurableInfo.props)){
                componentInfo.props = componentConfigurableInfo.props;
            }
            if(TextUtils.isEmpty(componentInfo.extensions) && !TextUtils.isEmpty(componentConfigurableInfo.extensions)){
                componentInfo.extensions = componentConfigurableInfo.extensions;
            }
            if(TextUtils.isEmpty(componentInfo.exclusiveExtensions) && !TextUtils.isEmpty(componentConfigurableInfo.exclusiveExtensions)){
                componentInfo.exclusiveExtensions = componentConfigurableInfo.exclusiveExtensions;
            }
            if(TextUtils.isEmpty(componentInfo.actions) && !TextUtils.isEmpty(componentConfigurableInfo.actions)){
                componentInfo.actions = componentConfigurableInfo.actions;
            }
        }
        // A cache hit is returned synchronously and onCreate is not run again, so the values
        // merged above do not reach the component.
        IComponentized component = mComponentById.get(key);
        if (component != null) {
            return Observable.just(component);
        } else {
            // Nothing is loaded until subscription; the map step assigns identity and caches, then
            // doOnNext creates the component.
            Observable<IComponentized> observable = mFactory.loadTargetAsync(name)
                    .map(new Function<IComponentized, IComponentized>() {
                        @Override
                        public IComponentized apply(@NonNull IComponentized component) throws Exception {
                            if(component instanceof AbsComponent){
                                String componentId;
                                if(id != null){
                                    componentId = id;
                                }else{
                                    // Without a bizId a fresh id is generated and written back
                                    // into componentInfo.bizId for the RuntimeContext, yet the
                                    // cache key stays allocKey(name, null): name "chat" with a
                                    // null bizId is stored under allocKey("chat", null) while its
                                    // id is the generated value.
                                    componentId = ComponentUniqueAllocator.allocId();
                                }
                                AbsComponent absComponent = (AbsComponent) component;
                                absComponent.setId(componentId);
                                if(componentInfo.bizId == null){
                                    componentInfo.bizId = componentId;
                                }
                                /**
                                 * 为component添加actionBridge
                                 */
                                ActionBridge4Component componentActionBridge = ActionManager.instance().getComponentActionBridge(component.getName());
                                // The bridge is looked up by component name, not by id; a null
                                // result adds nothing.
                                if(componentActionBridge != null) {
                                    absComponent.addActionBridge(componentActionBridge);
                                }
                            }
                            //保证getComponent得到的component都是相同的
                            IComponentized resComponent = mComponentById.putIfAbsent(key,component);
                            if(resComponent != null){
                                return resComponent;
                            }
                            // putIfAbsent is atomic; when concurrent map steps race, only the
                            // first instance is kept and the others return it.
                            return component;
                        }
                    })
                    .subscribeOn(MainThreadScheduler.create())
                    .doOnNext(new Consumer<IComponentized>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull IComponentized component) throws Exception {
                            // The bound OpenContext is preferred, otherwise one is taken from the
                            // activity. If neither exists, debug builds throw, which errors the
                            // stream, while other builds only log and call onCreate with a null
                            // context.
                            OpenContext openContext = mOpenContext;
                            if(openContext == null){
                                openContext = MDCUtil.getOpenContextFromContext(mContext);
                            }
                            if (openContext == null) {
                                MessageLog.e(TAG, "OpenContext is null when onCreate !!! Your activity or fragment should implement INeedDynamicContainer");
                                if (Env.isDebug()) {
                                    throw new IllegalArgumentException("OpenContext is null when onCreate !!! Your activity or fragment should implement INeedDynamicContainer");
                                }
                            }
                            // Runs for each emitted item, with the merged componentInfo including
                            // any generated bizId.
                            component.onCreate(new RuntimeContext(openContext,componentInfo));
                        }
                    });
            return observable;
        }
    }

    /**
     * 获取所有Component,实际就是去component pool里面去取
     */
    @Override
    public List<IComponentized> getAllComponentsFromMemory() {
        // Returns a copy, so changing the list leaves the cache untouched; entries changed
        // concurrently during the copy may or may not appear.
        List<IComponentized> res = new ArrayList<>(mComponentById.values());
        return res;
    }

    @Nullable
    @Override
    public IComponentized getComponentFromMemory(String componentName) {
        return getComponentFromMemory(componentName,null);
    }

    /**
     * get Component from pool
     */
    @Nullable
    @Override
    public IComponentized getComponentFromMemory(String name, String bizId) {
        String key = ComponentUniqueAllocator.allocKey(name,bizId);
        // Looks only in the cache and never loads; returns null when nothing is stored for the
        // key.
        IComponentized component = mComponentById.get(key);
        return component;
    }

    @Nullable
    @Override
    public IComponentized pollComponentFromMemory(String componentName) {
        return pollComponentFromMemory(componentName,null);
    }

    @Nullable
    @Override
    public IComponentized pollComponentFromMemory(String name, String bizId) {
        String key = ComponentUniqueAllocator.allocKey(name,bizId);
        // Removing the entry means the next getComponent for the same name and bizId loads and
        // creates a new instance; the removed component gets no lifecycle call here.
        return mComponentById.remove(key);
    }
}
