package com.alibaba.motu.crashreportadapter;

/**
 * Gives the sending config of the crash-report adapter (the server's current config string, or
 * null when it has none); AdapterConfig stores what parses and falls back to the stored one.
 */
public interface AdapterController {
  String controllerConfig();
}
