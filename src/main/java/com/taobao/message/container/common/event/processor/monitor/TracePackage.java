/*
 * Pairs a TracePoint with a context map so that feature predicates and consumers can read both;
 * obtain only calls the constructor, and both fields are public and mutable.
 */
package com.taobao.message.container.common.event.processor.monitor;

import java.util.Map;

public class TracePackage {
    public TracePoint point;
    public Map<String, Object> context;

    public TracePackage(TracePoint point, Map<String, Object> context) {
        this.point = point;
        this.context = context;
    }

    public static TracePackage obtain(TracePoint point, Map<String, Object> context) {
        return new TracePackage(point,context);
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public TracePoint getPoint() {
        return point;
    }
}
