package com.taobao.message.kit.provider;

/**
 * The stable probe (UI health checks): the view tag key under which degraded views are marked.
 */
public interface IStableProbeProvider {
    int getDemoteViewTag();
}
