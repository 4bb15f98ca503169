package com.taobao.artc.internal;

import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcAttendee;
import com.taobao.artc.api.ArtcEngineEventHandler;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.IArtcEngineEventHandler;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;

/**
 * Hands the engine's events to the app's registered event handler (none set: they are dropped).
 * An IArtcEngineEventHandler registered instead is kept, but no line names its events, so it is
 * handed none.
 */
public class ArtcEngineEventProxy {
    private volatile ArtcEngineEventHandler handler;
    private volatile IArtcEngineEventHandler iHandler;

    public void setArtcEngineEventHandler(ArtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public void setIArtcEngineEventHandler(IArtcEngineEventHandler handler) {
        this.iHandler = handler;
    }

    public void onSignalChannelAvailable() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onSignalChannelAvailable();
        }
    }

    public void onError(AConstants.ArtcErrorEvent event, int code) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onError(event, code);
        }
    }

    public void onJoinChannelSuccess(int elapsed) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onJoinChannelSuccess(elapsed);
        }
    }

    public void onUserJoinedChannel2(ArtcAttendee user, String callId, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onUserJoinedChannel2(user, callId, extra);
        }
    }

    public void onUserLeftChannel2(String uid, int reason, String callId, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onUserLeftChannel2(uid, reason, callId, extra);
        }
    }

    public void onLeaveChannel2(ArtcStats stats, String channelId, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onLeaveChannel2(stats, channelId, extra);
        }
    }

    public void onAudioQuality(int quality, short lost, short delay) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onAudioQuality(quality, lost, delay);
        }
    }

    public void onRtcStats(ArtcStats stats) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onRtcStats(stats);
        }
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onLocalVideoStats(stats);
        }
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onRemoteVideoStats(stats);
        }
    }

    public void onConnectionInterrupted() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onConnectionInterrupted();
        }
    }

    public void onConnectionLost() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onConnectionLost();
        }
    }

    public void onCall2(String channelId, String callId, String remoteUserId, int result, String resultText, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onCall2(channelId, callId, remoteUserId, result, resultText, extra);
        }
    }

    public void onCalled2(String channelId, String callId, String remoteUserId, int role, int isVideoCall, String resultText, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onCalled2(channelId, callId, remoteUserId, role, isVideoCall, resultText, extra);
        }
    }

    public void onCallTimeout() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onCallTimeout();
        }
    }

    public void onAnswer2(String channelId, String callId, int answer, String resultText, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onAnswer2(channelId, callId, answer, resultText, extra);
        }
    }

    public void onAnswered2(String channelId, String callId, String remoteUserId, int role, int answer, String resultText, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onAnswered2(channelId, callId, remoteUserId, role, answer, resultText, extra);
        }
    }

    public void onLastmileQuality(int quality) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onLastmileQuality(quality);
        }
    }

    public void onChannelClosed2(String channelId, String reason, int closeReason, String resultText, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onChannelClosed2(channelId, reason, closeReason, resultText, extra);
        }
    }

    public void onKicked2(String channelId, String remoteUserId, String resultText, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onKicked2(channelId, remoteUserId, resultText, extra);
        }
    }

    public void onCanceledCall2(String channelId, String remoteUserId, int reason, String resultText, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onCanceledCall2(channelId, remoteUserId, reason, resultText, extra);
        }
    }

    public void onCreateChannelSuccess(String channelId) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onCreateChannelSuccess(channelId);
        }
    }

    public void onCameraSwitchDone(boolean isFront) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onCameraSwitchDone(isFront);
        }
    }

    public void onAudioRouteChanged(int device) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onAudioRouteChanged(device);
        }
    }

    public void onBlueToothDeviceconnected() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onBlueToothDeviceconnected();
        }
    }

    public void onBlueToothDeviceDisconnected() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onBlueToothDeviceDisconnected();
        }
    }

    public void onInvited2(String channelId, String userId, int isVideoCall, String resultText, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onInvited2(channelId, userId, isVideoCall, resultText, extra);
        }
    }

    public void onCalledByPSTN(String channelId, String callId, String peerUserId, String remotePhone, String myPhone, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onCalledByPSTN(channelId, callId, peerUserId, remotePhone, myPhone, extra);
        }
    }

    public void onUserDisconnected(String channelId, String remoteUserId, String resultText, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onUserDisconnected(channelId, remoteUserId, resultText, extra);
        }
    }

    public void onAttendeesInChannel(String channelId, ArtcAttendee[] attendees) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onAttendeesInChannel(channelId, attendees);
        }
    }

    public void onSwitchMedia(String channelId, String userId, int type, boolean enable, String errorMessage) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onSwitchMedia(channelId, userId, type, enable, errorMessage);
        }
    }

    public void onUserSwitchedMedia(String channelId, String userId, int type, boolean enable, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onUserSwitchedMedia(channelId, userId, type, enable, extra);
        }
    }

    public void onUserMutedLocal(String channelId, String userId, int type, boolean enable, String extra) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onUserMutedLocal(channelId, userId, type, enable, extra);
        }
    }

    public void onUserPublishVideo(String userId, int width, int height, int streamSize, int bps, int degradeType, int degradeId, int redId, boolean supported) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onUserPublishVideo(userId, width, height, streamSize, bps, degradeType, degradeId, redId, supported);
        }
    }

    public void onUserUnpublishVideo(String userId) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onUserUnpublishVideo(userId);
        }
    }

    public void onRecordFromFileEos() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onRecordFromFileEos();
        }
    }

    public void onRinging(String channelId, String remoteUserId, String num, String msg, String mediaType) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onRinging(channelId, remoteUserId, num, msg, mediaType);
        }
    }

    public void onCreateBackgroundView() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onCreateBackgroundView();
        }
    }

    public void onHideBackgroundView() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onHideBackgroundView();
        }
    }

    public void onShowBackgroundView() {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onShowBackgroundView();
        }
    }

    public void onLeaveChannelSuccess(int elapsed) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onLeaveChannelSuccess(elapsed);
        }
    }

    public void onUnInitializeSuccess(int elapsed) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onUnInitializeSuccess(elapsed);
        }
    }

    public void onFirstRemoteMediaReported(String channelId) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onFirstRemoteMediaReported(channelId);
        }
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onFirstLocalVideoFrame(width, height);
        }
    }

    public void onFirstRemoteVideoFrame(int width, int height, String uid, int elapsed) {
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onFirstRemoteVideoFrame(width, height, uid);
        }
    }
}
