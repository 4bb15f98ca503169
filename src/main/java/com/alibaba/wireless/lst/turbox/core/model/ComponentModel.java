package com.alibaba.wireless.lst.turbox.core.model;

import java.util.Map;

/**
 * One component of a turbox template: the registered factory name, its config map (data,
 * dataSource, visibility, dsExpression, ...) and the class name of the data transfer that maps
 * page data for it.
 */
public class ComponentModel {
    public String name;
    public Map<String, Object> config;
    public String transferClazz;
    public boolean usePipelineCache;
}
