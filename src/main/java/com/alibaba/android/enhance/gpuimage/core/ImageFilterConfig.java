/*
 * Plain holder pairing a filter name with its property map.
 */
package com.alibaba.android.enhance.gpuimage.core;

import java.util.Map;

public class ImageFilterConfig {

    /**
     * 滤镜名称
     */
    public String name;

    public Map<String, java.lang.Object> props;
}
