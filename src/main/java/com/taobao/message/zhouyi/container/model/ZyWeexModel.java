package com.taobao.message.zhouyi.container.model;

import com.taobao.message.zhouyi.databinding.OBField;

import java.util.Map;

/**
 * The bound values of a placeholder's weex page: its bundle url, page name and data, and the
 * global event (name and data) sent to it.
 */
public class ZyWeexModel {
    public OBField<String> weexBundleUrl = new OBField<>();
    public OBField<String> weexPage = new OBField<>();
    public OBField<String> weexData = new OBField<>();
    public OBField<String> weexGlobalEventName = new OBField<>();
    public OBField<Map<String, Object>> weexUpdata = new OBField<>();
}
