// Stand-in for the AppMonitor SDK (com.alibaba.mtl.appmonitor.AppMonitor): monitor points registered and
// alarms, counters and stats committed are kept in memory (registrations, records), where a run or test
// reads them back; no upload.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMonitor {
    /** One committed alarm, counter or stat. */
    public static class Record {
        public final String kind;
        public final String module;
        public final String point;
        public final Map<String, Object> fields;

        Record(String kind, String module, String point, Map<String, Object> fields) {
            this.kind = kind;
            this.module = module;
            this.point = point;
            this.fields = fields;
        }
    }

    public static final Map<String, Object[]> registrations = new ConcurrentHashMap<>();
    public static final List<Record> records = new CopyOnWriteArrayList<>();
    public static volatile int sampling = 10000;
    public static volatile boolean logEnabled;

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void setSampling(int value) {
        sampling = value;
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        register(module, point, measures, dimensions, false);
    }

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions,
                                boolean isCommitDetail) {
        registrations.put(module + "/" + point, new Object[]{measures, dimensions, isCommitDetail});
    }

    static void record(String kind, String module, String point, Object... kv) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            fields.put((String) kv[i], kv[i + 1]);
        }
        records.add(new Record(kind, module, point, fields));
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point) {
            record("alarm", module, point, "success", true);
        }

        public static void commitSuccess(String module, String point, String arg) {
            record("alarm", module, point, "success", true, "arg", arg);
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            record("alarm", module, point, "success", false, "errorCode", errorCode, "errorMsg", errorMsg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            record("alarm", module, point, "success", false, "arg", arg, "errorCode", errorCode,
                    "errorMsg", errorMsg);
        }
    }

    public static class Counter {
        public static void commit(String module, String point, double value) {
            record("counter", module, point, "value", value);
        }

        public static void commit(String module, String point, String arg, double value) {
            record("counter", module, point, "arg", arg, "value", value);
        }
    }

    public static class Stat {
        private static final Map<String, Long> begun = new ConcurrentHashMap<>();

        public static void begin(String module, String point, String measure) {
            begun.put(module + "/" + point + "/" + measure, System.currentTimeMillis());
        }

        public static void end(String module, String point, String measure) {
            Long start = begun.remove(module + "/" + point + "/" + measure);
            if (start != null) {
                record("stat", module, point, measure, (double) (System.currentTimeMillis() - start));
            }
        }

        public static void commit(String module, String point, DimensionValueSet dimensions,
                                  MeasureValueSet measures) {
            record("stat", module, point, "dimensions", dimensions == null ? null : dimensions.values,
                    "measures", measures == null ? null : measures.values);
        }

        public static void commit(String module, String point, String[] dimensionKeys, String[] dimensionValues,
                                  String[] measureKeys, String[] measureValues) {
            DimensionValueSet d = DimensionValueSet.create();
            for (int i = 0; dimensionKeys != null && dimensionValues != null && i < dimensionKeys.length
                    && i < dimensionValues.length; i++) {
                d.setValue(dimensionKeys[i], dimensionValues[i]);
            }
            MeasureValueSet m = MeasureValueSet.create();
            for (int i = 0; measureKeys != null && measureValues != null && i < measureKeys.length
                    && i < measureValues.length; i++) {
                try {
                    m.setValue(measureKeys[i], Double.parseDouble(measureValues[i]));
                } catch (RuntimeException ignored) {
                }
            }
            commit(module, point, d, m);
        }
    }
}
