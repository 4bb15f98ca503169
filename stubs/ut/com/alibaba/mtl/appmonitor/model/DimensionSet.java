// Stand-in for the AppMonitor SDK (com.alibaba.mtl.appmonitor.model): the dimensions a monitor point has.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DimensionSet {
    public final List<String> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(Collection<String> names) {
        DimensionSet set = new DimensionSet();
        if (names != null) {
            set.dimensions.addAll(names);
        }
        return set;
    }

    public static DimensionSet create(String[] names) {
        DimensionSet set = new DimensionSet();
        if (names != null) {
            for (String n : names) {
                set.addDimension(n);
            }
        }
        return set;
    }

    public DimensionSet addDimension(String name) {
        if (name != null) {
            dimensions.add(name);
        }
        return this;
    }
}
