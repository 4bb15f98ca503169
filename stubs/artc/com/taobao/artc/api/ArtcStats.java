// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcStats): the figures of a
// channel session, as handed to the event handler when the session ends.
package com.taobao.artc.api;

public class ArtcStats {
    /** How long the session lasted, in seconds. */
    public int totalDuration;
}
