package com.taobao.artc.api;

/**
 * The interface form of the engine's event listener, which registerHandler also takes; the app
 * registers an ArtcEngineEventHandler.
 */
public interface IArtcEngineEventHandler {
}
