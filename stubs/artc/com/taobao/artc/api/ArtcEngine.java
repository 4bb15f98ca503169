// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcEngine): the call engine.
// It keeps the engine's state (config, registered user, handlers, channel, preview, camera side)
// and tells the event handler what the SDK tells it; with no media server or camera here, an
// answer goes out at once and a channel is joined at once, and no video frames are captured.
package com.taobao.artc.api;

import android.content.Context;

import org.webrtc.SurfaceViewRenderer;

public class ArtcEngine {
    private static ArtcEngine sInstance;

    private final Context context;
    private ArtcConfig config;
    private ArtcEngineEventHandler handler;
    private IArtcLogHandle logHandle;
    private IArtcCameraHandle cameraHandle;
    private ArtcSpeakerHandle speakerHandle;
    private AConstants.ArtcChannelProfile channelProfile;
    private boolean videoEnabled;
    private AConstants.ArtcVideoProfile videoProfile;
    private boolean videoProfileSwapped;
    private int displayWidth;
    private int displayHeight;
    private String userId;
    private String channelId;
    private long joinStartedAt;
    private SurfaceViewRenderer localView;
    private boolean previewing;
    private boolean frontCamera = true;

    protected ArtcEngine(Context context) {
        this.context = context;
    }

    /** The process's engine: the same one until it is uninitialized. */
    public static synchronized ArtcEngine create(Context context) {
        if (sInstance == null) {
            sInstance = new ArtcEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public void initialize(ArtcConfig config) throws ArtcException {
        if (config == null) {
            throw new ArtcException("config is null");
        }
        this.config = config;
    }

    private void checkInitialized() throws ArtcException {
        if (config == null) {
            throw new ArtcException("engine not initialized");
        }
    }

    public void unInitialize() {
        synchronized (ArtcEngine.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        config = null;
        userId = null;
        channelId = null;
        previewing = false;
        localView = null;
    }

    public void registerHandler(ArtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public void unRegisterHandler() {
        this.handler = null;
    }

    public void registLogCallback(IArtcLogHandle logHandle) {
        this.logHandle = logHandle;
    }

    public void registCameraCallback(IArtcCameraHandle cameraHandle) {
        this.cameraHandle = cameraHandle;
    }

    public void registerSpeakerCallback(ArtcSpeakerHandle speakerHandle) {
        this.speakerHandle = speakerHandle;
    }

    public void setChannelProfile(AConstants.ArtcChannelProfile profile, boolean enableVideo, boolean enableAudio)
            throws ArtcException {
        checkInitialized();
        this.channelProfile = profile;
        this.videoEnabled = enableVideo;
    }

    /** Makes userId this engine's user, who can be called and can answer. */
    public void registUser(String userId) throws ArtcException {
        checkInitialized();
        if (userId == null || userId.length() == 0) {
            throw new ArtcException("user id is empty");
        }
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** swapWidthHeight: the capture is landscape. */
    public void setVideoProfile(AConstants.ArtcVideoProfile profile, boolean swapWidthHeight) throws ArtcException {
        checkInitialized();
        this.videoProfile = profile;
        this.videoProfileSwapped = swapWidthHeight;
    }

    public void setDisplayPixel(int width, int height, boolean landscape) {
        this.displayWidth = width;
        this.displayHeight = height;
    }

    /**
     * Answers a call to this user: result 1 accepts, 2 rejects. The answer goes out at once and the
     * handler hears it through onAnswer2.
     */
    public void answer2(String channelId, String callId, String remoteUserId, int type, int result, boolean video,
                        String resultText, String extra) throws ArtcException {
        checkInitialized();
        if (userId == null) {
            throw new ArtcException("no user registered");
        }
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onAnswer2(channelId, callId, result, resultText, extra);
        }
    }

    /** Joins the channel; the handler hears onJoinChannelSuccess with the time it took. */
    public void joinChannel(String channelId) {
        if (config == null || channelId == null) {
            ArtcEngineEventHandler h = handler;
            if (h != null) {
                h.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_SIGNALING_CONNECTION, -1);
            }
            return;
        }
        joinStartedAt = System.currentTimeMillis();
        this.channelId = channelId;
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onJoinChannelSuccess((int) (System.currentTimeMillis() - joinStartedAt));
        }
    }

    public String getChannelId() {
        return channelId;
    }

    /** Leaves the joined channel, if any; the handler hears onLeaveChannel2 with the session's figures. */
    public void leaveChannel2(String callId, String extra) {
        String left = channelId;
        if (left == null) {
            return;
        }
        channelId = null;
        ArtcStats stats = new ArtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinStartedAt) / 1000);
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            h.onLeaveChannel2(stats, left, callId);
        }
    }

    public void setLocalView(SurfaceViewRenderer view) {
        this.localView = view;
    }

    public void startPreview() throws ArtcException {
        checkInitialized();
        if (localView == null) {
            throw new ArtcException("no local view");
        }
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** Turns to the other camera; the handler hears which side is on now. */
    public void switchCamera() {
        frontCamera = !frontCamera;
        ArtcEngineEventHandler h = handler;
        if (h != null) {
            try {
                h.onCameraSwitchDone(frontCamera);
            } catch (ArtcException e) {
                // the handler's own failure stays with it
            }
        }
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
