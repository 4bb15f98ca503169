/*
 * Writes monitoring markers into an event's ext map under fixed string keys, and later turns a
 * marked event into a TracePoint. Each marker method first calls checkValid, which rejects null or
 * unnamed events and creates an empty ext map when it is missing, so the following put never meets
 * a null map. event2Point reads the same keys back. It skips ignored events and copies the name,
 * data, current time, tag and exception. It then resolves snapshot names to components through the
 * OpenContext and picks the listed keys from the context's Bundle. randomId supplies the trace and
 * pv ids.
 */
package com.taobao.message.container.common.event.processor.monitor;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * This class is a helper class to make the value in monitorExt to be standar
 *
 */
public class MonitorExtHelper {

    /**
     * Keys inside Event.ext; event2Point reads TRACE_TAG, EXCEPTION, SNAPSHOT, ENV_PARAMS and
     * IGNORE back by these exact strings, so changing a value changes what is matched.
     */
    public static final String TRACE_ID = "traceId";
    public static final String PV_ID = "pvId";
    public static final String ENV_PARAMS = "envParams";
    public static final String INTERVAL = "interval";
    public static final String SNAPSHOT = "snapshot";
    public static final String DELAY = "delay";
    public static final String EXCEPTION = "exception";
    public static final String END = "end";
    public static final String PV_END = "pvEnd";
    public static final String IGNORE = "ignore";
    public static final String WHITE_LIST = "whitelist";
    public static final String TRACE_TAG = "traceTag";
    /**
     * Mark this duration event as a event that start trace
     * @param event
     */
    public static void asStart(Event<?> event) {
        if(!checkValid(event)){
            return;
        }
        event.ext.put(TRACE_ID, randomId());
    }

    /**
     * Mark a trace end
     * @param event
     */
    public static void asEnd(Event<?> event) {
        if(!checkValid(event)){
            return;
        }
        // END, PV_END and IGNORE act as flags: only the presence of the key matters, and the
        // stored value is an empty string.
        event.ext.put(END, "");
    }

    /**
     * Mark a pv start with a new pv id
     * @param event
     */
    public static void asPvStart(Event<?> event) {
        if(!checkValid(event)){
            return;
        }
        event.ext.put(PV_ID, randomId());
    }

    /**
     * Mark a pv end
     * @param event
     */
    public static void asPvEnd(Event<?> event) {
        if(!checkValid(event)){
            return;
        }
        event.ext.put(PV_END, "");
    }

    /**
     * Mark this event as ignored, so it is not turned into a trace point
     * @param event
     */
    public static void asIgnore(Event<?> event) {
        if(!checkValid(event)){
            return;
        }
        event.ext.put(IGNORE, "");
    }

    public static void asException(Event<?> event , String type ,String exception) {
        if(!checkValid(event)){
            return;
        }
        // Stored as one string, so type "net" and exception "timeout" give "net : timeout";
        // event2Point casts it back to String.
        event.ext.put(EXCEPTION,type + " : " +exception);
    }

    public static void withEnvParams(Event<?> event, List<String> envParams){
        if(!checkValid(event)){
            return;
        }
        // The list holds key names, not values; event2Point looks each name up in the context's
        // Bundle when the point is built.
        event.ext.put(ENV_PARAMS,envParams);
    }

    public static void withSnapshots(Event<?> event, List<String> snapshots){
        if(!checkValid(event)){
            return;
        }
        // Each entry names a component whose snapshot event2Point captures, either as
        // "Page#Component" or as a plain component name.
        event.ext.put(SNAPSHOT,snapshots);
    }
    public static void setDelay(Event<?> event,long deby){
        if(!checkValid(event)){
            return;
        }
        // The long is boxed to a Long in the map.
        event.ext.put(DELAY,deby);
    }
    public static void setInterval(Event<?> event,long interval){
        if(!checkValid(event)){
            return;
        }
        event.ext.put(INTERVAL,interval);
    }

    /**
     * Returns false for a null event or a null or empty name, and then leaves the event untouched;
     * otherwise it may replace a null ext with a new empty map before returning true.
     */
    public static boolean checkValid(Event<?> event) {
        if(event == null || TextUtils.isEmpty(event.name)){
            return false;
        }
        if(event.ext == null){
            event.ext = new HashMap<>(0);
        }
        return true;
    }

    public static String randomId(){
        // MD5 of the device id (Env.getUtdid) joined with the current milliseconds, followed by
        // 10000 + nextInt(90000), a five-digit suffix in 10000..99999 that separates ids made in
        // the same millisecond.
        return MD5Util.getInstance().getMD5String(Env.getUtdid() + System.currentTimeMillis()) + (10000 + (new Random().nextInt(90000)));
    }

    @Nullable
    public static TracePoint event2Point(Event<?> event, OpenContext context) {

        // The checkValid call here also guarantees that ext is non-null before it is read on the
        // following lines.
        if(context == null || !checkValid(event) || event.ext.containsKey(IGNORE)){
            return null;
        }
        TracePoint tracePoint = new TracePoint();
        Map<String,Object> ext = event.ext;
        tracePoint.setN(event.name);
        tracePoint.setD(event.data);
        // The timestamp is taken when the point is converted, not when the event was created.
        tracePoint.setT(System.currentTimeMillis());
        if(ext.containsKey(TRACE_TAG)){
            // The value is cast, so a non-String tag stored under TRACE_TAG throws
            // ClassCastException here.
            tracePoint.setTag((String) ext.get(TRACE_TAG));
        }
        if(ext.containsKey(EXCEPTION)){
            tracePoint.setE((String)ext.get(EXCEPTION));
        }
        if(ext.containsKey(SNAPSHOT)
                && ext.get(SNAPSHOT) != null){
            Map<String,Object> snapshotMap = new HashMap<>();
            List<String> names = (List)ext.get(SNAPSHOT);
            for(String name : names){
                //例如name设定为CHAT_PAGE#TitleComponent，则找到该page对应的title组件
                IComponentized component = null;
                // "CHAT_PAGE#TitleComponent" splits into two parts and is looked up by page and
                // component; "a#b#c" splits into three and skips straight to the whole-name
                // lookup.
                if(!TextUtils.isEmpty(name) && name.contains("#")){
                    String[] params = name.split("#");
                    if(params.length == 2){
                        component = context.getComponentFromMemory(params[0],params[1]);
                    }
                }
                // Also reached when the page-scoped lookup finds nothing, in which case the full
                // name, including any '#', is used as the component name.
                if(component == null){
                    //例如name设定为TitleComponent则直接在context下面找该组件
                    component = context.getComponentFromMemory(name);
                }
                // Names that resolve to no component are left out, and the map is keyed by the
                // original name as written in the list.
                if(component != null){
                    snapshotMap.put(name,component.getSnapshot());
                }

            }
            // The map is set even when it is empty, for example when the list is empty or no name
            // resolved.
            tracePoint.setSs(snapshotMap);
        }
        if(ext.containsKey(ENV_PARAMS) && ext.get(ENV_PARAMS) != null){
            Map<String,Object> envParamsMap = new HashMap<>();
            List<String> keys = (List)ext.get(ENV_PARAMS);
            Bundle bundle = context.getParam();
            for(String key : keys){
                // Only keys present in the bundle are copied; absent keys are skipped rather than
                // stored as null.
                if(bundle.containsKey(key)){
                    envParamsMap.put(key,bundle.get(key));
                }
            }
            tracePoint.setEnv(envParamsMap);
        }
        return tracePoint;
    }
}
