package com.taobao.artc.internal;

import com.taobao.artc.api.ArtcExternalAudioProcess;

/** An outside processor of the engine's audio frames. */
public interface IArtcExternalAudioProcessCallback {
    void onProcessAudioFrame(ArtcExternalAudioProcess.AudioFrame audioFrame);
}
