// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcStats): the figures of a
// channel session (duration, bytes and bit rates, the local and remote video, the network), as
// handed to the event handler, and the tidying of a statistics report before it is tracked.
package com.taobao.artc.api;

import java.util.Iterator;
import java.util.Map;

public class ArtcStats {
    public int duration;
    public long txBytes;
    public long rxBytes;
    public int txKBitRate;
    public int rxKBitRate;
    public LocalVideoStats localVideoStats = new LocalVideoStats();
    public RemoteVideoStats remoteVideoStats = new RemoteVideoStats();
    public NetworkStats networkStats = new NetworkStats();

    /** Round trips and loss rates of the audio and video streams. */
    public static class NetworkStats {
        public int audioRtt;
        public int audioRecvLostRate;
        public int audioSentLostRate;
        public int videoRtt;
        public int videoRecvLostRate;
        public int videoSentLostRate;
    }

    /** Drops the empty entries of a statistics report about the local user userId before it is tracked. */
    public static void formatExtInfoMap(Map<String, String> report, String userId) {
        if (report == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> it = report.entrySet().iterator();
        while (it.hasNext()) {
            String value = it.next().getValue();
            if (value == null || value.length() == 0) {
                it.remove();
            }
        }
    }
}
