package com.taobao.message.kit.provider.listener;

import android.view.View;

/**
 * Told when a container assembles a layer or component view, for page-load monitoring.
 */
public interface IMonitorTerminatorListener {
    void assembleLayer(String pageName, String key, View view);

    void assembleComponent(String pageName, String key, View view);
}
