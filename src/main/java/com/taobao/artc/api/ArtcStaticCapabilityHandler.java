package com.taobao.artc.api;

/**
 * A listener of the device's fixed video capabilities; the engine keeps one (none is set here).
 */
public interface ArtcStaticCapabilityHandler {
}
