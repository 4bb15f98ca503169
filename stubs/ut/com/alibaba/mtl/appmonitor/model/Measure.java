// Stand-in for the AppMonitor SDK (com.alibaba.mtl.appmonitor.model): a measure's name.
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    public final String name;

    public Measure(String name) {
        this.name = name;
    }

    private Double min;
    private Double max;

    /** The range a committed value must fall in. */
    public Measure setRange(double min, double max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public String getName() {
        return name;
    }
}
