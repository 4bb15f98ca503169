/*
 * Hands out process-wide numeric string ids from a shared counter and builds "id#root" keys.
 */
package com.taobao.message.container.common.component.support;

import android.text.TextUtils;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.IComponentized;

import java.util.concurrent.atomic.AtomicInteger;

public class ComponentUniqueAllocator {
    /**
     * Shared by all threads; getAndIncrement makes concurrent callers get distinct values,
     * starting with "0".
     */
    public static AtomicInteger sIndex = new AtomicInteger(0);

    public static String allocId() {
        return String.valueOf(sIndex.getAndIncrement());
    }


    /**
     * Examples: ("a","b") gives "a#b", ("a","") gives "a", and an empty targetId gives "" whatever
     * root is.
     */
    public static String allocKey(String targetId, String root) {
        String key = "";
        if (!TextUtils.isEmpty(targetId)) {
            key += targetId;
            if (!TextUtils.isEmpty(root)) {
                key += "#" + root;
            }
        }
        return key;
    }

    public static String getId(IComponentized componentized) {
        // Does not store anything. An AbsComponent returns its own id, which may be empty, while
        // any other object gets a fresh id on every call.
        return componentized instanceof AbsComponent ? ((AbsComponent) componentized).getId() : allocId();
    }

    /**
     * Unlike getId, stores the new id on an AbsComponent that has none, so repeated calls on it
     * return the same id.
     */
    public static String getIdMayAlloc(IComponentized componentized) {
        String id = null;
        if (componentized instanceof AbsComponent) {
            AbsComponent component = (AbsComponent)componentized;
            if (TextUtils.isEmpty(component.getId())) {
                component.setId(allocId());
            }
            id = component.getId();
        } else {
            id = allocId();
        }
        return id;
    }
}
