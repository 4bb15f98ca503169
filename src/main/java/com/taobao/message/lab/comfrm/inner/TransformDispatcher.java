/*
 * Chains the transformers of every context, children before parents, so each one receives the
 * SharedState the previous one returned. Each wrapper reads its component's slice, runs the
 * component's transformer and writes the result back only if the returned object differs. For a
 * context with an adapter, a wrapper built with a negative index also builds and runs a dispatcher
 * for the subtree of each list item chosen by select, passing the shared state through them before
 * writing its own result.
 */
package com.taobao.message.lab.comfrm.inner;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;

import java.util.ArrayList;
import java.util.List;

public class TransformDispatcher implements Transformer {
    public List<Transformer> mList = new ArrayList<Transformer>();

    public TransformDispatcher() {
    }

    public static TransformDispatcher buildDispatcher(ComponentContextTree contextTree) {
        // -1 marks the contexts as not list items, so the wrappers use the plain Connector paths.
        return buildDispatcher(contextTree, -1);
    }

    public static Transformer wrapper(final ComponentContext componentContext, final int adapterIndex) {
        if (componentContext.getTransformer() != null) {
            return new Transformer() {

                @Override
                public State transform(Action action, State state) {
                    SharedState sharedState = (SharedState) state;
                    // adapterIndex is fixed when the wrapper is built, not on each call.
                    State myState = componentContext.getState(sharedState, adapterIndex);
                    State out = componentContext.getTransformer().transform(action, myState);

                    if (adapterIndex < 0 && componentContext.getAdapter() != null) {
                        /**
                         * 列表项自身也可以转移信号，需要概用这些信号
                         */
                        for(int i = 0, length = componentContext.getAdapter().itemCount(myState); i < length ; i++){
                            // Item count and keys come from this component's state as read before
                            // its transformer ran; e.g. three items that select keys a, b, a run
                            // the transformers under pool contexts a, b and a again, in that
                            // order.
                            String listItemKey = componentContext.getAdapter().select(myState, i);
                            ComponentContext listItemContext = componentContext.findAdapterChild(listItemKey);
                            if (listItemContext == null) {
                                continue;
                            }
                            // A fresh dispatcher is built for every item on every action, covering
                            // the chosen pool context and its childList descendants.
                            TransformDispatcher transformDispatcher = TransformDispatcher.buildDispatcher(new ComponentContextTree(listItemContext));
                            // The result is kept, so state changes made by list-item
                            // transformers reach the returned state.
                            sharedState = (SharedState) transformDispatcher.dispatch(action, sharedState);
                        }
                    }

                    // Identity check: a transformer signals no change by returning the state it
                    // was given; the write lands on top of any item changes already in
                    // sharedState.
                    if (out != myState) {
                        sharedState = componentContext.writeState(sharedState, out, adapterIndex);
                    }
                    return sharedState;
                }
            };
        }
        return null;
    }

    /**
     * 算子作用
     */
    public State dispatch(Action action, State state) {
        return transform(action, state);
    }

    /**
     * Contexts without a transformer are skipped; a null tree gives an empty chain that returns
     * its input unchanged.
     */
    public static TransformDispatcher buildDispatcher(ComponentContextTree contextTree, int adapterIndex) {
        TransformDispatcher transformDispatcher = new TransformDispatcher();

        if (contextTree != null) {
            /**
             * 后序遍历，子节点先于父节点处理
             */
            List<ComponentContext> list = contextTree.postOrderTraversal();
            for (ComponentContext componentContext : list) {
                Transformer dispatcher = wrapper(componentContext, adapterIndex);
                if (dispatcher != null) {
                    transformDispatcher.mList.add(dispatcher);
                }
            }
        }
        return transformDispatcher;

    }

    @Override
    public State transform(Action action, State state) {
        // Left fold over mList: with wrappers for child A, child B and parent R, R receives the
        // state produced after A and B.
        State sharedState = state;
        for (Transformer t : this.mList) {
            sharedState = t.transform(action, sharedState);
        }
        return sharedState;
    }
}
