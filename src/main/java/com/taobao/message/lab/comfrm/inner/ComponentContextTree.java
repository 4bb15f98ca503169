/*
 * Holds the root context and flattens the tree into lists by following each context's childList
 * only, so adapter pool contexts are never visited. The dispatchers use the post-order list so
 * that children come before their parents.
 */
package com.taobao.message.lab.comfrm.inner;

import java.util.ArrayList;
import java.util.List;

public class ComponentContextTree {
    public ComponentContext rootComponent;

    public ComponentContextTree(ComponentContext rootComponent) {
        this.rootComponent = rootComponent;
    }

    public ComponentContext getRoot() {
        return rootComponent;
    }

    /**
     * 后序遍历
     */
    public List<ComponentContext> postOrderTraversal() {
        List<ComponentContext> list = new ArrayList<ComponentContext>();
        postOrderTraversalImpl(rootComponent, list);
        return list;
    }

    /**
     * Children in childList order, then the node: for root R with children A and B, the result is
     * A, B, R; with a grandchild C under A, it is C, A, B, R.
     */
    private void postOrderTraversalImpl(ComponentContext node, List<ComponentContext> list){
        if(node.getChildList() != null){
            for(ComponentContext componentContext : node.getChildList()){
                postOrderTraversalImpl(componentContext, list);
            }
        }
        list.add(node);
    }

    /**
     * 先序遍历
     */
    public List<ComponentContext> preOrderTraversal() {
        List<ComponentContext> list = new ArrayList<ComponentContext>();
        preOrderTraversalImpl(rootComponent, list);
        return list;
    }

    /**
     * Node before its children: R, A, C, B for the same tree. A null root throws
     * NullPointerException on the first getChildList call.
     */
    private void preOrderTraversalImpl(ComponentContext node, List<ComponentContext> list){

        list.add(node);

        if(node.getChildList() != null){
            for(ComponentContext componentContext : node.getChildList()){
                preOrderTraversalImpl(componentContext, list);
            }
        }
    }
}
