package com.alibaba.poplayer.norm;

/**
 * Switches of the pop layer's parts that the host app decides.
 */
public interface IModuleSwitchAdapter {
    boolean isAppEvneLorEnable();
}
