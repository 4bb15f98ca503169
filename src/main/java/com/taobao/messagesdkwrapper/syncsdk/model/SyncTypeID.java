/*
 * Serializable pair of an int namespace and a name. It does not override equals or hashCode, so
 * map lookups with this type as key match only the same instance.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 唯一同步ID，包括业务开发者起的命名空间以及同步ID
 */
@Keep
public class SyncTypeID implements Serializable {
    public int namespace = 0;
    public String name;

    public SyncTypeID() {

    }
    public SyncTypeID(int namespace, String id) {
        this.namespace = namespace;
        this.name = id;
    }

    @Override
    public String toString() {
        return  "SyncTypeID{" +
                "namespace=" + namespace +
                ", name='" + name + '\'' +
                '}';
    }
}
