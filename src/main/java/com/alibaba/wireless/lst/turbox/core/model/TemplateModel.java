package com.alibaba.wireless.lst.turbox.core.model;

import java.util.List;
import java.util.Map;

/**
 * A turbox page template: its container type ("list", "tab", ...), title, page config, the data
 * source that feeds it and its components in display order.
 */
public class TemplateModel {
    public String type;
    public String title;
    public String recordId;
    public String dataTracks;
    public Map<String, Object> config;
    public Map<String, Object> dataSource;
    public List<ComponentModel> components;
}
