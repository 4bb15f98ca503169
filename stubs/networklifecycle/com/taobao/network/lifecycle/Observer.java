// Stand-in for com.taobao.network.lifecycle.Observer (Taobao network lifecycle library): told of
// each finished network request's statistics object.
package com.taobao.network.lifecycle;

public interface Observer {
    void call(Object pojo);
}
