// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.AConstants): the engine's
// error events, call roles, channel profiles and video profiles.
package com.taobao.artc.api;

public class AConstants {
    /** What went wrong, as handed to ArtcEngineEventHandler.onError. */
    public enum ArtcErrorEvent {
        /** The signal channel could not connect. */
        ARTC_EVENT_SIGNALING_CONNECTION
    }

    /** The side a user takes in a call. */
    public enum Role {
        CHAT
    }

    /** How a channel is used: a call between its members. */
    public enum ArtcChannelProfile {
        ARTC_CHANNEL_PROFILE_COMMUNICATION
    }

    /** The capture size and frame rate of the local video. */
    public enum ArtcVideoProfile {
        ARTC_VIDEO_PROFILE_360P_20FPS(640, 360, 20);

        public final int width;
        public final int height;
        public final int fps;

        ArtcVideoProfile(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }
}
