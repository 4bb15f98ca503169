/*
 * Keeps an ordered, duplicate-free queue of messages whose content is Audio, with readStatus 0 and
 * headType 1, so they can be stepped through in turn. AudioPlayList only forwards calls to an
 * anonymous LinkedDeque whose overridden filter decides what gets in. Each add runs the filter,
 * then a uniqueSet check, and only then links a node. next and remove both walk the chain from
 * first by equals, and remove also drops the element from uniqueSet, so a removed message can be
 * added again.
 */
package com.taobao.message.chat.message.audio;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AudioPlayList{

    /**
     * The base filter rejects every element, so this override is the only way anything is
     * admitted; other messages are silently ignored by every add.
     */
    public LinkedDeque<MessageVO> linkedDeque = new LinkedDeque<MessageVO>() {
        @Override
        public boolean filter(MessageVO messageVO) {
            return messageVO.content instanceof Audio && messageVO.readStatus== 0 && messageVO.headType== 1;
        }
    };

    public void addFirst(MessageVO vo){
        linkedDeque.addFirst(vo);
    }

    public void addLast(MessageVO vo){
        linkedDeque.addLast(vo);
    }

    public MessageVO getFirst(){
        return linkedDeque.getFirst();
    }

    public MessageVO getLast(){
        return linkedDeque.getLast();
    }

    /**
     * Returns the message queued right after vo, or null when vo is last or not queued.
     */
    public MessageVO next(MessageVO vo){
        return linkedDeque.next(vo);
    }

    public void remove(MessageVO vo){
        linkedDeque.remove(vo);
    }

    public void addFirst(List<MessageVO> list) {
        linkedDeque.addFirst(list);
    }
    public void addLast(List<MessageVO> list) {
        linkedDeque.addLast(list);
    }


    /**
     * Doubly linked list with first and last ends; uniqueSet mirrors its contents so an element
     * equal to a queued one is ignored rather than linked twice.
     */
    public static class LinkedDeque<T>{
        public static class Node<T>{
            public T node;
            public Node<T> prior;
            public Node<T> next;

            public Node(T node){
                this.node = node;
            }

        }

        public Node<T> last;
        public Node<T> first;
        public HashSet<T> uniqueSet = new HashSet<>();

        public boolean filter(T t){
            return false;
        }

        public void addFirst(T t) {
            if(!filter(t)){
                return;
            }
            // The duplicate check runs after the filter, so uniqueSet only ever holds elements
            // that passed it.
            if(uniqueSet.contains(t)){
                return;
            }
            uniqueSet.add(t);
            Node<T> node = new Node<>(t);
            // With no first node, the new node goes in front of any existing last, and it also
            // becomes last when the list was empty.
            if (first == null) {
                first = node;
                node.prior = null;
                node.next = last;
                if (last != null) {
                    last.prior = node;
                } else {
                    last = node;
                }

            } else {
                first.prior = node;
                node.next = first;
                first = node;
            }

        }

        public void addLast(T t) {
            if(!filter(t)){
                return;
            }
            if(uniqueSet.contains(t)){
                return;
            }
            uniqueSet.add(t);
            Node<T> node = new Node<>(t);
            // With no last but a first node, the new node is spliced in right after first and
            // becomes last; with neither, it becomes the sole element at both ends.
            if (last == null) {
                if(first != null){
                    node.prior = first;
                    node.next = first.next;
                    if (first.next != null) {
                        first.next.prior = node;
                    }
                    first.next = node;
                }else{
                    node.prior = null;
                    node.next = null;
                    first = node;
                }

                last = node;
            } else {
                last.next = node;
                node.prior = last;
                last = node;
            }

        }

        public T getFirst() {
            if (first == null) {
                return null;
            }
            return first.node;
        }

        public T getLast() {
            if (last == null) {
                return null;
            }
            return last.node;
        }

        public T next(T t) {
            Node<T> node = first;
            // At most one node can match because of uniqueSet; a match with no successor just lets
            // the loop run out and return null.
            while (node != null) {
                if (node.node.equals(t)) {
                    if (node.next != null) {
                        return node.next.node;
                    }
                }
                node = node.next;
            }
            return null;
        }

        public void remove(T t) {
            Node<T> node = first;
            while (node != null) {
                if (node.node.equals(t)) {
                    if (node.prior != null) {
                        node.prior.next = node.next;
                    }else{
                        first = node.next;
                    }

                    if (node.next != null) {
                        node.next.prior = node.prior;
                    }else {
                        // Removing the tail of a,b sets a.next to null and last to a; removing the
                        // only element leaves first and last both null.
                        if(node.prior != null){
                            node.prior.next = node.next;
                        }
                        last = node.prior;
                    }
                    uniqueSet.remove(t);
                }
                // The removed node keeps its own next pointer, so the walk still moves past it
                // after unlinking.
                node = node.next;
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            Node<T> node = first;
            while (node != null) {
                sb.append(node.node.toString());
                node = node.next;
            }
            return sb.toString();
        }

        public void addFirst(List<? extends T> list) {
            // Works on a reversed copy so the block keeps its order at the front: [a,b,c] is
            // pushed as c, b, a and ends up a,b,c ahead of the old first, while the caller's list
            // stays unchanged.
            List<T> newList = new ArrayList<>(list);
            Collections.reverse(newList);
            for(T t:newList){
                addFirst(t);
            }
        }

        public void addLast(List<? extends T> list) {
            for(T t:list){
                addLast(t);
            }
        }


    }

}
