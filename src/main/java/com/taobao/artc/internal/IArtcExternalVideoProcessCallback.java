package com.taobao.artc.internal;

import com.taobao.artc.api.ArtcExternalVideoProcess;

/** An outside processor of the engine's video frames; answers 0 when the frame was taken. */
public interface IArtcExternalVideoProcessCallback {
    int onOutputVideoFrame(ArtcExternalVideoProcess.VideoFrame videoFrame);
}
