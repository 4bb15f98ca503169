/*
 * Event that can be reused through a shared static pool, guarded by synchronizing on the pool
 * list. obtain takes the last pooled instance or allocates a new one. release clears most fields
 * and returns the event to the pool while the pool holds fewer than POOL_MAX entries. level works
 * as a countdown that setLevel raises and checkLevel lowers, releasing the event once it reaches
 * zero.
 */
package com.taobao.message.container.common.event;

import java.util.ArrayList;
import java.util.List;

public class BubbleEvent<T> extends Event<T> {

    public int level=0;

    public String sourceId;

    public void setLevel(int level){
        // Only raises the level, so setLevel(3) followed by setLevel(1) leaves it at 3.
        if(level>this.level){
            this.level = level;
        }
    }

    /**
     * 计数归零后回收到事件池
     */
    public void checkLevel(){
        // With level 2, two calls step it to 1 and then to 0, and the second call releases the
        // event; at the default level 0 the first call releases it.
        level--;
        if(level<=0){
            release(this);
        }
    }


    public BubbleEvent(String name) {
        super(name);
    }

    public BubbleEvent(String name, T object){
        super(name,object);
    }

    public static <T> BubbleEvent obtain(String name,T object) {
        synchronized (eventPool) {
            if (eventPool.size() > 0) {
                BubbleEvent event = eventPool.remove(eventPool.size() - 1);
                event.name = name;
                event.object = object;
                return  event;
            }
        }
        return new BubbleEvent(name,object);
    }

    public static BubbleEvent obtain(String name) {
        synchronized (eventPool) {
            if (eventPool.size() > 0) {
                BubbleEvent event = eventPool.remove(eventPool.size() - 1);
                event.name = name;
                return  event;
            }
        }
        return new BubbleEvent(name);
    }

    public static void release(BubbleEvent event) {
        // level, sourceId, target and ext are not reset here, so a reused event keeps their old
        // values.
        event.name = null;
        event.object = null;
        event.source = null;
        event.data = null;
        event.strArg0 = null;
        event.strArg1 = null;
        event.boolArg0 = false;
        event.boolArg1 = false;
        event.intArg0 = 0;
        event.intArg1 = 0;
        synchronized (eventPool) {
            if (eventPool.size() < POOL_MAX) {
                eventPool.add(event);
            }
        }
    }

    public static final int POOL_MAX = 10000;
    public static final List<BubbleEvent> eventPool = new ArrayList<>();
}
