package com.taobao.message.kit.provider;

/**
 * The stable probe (UI health checks): the view tag key under which degraded views are marked.
 */
public interface IStableProbeProvider {
    int getDemoteViewTag();

    /**
     * The view tag key under which an image view keeps the url it shows, for the probe's checks.
     */
    int getMonitorUrlTag();
}
