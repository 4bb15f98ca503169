// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcAttendee): a user who
// takes part in a channel, and whether they send video and audio.
package com.taobao.artc.api;

public class ArtcAttendee {
    public String uid;
    public boolean hasVideo;
    public boolean hasAudio;

    public ArtcAttendee(String uid, boolean hasVideo, boolean hasAudio) {
        this.uid = uid;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
    }
}
