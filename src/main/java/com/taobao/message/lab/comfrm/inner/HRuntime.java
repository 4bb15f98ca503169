/*
 * Runs a component tree. initComponent builds the context tree, the transformer and effect
 * dispatchers and the initial shared state, then dispatches a first action. Each dispatched action
 * is handed to Schedules.logic. When it runs, the transformers produce the next SharedState, and
 * the root view is rebuilt and rendered if the state object changed or nothing has rendered yet.
 * Effects then run against the resulting state with this runtime as their dispatcher, so they can
 * dispatch further actions.
 */
package com.taobao.message.lab.comfrm.inner;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Component;
import com.taobao.message.lab.comfrm.core.Connector;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.ViewObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HRuntime implements ActionDispatcher {


    public Render render;

    public ComponentContextTree componentContextTree;

    public TransformDispatcher transformDispatcher;

    public EffectDispatcher effectDispatcher;

    /**
     * Cleared only in renderStep, which runs only when the root produces a ViewObject; while it
     * stays true, every action rebuilds the view.
     */
    public boolean isFirstRender = true;

    public HRuntime(Render render) {
        Aspect.startCreateRuntime();
        this.render = render;
        // Empty until buildShareState fills it.
        this.state = new SharedState();
    }

    private void renderStep(ViewObject viewObject) {
        if (this.render != null) {
            this.render.render(viewObject, this);
        }
        if(isFirstRender){
            isFirstRender = false;
            Aspect.firstRender();
        }
    }

    public SharedState state;

    public void initComponent(Component rootComponent) {

        // The root has no parent dependency, so its state lives in the slot keyed by its id.
        ComponentContext componentContext = new ComponentContext(null);
        componentContext.initComponent(rootComponent);

        componentContextTree = new ComponentContextTree(componentContext);
        transformDispatcher = TransformDispatcher.buildDispatcher(componentContextTree);
        effectDispatcher = EffectDispatcher.buildDispatcher(componentContextTree);

        // Needs componentContextTree, so it comes after the tree is built and before the first
        // action is dispatched.
        buildShareState();

        this.dispatch(new Action.Build("component.frm.std.first").build());
    }


    /**
     * 构建共享状态
     */
    public void buildShareState() {
        Map<String, State> map = new HashMap<String, State>();
        //具备依赖关系的自定义状态需要由自定义连接器进行共享
        List<ComponentContext> list = componentContextTree.postOrderTraversal();
        if (list != null) {
            for (ComponentContext componentContext : list) {

                State state = componentContext.getInitState();
                // Unlike writeState, a connector alone is enough here, with no writeStateKey
                // check; publishState receives the map built so far rather than a SharedState, and
                // a null result writes nothing for this context.
                if (componentContext.getParentDependency() != null && componentContext.getParentDependency().getConnector() != null) {
                    Connector connector = componentContext.getParentDependency().getConnector();
                    Map<String, State> outMap = connector.publishState(map, state);
                    if (outMap != null) {
                        map.putAll(outMap);
                    }
                } else {
                    map.put(String.valueOf(componentContext.getComponentId()), state);
                }
            }
        }
        // Here state is the field, so the initial entries are merged into the SharedState created
        // in the constructor.
        this.state = state.merge(state, map);

    }

    @Override
    public void dispatch(final Action action) {
        Schedules.logic(new Runnable() {
            @Override
            public void run() {
                // handleAction must run first because it updates state before the view is built;
                // -1 marks the root as not a list item.
                if (HRuntime.this.handleAction(action) || isFirstRender) {
                    ViewObject viewObject = componentContextTree.getRoot().buildViewStep(state,-1);
                    if (viewObject != null) {
                        HRuntime.this.renderStep(viewObject);
                    }
                }
                // Effects run for every action, whether or not it rendered, and see the state
                // after transformation.
                effectDispatcher.dispatch(action, state, HRuntime.this);
            }
        });

    }

    public void end(){
        dispatch(new Action.Build("component.frm.std.end").build());
    }

    /**
     * Returns true only when the transformer chain returned a different SharedState object; a
     * transformer that changes nothing returns the same object, and rendering is skipped.
     */
    public boolean handleAction(Action action) {
        Aspect.startHandleAction(action, state);
        SharedState oldValue = state;
        state = (SharedState) transformDispatcher.dispatch(action, state);
        if (oldValue != state) {
            Aspect.stateChanged(componentContextTree.getRoot().getComponent(),action, oldValue, state);
        }
        Aspect.endHandleAction(action, state);
        return state != oldValue;
    }

}
