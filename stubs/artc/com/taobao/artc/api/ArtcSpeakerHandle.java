// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcSpeakerHandle): who is
// speaking in the channel.
package com.taobao.artc.api;

public interface ArtcSpeakerHandle {
    void onActiveSpeakers(String[] uids) throws ArtcException;
}
