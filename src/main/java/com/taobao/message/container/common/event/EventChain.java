/*
 * Builds a linear chain of event nodes. Each next call sets the current node's dispatch parent to
 * the new node and makes the new node current. For nodes a, b and c, a's parent becomes b and b's
 * parent becomes c, and dispatch can start from any node by its position.
 */
package com.taobao.message.container.common.event;

import java.util.ArrayList;
import java.util.List;

public class EventChain {
    public List<IEventNode> nodes;
    public IEventNode currentNode;

    public EventChain(IEventNode node){
        nodes = new ArrayList<>();
        nodes.add(node);
        this.currentNode = node;
    }

    public static EventChain create(IEventNode node){
        if(node==null){
            throw new IllegalArgumentException("First eventNode can't be null");
        }
        return new EventChain(node);
    }

    public EventChain next(IEventNode node){
        // A null node is skipped, leaving the chain unchanged, and the chain is still returned so
        // calls can be chained.
        if(node!=null){
            nodes.add(node);
            currentNode.setDispatchParent(node);
            currentNode = node;
        }
        return this;
    }

    public void dispatchFromIndexNode(BubbleEvent bubbleEvent,int index){
        // An index outside 0 to size-1 throws IndexOutOfBoundsException from the list.
        nodes.get(index).dispatch(bubbleEvent);
    }

    public void dispatchFromFirstNode(BubbleEvent bubbleEvent){
        nodes.get(0).dispatch(bubbleEvent);
    }

    public void dispatchFromLastNode(BubbleEvent bubbleEvent){
        nodes.get(nodes.size()-1).dispatch(bubbleEvent);
    }

    public IEventNode getLastNode(){
        return nodes.get(nodes.size()-1);
    }

    public IEventNode getFirstNode(){
        return nodes.get(0);
    }

    public IEventNode getIndexNode(int index){
        return nodes.get(index);
    }
}
