/*
 * Wraps one component in the tree. initComponent copies the component's initial state,
 * transformer, effect, view builder, dependencies and adapter, then recursively builds a child
 * context for each dependency and each adapter pool entry that has a component. Each context owns
 * a numeric id, and its slice of a SharedState is found either through its parent dependency's
 * connector or, by default, under that id as a string. getState and writeState come in two forms:
 * an index below zero uses the plain Connector, and an index of zero or more marks a list item and
 * uses the AdapterConnector. buildViewStep walks the same children to assemble a ViewObject tree.
 */
package com.taobao.message.lab.comfrm.inner;

import androidx.annotation.Nullable;

import com.taobao.message.lab.comfrm.core.Adapter;
import com.taobao.message.lab.comfrm.core.AdapterConnector;
import com.taobao.message.lab.comfrm.core.Component;
import com.taobao.message.lab.comfrm.core.Connector;
import com.taobao.message.lab.comfrm.core.Dependency;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentContext {

    /**
     * 在父组件中的依赖描述
     */
    public Dependency parentDependency;
    /**
     * 分配的id
     */
    public long componentId;
    /**
     * 真实组件
     */
    public Component component;
    /**
     * 自身状态的初始值
     */
    public State initState;
    /**
     * action变换算子
     */
    public Transformer transformer;
    /**
     * 副作用算子
     */
    public Effect effect;
    /**
     * 计算逻辑
     */
    @Nullable
    public ViewBuilder viewBuilder;
    /**
     * 依赖描述
     */
    @Nullable
    public List<Dependency> dependencies;
    /**
     * 列表项的的依赖集描述
     */
    @Nullable
    public Adapter adapter;
    /**
     * 路由表，用于快速找到子节点
     */
    @Nullable
    public Map<String, ComponentContext> childMap;
    /**
     * Same children as childMap, in creation order; if two dependencies share a name, the map
     * keeps only the last while the list keeps both, so traversals can reach a context that
     * findChild cannot.
     */
    @Nullable
    public List<ComponentContext> childList;
    /**
     * Contexts for the adapter pool, keyed by dependency name; buildViewStep and list-item
     * transforms pick from it with the key that adapter.select returns.
     */
    @Nullable
    public Map<String, ComponentContext> adapterChildMap;
    /**
     * Pool contexts in pool order; unlike childList, ComponentContextTree traversals do not follow
     * it.
     */
    @Nullable
    public List<ComponentContext> adapterChildList;

    /**
     * Counter shared by every context. The first context made gets id 0, the next 1, and so on,
     * and the id as a string (for example "3") is the default key of the context's slot in
     * SharedState.
     */
    public static long nextComponentId = 0;

    public ComponentContext(Dependency parentDependency) {
        this.parentDependency = parentDependency;
        this.componentId = nextComponentId++;
    }

    /**
     * 补齐Context信息
     *
     * @param component
     */
    public void initComponent(Component component) {
        // The other methods read these fields, so this must run before they are used.
        this.component = component;
        this.initState = this.component.initState();
        this.transformer = this.component.transformer();
        this.effect = this.component.effect();
        this.viewBuilder = this.component.viewBuilder();
        this.dependencies = this.component.dependencies();
        this.adapter = this.component.dependencyAdapter();
        // Adapter children are created before dependency children. With root id 0, one pool entry
        // and one dependency, neither having descendants, the pool context gets id 1 and the
        // dependency context gets id 2.
        if (this.adapter != null) {
            List<Dependency> pool = this.adapter.pool();
            this.adapterChildMap = new HashMap(pool.size());
            this.adapterChildList = new ArrayList(pool.size());
            for (Dependency dependency : pool) {
                // 组件为空的依赖不放入路由
                if (dependency.getComponent() != null) {
                    ComponentContext componentContext = new ComponentContext(dependency);
                    // Recursive call: the whole subtree under this entry is built, and its ids
                    // taken, before the next entry is processed.
                    componentContext.initComponent(dependency.getComponent());
                    this.adapterChildMap.put(dependency.getName(), componentContext);
                    this.adapterChildList.add(componentContext);
                }
            }
        }
        if (this.dependencies != null) {
            // Sized to the dependency count, but entries without a component are skipped, so the
            // map and list can hold fewer items than there are dependencies.
            this.childMap = new HashMap(this.dependencies.size());
            this.childList = new ArrayList(this.dependencies.size());
            for (Dependency dependency : this.dependencies) {
                // 组件为空的依赖不放入路由
                if (dependency.getComponent() != null) {
                    ComponentContext componentContext = new ComponentContext(dependency);
                    componentContext.initComponent(dependency.getComponent());
                    this.childMap.put(dependency.getName(), componentContext);
                    this.childList.add(componentContext);
                }
            }
        }
    }

    /**
     * 视图自身的计算步骤
     *
     * @param sharedState
     * @param index       列表项索引
     * @return null 表示不渲染
     */
    @Nullable
    public ViewObject buildViewStep(SharedState sharedState, int index) {
        // Without a view builder this component and its whole subtree render nothing, because
        // children are reached only from here.
        if (this.viewBuilder == null) {
            return null;
        }

        /**
         * 求自身视图
         */
        State state = getState(sharedState, index);
        ViewObject thisViewObject = this.viewBuilder.build(state);

        /**
         * 依赖的子组件合并到自身视图中
         */
        if (this.dependencies != null) {
            // Children are visited in dependency order and receive this call's index unchanged, so
            // under a list item they resolve state with the item's index; a dependency whose
            // component was null has no childMap entry and is skipped.
            for (Dependency dependency : this.dependencies) {
                String name = dependency.getName();
                if (this.childMap.get(name) != null) {
                    ViewObject childViewObject = this.childMap.get(name).buildViewStep(sharedState, index);
                    if (childViewObject != null) {
                        // A child that returns null leaves no entry under its name.
                        thisViewObject.child.put(name, childViewObject);
                    }
                }
            }
        }

        // 求列表子集合，非index求其他列表子项
        if (adapter != null) {
            // itemCount and select are evaluated on this component's own state; each item is built
            // with its position i as index, e.g. item 2 calls getState(sharedState, 2) on the
            // chosen pool context, which reads through that pool dependency's AdapterConnector.
            for (int i = 0, length = this.adapter.itemCount(state); i < length; i++) {
                String selectKey = this.adapter.select(state, i);
                // If select returns a key with no adapter child, the lookup yields null and the
                // item is skipped.
                ComponentContext componentContext = findAdapterChild(selectKey);
                if (componentContext == null) {
                    continue;
                }
                ViewObject listviewObject = componentContext.buildViewStep(sharedState, i);
                if (listviewObject != null) {
                    // Items that render nothing are left out, so positions in dynamicChild can
                    // differ from item indices.
                    thisViewObject.dynamicChild.add(listviewObject);
                }
            }
        }

        return thisViewObject;
    }

    public State getState(SharedState sharedState, int index) {
        // A negative index, such as the -1 HRuntime passes for the root, means the context is not
        // a list item and takes the plain Connector path.
        if (index < 0) {
            return getState(sharedState);
        }

        State state = null;
        // The indexed path needs a parent dependency whose AdapterConnector has a readStateKey;
        // otherwise the state comes from the slot keyed by this context's id and the index plays
        // no part, so every item built from the same pool context sees the same slot.
        if (this.getParentDependency() != null && getParentDependency().getAdapterConnector() != null &&
                getParentDependency().getAdapterConnector().readStateKey() != null) {

            /**
             * 依赖自定义的状态
             */
            AdapterConnector adapterConnector = this.getParentDependency().getAdapterConnector();
            // mapState receives what SharedState.use returns for the read key, plus the item
            // index, and derives this item's state from them.
            state = adapterConnector.mapState(sharedState.use(adapterConnector.readStateKey()), index);
        } else {

            /**
             * 默认的子节点组件状态
             */
            state = sharedState.use(String.valueOf(componentId));
        }

        return state;
    }

    public SharedState writeState(SharedState sharedState, State newValue, int index) {
        // Same split as getState: a negative index writes through the plain Connector.
        if (index < 0) {
            return writeState(sharedState, newValue);
        }
        SharedState outValue = sharedState;
        if (this.getParentDependency() != null && getParentDependency().getAdapterConnector() != null &&
                getParentDependency().getAdapterConnector().writeStateKey() != null) {
            AdapterConnector adapterConnector = this.getParentDependency().getAdapterConnector();
            Map<String, State> map = adapterConnector.publishState(sharedState.use(adapterConnector.writeStateKey()), newValue, index);
            // A null map from publishState means there is nothing to write, and the incoming
            // SharedState object is returned as is, which callers treat as no change.
            if (map != null) {
                // merge returns another SharedState object carrying the published entries, so
                // callers that compare by identity see a change.
                outValue = sharedState.merge(sharedState, map);
            }
        } else {
            // Default path: the new value replaces this context's id slot, e.g. id 5 writes under
            // the key "5".
            Map<String, State> map = new HashMap<String, State>();
            map.put(String.valueOf(componentId), newValue);
            outValue = sharedState.merge(sharedState, map);
        }
        return outValue;
    }

    /**
     * Returns null when there are no dependencies or no child with that name.
     */
    public ComponentContext findChild(String componentName) {
        if (childMap != null) {
            return childMap.get(componentName);
        }
        return null;
    }

    /**
     * Returns null when there is no adapter or the key names no pool context.
     */
    public ComponentContext findAdapterChild(String dependencyName) {
        if (adapterChildMap != null) {
            return adapterChildMap.get(dependencyName);
        }
        return null;
    }

    /**
     * Non-list write; it needs a Connector with a writeStateKey, whose publishState receives the
     * current value under that key and the new value and returns the entries to store.
     */
    public SharedState writeState(SharedState sharedState, State newValue) {
        SharedState outValue = sharedState;
        if (this.getParentDependency() != null && getParentDependency().getConnector() != null &&
                getParentDependency().getConnector().writeStateKey() != null) {
            Connector connector = this.getParentDependency().getConnector();
            Map<String, State> map = connector.publishState(sharedState.use(connector.writeStateKey()), newValue);
            if (map != null) {
                outValue = sharedState.merge(sharedState, map);
            }
        } else {
            Map<String, State> map = new HashMap<String, State>();
            map.put(String.valueOf(componentId), newValue);
            outValue = sharedState.merge(sharedState, map);
        }
        return outValue;
    }


    public State getState(SharedState sharedState) {
        State state = null;
        // A Connector without a readStateKey falls back to the id slot even if it has a
        // writeStateKey, so reads and writes can target different slots.
        if (this.getParentDependency() != null && getParentDependency().getConnector() != null &&
                getParentDependency().getConnector().readStateKey() != null) {

            /**
             * 依赖自定义的状态
             */
            Connector connector = this.getParentDependency().getConnector();
            state = connector.mapState(sharedState.use(connector.readStateKey()));
        } else {

            /**
             * 默认的子节点组件状态
             */
            state = sharedState.use(String.valueOf(componentId));
        }

        return state;
    }

    public Dependency getParentDependency() {
        return parentDependency;
    }

    public long getComponentId() {
        return componentId;
    }

    public Component getComponent() {
        return component;
    }

    public State getInitState() {
        return initState;
    }

    public Transformer getTransformer() {
        return transformer;
    }

    public Effect getEffect() {
        return effect;
    }

    @Nullable
    public ViewBuilder getViewBuilder() {
        return viewBuilder;
    }

    @Nullable
    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @Nullable
    public List<ComponentContext> getChildList() {
        return childList;
    }

    @Nullable
    public List<ComponentContext> getAdapterChildList() {
        return adapterChildList;
    }


}
