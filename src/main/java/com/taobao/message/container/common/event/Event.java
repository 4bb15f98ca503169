/*
 * Plain event carrier with a name, an optional typed object, source and target strings, data and
 * ext maps, and two spare arguments each of type String, boolean and int. All fields are public
 * and mutable.
 */
package com.taobao.message.container.common.event;

import androidx.annotation.NonNull;

import java.util.Map;

public class Event<T> {
    public String name;
    /**
     * 事件来源
     */
    public String source;

    /**
     * 事件目标
     */

    public String target;

    /**
     * 事件携带对象
     */
    public T object;
    /**
     * 事件传递数据(Map形式)
     */
    public Map<String, Object> data;
    /**
     * 事件扩展信息(Map形式)
     */
    public Map<String, Object> ext;

    public String strArg0;
    public String strArg1;
    public boolean boolArg0;
    public boolean boolArg1;
    public int intArg0;
    public int intArg1;

    public Event(@NonNull String name){
        this.name = name;
    }

    public Event(@NonNull String name, T object){
        this.object = object;
        this.name = name;
    }

    @Override
    public String toString() {
        // Only object, name and source appear in the text; the other fields are left out.
        return "Event{" +
                "object=" + object +
                ", name='" + name + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
