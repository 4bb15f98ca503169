package com.taobao.artc.api;

/**
 * One device of a peer in a call to several devices (callDevices, cancelCallDevices); the engine
 * hands the list to its native side as it is.
 */
public class ArtcPeerDeviceInfo {
}
