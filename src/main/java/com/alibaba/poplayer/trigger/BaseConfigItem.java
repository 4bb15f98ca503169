package com.alibaba.poplayer.trigger;

/**
 * One popup config as the pop layer reads it from its config source: which popup (uuid, indexID,
 * bizType), how it queues (layerType, priority, enqueue, forcePopRespectingPriority, exclusive),
 * how it shows, and the raw json it was read from.
 */
public class BaseConfigItem {
    public String uuid;
    public String indexID;
    public String bizType;
    public String layerType;
    public String url;
    public String params;
    /** Parameters of the check to run before showing; empty for none. */
    public String popCheckParams;
    public int priority;
    public boolean enqueue;
    public boolean forcePopRespectingPriority;
    public boolean exclusive;
    /** Share of users (out of 1000) that get this popup. */
    public int enablePercent = 1000;
    public boolean enableFullScreenInImmersive;
    public double modalThreshold;
    public boolean showCloseBtn;
    /** Whether the popup is embedded in the page (a page script may change it). */
    public boolean embed;
    /** The item's json as it came; what is written to the incremental config file. */
    public String json;

    @Override
    public String toString() {
        return json != null ? json : "BaseConfigItem{uuid=" + uuid + ", indexID=" + indexID + ", bizType=" + bizType + "}";
    }
}
