// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.LocalVideoStats): the sent
// video's figures.
package com.taobao.artc.api;

public class LocalVideoStats {
    public int sentBitrate;
    public int sentFrameRate;
    public int width;
    public int height;
}
