// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.AConstants): the engine's
// error events, call roles, channel, video, transport and media types, tracking types, colour
// spaces and the permissions a call needs.
package com.taobao.artc.api;

import android.Manifest;

public class AConstants {
    /** What went wrong, as handed to ArtcEngineEventHandler.onError. */
    public enum ArtcErrorEvent {
        /** The signal channel could not connect. */
        ARTC_EVENT_SIGNALING_CONNECTION,
        ARTC_EVENT_CAMERA_UNAVAILABLE,
        ARTC_EVENT_CAMERA_SWITCH,
        ARTC_EVENT_LCAK_PERMISSION,
        ARTC_EVENT_SERVER_ERROR
    }

    /** The side a user takes in a call. */
    public enum Role {
        CHAT
    }

    /** How a channel is used: a call between its members, a conference or a broadcast. */
    public enum ArtcChannelProfile {
        ARTC_CHANNEL_PROFILE_COMMUNICATION,
        ARTC_CHANNEL_PROFILE_CONFERENCE,
        ARTC_CHANNEL_PROFILE_BROADCAST
    }

    /** The capture size and frame rate of the local video (the engine maps each to its figures). */
    public enum ArtcVideoProfile {
        ARTC_VIDEO_PROFILE_180P_10FPS,
        ARTC_VIDEO_PROFILE_240P_20FPS,
        ARTC_VIDEO_PROFILE_270P_12FPS,
        ARTC_VIDEO_PROFILE_360P_15FPS,
        ARTC_VIDEO_PROFILE_360P_20FPS,
        ARTC_VIDEO_PROFILE_360P2_20FPS,
        ARTC_VIDEO_PROFILE_360P_25FPS,
        ARTC_VIDEO_PROFILE_368P_15FPS,
        ARTC_VIDEO_PROFILE_368P_20FPS,
        ARTC_VIDEO_PROFILE_480P_15FPS,
        ARTC_VIDEO_PROFILE_720P_20FPS,
        ARTC_VIDEO_PROFILE_720P_25FPS,
        ARTC_VIDEO_PROFILE_1080P_30FPS
    }

    /** The capture size alone. */
    public enum ArtcVideoResolutionType {
        ARTC_VIDEO_RESOLUTION_180P,
        ARTC_VIDEO_RESOLUTION_240P,
        ARTC_VIDEO_RESOLUTION_270P,
        ARTC_VIDEO_RESOLUTION_288P,
        ARTC_VIDEO_RESOLUTION_360P,
        ARTC_VIDEO_RESOLUTION_368P,
        ARTC_VIDEO_RESOLUTION_720P,
        ARTC_VIDEO_RESOLUTION_1080P
    }

    /** Audio or video, for a transport profile. */
    public enum ArtcMediaType {
    }

    /** Whether a medium is sent and received. */
    public enum ArtcTransportProfile {
        ATP_NO_SEND_RECV
    }

    /** What a recording to or from a file holds. */
    public enum ArtcMediaRecordType {
    }

    /** Where the engine's usage figures go: unknown (not set), none, or Aliyun's monitor. */
    public enum ArtcUtType {
        ARTC_UT_UNKNOWN,
        ARTC_UT_NONE,
        ARTC_UT_ALIYUN
    }

    /** The pixel layout of a camera frame. */
    public enum ColorSpace {
    }

    /** The permissions a call cannot go without: the camera and the microphone. */
    public static class Permission {
        public static final String[] MANDATORY = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }
}
