/*
 * Records the last load type reported for each component type, and registers two timing points
 * under the MDC module with MsgAsyncMonitor. Both points share the name and loadType dimensions
 * and the time measure.
 */
package com.taobao.message.container.common;

import com.taobao.message.kit.util.MsgAsyncMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDCMonitor {
    public static final String MODULE_NAME = "MDC";

    /**
     * Shared static state with no locking. A later monitorLoadType call for the same component
     * type overwrites the earlier value, and getLoadType returns null for a type that was never
     * reported.
     */
    public static HashMap<String, String> sLoadTypes = new HashMap<>();

    public static String getLoadType(String componentType) {
        return sLoadTypes.get(componentType);
    }

    public static void monitorLoadType(String conponentType, String loadType) {
        sLoadTypes.put(conponentType, loadType);
    }

    public static void register() {
        List<String> dimensions = new ArrayList<>();
        // These names are compile-time constants, so they are already set here even though they
        // are declared below this method.
        dimensions.add(DIM_NAME);
        dimensions.add(DIM_LOAD_TYPE);
        List<String> measures = new ArrayList<>();
        measures.add(MEA_TIME);

        MsgAsyncMonitor.register(MODULE_NAME, POINT_LOAD_LAYER_TIME, dimensions, measures);
        MsgAsyncMonitor.register(MODULE_NAME, POINT_LOAD_COMPONENT_TIME, dimensions, measures);
    }

    //监控数据的唯一标识
    public static final String MONITOR_SCENE_KEY = "monitor_scene_key";

    public static final String POINT_LOAD_LAYER_TIME = "loadLayerTime";

    public static final String POINT_LOAD_COMPONENT_TIME = "loadComponentTime";

    public static final String POINT_LOAD_LAYER_RATE = "loadLayerRate";

    public static final String POINT_LOAD_COMPONENT_RATE = "loadComponentRate";

    public static final String MEA_TIME = "time";

    public static final String DIM_NAME = "name";

    public static final String DIM_LOAD_TYPE = "loadType";

    public static final String DIM_LOAD_TYPE_COMMON = "common";

    public static final String DIM_LOAD_TYPE_SERVICE = "service";


}
