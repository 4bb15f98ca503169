// Stand-in for the AppMonitor SDK (com.alibaba.mtl.appmonitor.model): the measures a monitor point has.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MeasureSet {
    public final List<Measure> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public static MeasureSet create(Collection<String> names) {
        MeasureSet set = new MeasureSet();
        if (names != null) {
            for (String n : names) {
                set.addMeasure(n);
            }
        }
        return set;
    }

    public static MeasureSet create(String[] names) {
        MeasureSet set = new MeasureSet();
        if (names != null) {
            for (String n : names) {
                set.addMeasure(n);
            }
        }
        return set;
    }

    public MeasureSet addMeasure(String name) {
        return addMeasure(new Measure(name));
    }

    public MeasureSet addMeasure(Measure measure) {
        if (measure != null) {
            measures.add(measure);
        }
        return this;
    }
}
