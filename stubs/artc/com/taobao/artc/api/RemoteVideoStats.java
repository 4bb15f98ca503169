// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.RemoteVideoStats): a remote
// user's received video figures.
package com.taobao.artc.api;

public class RemoteVideoStats {
    public String uid;
    public int delay;
    public int width;
    public int height;
    public int receivedBitrate;
    public int receivedFrameRate;
}
