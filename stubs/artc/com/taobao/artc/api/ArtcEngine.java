// Stand-in for the ARTC real-time audio/video SDK's engine API (com.taobao.artc.api.ArtcEngine):
// the calls an app makes on the engine. The engine itself is the project's own
// com.taobao.artc.internal.ArtcEngineImpl, which extends this class; create hands out the
// process's one engine (a new one for another application), so the call manager and the call
// page work on the same engine.
package com.taobao.artc.api;

import android.content.Context;

import com.taobao.artc.internal.ArtcEngineImpl;

import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;

public abstract class ArtcEngine {
    private static ArtcEngine sInstance;
    private static Context sContext;

    /** The process's engine: the same one for the same application. Call on the main thread. */
    public static synchronized ArtcEngine create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sContext != app) {
            sInstance = new ArtcEngineImpl(app);
            sContext = app;
        }
        return sInstance;
    }

    public abstract String getCurrentAudioOutDevice();
    public abstract String getCurrentCameraName();
    public abstract String getUserId();
    public abstract String getVersion();
    public abstract String[] getCameraNames();
    public abstract boolean checkCameraLight();
    public abstract boolean isFaceBeautyAvailable();
    public abstract boolean isFrontFacingCamera();
    public abstract boolean isSpeakerphoneEnabled();
    public abstract boolean isVideoHardwareEncoderRuning();
    public abstract int getCameraBrightness();
    public abstract int getMicVolume();
    public abstract void answer(String channelId, String callId, String description, int role, int answer);
    public abstract void answer2(String channelId, String callId, String description, int role, int answer, boolean pstn, String option, String extension);
    public abstract void call(String channelId, String remoteUserId, int role);
    public abstract void call2(String channelId, String remoteUserId, int role, String option, String extension);
    public abstract void callDevices(String channelId, ArrayList<ArtcPeerDeviceInfo> peerList, int role, String option, String extension);
    public abstract void callPstn(String channelId, String number, String displayNumber, String caller, int role, String option, String extension);
    public abstract void cancelCall(String channelId, String remoteUserId);
    public abstract void cancelCall2(String channelId, String remoteUserId, String option, String extension);
    public abstract void cancelCallDevices(String channelId, ArrayList<ArtcPeerDeviceInfo> peerList, String option, String extension);
    public abstract void cancelCallPstn(String channelId, String remoteUserId, String pseudo, String remoteNumber, String option, String extension);
    public abstract void createChannel(String bizId);
    public abstract void createChannel2(String bizId, String option);
    public abstract void enableCameraLight(boolean bEnable);
    public abstract void enableFaceBeauty(boolean enable);
    public abstract void enableFaceShape(boolean bEnable);
    public abstract void encodeVideoCustomFrame(String frame);
    public abstract void initialize(ArtcConfig artcConfig);
    public abstract void initialize2(ArtcConfig useConfig, String option);
    public abstract void invite(String userId, String peerUserId);
    public abstract void invite2(String channelId, String remoteUserId, String option, String extension);
    public abstract void joinChannel(String channelId);
    public abstract void joinChannel2(String channelId, String option, String extention);
    public abstract void kick(String channelId, String userId);
    public abstract void kick2(String channelId, String userId, String option, String extension);
    public abstract void leaveChannel();
    public abstract void leaveChannel2(String option, String extension);
    public abstract void muteLocalAudioStream(boolean bMute);
    public abstract void muteLocalVideoStream(boolean bMute);
    public abstract void muteRemoteAudioStream(boolean bMute);
    public abstract void muteRemoteAudioStream(boolean bMute, String userid);
    public abstract void muteRemoteVideoStream(boolean bMute);
    public abstract void registCameraCallback(IArtcCameraHandle cb);
    public abstract void registLogCallback(IArtcLogHandle cb);
    public abstract void registUser(String newUserId);
    public abstract void registerHandler(ArtcEngineEventHandler eventHandler);
    public abstract void registerHandler(IArtcEngineEventHandler eventHandler);
    public abstract void registerSignalChannelHandler(ArtcSignalChannelHandler eventHandler);
    public abstract void registerSpeakerCallback(ArtcSpeakerHandle cb);
    public abstract void setAudioEventHandler(IAudioRecordEventHandler artcAudioEventHandler);
    public abstract void setAudioOutputVolume(float volume);
    public abstract void setBackgroundView(SurfaceViewRenderer render);
    public abstract void setBeautyParam2(float buffing, float whitening);
    public abstract void setBroadcast(String rtmpUrl);
    public abstract void setCallTimeout(int timeoutSec);
    public abstract void setCameraBrightness(int brightness);
    public abstract void setChannelProfile(AConstants.ArtcChannelProfile profile, boolean enableVideoCall);
    public abstract void setChannelProfile(AConstants.ArtcChannelProfile profile, boolean enableVideoCall, boolean enableAudioCall);
    public abstract void setDisplayPixel(int pxl_width, int pxl_height, boolean permillage);
    public abstract void setEnableSpeakerphone(boolean onOroff);
    public abstract void setFaceParam(float shavedFace, float thinFace, float longFace, float lowerJaw, float bigEye, float mouthWidth);
    public abstract void setLocalView(SurfaceViewRenderer localRender);
    public abstract void setRemoteView(SurfaceViewRenderer renderer);
    public abstract void setRemoteView(SurfaceViewRenderer renderer, String uid);
    public abstract void setTransportProfile(AConstants.ArtcMediaType mediaType, AConstants.ArtcTransportProfile profile);
    public abstract void setUserId(String newUserId);
    public abstract void setVideoLayout(ArtcVideoLayout layout);
    public abstract void setVideoLayout(ArtcVideoLayout layout, boolean permillage);
    public abstract void setVideoMinMaxBitrate(int bps_min, int bps_max);
    public abstract void setVideoMirror(boolean bMirror);
    public abstract void setVideoProfile(AConstants.ArtcVideoProfile profile, boolean landscape);
    public abstract void setVideoResolution(AConstants.ArtcVideoResolutionType resolution, boolean landscape);
    public abstract void setVideoRotation(boolean enable, int orientation);
    public abstract void startMediaRecordFromFile(String pathName, AConstants.ArtcMediaRecordType type, String option);
    public abstract void startMediaRecordToFile(String pathName, AConstants.ArtcMediaRecordType type, String option);
    public abstract void startPreview();
    public abstract void startPreview2(String option);
    public abstract void stopMediaRecordFromFile(String option);
    public abstract void stopMediaRecordToFile(String option);
    public abstract void stopPreview();
    public abstract void stopPreview2(String option);
    public abstract void swapScreen();
    public abstract void switchCamera();
    public abstract void switchCamera(String cameraName);
    public abstract void switchMedia(String channelId, String userid, int type, int enbale);
    public abstract void turnOffLocalVideo(boolean bTurnOff);
    public abstract void unInitialize();
    public abstract void unInitialize2(String option);
    public abstract void unRegisterHandler();
    public abstract void unregistUser();
    public abstract void setFaceBeautyParam(float faceSize, float whiteLevel, float smoothLevel, float faceShape,
                                            float eyeSize, float chinLevel, float forehead);
}
