// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcAttendee): a user who
// takes part in a channel.
package com.taobao.artc.api;

public class ArtcAttendee {
    public String uid;

    public ArtcAttendee(String uid) {
        this.uid = uid;
    }
}
