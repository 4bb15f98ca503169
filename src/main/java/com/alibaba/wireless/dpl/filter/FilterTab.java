package com.alibaba.wireless.dpl.filter;

import app.control.Selector;

/**
 * One tab of a filter bar (e.g. ranking, promotion): its name, the label its indicator shows,
 * whether its dropdown lists only child options or groups and children, and the adapter that
 * supplies the options.
 */
public class FilterTab {

    public enum FilterLevel {
        ONLY_CHILD,
        GROUP_AND_CHILD
    }

    public final String name;
    public String indicatorLabel;
    public FilterLevel filterLevel = FilterLevel.ONLY_CHILD;
    public Selector filterAdapter;

    public FilterTab(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getIndicatorLabel() {
        return indicatorLabel;
    }

    public void setIndicatorLabel(String indicatorLabel) {
        this.indicatorLabel = indicatorLabel;
    }

    public FilterLevel getFilterLevel() {
        return filterLevel;
    }

    public void setFilterLevel(FilterLevel filterLevel) {
        this.filterLevel = filterLevel;
    }

    public Selector getFilterAdapter() {
        return filterAdapter;
    }

    public void setFilterAdapter(Selector filterAdapter) {
        this.filterAdapter = filterAdapter;
    }
}
