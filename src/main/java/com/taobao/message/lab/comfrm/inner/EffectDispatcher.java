/*
 * Collects the effect of every context in the tree, children before parents, and runs them in that
 * order for each action until one reports that it handled the action. Each wrapper narrows the
 * shared state to its own component's slice before calling the component's effect.
 */
package com.taobao.message.lab.comfrm.inner;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;

import java.util.ArrayList;
import java.util.List;

public class EffectDispatcher {
    public List<Effect> mList = new ArrayList<Effect>();

    public EffectDispatcher() {
    }

    /**
     * A null tree yields an empty dispatcher whose dispatch does nothing; contexts without an
     * effect are skipped.
     */
    public static EffectDispatcher buildDispatcher(ComponentContextTree contextTree) {

        EffectDispatcher effectDispatcher = new EffectDispatcher();

        if (contextTree != null) {
            /**
             * 后序遍历，子节点先于父节点处理
             */
            List<ComponentContext> list = contextTree.postOrderTraversal();
            for (ComponentContext componentContext : list) {
                Effect dispatcher = EffectDispatcher.wrapper(componentContext);
                if (dispatcher != null) {
                    effectDispatcher.mList.add(dispatcher);
                }
            }
        }

        return effectDispatcher;
    }

    public static Effect wrapper(final ComponentContext componentContext) {
        if (componentContext.getEffect() != null) {
            return new Effect() {


                @Override
                public boolean effect(Action action, State state, ActionDispatcher dispatcher) {
                    // The runtime passes its SharedState, and the cast fails for any other State
                    // type; effects always read through the non-list getState.
                    SharedState sharedState = (SharedState) state;
                    State myState = componentContext.getState(sharedState);
                    return componentContext.getEffect().effect(action, myState, dispatcher);
                }
            };
        }

        return null;
    }

    /**
     * 产生副作用，某个算子返回true后停止
     */
    public void dispatch(Action action, State state, ActionDispatcher dispatcher) {
        /**
         * 依次对action产生的副作用
         */
        for (Effect effect : this.mList) {
            // Returning true stops the chain, so a child's effect that returns true keeps its
            // ancestors' effects from seeing the action.
            if (effect.effect(action, state, dispatcher)) {
                break;
            }
        }
    }

}
