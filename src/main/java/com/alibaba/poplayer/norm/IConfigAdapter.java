package com.alibaba.poplayer.norm;

/**
 * Where the pop layer reads the configs of one domain from: a JSON array of config items.
 */
public interface IConfigAdapter {
    String getConfigs();
}
