package com.tmall.android.dai.internal.config;

/**
 * Real-time debugging session: its id and whether native logs are wanted too.
 */
public class RealtimeDebugConfig {
    public String debugId;
    public boolean clog;
}
