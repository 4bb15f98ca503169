// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcEngineEventHandler): the
// app's listener of engine events (signal channel, channel join and leave, calls and answers, media
// figures, errors, media switches, background views, engine teardown). Each event does nothing
// unless the app overrides it.
package com.taobao.artc.api;

public class ArtcEngineEventHandler {
    public void onSignalChannelAvailable() {
    }

    public void onError(AConstants.ArtcErrorEvent event, int code) {
    }

    public void onJoinChannelSuccess(int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onUserJoinedChannel2(ArtcAttendee user, String callId, String result) {
    }

    public void onUserLeftChannel2(String uid, int reason, String callId, String result) {
    }

    public void onBlueToothDeviceconnected() throws ArtcException {
    }

    public void onBlueToothDeviceDisconnected() throws ArtcException {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onLeaveChannel2(ArtcStats stats, String channelId, String callId) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRtcStats(ArtcStats stats) {
    }

    public void onAudioQuality(int uid, short quality, short delay) {
    }

    public void onCameraSwitchDone(boolean isFront) throws ArtcException {
    }

    /** The callee's answer reached the caller: result 1 accepted, anything else rejected. */
    public void onAnswered2(String channelId, String callId, String remoteUserId, int type, int result,
                            String resultText, String extra) {
    }

    public void onCanceledCall2(String channelId, String remoteUserId, int result, String resultText, String extra)
            throws ArtcException {
    }

    public void onFirstLocalVideoFrame(int width, int height) {
    }

    public void onFirstRemoteVideoFrame(int width, int height, String uid) {
    }

    public void onChannelClosed2(String channelId, String callId, int reason, String remoteUserId, String extra) {
    }

    public void onCreateChannelSuccess(String channelId) {
    }

    public void onCallTimeout() throws ArtcException {
    }

    public void onCall2(String channelId, String remoteUserId, String callId, int result, String resultText,
                        String extra) throws ArtcException {
    }

    /** Someone calls this user into a channel. */
    public void onCalled2(String channelId, String callId, String remoteUserId, int type, int result,
                          String resultText, String extra) {
    }

    public void onKicked2(String callId, String remoteUserId, String callMsg, String extra) throws ArtcException {
    }

    public void onLastmileQuality(int quality) throws ArtcException {
    }

    /** This user's own answer went out: result 1 accepted, 2 rejected. */
    public void onAnswer2(String channelId, String callId, int result, String resultText, String extra) {
    }

    public void onInvited2(String channelId, String userId, int isVideoCall, String resultText, String extra) {
    }

    public void onCalledByPSTN(String channelId, String callId, String peerUserId, String remotePhone, String myPhone,
                               String extra) {
    }

    public void onUserDisconnected(String channelId, String remoteUserId, String resultText, String extra) {
    }

    public void onAttendeesInChannel(String channelId, ArtcAttendee[] attendees) {
    }

    public void onSwitchMedia(String channelId, String userId, int type, boolean enable, String errorMessage) {
    }

    public void onUserSwitchedMedia(String channelId, String userId, int type, boolean enable, String extra) {
    }

    public void onUserMutedLocal(String channelId, String userId, int type, boolean enable, String extra) {
    }

    public void onUserPublishVideo(String userId, int width, int height, int streamSize, int bps, int degradeType,
                                   int degradeId, int redId, boolean supported) {
    }

    public void onUserUnpublishVideo(String userId) {
    }

    public void onRecordFromFileEos() {
    }

    public void onRinging(String channelId, String remoteUserId, String num, String msg, String mediaType) {
    }

    public void onCreateBackgroundView() {
    }

    public void onHideBackgroundView() {
    }

    public void onShowBackgroundView() {
    }

    public void onLeaveChannelSuccess(int elapsed) {
    }

    public void onUnInitializeSuccess(int elapsed) {
    }

    public void onFirstRemoteMediaReported(String channelId) {
    }
}
