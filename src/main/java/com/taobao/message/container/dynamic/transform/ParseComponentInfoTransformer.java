/*
 * Turns each incoming JSON object's "component" array into a stream of ComponentInfo beans, one
 * per element and in array order. Objects whose array is missing or empty emit nothing.
 */
package com.taobao.message.container.dynamic.transform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.message.container.common.component.ComponentInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class ParseComponentInfoTransformer implements ObservableTransformer<JSONObject, ComponentInfo> {
    @Override
    public ObservableSource<ComponentInfo> apply(Observable<JSONObject> upstream) {

        return upstream
                .map( object -> {
                    JSONArray components = object.getJSONArray("component");
                    // An empty array stands in for a missing one because RxJava's map may not
                    // return null.
                    return components != null ? components : new JSONArray();
                })
                .filter( array -> {
                    return array != null && array.size() > 0;
                } )
                .flatMapIterable( array -> {
                    return array;
                } )
                .map( o -> {
                    // Each element's fields are mapped onto a ComponentInfo by fastjson's bean
                    // conversion.
                    return TypeUtils.castToJavaBean(o, ComponentInfo.class);
                });
    }
}
