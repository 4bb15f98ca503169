/*
 * Java side of a real-time audio and video engine whose media and signaling work runs in native
 * code reached through the native methods at the end. Most public calls check state on the
 * caller's thread, update fields here, then queue the native call with execute on AThreadPool, so
 * they return before the native work is done. initialize2 must come first. It resolves the signal
 * version and protocol, loads WebRTC, creates the EGL contexts and the audio manager, and queues
 * native setup. unInitialize2 reverses this: it waits for the native teardown task, then releases
 * renderers and EGL on the main thread. Events come back through onArtcEvent, which parses a JSON
 * map of strings, moves signalStatus, inCall and inRestart, and forwards typed callbacks to
 * mArtcEngineEventProxy, while the capturer, renderers, video size and enable flags are plain
 * fields read by both caller threads and pool tasks.
 */
package com.taobao.artc.internal;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.artc.accs.ArtcAccsHandler;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcAttendee;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcEngineEventHandler;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcExternalAudioProcess;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.artc.api.ArtcPeerDeviceInfo;
import com.taobao.artc.api.ArtcSignalChannelHandler;
import com.taobao.artc.api.ArtcSpeakerHandle;
import com.taobao.artc.api.ArtcStaticCapabilityHandler;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.ArtcVideoLayout;
import com.taobao.artc.api.IArtcCameraHandle;
import com.taobao.artc.api.IArtcEngineEventHandler;
import com.taobao.artc.api.IArtcLogHandle;
import com.taobao.artc.api.IAudioRecordEventHandler;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.artc.audio.ArtcAudioManager;
import com.taobao.artc.lwp.ArtcLWPChannel;
import com.taobao.artc.signal.ArtcAccsChannel;
import com.taobao.artc.signal.ArtcSignalChannel;
import com.taobao.artc.stat.AdapterAppMonitor;
import com.taobao.artc.utils.AThreadPool;
import com.taobao.artc.utils.ArtcApiUT;
import com.taobao.artc.utils.ArtcDeviceInfo;
import com.taobao.artc.utils.ArtcLog;
import com.taobao.artc.utils.Preconditions;
import com.taobao.artc.video.ArtcVideoCapturer;
import com.taobao.artc.video.DummySurfaceRender;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.FileVideoCapturer;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSource;
import org.webrtc.voiceengine.artc.WebRtcAudioRecord;
import org.webrtc.voiceengine.artc.WebRtcAudioUtils;

public class ArtcEngineImpl extends ArtcEngine {
    public static final String TAG = "ArtcEngineImpl";

    public static final String DEFAULT_PEER_USER_ID_KEY = "peer_user_id";

    /**
     * Static, so the config passed to the latest initialize2 is shared by every engine instance in
     * the process. Most API methods dereference it directly to read the protocol and other
     * settings, so initialize2 has to run before them.
     */
    public static ArtcConfig artcConfig_;

    /**
     * Business id from the latest createChannel call. When a restart is pending, event 5 in
     * onArtcEvent passes it to nativeCreateChannel to get a fresh channel to rejoin, and event 27
     * adds it to the speed test report.
     */
    public static String storeBizId = "";
    /**
     * registerSignalChannelHandler only registers a handler while this is non-null; it is set here
     * and not reassigned anywhere in this class.
     */
    public static ArtcSignalChannel mSignalChannelHandler = new ArtcSignalChannel();
    /**
     * Holds the application context taken in the constructor rather than the caller's context, so
     * an Activity passed in is not kept alive by the engine.
     */
    public Context mContext = null;
    public Application mAppInstance  = null;
    public String mChannelId = "";
    /**
     * Built in initialize2 and handed to ArtcVideoCapturer.createVideoCapturer in startPreview2;
     * unInitialize2 sets it to null, so a preview started after that gets a null handler.
     */
    public CameraVideoCapturer.CameraEventsHandler cameraEvtHandler = null;
    public IArtcCameraHandle  artcCameraHandle = null;
    public ArtcAudioManager audioManager = null;

    /**
     * Message code for mainThreadHandler. destroyArtcJavaResource posts it when it runs off the
     * main thread, so that releaseResourceOnMainThread still runs on the main looper.
     */
    public static final int MSG_EVT_MAIN_CLOSE = 0;
    /**
     * rootEglBase and rootEglCtx come from initArtcJavaResource. The local, remote and effect
     * bases below are created from rootEglCtx in initialize2's pool task and passed to
     * nativeInitEnv. releaseResourceOnMainThread releases all of them, with the root released
     * last.
     */
    public EglBase.Context rootEglCtx;
    public EglBase rootEglBase;
    public EglBase localEglbase = null;
    public EglBase remoteEglbase = null;
    public EglBase effectEglbase = null;
    /**
     * Created from rootEglCtx in initialize2's pool task. Event 2 attaches it to the capturer when
     * encode mode is 1 and detaches it when encode mode is 2.
     */
    public DummySurfaceRender dummyRender = null;

    /**
     * Capture size and frame rate, reset to 640x360 at 20 fps by each initialize2 and overwritten
     * by setVideoProfile. startPreview2, adaptOutputFormat, setBroadcast and the one-argument
     * setVideoLayout read them.
     */
    public int videoWidth;
    public int videoHeight;
    public int cameraFps;
    public boolean enableFaceBeauty = false;
    /**
     * Static switch shared by all instances. Only the value 1 lets setCameraBrightness reach the
     * camera and lets event 2 report brightness support to artcCameraHandle; any other value turns
     * both off.
     */
    public static int adjBrightnessFlag = 1;
    /**
     * Static device info monitor. The first join task creates and starts it when it is null, and
     * the leave task stops it and clears it, so it lives for one channel session.
     */
    public static ArtcDeviceInfo mDeviceInfo = null;
    /**
     * Used only by unInitialize2: the caller waits on key 0 until the teardown task signals key 0
     * from its finally block.
     */
    public ArtcWaiter waiter = null;
    public SurfaceViewRenderer localRender = null;
    /**
     * Remote renderers keyed by user id. The single-argument setRemoteView stores its renderer
     * under the key "old", so it shares this map with per-user views.
     */
    public HashMap<String, SurfaceViewRenderer> renderMap = new HashMap<>();
    public SurfaceViewRenderer bgRender = null;

    /**
     * isInitedEngine pairs initialize2 with unInitialize2 through compareAndSet, so a second
     * initialize or a second unInitialize returns early. isInitedResource does the same for the
     * WebRTC, EGL and audio objects made by initArtcJavaResource.
     */
    public AtomicBoolean isInitedEngine = new AtomicBoolean(false);
    public AtomicBoolean isInitedResource = new AtomicBoolean(false);

    // camera state
    public AtomicBoolean videoCapturerStopped = new AtomicBoolean(true);
    public AtomicBoolean supportAdjBrightnesss = new AtomicBoolean(false);

    public int network_good = -1;
    public boolean enableVideo_ = false;
    public boolean enableAudio_ = false;
    public boolean landscape_mode = false;
    /**
     * Values taken by signalStatus. joinChannel2 refuses to start while the status is JOINING or
     * JOIN_CHANNEL_SUCCESS, and event 14 reports an interruption only when the status is neither
     * IN_NO_CHANNEL nor LEAVING.
     */
    public final int SIGNAL_STATUS_IN_NO_CHANNEL = 0;
    public final int SIGNAL_STATUS_JOINING_CHANNEL = 5;
    public final int SIGNAL_STATUS_JOIN_CHANNEL_SUCCESS = 6;
    public final int SIGNAL_STATUS_LEAVING_CHANNEL = 10;

    /**
     * Moves IN_NO_CHANNEL to JOINING in joinChannel2, to JOIN_CHANNEL_SUCCESS on event 2, to
     * LEAVING in leaveChannel2, and back to IN_NO_CHANNEL on event 5. It is written both from the
     * caller's thread and from onArtcEvent.
     */
    public int    signalStatus = SIGNAL_STATUS_IN_NO_CHANNEL;
    public int camFpsZeroCount = 0;
    /**
     * videoSource wraps the native handle given to initializeVideoCapturer, and startPreview2
     * reads its capturer observer. videoCapturer is created in startPreview2 and disposed and set
     * to null in internalStopPreview. Many camera methods treat a CameraVideoCapturer here as a
     * running camera.
     */
    public VideoSource videoSource;
    public VideoCapturer videoCapturer;
    public ArrayList<String> remoteIDs = new ArrayList<>();
    //add for external video capturer.
    public ArtcExternalVideoProcess externalVideoProcess = null;
    /**
     * Both are read from the config in initialize2. For video, captureRole decides the path: role
     * 1 receives camera frames through onCameraPreview, any other role replaces the Java camera in
     * start and stop, and role 2 also gets face shape, beauty and texture setup.
     */
    public ArtcExternalAudioProcess externalAudioProcess = null;

    /**
     * Created from rootEglCtx. startPreview2 passes it to videoCapturer.initialize, and to
     * _prepare of a role-2 external process.
     */
    public SurfaceTextureHelper surfaceTextureHelper = null;
    /**
     * Created with the engine, so handlers can be registered before initialize. unInitialize2 and
     * unRegisterHandler clear its two handler slots but keep the proxy itself; it is not
     * reassigned in this class.
     */
    public ArtcEngineEventProxy mArtcEngineEventProxy = new ArtcEngineEventProxy();
    
    /**
     * initialize2 builds this before calling initArtcJavaResource, which hands it to
     * audioManager.init. Reversing that order would give the audio manager a stale or null
     * handler.
     */
    public ArtcAudioManager.IArtcAudioManagerEventHandler mArtcAudioManagerEventHandler = null;
    /**
     * Defaults to COMMUNICATION. CONFERENCE makes setCallTimeout a no-op and sets the native
     * timeout to 0. BROADCAST makes event 29 restart and rejoin instead of reporting an error.
     */
    public AConstants.ArtcChannelProfile chProfile = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION;
    /**
     * Set to true by a local answer of 1 and by a remote answer of 1 in event 22. kick2 proceeds
     * only while it is true and clears it; event 32 also clears it.
     */
    public boolean inCall = false;
    /**
     * Set by event 29 in a broadcast channel. Event 5 then creates a new channel and joins it.
     * Event 2 clears the flag and returns early, so the app does not see a second join success.
     */
    public boolean inRestart = false;
    public ArtcStaticCapabilityHandler videoStaticCapabilityHandler = null;
    public ArtcSpeakerHandle speakerHandler = null;
    /**
     * Both flags are read once in initialize2 and reported as "mica" and "cama" in statistics
     * event 11; they do not track grants made later.
     */
    public boolean permission_audio_record_granted = false;
    public boolean permission_camera_granted = false;
    /**
     * -1 until statistics event 11 parses its "adlbp" value. joinChannel and leaveChannel reset it
     * to -1, but their "2" variants do not.
     */
    public int mAudioCaptureVolume = -1;
    /**
     * Option and extension of a join that waits for the native config. The join task stores them,
     * and event 34 replays joinChannel2 with them and then sets both back to null.
     */
    public String mJoinChannelOption = null;
    public String mJoinChannelExtention = null;
    /**
     * Set in initialize2: the config value if it is nonzero, else the static config file's
     * "signal_version", else 2. Event 34 overwrites it. A value of 2 makes joinChannel2 preset
     * native transport settings before joining.
     */
    public int signal_version_ = 0;
    public WebRtcAudioRecord.WebRtcAudioRecordErrorCallback mAudioRecordErrorHandler = null;
    public IAudioRecordEventHandler artcAudioEventHandler = null;
    /**
     * Set by setVideoMirror and combined with camera facing in setPreviewMirror to pick the
     * preview mirror.
     */
    public boolean video_content_mirror = false;
    public boolean local_audio_muted = false;
    /**
     * Set once event 11 reports a nonzero sum of received audio and video bitrate, so
     * onFirstRemoteMediaReported fires a single time; this class does not reset it.
     */
    public boolean receivedFirstRemoteMedia_ = false;
    /**
     * Must be constructed on the main thread, because the precondition compares the current looper
     * with the main looper. The application context is also published to ArtcGlobal.context, which
     * initialize2's monitor setup checks.
     */
    public ArtcEngineImpl(Context context) throws ArtcException {
        ArtcLog.e(TAG, "Create " + TAG);
        ArtcApiUT.commit(TAG);
        Preconditions.checkNotNull("init params should not be null", context);
        Preconditions.checkArgument("init should invoke in main thread", Looper.myLooper() == Looper.getMainLooper());
        mContext = context.getApplicationContext();
        ArtcGlobal.context = mContext;
        waiter = new ArtcWaiter();
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the GMT time zone. A new
     * SimpleDateFormat is built per call because that class is not thread-safe.
     */
    public static String Local2UTC() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        String dateString = sdf.format(new Date());
        return dateString;
    }

    /**
     * Static twin of getVersion; both come from the native library, so it has to be loaded first.
     */
    public static String getSdkVersion() {
        return nativeSdkVersion();
    }

    /**
     * Static, so it changes brightness handling for every engine instance; only the value 1
     * enables it.
     */
    public static void setAdjBrightnessFlag(int flag) {
        adjBrightnessFlag = flag;
        ArtcApiUT.commit("setAdjBrightnessFlag: " + flag);
        ArtcLog.e(TAG, "setAdjBrightnessSwitch: " + flag);
    }

    /**
     * Returns the handle of a native MediaCodec H264 encoder, or 0 if there is no H264 codec or
     * creation fails. If several H264 entries exist, the first one that creates an encoder wins.
     */
    public static long createMediaCodecEncoder() {
        ArtcLog.i(TAG, "createMediaCodecEncoder");
        VideoEncoderFactory encoderFactory = MediaCodecVideoEncoder.createFactory();
        VideoCodecInfo[] supportedCodecs = encoderFactory.getSupportedCodecs();
        long nativeEncoder = 0L;
        for (VideoCodecInfo codecInfo : supportedCodecs) {
            if (codecInfo.name.equalsIgnoreCase("H264") && nativeEncoder == 0L) {
                VideoEncoder encoder = encoderFactory.createEncoder(codecInfo);
                if (encoder != null) {
                    // A native handle of 0 leaves nativeEncoder at 0, so the loop condition lets a
                    // later H264 entry try again.
                    nativeEncoder = encoder.createNativeVideoEncoder();
                    ArtcLog.i(TAG, "createMediaCodecEncoder, create native encoder, ", nativeEncoder);
                }
            }
        }
        return nativeEncoder;
    }

    /**
     * These three hooks only log; nothing in this class waits for them.
     */
    public static void onNetworkThreadReady() {
        ArtcLog.i(TAG, "onNetworkThreadReady");
    }

    public static void onSignalingThreadReady() {
        ArtcLog.i(TAG, "onSignalingThreadReady");
    }

    public static void onWorkerThreadReady() {
        ArtcLog.i(TAG, "onWorkerThreadReady");
    }

    /**
     * compareAndSet makes a repeat call a no-op until destroyArtcJavaResource resets the flag.
     * Reads artcConfig_, so initialize2 must set the config first.
     */
    private void initArtcJavaResource() {
        if (!isInitedResource.compareAndSet(false, true)) {
            return;
        }
        ArtcLog.i(TAG, "initArtcJavaResource");

        // Initializing PeerConnectionFactory with the library name "artc_engine" has to come
        // before EGL, audio and codec use, because that is what loads the native library.
        PeerConnectionFactory.InitializationOptions.Builder builder = PeerConnectionFactory.InitializationOptions.builder(mContext);
        builder.setNativeLibraryName("artc_engine");
        PeerConnectionFactory.InitializationOptions initializationOptions = builder.createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);
        // The texture helper below is created on rootEglCtx, so the root EGL base must exist
        // first.
        rootEglBase = EglBase.StaticMethod.create();
        rootEglCtx = rootEglBase.getEglBaseContext();
        surfaceTextureHelper = SurfaceTextureHelper.create("SurfaceTextureHelper", rootEglCtx);
        // The Runnable passed to create has an empty body, so nothing runs when the audio manager
        // invokes it.
        audioManager = ArtcAudioManager.create(mContext, new Runnable() {
            @Override
            public void run() {
            }
        });
        // isPreferBlueTooth decides the initial route preference, and route and Bluetooth changes
        // come back through mArtcAudioManagerEventHandler.
        audioManager.init(artcConfig_.isPreferBlueTooth(), mArtcAudioManagerEventHandler);

        // Selects the WebRTC-based acoustic echo canceler on the audio path.
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);

        // A static registration on WebRtcAudioRecord. The handler was built just before this call
        // in initialize2; unInitialize2 sets the field to null but does not re-register.
        WebRtcAudioRecord.setErrorCallback(mAudioRecordErrorHandler);

        // A decode mode of 1 turns off the H264 hardware decoder; any other value leaves it
        // available.
        if (artcConfig_.videoDecodeMode() == 1)
            MediaCodecVideoDecoder.disableH264HwCodec();
        ArtcLog.i(TAG, "initArtcJavaResource done");

    }

    /**
     * The log runs before the guard, so it also appears on a repeat call. compareAndSet(true,
     * false) lets only one caller through.
     */
    private void destroyArtcJavaResource() {
        ArtcLog.i(TAG, "destroyArtcJavaResource");

        if (!isInitedResource.compareAndSet(true, false)) {
            return;
        }
        // On the main thread the release runs now and exceptions are only logged and reported. Off
        // the main thread a message is posted, so the release happens after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            try {
                releaseResourceOnMainThread();
            } catch (Exception e) {
                ArtcApiUT.commit("releaseResourceOnMainThread, error: " + e.getMessage());
                ArtcLog.e(TAG, "releaseResourceOnMainThread, error: " + e.getMessage());
            }
        } else {
            if (mainThreadHandler != null) mainThreadHandler.sendEmptyMessage(MSG_EVT_MAIN_CLOSE);
        }
    }

    /**
     * Bound to the main looper. Only MSG_EVT_MAIN_CLOSE does work; any other message is ignored.
     */
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EVT_MAIN_CLOSE:
                    releaseResourceOnMainThread();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Each object is released and then set to null, so a second run skips it. The order is audio,
     * local render, remote renders, texture helper, dummy render, then the child EGL bases.
     */
    private void releaseResourceOnMainThread() {
        if (audioManager != null) {
            audioManager.close();
            audioManager = null;
            ArtcLog.e(TAG, "audio manager released");
        }

        if (localRender != null) {
            localRender.release();
            localRender = null;
        }

        // Releases every remote renderer in the map, including the "old" key, then empties the map
        // so later setRemoteView calls start fresh.
        if (!renderMap.isEmpty()) {
            for (Map.Entry<String, SurfaceViewRenderer> kv : renderMap.entrySet()) {
                kv.getValue().release();
            }
            renderMap.clear();
        }

        ArtcLog.e(TAG, "egl render released");

        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }

        if (dummyRender != null) {
            dummyRender.release();
            dummyRender = null;
        }

        if (localEglbase != null) {
            localEglbase.release();
            localEglbase = null;
        }

        if (remoteEglbase != null) {
            remoteEglbase.release();
            remoteEglbase = null;
        }

        if (effectEglbase != null) {
            effectEglbase.release();
            effectEglbase = null;
        }

        // The root goes last because the child EGL bases, the texture helper and the renderers
        // were all created on rootEglCtx.
        if (rootEglBase != null) {
            rootEglCtx = null;
            rootEglBase.release();
            rootEglBase = null;
        }

        ArtcLog.e(TAG, "egl base released");
    }

    /**
     * Builds a flat map with mtp "cameraError", the current channel, SDK version, the error text
     * and the epoch time in milliseconds. It is logged and committed as one JSON string;
     * onCameraSwitchError calls it.
     */
    private void cameraErrorUTCommit(String info) {
        Map<String, String> map = new HashMap<>();
        long time = new Date().getTime();
        map.put("mtp", "cameraError");
        map.put("channelId", mChannelId);
        map.put("sdkVersion", getVersion());
        map.put("info", info);
        map.put("currentTime", String.valueOf(time));
        ArtcLog.e(TAG, "cameraErrorUTCommit: " + JSON.toJSONString(map));
        ArtcApiUT.commit("cameraErrorUTCommit, error" + JSON.toJSONString(map));
    }

    /**
     * True only when beauty was enabled through enableFaceBeauty and the global bypass is off;
     * reported as "facebt" in event 11.
     */
    private boolean isBeautyRunning() {
        return !ArtcGlobal.bypassBeauty && enableFaceBeauty;
    }

    /**
     * Returns false at the first mandatory permission that is not granted, so startPreview2
     * reports a missing permission. An empty list returns true.
     */
    private boolean verifyArtcPermission() {
        for (String permission : AConstants.Permission.MANDATORY) {
            if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void setCameraXParam(String key[], String value[]) {
        if (!enableVideo_) {
            return;
        }
        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;

        }
    }

    /**
     * Every native call from the API goes through here to AThreadPool with a delay, 0 by default.
     * The caller's thread is not blocked, and results come back as events.
     */
    private void execute(Runnable r) {
        execute(r, 0);
    }

    private void execute(Runnable r, long delayed) {
        AThreadPool.execute(r, delayed);
    }

    /**
     * Event forwarding uses the pool's separate executeEvt entry instead of the one used for
     * native calls.
     */
    private void executeEvent(Runnable r) {
        AThreadPool.executeEvt(r);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////interface call////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void initialize(ArtcConfig artcConfig) throws ArtcException {
        // Delegates with an empty option string.
        ArtcLog.e(TAG, "initialize");
        initialize2(artcConfig, "");
    }

    @Override
    public void initialize2(ArtcConfig useConfig, String option) throws ArtcException {
        ArtcLog.e(TAG, "initialize2, bundle version: 2.0.03.04-SNAPSHOT");
        ArtcApiUT.commit("initialize begin, bundle version: 2.0.03.04-SNAPSHOT");

        // Reset before the init guard, so even a rejected second initialize clears the counter.
        camFpsZeroCount = 0;

        // A second initialize without unInitialize logs and returns. The earlier config, handlers
        // and native state stay in effect.
        if (!isInitedEngine.compareAndSet(false, true)) {
            ArtcLog.e(TAG, "init error", "as artc not deInit");
            ArtcLog.e(TAG, "initialize over");
            ArtcApiUT.commit("initialize end");
            return;
        }
        // Clears any restart left from a previous session, so a late leave event does not trigger
        // a rejoin.
        inRestart = false;
        artcConfig_ = useConfig;
        ArtcDeviceInfo.set_tmall_cc(artcConfig_.isTmallCC());
        // Example: config 0 with a file holding "3" gives 3; config 0 with no file gives 2; any
        // nonzero config value is used as is. A non-numeric file value throws
        // NumberFormatException out of initialize2.
        signal_version_ = artcConfig_.signalVersion();
        if(signal_version_ == 0) {

            if(ArtcStaticConfig.exist(mContext)) {
                String s_signal_version = ArtcStaticConfig.read(mContext, "signal_version", "2");
                signal_version_ = Integer.parseInt(s_signal_version);
            } else {
                signal_version_ = 2;
            }
        }

        // Read once here; later changes to the config's processors are not picked up until the
        // next initialize.
        externalVideoProcess = artcConfig_.externalVideoProcess();
        externalAudioProcess = artcConfig_.externalAudioProcess();
        ArtcApiUT.setUserId(artcConfig_.getLocalUserId());
        // Assumed granted, then cleared when ContextCompat reports the permission as not granted.
        permission_audio_record_granted = true;
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permission_audio_record_granted = false;
        }
        permission_camera_granted = true;
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permission_camera_granted = false;
        }

        // For the ACCS protocol, the protocol field becomes "accs", ACCS is initialized only while
        // ArtcGlobal.isAccsInit is still the uninit ordinal, and an ArtcAccsChannel is registered.
        // LWP registers an ArtcLWPChannel with the config's sender. ALICOM only changes the
        // protocol to "mqtt". Any other value changes neither field nor handler.
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS)) {
            artcConfig_.protocal = "accs";
            if (ArtcGlobal.isAccsInit == ADefines.AccsStatus.ARTC_ACCS_UNINIT.ordinal()) {
                ArtcLog.i(TAG, "will init accs just once");
                ArtcAccsHandler.initAccs(artcConfig_, mContext, mArtcEngineEventProxy);
            }
            ArtcSignalChannel.registerSignalChannelHandler(new ArtcAccsChannel());
        } else if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_LWP)) {
            artcConfig_.protocal = "lwp";
            ArtcLWPChannel channel = new ArtcLWPChannel();
            ArtcLWPChannel.setSender(useConfig.getLWPSender());
            ArtcSignalChannel.registerSignalChannelHandler(channel);
        } else if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ALICOM)) {
            artcConfig_.protocal = "mqtt";
        }

        // Copied to the global only when non-null, so an app instance from an earlier init stays
        // otherwise.
        if (artcConfig_.getApplicationInstance() != null) {
            ArtcGlobal.appInstance = artcConfig_.getApplicationInstance();
            ArtcLog.e(TAG, "appInstance is: " + ArtcGlobal.appInstance);
            ArtcApiUT.commit("appInstance is: " + ArtcGlobal.appInstance);
        }

        // ARTC_UT_UNKNOWN leaves the global type as it was.
        if (artcConfig_.getUtType() != AConstants.ArtcUtType.ARTC_UT_UNKNOWN) {
            ArtcGlobal.utType = artcConfig_.getUtType();
            ArtcLog.e(TAG, "utType is: " + ArtcGlobal.utType);
            ArtcApiUT.commit("utType is: " + ArtcGlobal.utType);
        }

        // ARTC_UT_ALIYUN, with both app instance and context set, fetches the key and secret from
        // native. ARTC_UT_NONE starts the monitor with a null key and secret. Any other type skips
        // monitor setup.
        if (ArtcGlobal.appInstance != null && ArtcGlobal.context != null && AConstants.ArtcUtType.ARTC_UT_ALIYUN == ArtcGlobal.utType) {
            ArtcLog.e(TAG, "initAppMonitor, ArtcUtType: ARTC_UT_ALIYUN");
            ArtcApiUT.commit("initAppMonitor, ArtcUtType: ARTC_UT_ALIYUN");
            String appKey = ArtcEngineImpl.this.nativeGetMANAppKey();
            String appSecret = ArtcEngineImpl.this.nativeGetMANAppSecret();
            AdapterAppMonitor.initAppMonitor(ArtcGlobal.appInstance, ArtcGlobal.context, appKey, appSecret);
        } else if (AConstants.ArtcUtType.ARTC_UT_NONE == ArtcGlobal.utType) {
            ArtcLog.e(TAG, "initAppMonitor, ArtcUtType: ARTC_UT_NONE");
            ArtcApiUT.commit("initAppMonitor, ArtcUtType: ARTC_UT_NONE");
            AdapterAppMonitor.initAppMonitor(ArtcGlobal.appInstance, ArtcGlobal.context, null, null);
        }

        // A profile chosen before initialize2 is overwritten by these defaults, so setVideoProfile
        // has to be called afterwards.
        videoWidth = 640;
        videoHeight = 360;
        cameraFps = 20;
        // Camera errors and freezes both become CAMERA_UNAVAILABLE with code 0 on the proxy.
        // Opening, first frame, disconnect and close are only logged and committed.
        cameraEvtHandler = new CameraVideoCapturer.CameraEventsHandler() {
            @Override
            public void onCameraError(String errorDescription) {
                ArtcLog.e(TAG, "onCameraError", "errorDescription", errorDescription);
                AConstants.ArtcErrorEvent errorEvent = AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_UNAVAILABLE;
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onError(errorEvent, 0);
                }
            }

            @Override
            public void onCameraDisconnected() {
                ArtcLog.e(TAG, "onCameraDisconnected");
                ArtcApiUT.commit("onCameraDisconnected");
            }

            @Override
            public void onCameraFreezed(String errorDescription) {
                ArtcLog.e(TAG, "onCameraFreezed", "errorDescription", errorDescription);
                ArtcApiUT.commit("onCameraFreezed");
                AConstants.ArtcErrorEvent errorEvent = AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_UNAVAILABLE;
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onError(errorEvent, 0);
                }
            }

            @Override
            public void onCameraOpening(String cameraName) {
                ArtcLog.e(TAG, "onCameraOpening", "cameraName", cameraName);
            }

            @Override
            public void onFirstFrameAvailable() {
                ArtcLog.d(TAG, "onFirstFrameAvailable");
                ArtcApiUT.commit("onFirstFrameAvailable");
            }

            @Override
            public void onCameraClosed() {
                ArtcLog.e(TAG, "onCameraClosed");
                ArtcApiUT.commit("onCameraClosed");
            }

            // Frames are handed over only when video preprocessing is not bypassed and the
            // external process has capture role 1. textureId -1 marks a buffer frame, and the
            // processor's return value is passed back. Every other case returns -1.
            @Override
            public int onCameraPreview(ByteBuffer buffer, AConstants.ColorSpace colorspace, int width, int height, int rotationDegree, long timestamp_ns) {
                if (!ArtcGlobal.bypassVideoPreprocess && null != externalVideoProcess) {
                    if (externalVideoProcess != null && externalVideoProcess.captureRole() == 1) {
                        ArtcLog.i(TAG, "onCameraPreview with ByteBuffer");
                        ArtcExternalVideoProcess.VideoFrame frame = new ArtcExternalVideoProcess.VideoFrame();
                        frame.colorspace = colorspace;
                        frame.width = width;
                        frame.height = height;
                        frame.rotationDegree = rotationDegree;
                        frame.timestamp_ns = timestamp_ns;
                        frame.buffer = buffer;
                        frame.textureId = -1;
                        return externalVideoProcess.onOutputVideoFrame(frame);
                    }
                }
                return -1;
            }

            // The texture-based preview overload does nothing and returns 0.
            @Override
            public int onCameraPreview(int dir, int width, int height, float[] matrix, long ts) {

                return 0;
            }
        };
        // Every audio record error is committed. Read and start errors reach artcAudioEventHandler
        // when one is set, and init errors are also committed a second time as "onStartError"
        // before reaching it.
        mAudioRecordErrorHandler = new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                ArtcApiUT.commit("ArtcAudioRecord.onReadError: " + errorMessage);
                if (null != artcAudioEventHandler) {
                    artcAudioEventHandler.onReadError(errorMessage);
                }
            }

            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                ArtcApiUT.commit("ArtcAudioRecord.onInitError: " + errorMessage);
                if (null != artcAudioEventHandler) {
                    ArtcApiUT.commit("onStartError: " + errorMessage);
                    artcAudioEventHandler.onInitError(errorMessage);
                }
            }

            @Override
            public void onWebRtcAudioRecordStartError(WebRtcAudioRecord.AudioRecordStartErrorCode errorCode, String errorMessage) {
                ArtcApiUT.commit("ArtcAudioRecord.onStartError: " + errorMessage);
                if (null != artcAudioEventHandler) {
                    artcAudioEventHandler.onStartError(errorMessage);
                }
            }
        };
        // Forwards route and Bluetooth changes to the proxy. It is built here because
        // initArtcJavaResource passes it to audioManager.init right after.
        mArtcAudioManagerEventHandler = new ArtcAudioManager.IArtcAudioManagerEventHandler() {
            @Override
            public void onAudioRouteChanged(int device) {
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onAudioRouteChanged(device);
                }
            }

            @Override
            public void onBlueToothDeviceDisconnected() {
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onBlueToothDeviceDisconnected();
                }
            }

            @Override
            public void onBlueToothDeviceconnected() {
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onBlueToothDeviceconnected();
                }
            }
        };
        // Copied into ArtcGlobal, where other code can read it.
        ArtcGlobal.alinnAuthCode = artcConfig_.alinnAuthCode();

        // Runs after both handlers above exist, because it registers mAudioRecordErrorHandler with
        // WebRtcAudioRecord and mArtcAudioManagerEventHandler with the audio manager.
        initArtcJavaResource();

        signalStatus = SIGNAL_STATUS_IN_NO_CHANNEL;

        // Native setup runs on the pool, so initialize2 returns before it finishes. The task
        // depends on rootEglCtx, which initArtcJavaResource has already set.
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]initialize2 ++");
                // Child bases left from an earlier init cycle are released before new ones replace
                // them.
                if (localEglbase != null) {
                    localEglbase.release();
                }
                if (remoteEglbase != null) {
                    remoteEglbase.release();
                }
                if (effectEglbase != null) {
                    effectEglbase.release();
                }
                // Three contexts share the root so textures can pass between local capture, remote
                // rendering and effects. All three go to nativeInitEnv.
                localEglbase = EglBase.StaticMethod.create(rootEglCtx);
                remoteEglbase = EglBase.StaticMethod.create(rootEglCtx);
                effectEglbase = EglBase.StaticMethod.create(rootEglCtx);

                nativeInitEnv(mContext, localEglbase.getEglBaseContext(), remoteEglbase.getEglBaseContext(), effectEglbase.getEglBaseContext());

                // Only capture role 2 has face shape prepared at init time.
                if (externalVideoProcess != null && externalVideoProcess.captureRole() == 2) {
                    externalVideoProcess._prepareFaceShape();
                }
                dummyRender = new DummySurfaceRender();
                dummyRender.init(rootEglCtx);

                VideoCapturer capturer = videoCapturer;
                // The hardware encoder gets the local EGL context before nativeInitialize, so
                // encoding can use textures from local capture.
                MediaCodecVideoEncoder.setEglContext(localEglbase.getEglBaseContext());
                // Fills device fields into artcConfig_ before the config object is handed to
                // nativeInitialize.
                updateArtcConfig();

                nativeInitialize(signal_version_, artcConfig_);

                nativeSetCallTimeout(artcConfig_.callTimeoutSec());

                // Only registered when the config supplied an audio processor; unInitialize2
                // clears the processor's callback before teardown.
                if (externalAudioProcess != null) {
                    nativeRegisterExternalAudioProcess(externalAudioProcess);
                }
                ArtcLog.e(TAG, "native init done, sdk version:", getVersion());
                ArtcLog.e(TAG, "[anti-deadlock]initialize2 --");
                ArtcApiUT.commit("initialize done");
            }
        });

        ArtcLog.e(TAG, "initialize over");
        ArtcApiUT.commit("initialize end");
    }

    /**
     * 更新动态配置
     */
    private void updateArtcConfig() {
        String deviceId = "";
        // Under ACCS the device id comes from AdapterAppMonitor; under any other protocol it comes
        // from the config. The carrier is only overwritten when the telephony service returns a
        // non-empty operator name, so otherwise the config keeps its previous value.
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS)) {
            deviceId = AdapterAppMonitor.getDeviceId(mContext);
        } else {
            deviceId = artcConfig_.getDeviceID();
        }

        ArtcApiUT.setDeviceId(deviceId);
        artcConfig_.deviceId = deviceId;
        artcConfig_.model = Build.MODEL;
        artcConfig_.board = ArtcDeviceInfo.getBuildProp(mContext, "ro.board.platform");
        artcConfig_.osVersion = Build.VERSION.RELEASE;
        artcConfig_.networkType = ArtcDeviceInfo.getNetworkState(mContext);
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && !TextUtils.isEmpty(tm.getNetworkOperatorName())) {
            artcConfig_.carriers = tm.getNetworkOperatorName();
        }

        // Local IP address taken when the config is refreshed; joinChannel2 reads it again at join
        // time.
        artcConfig_.ip = ArtcNetworkInfo.getIpAddress(mContext);

        ArtcLog.i(TAG, "updateArtcConfig", "artcConfig", artcConfig_);
    }

    @Override
    public String getVersion() {
        return nativeSdkVersion();
    }

    @Override
    public void unInitialize() {
        ArtcLog.e(TAG, "unInitialize");
        unInitialize2("");
    }

    @Override
    public void unInitialize2(String option) {

        // The order of teardown matters. Callbacks are cleared on the caller's thread, native
        // teardown runs on the pool while the caller waits, and then Java resources are released.
        ArtcLog.e(TAG, "unInitialize2");
        ArtcApiUT.commit("unInitialize begin");

        // When the engine is not initialized, the signal channel handler is still unregistered
        // before the early return.
        if (!isInitedEngine.compareAndSet(true, false)) {
            ArtcLog.w(TAG, "deInit error", "as artc not init");
            ArtcSignalChannel.unregisterSignalChannelHandler();
            ArtcLog.e(TAG, "unInitialize2 done");
            ArtcApiUT.commit("unInitialize done");
            return;
        }

        // Handlers are cleared first, so events raised during teardown find no camera, audio or
        // speaker handlers.
        cameraEvtHandler = null;
        mAudioRecordErrorHandler = null;
        speakerHandler = null;
        mArtcAudioManagerEventHandler = null;
        mArtcEngineEventProxy.setIArtcEngineEventHandler(null);
        mArtcEngineEventProxy.setArtcEngineEventHandler(null);
        // The processor's callback is cleared on the caller's thread before native teardown is
        // queued.
        if (externalAudioProcess != null) {
            externalAudioProcess.setProcessCallback(null);
            externalAudioProcess = null;
        }

        // A throw anywhere in the task is only printed, and the finally block still signals the
        // waiter, so the caller is not left waiting for the whole limit.
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArtcLog.e(TAG, "[anti-deadlock]unInitialize2 ++");
                    // Preview stops before nativeUnInitialize, so the capturer or external source
                    // stops feeding a source that is about to go away.
                    internalStopPreview();
                    if (externalVideoProcess != null) {
                        externalVideoProcess.dispose();
                        externalVideoProcess = null;
                    }
                    // The elapsed time sent to onUnInitializeSuccess covers both
                    // nativeUnInitialize and the ACCS uninit, truncated to an int number of
                    // milliseconds.
                    long tnative = System.currentTimeMillis();
                    ArtcLog.e(TAG, "nativeUnInitialize start");
                    nativeUnInitialize();
                    ArtcLog.e(TAG, "nativeUnInitialize end", "cost(ms)", (System.currentTimeMillis() - tnative));

                    if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS)) {
                        ArtcAccsHandler.unInitAccs(artcConfig_);
                    }

                    if (mArtcEngineEventProxy != null) {
                        tnative = System.currentTimeMillis() - tnative;
                        mArtcEngineEventProxy.onUnInitializeSuccess((int) tnative);
                    }
                    ArtcLog.e(TAG, "[anti-deadlock]unInitialize2 --");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    waiter.signal(0);
                }
            }
        });

        // Blocks the caller on key 0, with 3000 as the limit. If the limit passes first, Java
        // teardown goes on while the pool task may still be running.
        waiter.waitfor(0, 3000);

        // Queues one more pool task, which turns beauty off on an external role-2 processor or on
        // a capturer if one is still set.
        enableFaceBeauty(false);

        ArtcLog.e(TAG, "unInitialize2, destroy java resource");
        // Runs after the wait, so in the normal case native teardown has finished before the EGL
        // contexts it was given are released.
        destroyArtcJavaResource();

        ArtcLog.e(TAG, "unInitialize2 done");

        // Unregistered on both the normal path and the not-initialized path, so a later
        // initialize2 starts without a leftover signal handler.
        ArtcSignalChannel.unregisterSignalChannelHandler();

        ArtcLog.e(TAG, "unInitialize2 done");
        ArtcApiUT.commit("unInitialize done");

    }

    @Override
    public void createChannel(String bizId) throws ArtcException {
        ArtcLog.e(TAG, "createChannel, bizId: " + bizId);
        createChannel2(bizId, "");
    }

    /**
     * Runs on the caller's thread and returns the new channel id directly. createChannel2 instead
     * runs on the pool and reports the id through onCreateChannelSuccess.
     */
    public static String createChannel(String bizId, String params, String extension) throws ArtcException {
        ArtcLog.e(TAG, "static createChannel, bizId: " + bizId);
        ArtcApiUT.commit("static createChannel");
        storeBizId = bizId;
        return nativeCreateChannel2(bizId, params, extension);
    }

    @Override
    public void createChannel2(final String bizId, String option) throws ArtcException {
        ArtcLog.e(TAG, "createChannel2, bizId: " + bizId);
        ArtcApiUT.commit("createChannel");
        // Stored so a broadcast restart can create a new channel for the same business id.
        storeBizId = bizId;
        // Native channel creation runs on the pool. The id is then sent to the proxy and set on
        // the ACCS handler, so later signaling uses it.
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]createChannel2 ++");
                String channelId = nativeCreateChannel(bizId);

                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onCreateChannelSuccess(channelId);
                }
                ArtcAccsHandler.setChannelId(channelId);

                ArtcLog.e(TAG, "[anti-deadlock]createChannel2 --");
            }
        });
    }

    @Override
    public void invite(String userId, String peerUserId) throws ArtcException {
        ArtcLog.e(TAG, "invite", "userId", userId);
        invite2(userId, peerUserId, "", "");
    }

    @Override
    public void invite2(final String channelId, final String remoteUserId, String option, final String extension) throws ArtcException {
        ArtcLog.e(TAG, "invite2", "userId:", channelId, ", ext:", extension);
        ArtcApiUT.commit("invite, channelId: " + channelId + ", remoteUserId: " + remoteUserId);
        // Null ids fail the precondition, and so does a call made before initialize2 or after
        // unInitialize2.
        Preconditions.checkNotNull("param null", channelId, remoteUserId);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        // This ACCS gate appears in several methods. It throws only when the protocol is ACCS,
        // connection checking is enabled in the config, and ArtcGlobal reports no ACCS connection.
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS) && artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
            throw new ArtcException("accs is NOT available");
        }

        if (channelId != null && remoteUserId != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    nativeInvite(channelId, remoteUserId, extension);
                }
            });
        }
    }

    @Override
    public void call(String channelId, String remoteUserId, int role) throws ArtcException {
        ArtcLog.e(TAG, "call, channelId： " + channelId + ", remoteUserId： " + remoteUserId + ", role： " + role);
        call2(channelId, remoteUserId, role, "", "");
    }

    @Override
    public void call2(final String channelId, final String remoteUserId, final int role, String option, final String extension) throws ArtcException {
        ArtcLog.e(TAG, "call2, channelId: " + channelId + ", remoteUserId: " + remoteUserId + ", role: " + role);
        ArtcApiUT.commit("call, remoteUserId: " + remoteUserId + ",role:" + role);
        Preconditions.checkNotNull("param null", channelId, remoteUserId);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS) && artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
            throw new ArtcException("accs is NOT available");
        }

        if (channelId != null && remoteUserId != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    ArtcLog.e(TAG, "[anti-deadlock]call2 ++");
                    // The return code is not used here.
                    final int ret = nativeCall(channelId, remoteUserId, role, extension);
                    ArtcLog.e(TAG, "[anti-deadlock]call2 --");
                }
            });
        }
    }

    @Override
    public void callPstn(final String channelId, final String number, String displayNumber, String caller, final int role, String option, final String extension) throws ArtcException {
        // Only the init state is checked; number, displayNumber and caller are passed on without
        // null checks.
        ArtcLog.e(TAG, "callPstn, channelId： " + channelId + ", number： " + number + ", role： " + role);
        ArtcApiUT.commit("callPstn, number:" + number);

        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        if (artcConfig_ != null && artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS) && artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
            throw new ArtcException("accs is NOT available");
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]callPstn ++");
                // The native parameters are named differently: number goes to remotePhone,
                // displayNumber to myPhone, and caller to myDisplayPhone.
                nativeCallPstn(channelId, number, displayNumber, caller, role, extension);
                ArtcLog.e(TAG, "[anti-deadlock]callPstn --");
            }
        });
    }

    @Override
    public void cancelCall(String channelId, String remoteUserId) throws ArtcException {
        // No init or ACCS checks here. A null channel or user id makes the call a silent no-op.
        ArtcLog.e(TAG, "cancelCall, channelId: " + channelId + ", remoteUserId: " + remoteUserId);
        cancelCall2(channelId, remoteUserId, "", "");
    }

    @Override
    public void cancelCall2(final String channelId, final String remoteUserId, String option, final String extension) throws ArtcException {
        ArtcLog.e(TAG, "cancelCall2, channelId: " + channelId + ", remoteUserId: " + remoteUserId);
        ArtcApiUT.commit("cancelCall, remoteUserId: " + remoteUserId);
        if (channelId != null && remoteUserId != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    ArtcLog.e(TAG, "[anti-deadlock]cancelCall2 ++");
                    final int ret = nativeCancelCall(channelId, remoteUserId, extension);
                    ArtcLog.e(TAG, "[anti-deadlock]cancelCall2 --");
                }
            });
        }
    }

    @Override
    public void joinChannel(String channelId) throws ArtcException {
        ArtcLog.e(TAG, "joinChannel, channelId: " + channelId);
        // Only this one-argument form resets the mic volume; direct calls to joinChannel2 keep the
        // last value.
        mAudioCaptureVolume = -1;
        joinChannel2(channelId, "", "");
    }

    @Override
    public void joinChannel2(final String channelId, final String option, final String extention) throws ArtcException {

        ArtcLog.e(TAG, "joinChannel2, channelId: " + channelId);
        ArtcApiUT.commit("joinChannel: " + channelId);
        // The channel id reaches the ACCS handler before the connection check and the null check,
        // so even a rejected join updates it.
        ArtcAccsHandler.setChannelId(channelId);
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS) && artcConfig_.isCheckAccsConnection()
                && !ArtcGlobal.isAccsConnectd) {
            throw new ArtcException("accs is NOT available");
        }
        // A null channel id returns silently, without an error or event.
        if (channelId == null) return;

        // Rejects a second join while one is pending or active. Leaving moves the status to
        // LEAVING, and event 5 moves it to IN_NO_CHANNEL, either of which allows a new join.
        if (signalStatus == SIGNAL_STATUS_JOINING_CHANNEL || signalStatus == SIGNAL_STATUS_JOIN_CHANNEL_SUCCESS) {
            ArtcLog.e(TAG, "joinChannel2, invalid state: " + signalStatus);
            return;
        }
        // Set before the config and preset paths, so the replay from event 34 and the statistics
        // events see this channel.
        mChannelId = channelId;

        // Without the static config file, the join waits: the pool fetches native config and
        // returns without changing signalStatus. Event 34 writes the file and calls joinChannel2
        // again with the saved option and extension, and this time the file exists so the join
        // goes ahead.
        boolean static_file_exist = ArtcStaticConfig.exist(mContext);

        ArtcLog.e(TAG, "joinChannel2, signal version:", signal_version_, ", static file exist:", static_file_exist);

        if (!static_file_exist) {
            execute(new Runnable() {
                @Override
                public void run() {
                    ArtcLog.e(TAG, "[anti-deadlock]joinChannel2 ++, get config");
                    // Saved on the pool thread just before nativeGetConfig, so event 34 can find
                    // them when it replays the join.
                    mJoinChannelOption = option;
                    mJoinChannelExtention = extention;
                    ArtcLog.e(TAG, "joinChannel2, nativeGetConfig");
                    int ret = nativeGetConfig();
                    ArtcLog.e(TAG, "[anti-deadlock]joinChannel2 --, get config");
                }
            });
            return;
        }
        // Queued before the join task, so the native transport preset is in place before
        // nativeJoinChannel runs. Missing values default to 0 for the audio and encryption
        // settings, and to 15000, 5000 and 15000 for the dead, receive and write timeouts. A
        // non-numeric stored value throws inside the task.
        if (signal_version_ == 2) {
            execute(new Runnable() {
                @Override
                public void run() {
                    final String s_enable_audio_nack = ArtcStaticConfig.read(mContext, "enable_audio_nack", "0");
                    int enable_audio_nack = Integer.parseInt(s_enable_audio_nack);

                    final String s_enable_audio_flexfec = ArtcStaticConfig.read(mContext, "enable_audio_flexfec", "0");
                    int enable_audio_flexfec = Integer.parseInt(s_enable_audio_flexfec);

                    final String s_audio_flexfec_rate = ArtcStaticConfig.read(mContext, "audio_flexfec_rate", "0");
                    int audio_flexfec_rate = Integer.parseInt(s_audio_flexfec_rate);

                    final String s_encrypt_type = ArtcStaticConfig.read(mContext, "encrypt_type", "0");
                    int encrypt_type = Integer.parseInt(s_encrypt_type);

                    final String s_connection_dead_timeout = ArtcStaticConfig.read(mContext, "connection_dead_timeout", "15000");
                    int connection_dead_timeout = Integer.parseInt(s_connection_dead_timeout);

                    final String s_connection_receive_timeout = ArtcStaticConfig.read(mContext, "connection_receive_timeout", "5000");
                    int connection_receive_timeout = Integer.parseInt(s_connection_receive_timeout);

                    final String s_connection_write_timeout = ArtcStaticConfig.read(mContext, "connection_write_timeout", "15000");
                    int connection_write_timeout = Integer.parseInt(s_connection_write_timeout);

                    nativePresetConfig(enable_audio_nack, enable_audio_flexfec, audio_flexfec_rate,
                            encrypt_type, connection_dead_timeout, connection_receive_timeout, connection_write_timeout);
                }
            });
        }
        // Set on the caller's thread before the task is queued, so a second join attempt before
        // event 2 is rejected by the guard above.
        signalStatus = SIGNAL_STATUS_JOINING_CHANNEL;
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]joinChannel2 ++");
                // Created once per channel session on the pool thread; the leave task stops it and
                // clears it.
                if (mDeviceInfo == null) {
                    ArtcLog.e(TAG, "joinChannel, init device info");
                    mDeviceInfo = new ArtcDeviceInfo(mContext);
                    mDeviceInfo.init();
                }
                // Network type and local IP are read on the pool thread at join time and passed to
                // native with the channel id.
                String networkType = ArtcDeviceInfo.getNetworkState(mContext);
                String intranetIp = ArtcNetworkInfo.getIpAddress(mContext);
                ArtcApiUT.setChannelId(channelId);
                ArtcLog.e(TAG, "joinChannel2, networkType: " + networkType + ", intranetIp: " + intranetIp);
                // The return code is not used. Success is signaled later by event 2, which moves
                // signalStatus to JOIN_CHANNEL_SUCCESS.
                int ret = nativeJoinChannel(channelId, networkType, intranetIp);
                ArtcLog.e(TAG, "[anti-deadlock]joinChannel2 --");
            }
        });


    }

    @Override
    public void switchMedia(final String channelId, final String userid, final int type, final int enbale) {
        // Passes the request straight to the native side; the outcome comes back through
        // onSwitchMedia.
        ArtcLog.e(TAG, "setMediaSwitch", "channelId", channelId, "userid", userid, "type", type, "enbale", enbale);
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSwitchMedia(channelId, userid, type, enbale);
            }
        });
    }

    @Override
    public void turnOffLocalVideo(final boolean bTurnOff) throws ArtcException {
        ArtcLog.e(TAG, "turnOffLocalVideo", "off", bTurnOff);
        // Turning video off stops the preview first. Turning it back on does not restart the
        // preview; that takes a separate startPreview call.
        if (bTurnOff == true) {
            stopPreview();
        }
        execute(new Runnable() {
            @Override
            public void run() {
                nativeTurnOffLocalVideo(bTurnOff);
            }
        });
    }

    @Override
    public void answer(String channelId, String callId, String description, int role, int answer) throws ArtcException {
        ArtcLog.e(TAG, "answer", "channelId", channelId, "callId", callId, "answer", answer, "role", role);
        answer2(channelId, callId, description, role, answer, false, "", "");
    }

    @Override
    public void answer2(final String channelId, final String callId, final String description, final int role, final int answer, boolean pstn, String option, final String extension) throws ArtcException {
        // No init check here, unlike call2; only the ids are checked, together with the ACCS gate.
        ArtcLog.e(TAG, "answer2", "channelId:", channelId, ", callId:", callId, ", answer:", answer, ", role:", role);
        ArtcApiUT.commit("answer, role: " + role + ", answer: " + answer);
        Preconditions.checkNotNull("param null", channelId, callId);
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS) && artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
            throw new ArtcException("accs is NOT available");
        }
        // inCall is set on the caller's thread before the native answer, so kick2 is allowed from
        // this point on.
        if (answer == 1) {
            inCall = true;
        }
        // A null description skips the native answer silently, but inCall may already be set.
        if (channelId != null && callId != null && description != null) {
            final boolean finalPstn = pstn;
            execute(new Runnable() {
                @Override
                public void run() {
                    ArtcLog.e(TAG, "[anti-deadlock]answer2 ++");
                    final int ret = nativeAnswer(channelId, callId, description, role, answer, finalPstn, extension);
                    ArtcLog.e(TAG, "[anti-deadlock]answer2 --");
                }
            });
        }
    }

    @Override
    public void enableCameraLight(final boolean bEnable) {
        ArtcLog.e(TAG, "enableCameraLight: " + bEnable);
        ArtcApiUT.commit("enableCameraLight: " + bEnable);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.i(TAG, "enableCameraLight", "checkCameraLight", checkCameraLight(), "enable", bEnable);
                if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
                    CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                } else {
                    ArtcLog.e(TAG, "enableCameraLight fail as video capturer is not a camera");
                    return;
                }
            }
        });
    }
    
    @Override
    public boolean checkCameraLight() {
        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
        } else {
            return false;
        }
        return true;
    }
    
    @Override
    public void setCallTimeout(final int timeoutSec) throws ArtcException {
        // Ignored in conference profile, where setChannelProfile has already set the native
        // timeout to 0.
        if (chProfile != AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE) {
            ArtcLog.d(TAG, "setCallTimeout: " + timeoutSec);
            execute(new Runnable() {
                @Override
                public void run() {
                    nativeSetCallTimeout(timeoutSec);
                }
            });
        }
    }

    public void initializeVideoCapturer(long nativeVideoSource) {
        // A zero native handle leaves videoSource unchanged, and startPreview2 then fails its
        // videoSource check on the camera path.
        if (nativeVideoSource == 0) {
            ArtcLog.e(TAG, "initializeVideoCapturer error");
            return;
        }
        ArtcLog.i(TAG, "initializeVideoCapturer", "nativeVideoSource", nativeVideoSource);
        // Wraps the native source whose capturer observer startPreview2 gives to the Java
        // capturer. adaptOutputFormat then applies the current size and frame rate.
        videoSource = new VideoSource(nativeVideoSource);


        adaptOutputFormat();
        ArtcLog.i(TAG, "initializeVideoCapturer", "done");
    }

    private void internalStopPreview() {
        // Returns when preview is already stopped, so repeat calls are harmless. The flag is set
        // before teardown, so a concurrent check sees preview as stopped.
        if (videoCapturerStopped.get()) return;
        videoCapturerStopped.set(true);

        // An external source with a capture role other than 1 replaces the camera, so it is told
        // capture stopped, loses its observer and is unprepared. Otherwise the Java capturer is
        // stopped, disposed and set to null, so the next startPreview2 can create a new one.
        if (externalVideoProcess != null && externalVideoProcess.captureRole() != 1) {
            ArtcLog.e(TAG, "stop external capture");
            externalVideoProcess._onCaptureStopped();
            externalVideoProcess._setCaptureObserver(null);
            externalVideoProcess._unprepare();
        } else {
            if (videoCapturer != null) {
                ArtcLog.i(TAG, "stop camera capture");
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    ArtcLog.e(TAG, "stopPreview", e);
                }
                ArtcLog.i(TAG, "dispose video capturer");
                videoCapturer.dispose();
                videoCapturer = null;
            }
        }
        // Runs on both paths, so native preview state follows the Java flag.
        nativeStopPreview();
        ArtcLog.i(TAG, "internalStopPreview done");
    }

    @Override
    public void switchCamera() throws ArtcException {
        ArtcApiUT.commit("switchCamera");
        ArtcLog.e(TAG, "switchCamera");
        // Passes a null name, which switches to the next camera.
        switchCamera(null);
    }

    @Override
    public void switchCamera(String cameraName) throws ArtcException {
        ArtcApiUT.commit("switchCamera, name: " + cameraName);
        ArtcLog.e(TAG, "switchCamera, name: " + cameraName);
        switchCamera(cameraName, cameraSwitchHandler);
    }

    public void switchCamera(final String cameraName, final CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler) {
        // Does nothing while video is disabled by the channel profile. Otherwise the switch runs
        // on the pool, and the result arrives later through the handler passed in.
        ArtcLog.e(TAG, "switchCamera ...");
        if (!enableVideo_) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
                    ArtcLog.i(TAG, "switchCamera start");
                    CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                    if (cameraName == null)
                        cameraVideoCapturer.switchCamera(cameraSwitchHandler);
                } else {
                    ArtcLog.e(TAG, "switchCamera fail as video caputurer is not a camera");
                    return;
                }
            }
        });
    }

    /**
     * Default switch handler used by the public switchCamera overloads.
     */
    public CameraVideoCapturer.CameraSwitchHandler cameraSwitchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
            ArtcLog.i(TAG, "onCameraSwitchDone isFrontCamera: " + isFrontCamera);
            // After a switch the preview mirror is recomputed from the new facing. This is skipped
            // when video is off, when there is no local render, or when the capturer is not a
            // camera.
            if (enableVideo_ && localRender != null) {
                if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
                    setPreviewMirror(isFrontCamera);
                }
            }
            if (mArtcEngineEventProxy != null) {
                mArtcEngineEventProxy.onCameraSwitchDone(isFrontCamera);
            }
        }

        @Override
        public void onCameraSwitchError(String errorDescription) {
            // Failures are logged, committed as a camera error report, and sent to the proxy as
            // CAMERA_SWITCH with code -1.
            ArtcLog.e(TAG, "onCameraSwitchError: " + errorDescription);
            ArtcApiUT.commit("onCameraSwitchError: " + errorDescription);
            cameraErrorUTCommit(errorDescription);
            if (mArtcEngineEventProxy != null) {
                mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_CAMERA_SWITCH, -1);
            }
        }
    };

    @Override
    public String[] getCameraNames() throws ArtcException {
        if (!enableVideo_) {
            return null;
        }
        String[] names = null;
        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            ArtcLog.i(TAG, "switchCamera start");
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
        } else {
            ArtcLog.e(TAG, "switchCamera fail as video caputurer is not a camera");
        }
        ArtcLog.e(TAG, "getCameraNames, names: " + names);
        return names;
    }

    @Override
    public String getCurrentCameraName() throws ArtcException {
        if (!enableVideo_) {
            return null;
        }
        String name = null;
        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            ArtcLog.i(TAG, "switchCamera start");
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
        } else {
            ArtcLog.e(TAG, "switchCamera fail as video caputurer is not a camera");
        }
        ArtcLog.e(TAG, "getCurrentCameraName, name: " + name);
        return name;
    }

    @Override
    public int getCameraBrightness() throws ArtcException {
        // -1 means unknown: video is disabled or there is no camera capturer. Event 2 treats 0 and
        // above as brightness support.
        int result = -1;
        if (!enableVideo_) {
            return result;
        }

        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
            result = cameraVideoCapturer.getBrightness();
        }
        return result;
    }

    @Override
    public void setCameraBrightness(int brightness) throws ArtcException {
        if (!enableVideo_) {
            return;
        }
        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
            // The brightness is applied only while the static flag is 1; other values drop the
            // call silently.
            if (adjBrightnessFlag == 1) {
                ArtcLog.e(TAG, "setCameraBrightness: " + brightness);
                ArtcApiUT.commit("setCameraBrightness: " + brightness);
                cameraVideoCapturer.setBrightness(brightness);
            }
        }
    }

    @Override
    public void setUserId(String newUserId) throws ArtcException {
        ArtcLog.e(TAG, "setUserId: ", newUserId);
        ArtcApiUT.commit("setUserId: " + newUserId);
        // The config is updated on the caller's thread at once, and native learns the new id later
        // on the pool.
        artcConfig_.setLocalUserId(newUserId);
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetUserId(newUserId);
            }
        });
    }

    @Override
    public void registUser(String newUserId) throws ArtcException {
        ArtcLog.e(TAG, "registUseruserId： " + newUserId);
        ArtcApiUT.commit("registUser: " + newUserId);
        artcConfig_.setLocalUserId(newUserId);
        ArtcApiUT.setUserId(newUserId);
        // Under ACCS the new user id is also bound for push delivery; other protocols only update
        // the config and the reporting id.
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS)) {
            ArtcAccsHandler.bindUser(artcConfig_.getLocalUserId());
        }
    }

    @Override
    public void unregistUser() throws ArtcException {
        ArtcLog.e(TAG, "unregistUser");
        ArtcApiUT.commit("unregistUser");
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS)) {
            ArtcAccsHandler.unbindUser();
        }
    }

    @Override
    public String getUserId() throws ArtcException {
        return artcConfig_.getLocalUserId();
    }

    @Override
    public void startPreview() throws ArtcException {
        ArtcLog.e(TAG, "startPreview");
        startPreview2("");
    }

    @Override
    public void startPreview2(String option) throws ArtcException {
        ArtcLog.e(TAG, "startPreview2");
        ArtcApiUT.commit("startPreview");
        // Reset even when the calls below return early.
        camFpsZeroCount = 0;
        // Video disabled by the channel profile makes preview a no-op, so setChannelProfile with
        // video enabled has to come first.
        if (!enableVideo_) {
            return;
        }
        // A missing mandatory permission is reported as LCAK_PERMISSION with code 0, and no
        // capturer is created.
        if (!verifyArtcPermission()) {
            mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_LCAK_PERMISSION, 0);
            return;
        }


        // Both checks throw on the caller's thread, before anything is queued.
        Preconditions.checkNotNull("context is null", mContext);
        Preconditions.checkArgument("artc not init resource", isInitedResource.get());

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]startPreview2 ++");
                // Only acts while stopped, so a second startPreview during a running preview does
                // nothing.
                if (videoCapturerStopped.get()) {
                    ArtcLog.i(TAG, "startPreview", "start video source.");
                    // Native preview starts before the Java capture, so the native source is ready
                    // when frames arrive.
                    nativeStartPreview();
                    // An external source with a capture role other than 1 replaces the camera: it
                    // is only told capture started, and no Java capturer is created.
                    if (externalVideoProcess != null && externalVideoProcess.captureRole() != 1) {
                        externalVideoProcess._onCaptureStarted();
                    } else {
                        // Needs initializeVideoCapturer to have set videoSource. A capturer left
                        // over from an earlier preview also throws, since internalStopPreview sets
                        // it to null.
                        if (videoSource == null) {
                            throw new ArtcException("[damn]video source should be null");
                        }
                        CapturerObserver capturerObserver = videoSource.getCapturerObserver();
                        if (videoCapturer != null) {
                            throw new ArtcException("[damn]video capture should be null");
                        }
                        // An existing raw video file at the configured path is played in place of
                        // the camera.
                        File videoRawFile = new File(artcConfig_.videoRawFilePath());
                        if (videoRawFile.exists()) {
                            try {
                                videoCapturer = new FileVideoCapturer(artcConfig_.videoRawFilePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                                videoCapturer = ArtcVideoCapturer.createVideoCapturer(mContext, cameraEvtHandler, artcConfig_.isPreferFrontCamera());
                            }
                        } else {
                            videoCapturer = ArtcVideoCapturer.createVideoCapturer(mContext, cameraEvtHandler, artcConfig_.isPreferFrontCamera());

                            ArtcLog.i(TAG, "startPreview2, create video capturer");
                        }
                        // If FileVideoCapturer fails with IOException, the camera capturer is
                        // used instead.
                        videoCapturer.initialize(surfaceTextureHelper, mContext, capturerObserver);
                        ArtcLog.i(TAG, "initializeVideoCapturer", "after init video capturer");

                        // A role-2 processor gets the same texture helper and observer, so its
                        // output goes into the same video source as the capturer's frames.
                        if (externalVideoProcess != null && externalVideoProcess.captureRole() == 2) {
                            externalVideoProcess._prepare(surfaceTextureHelper);
                            externalVideoProcess._setCaptureObserver(capturerObserver);
                        }

                        if (videoCapturer != null) {
                            // Default output format is 3. The JSON option "cameraoutputformat"
                            // replaces it when present and within 1 to 3.
                            int cameraoutputformat = 3;
                            // Example: the option {"cameraoutputformat":2} gives 2, while
                            // {"cameraoutputformat":5} or an option without the key keeps 3.
                            JSONObject option_json = JSON.parseObject(option);
                            if (option_json != null) {
                                Integer cor = option_json.getInteger("cameraoutputformat");
                                if (cor != null && (cor >= 1 && cor <= 3))
                                    cameraoutputformat = cor;
                            }
                            videoCapturer.startCapture(videoWidth, videoHeight, cameraFps, cameraoutputformat);
                        }

                        ArtcLog.i(TAG, "startPreview", "java start camera preview: " + videoWidth + "x" + videoHeight);
                    }
                    // Cleared only after capture has started on either path, so a throw above
                    // leaves preview marked as stopped.
                    videoCapturerStopped.set(false);
                }
                ArtcLog.e(TAG, "[anti-deadlock]startPreview2 --");
            }
        });
    }

    @Override
    public void stopPreview() {
        ArtcLog.e(TAG, "stopPreview");
        stopPreview2("");
    }

    @Override
    public void stopPreview2(String option) throws ArtcException {
        ArtcLog.e(TAG, "stopPreview2, enableVideo_: " + enableVideo_);
        ArtcApiUT.commit("stopPreview");
        // Like startPreview2, this does nothing while video is disabled by the channel profile.
        if (!enableVideo_) {
            return;
        }
        // Teardown runs on the pool through the same internalStopPreview that unInitialize2 uses.
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]stopPreview2 ++");
                internalStopPreview();
                ArtcLog.e(TAG, "[anti-deadlock]stopPreview2 --");
            }
        });
    }

    @Override
    public void swapScreen() {
        ArtcLog.i(TAG, "swapScreen");
        ArtcApiUT.commit("swapScreen");
        // Needs video enabled; the swap itself is done in native.
        if (!enableVideo_) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSwapScreen();
            }
        });
    }

    @Override
    public void setVideoProfile(final AConstants.ArtcVideoProfile profile, final boolean landscape) throws ArtcException {
        if (!enableVideo_) {
            return;
        }
        // Thirteen profiles pass this check, and any other profile throws before any field
        // changes.
        Preconditions.checkArgument("artc video profile's value is not valid."
                , profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_15FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_180P_10FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_240P_20FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_270P_12FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P2_20FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_25FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_15FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_20FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_480P_15FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_25FPS
                || profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_30FPS
        );
        // Each accepted profile sets a fixed size and rate; for example 720P_25FPS gives 1280x720
        // at 25 fps. A running capture keeps its old size, because only the next startPreview2
        // reads these fields.
        if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_180P_10FPS) {
            videoWidth = 320;
            videoHeight = 176;
            cameraFps = 10;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_240P_20FPS) {
            videoWidth = 320;
            videoHeight = 240;
            cameraFps = 20;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_270P_12FPS) {
            videoWidth = 480;
            videoHeight = 272;
            cameraFps = 12;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_15FPS) {
            videoWidth = 640;
            videoHeight = 360;
            cameraFps = 15;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS) {
            videoWidth = 640;
            videoHeight = 360;
            cameraFps = 20;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P2_20FPS) {
            // This profile uses a square 288x288 frame at 20 fps.
            videoWidth = 288;
            videoHeight = 288;
            cameraFps = 20;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_25FPS) {
            videoWidth = 640;
            videoHeight = 360;
            cameraFps = 25;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_15FPS) {
            videoWidth = 640;
            videoHeight = 368;
            cameraFps = 15;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_20FPS) {
            videoWidth = 640;
            videoHeight = 368;
            cameraFps = 20;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_480P_15FPS) {
            videoWidth = 640;
            videoHeight = 480;
            cameraFps = 15;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS) {
            videoWidth = 1280;
            videoHeight = 720;
            cameraFps = 20;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_25FPS) {
            videoWidth = 1280;
            videoHeight = 720;
            cameraFps = 25;
        } else if (profile == AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_30FPS) {
            videoWidth = 1920;
            videoHeight = 1080;
            cameraFps = 30;
        } else {
            ArtcLog.w(TAG, "setVideoProfile, currently unsupported profile: ", profile.ordinal());
        }
        // Stored on the caller's thread and sent with the profile ordinal to native.
        landscape_mode = landscape;

        ArtcLog.e(TAG, "setVideoProfile: ", profile.ordinal(), " landscape:", landscape);
        ArtcApiUT.commit("setVideoProfile, profile:" + profile.ordinal());
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setVideoProfile ++");
                // Native receives the enum ordinal, so reordering ArtcVideoProfile changes what
                // native sees.
                nativeSetVideoProfile(profile.ordinal(), landscape);
                ArtcLog.e(TAG, "[anti-deadlock]setVideoProfile --");
            }
        });
    }

    @Override
    public void setVideoResolution(final AConstants.ArtcVideoResolutionType resolution, boolean landscape) throws ArtcException {
        if (!enableVideo_) {
            return;
        }
        // Each resolution maps to a fixed profile; for example 360P becomes 360P_20FPS and 720P
        // becomes 720P_20FPS. Then setVideoProfile applies it.
        AConstants.ArtcVideoProfile profile = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_180P_10FPS;
        Preconditions.checkArgument("artc video profile's value is not valid."
                , resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_180P
                        || resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_270P
                        || resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_288P
                        || resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_360P
                        || resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_368P
                        || resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_720P
        );


        if (resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_180P) {
            profile = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_180P_10FPS;
        } else if (resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_240P) {
            profile = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_240P_20FPS;
        } else if (resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_270P) {
            profile = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_270P_12FPS;
        } else if (resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_360P) {
            profile = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS;
        } else if (resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_368P) {
            profile = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_368P_20FPS;
        } else if (resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_720P) {
            profile = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_720P_20FPS;
        } else if (resolution == AConstants.ArtcVideoResolutionType.ARTC_VIDEO_RESOLUTION_1080P) {
            profile = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_1080P_30FPS;
        } else {
            ArtcLog.w(TAG, "setVideoResolution, currently unsupported resolution: ", resolution.ordinal());
            return;
        }

        ArtcLog.e(TAG, "setVideoResolution: " + resolution + ", landscape:" + landscape);
        ArtcApiUT.commit("setVideoResolution: " + resolution);
        // Delegates with the mapped profile, so setVideoProfile's video check and precondition
        // apply too.
        setVideoProfile(profile, landscape);
    }

    @Override
    public void setVideoLayout(ArtcVideoLayout layout) throws ArtcException {
        ArtcLog.e(TAG, "setVideoLayout, size:" + layout.desc.size());
        ArtcApiUT.commit("setVideoLayout, size:" + layout.desc.size());

        // The canvas takes width from videoHeight and height from videoWidth; for example the
        // 640x360 default gives a canvas 360 wide and 640 high. The caller's layout object is
        // changed in place.
        layout.bg_width = videoHeight;
        layout.bg_height = videoWidth;
        setVideoLayout(layout, true);
    }

    @Override
    public void setVideoLayout(final ArtcVideoLayout layout, final boolean permillage) throws ArtcException {
        ArtcLog.e(TAG, "setVideoLayout, size:" + layout.desc.size() + ", permillage: " + permillage);
        ArtcApiUT.commit("setVideoLayout, size:" + layout.desc.size() + ", permillage: " + permillage);
        // The early return comes after logging, so calls made while video is disabled still show
        // up in logs and reports.
        if (!enableVideo_) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetVideoLayout(layout.desc, layout.bg_color, layout.bg_width, layout.bg_height, permillage);
            }
        });
    }

    @Override
    public void setDisplayPixel(final int pxl_width, final int pxl_height, final boolean permillage) throws ArtcException {
        ArtcLog.d(TAG, "setDisplayPixel, pxl_width: " + pxl_width + ", pxl_height: " + pxl_height + ", permillage: " + permillage);
        ArtcApiUT.commit("setDisplayPixel, pxl_width: " + pxl_width + ", pxl_height: " + pxl_height + ", permillage: " + permillage);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setDisplayPixel ++");
                nativeSetDisplayPixel(pxl_width, pxl_height, permillage);
                ArtcLog.e(TAG, "[anti-deadlock]setDisplayPixel --");
            }
        });
    }

    @Override
    public void setVideoMirror(final boolean bMirror) throws ArtcException {
        ArtcLog.e(TAG, "setVideoMirror, " + bMirror);
        ArtcApiUT.commit("setVideoMirror, enable: " + bMirror);
        // Stored before the task, so setPreviewMirror and camera switches use the new value.
        video_content_mirror = bMirror;
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setVideoMirror ++");
                // Mirrors the captured content in the capturer when one exists, then recomputes
                // the preview mirror from the camera's facing.
                if (videoCapturer != null) {
                    videoCapturer.setVideoContentMirror(bMirror);
                }
                if (localRender != null) {
                    setPreviewMirror(isFrontFacingCamera());
                }
                ArtcLog.e(TAG, "[anti-deadlock]setVideoMirror --");
            }
        });
    }

    @Override
    public void setVideoRotation(final boolean enable, final int orientation) throws ArtcException {
        if (videoCapturer == null) {
            ArtcLog.e(TAG, "[sorry]video capturer is not available");
            ArtcApiUT.commit("[sorry]video capturer is not available");
            return;
        }
    }

    @Override
    public void setLocalView(final SurfaceViewRenderer localRender) throws ArtcException {
        ArtcLog.e(TAG, "setLocalView, " + localRender);
        ArtcApiUT.commit("setLocalView");
        // Returns before touching renderers when video is disabled or when initArtcJavaResource
        // has not run.
        if (!enableVideo_) {
            return;
        }
        if (!isInitedResource.get()) {
            ArtcLog.e(TAG, "artc not init resource");
            return;
        }

        // A null view releases the current local render. Passing the render that is already set
        // returns without re-init or a native call.
        if (this.localRender != null) {
            if (localRender == null) {
                ArtcLog.i(TAG, "setLocalView, release formal render");
                this.localRender.release();
                this.localRender = null;
            } else if (this.localRender.equals(localRender)) {
                ArtcLog.i(TAG, "setLocalView, same render");
                return;
            }
        }

        // The new render is stored before init. With no root EGL base it is stored but not
        // initialized.
        this.localRender = localRender;

        // The mirror is applied right after init, using the camera's facing and
        // video_content_mirror.
        if (localRender != null && this.rootEglBase!=null) {
            localRender.init(rootEglBase.getEglBaseContext(), null);
            setPreviewMirror(isFrontFacingCamera());
        }

        // Native gets the view, or null, on the pool after the Java-side setup.
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setLocalView ++");
                nativeSetLocalView(localRender);
                ArtcLog.e(TAG, "[anti-deadlock]setLocalView --");
            }
        });
    }

    private void setPreviewMirror(final boolean isFrontFacingCamera) {
        ArtcLog.e(TAG, "setPreviewMirror, front:" + isFrontFacingCamera + ", mirror:" + video_content_mirror);
        // This is an exclusive-or: a front camera without content mirror shows mirrored, a front
        // camera with mirror shows unmirrored, and a back camera follows the content mirror flag.
        // Callers check localRender first.
        if (isFrontFacingCamera) {
            if (!video_content_mirror) {
                localRender.setMirror(true);
            } else {
                localRender.setMirror(false);
            }
        } else {
            if (!video_content_mirror) {
                localRender.setMirror(false);
            } else {
                localRender.setMirror(true);
            }
        }
    }

    private void setRemoteSurfaceViewRenderer(final SurfaceViewRenderer remoteRender, final String uid) {
        ArtcLog.i(TAG, "setRemoteSurfaceViewRenderer, " + remoteRender);

        // Unlike setLocalView, missing resources throw through the precondition here instead of
        // returning quietly.
        if (!enableVideo_) {
            return;
        }
        Preconditions.checkArgument("artc not init resource", isInitedResource.get());

        SurfaceViewRenderer render;
        // The same render for the same uid returns early. Any other value, including null,
        // releases and removes the previous render for that uid.
        if ((render = renderMap.get(uid)) != null) {
            if (remoteRender == null) {
                render.release();
                renderMap.remove(uid);
            } else {
                if (render.equals(remoteRender)) {
                    ArtcLog.i(TAG, "setRemoteView, same render");
                    return;
                }
                render.release();
                renderMap.remove(uid);
            }
        }

        // A new render is stored, initialized on the root EGL context and left unmirrored; a null
        // render only removes the old one.
        if (remoteRender != null) {
            renderMap.put(uid, remoteRender);
            if (rootEglBase != null) {
                remoteRender.init(rootEglBase.getEglBaseContext(), null);
                remoteRender.setMirror(false);
            }
        }

        // Native gets the render or null for this uid, so it can bind or unbind the stream.
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setRemoteSurfaceViewRenderer ++");
                nativeSetRemoteView(remoteRender, uid);
                ArtcLog.e(TAG, "[anti-deadlock]setRemoteSurfaceViewRenderer --");
            }
        });
    }

    @Override
    public void setRemoteView(SurfaceViewRenderer renderer) throws ArtcException {
        ArtcLog.e(TAG, "setRemoteView, " + renderer);
        ArtcApiUT.commit("setRemoteView, " + renderer);
        if (!enableVideo_) {
            return;
        }
        // All single-view calls share the renderMap key "old".
        setRemoteSurfaceViewRenderer(renderer, "old");
    }

    @Override
    public void setRemoteView(SurfaceViewRenderer renderer, String uid) throws ArtcException {
        ArtcLog.e(TAG, "setRemoteView, " + renderer + ", uid: " + uid);
        ArtcApiUT.commit("setRemoteView, " + renderer + ", uid: " + uid);
        if (!enableVideo_) {
            return;
        }
        // A null or empty uid is ignored silently.
        if (uid == null || uid.isEmpty()) return;
        setRemoteSurfaceViewRenderer(renderer, uid);
    }

    @Override
    public void setBackgroundView(final SurfaceViewRenderer render) throws ArtcException {
        ArtcLog.e(TAG, "setBackgroundView, " + render);
        if (!enableVideo_) {
            return;
        }
        Preconditions.checkArgument("artc not init resource", isInitedResource.get());

        // A null view releases the current background. Passing the same view skips re-init but
        // still sends it to native again.
        if (bgRender != null) {
            if (render == null) {
                ArtcLog.i(TAG, "setBackgroundView, release formal render");
                bgRender.release();
                bgRender = null;
            } else if (bgRender.equals(render)) {
                ArtcLog.i(TAG, "setBackgroundView, same render");
                execute(new Runnable() {
                    @Override
                    public void run() {
                        nativeSetBackgroundView(render);
                    }
                });
                return;
            }
        }

        // A new render is initialized on the root context before it goes to native.
        bgRender = render;
        if (render != null && rootEglBase != null) {
            render.init(rootEglBase.getEglBaseContext(), null);
        } else if (bgRender == null && !videoCapturerStopped.get()) {
            return;
        }

        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetBackgroundView(render);
            }
        });
    }

    @Override
    public void muteLocalAudioStream(final boolean bMute) throws ArtcException {
        ArtcLog.e(TAG, "muteLocalAudio", "mute", bMute);
        ArtcApiUT.commit("muteLocalAudioStream: " + bMute);
        // Stored on the caller's thread and reported as "lamt" in statistics event 11.
        local_audio_muted = bMute;
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]muteLocalAudioStream ++");
                nativeMuteLocalAudioStream(bMute);
                ArtcLog.e(TAG, "[anti-deadlock]muteLocalAudioStream --");
            }
        });
    }

    @Override
    public void muteRemoteAudioStream(final boolean bMute) throws ArtcException {
        ArtcLog.e(TAG, "muteRemoteAudio", "mute", bMute);
        ArtcApiUT.commit("muteRemoteAudioStream: " + bMute);
        // Mutes audio from every remote user. The overload below takes one user id.
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]muteRemoteAudioStream ++");
                nativeMuteRemoteAudioStream(bMute);
                ArtcLog.e(TAG, "[anti-deadlock]muteRemoteAudioStream --");
            }
        });
    }

    @Override
    public void muteRemoteAudioStream(final boolean bMute, final String userid) throws ArtcException {
        ArtcLog.e(TAG, "muteRemoteAudio", "mute", bMute, "userid", userid);
        // Per-user mute, with no video or init checks.
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]muteRemoteAudioStream2 ++");
                nativeMuteRemoteAudioStream2(bMute, userid);
                ArtcLog.e(TAG, "[anti-deadlock]muteRemoteAudioStream2 --");
            }
        });
    }


    @Override
    public void muteLocalVideoStream(final boolean bMute) {
        // Does nothing while video is disabled by the channel profile; muting happens in native.
        if (!enableVideo_) {
            return;
        }
        ArtcLog.e(TAG, "muteLocalVideo", "mute", bMute);
        ArtcApiUT.commit("muteLocalVideoStream: " + bMute);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]muteLocalVideoStream ++");
                nativeMuteLocalVideoStream(bMute);
                ArtcLog.e(TAG, "[anti-deadlock]muteLocalVideoStream --");
            }
        });
    }

    @Override
    public void muteRemoteVideoStream(final boolean bMute) throws ArtcException {
        if (!enableVideo_) {
            return;
        }
        ArtcLog.e(TAG, "muteRemoteVideo", "mute", bMute);
        ArtcApiUT.commit("muteRemoteVideoStream: " + bMute);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]muteRemoteVideoStream ++");
                nativeMuteRemoteVideoStream(bMute);
                ArtcLog.e(TAG, "[anti-deadlock]muteRemoteVideoStream --");
            }
        });
    }

    @Override
    public void setBroadcast(final String rtmpUrl) throws ArtcException {
        ArtcLog.e(TAG, "setBroadcast, rtmp: ", rtmpUrl);
        ArtcApiUT.commit("setBroadcast");
        execute(new Runnable() {
            @Override
            public void run() {
                // Bitrate cap depends on capture width: 640 gives 700000, 1280 gives 1500000, and
                // any other width, such as 1920 or 320, gives 999000. The width is read when the
                // task runs.
                int maxBr = 999000;
                switch (videoWidth) {
                    case 640:
                        maxBr = 700000;
                        break;
                    case 1280:
                        maxBr = 1500000;
                        break;
                    default:
                        break;
                }
                nativeSetBroadcast(rtmpUrl, maxBr);
            }
        });
    }


    @Override
    public void setTransportProfile(final AConstants.ArtcMediaType mediaType, final AConstants.ArtcTransportProfile profile) throws ArtcException {
        // NO_SEND_RECV throws before anything is queued; other profiles are passed to native as
        // ordinals.
        if (profile == AConstants.ArtcTransportProfile.ATP_NO_SEND_RECV) {
            throw new ArtcException("[damn]transport profile not support");
        }
        ArtcLog.e(TAG, "setTransportProfile: ", profile.ordinal());
        ArtcApiUT.commit("setTransportProfile: " + profile.ordinal());
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setTransportProfile ++");
                nativeSetTransportProfile(mediaType.ordinal(), profile.ordinal());
                ArtcLog.e(TAG, "[anti-deadlock]setTransportProfile --");
            }
        });
    }

    @Override
    public void setChannelProfile(AConstants.ArtcChannelProfile profile, boolean enableVideoCall) throws ArtcException {
        Preconditions.checkArgument("channel profile is not invalid.", profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST
                || profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION
                || profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE);
        // Always enables audio.
        setChannelProfile(profile, enableVideoCall, true);
    }

    @Override
    public void setEnableSpeakerphone(boolean onOroff) throws ArtcException {

        ArtcLog.e(TAG, "setEnableSpeakerphone, enable: " + onOroff);
        ArtcApiUT.commit("setEnableSpeakerphone: " + onOroff);
        // No-op before initArtcJavaResource or after the audio manager is released.
        if (audioManager != null) {
            audioManager.useSpeaker(onOroff);
        }
    }

    @Override
    public void setChannelProfile(final AConstants.ArtcChannelProfile profile, final boolean enableVideoCall, boolean enableAudioCall) throws ArtcException {
        Preconditions.checkArgument("channel profile is not invalid.", profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST
                || profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION
                || profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE);
        // These fields change on the caller's thread before native hears of it, and enableVideo_
        // gates most video methods at once. Call this before startPreview, setLocalView and the
        // view setters.
        chProfile = profile;
        enableVideo_ = enableVideoCall;
        enableAudio_ = enableAudioCall;

        ArtcLog.e(TAG, "setChannelProfile: ", profile.ordinal());
        ArtcApiUT.commit("setChannelProfile: " + profile.ordinal());

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setChannelProfile ++");
                nativeSetChannelProfile(profile.ordinal(), enableVideoCall, enableAudioCall);

                // Conference sets the native call timeout to 0 after applying the profile, and
                // setCallTimeout is blocked while in this profile.
                if (profile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE) {
                    nativeSetCallTimeout(0);
                }
                ArtcLog.e(TAG, "[anti-deadlock]setChannelProfile --");
            }
        });
    }

    @Override
    public void setVideoMinMaxBitrate(int bps_min, int bps_max) {
        ArtcLog.e(TAG, "setVideoMinMaxBitrate, minBitrateBps:  " + bps_min + ", maxBitrateBps: " + bps_max);
        ArtcApiUT.commit("setVideoMinMaxBitrate, minBitrateBps:  " + bps_min + ", maxBitrateBps: " + bps_max);
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setVideoMinMaxBitrate ++");
                nativeSetVideoMinMaxBitrate(bps_min, bps_max);
                ArtcLog.e(TAG, "[anti-deadlock]setVideoMinMaxBitrate --");
            }
        });
    }

    @Override
    public void leaveChannel() throws ArtcException {
        ArtcLog.e(TAG, "leaveChannel, channelId: " + mChannelId);
        mAudioCaptureVolume = -1;
        leaveChannel2("", "");
    }

    @Override
    public void leaveChannel2(final String option, final String extension) throws ArtcException {
        ArtcLog.e(TAG, "leaveChannel2, channelId: " + mChannelId);
        ArtcApiUT.commit("leaveChannel2");
        if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS)
                && artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
            throw new ArtcException("accs is NOT available");
        }
        // A running preview is stopped before leaving: the "old" remote view is cleared and a stop
        // task is queued ahead of the leave task.
        if (enableVideo_ && videoCapturer != null && videoCapturerStopped.get() == false) {
            ArtcLog.e(TAG, "leaveChannel2, should stop preview first, channelId: " + mChannelId);
            ArtcApiUT.commit("leaveChannel2, should stop preview first");
            setRemoteView(null);
            stopPreview2("");
        }
        // Marks leaving on the caller's thread, so event 14 no longer reports connection
        // interruptions.
        signalStatus = SIGNAL_STATUS_LEAVING_CHANNEL;

        mChannelId = "";

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]leaveChannel2 ++");
                // Stops the device monitor created by the join task.
                if (mDeviceInfo != null) {
                    ArtcLog.e(TAG, "leaveChannel, uninit device info");
                    mDeviceInfo.uninit();
                    mDeviceInfo = null;
                }
                // The elapsed time sent to onLeaveChannelSuccess covers nativeLeaveChannel, in
                // milliseconds truncated to int. Event 5 later marks the leave as done.
                long tnative = System.currentTimeMillis();
                final int ret = nativeLeaveChannel(mChannelId, extension);
                if (mArtcEngineEventProxy != null) {
                    tnative = System.currentTimeMillis() - tnative;
                    mArtcEngineEventProxy.onLeaveChannelSuccess((int) tnative);
                }
                ArtcLog.e(TAG, "[anti-deadlock]leaveChannel2 --");
            }
        });
    }

    @Override
    public void registLogCallback(IArtcLogHandle cb) {
        // Log output is routed through a static handle, so it affects every instance.
        ArtcLog.setArtcLogCallbackHandle(cb);
    }

    @Override
    public void registCameraCallback(IArtcCameraHandle cb) throws ArtcException {
        // Event 2 reads this handle to report brightness support.
        this.artcCameraHandle = cb;
    }

    @Override
    public void registerHandler(IArtcEngineEventHandler eventHandler) throws ArtcException {

        ArtcLog.e(TAG, "registerHandler,  IArtcEngineEventHandler handler: " + eventHandler + ", mArtcEngineEventProxy: " + this.mArtcEngineEventProxy);
        ArtcApiUT.commit("registerHandler,  IArtcEngineEventHandler handler: " + eventHandler + ", mArtcEngineEventProxy: " + this.mArtcEngineEventProxy);
        // This handler slot is independent of the one used by the ArtcEngineEventHandler overload
        // below; the proxy keeps both.
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.setIArtcEngineEventHandler(eventHandler);
        }
    }

    @Override
    public void registerHandler(ArtcEngineEventHandler eventHandler) throws ArtcException {

        ArtcLog.e(TAG, "registerHandler,  ArtcEngineEventHandler handler: " + eventHandler + ", mArtcEngineEventProxy: " + this.mArtcEngineEventProxy);
        ArtcApiUT.commit("registerHandler,  ArtcEngineEventHandler handler: " + eventHandler + ", mArtcEngineEventProxy: " + this.mArtcEngineEventProxy);
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.setArtcEngineEventHandler(eventHandler);
        }
    }

    @Override
    public void registerSignalChannelHandler(ArtcSignalChannelHandler eventHandler) {

        ArtcLog.e(TAG, "registerSignalChannelHandler,  handler: " + eventHandler);
        ArtcApiUT.commit("registerSignalChannelHandler,  handler: " + eventHandler);
        // Registration is static through ArtcSignalChannel.
        if (mSignalChannelHandler != null) {
            ArtcSignalChannel.registerSignalChannelHandler(eventHandler);
        }
    }

    @Override
    public void unRegisterHandler() throws ArtcException {

        ArtcLog.e(TAG, "unRegisterHandler, mArtcEngineEventProxy: " + mArtcEngineEventProxy);
        ArtcApiUT.commit("unRegisterHandler, mArtcEngineEventProxy: " + mArtcEngineEventProxy);
        // Clears both handler slots, while the proxy stays in place for later registration.
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.setIArtcEngineEventHandler(null);
            mArtcEngineEventProxy.setArtcEngineEventHandler(null);
        }
    }

    @Override
    public void registerSpeakerCallback(ArtcSpeakerHandle cb) throws ArtcException {
        // onActiveSpeakers calls this on the event pool; unInitialize2 clears it.
        speakerHandler = cb;
    }

    @Override
    public void setAudioOutputVolume(final float volume) throws ArtcException {
        ArtcLog.e(TAG, "setAudioOutputVolume");
        execute(new Runnable() {
            @Override
            public void run() {
                nativeSetAudioOutputVolume(volume);
            }
        });
    }

    @Override
    public void setAudioEventHandler(IAudioRecordEventHandler artcAudioEventHandler) throws ArtcException {
        // Receives audio record errors forwarded by mAudioRecordErrorHandler.
        this.artcAudioEventHandler = artcAudioEventHandler;
    }

    @Override
    public void setFaceParam(final float shavedFace, final float thinFace, final float longFace, final float lowerJaw, final float bigEye, final float mouthWidth) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setFaceParam ++, shavedFace:", shavedFace, ", thinFace:", thinFace, ", longFace:", longFace, ", lowerJaw:", lowerJaw, ", bigEye:", bigEye, ", mouthWidth:", mouthWidth);
                // Applied only when a capturer exists when the task runs, so values set before
                // preview starts are not applied.
                if (videoCapturer != null) {
                    videoCapturer.setFaceParam(shavedFace, thinFace, longFace, lowerJaw, bigEye, mouthWidth);
                }
                ArtcLog.e(TAG, "[anti-deadlock]setFaceParam --");
            }
        });
    }

    @Override
    public void setBeautyParam2(final float buffing, final float whitening) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]setBeautyParam2 ++");
                videoCapturer.setBeautyParam(buffing, whitening);
                ArtcLog.e(TAG, "[anti-deadlock]setBeautyParam2 --");
            }
        });
    }

    @Override
    public void enableFaceBeauty(final boolean enable) {
        ArtcApiUT.commit("enableFaceBeauty, enable: " + enable);
        // Stored on the caller's thread for statistics event 11. The task sends the flag to a
        // role-2 external processor if there is one, otherwise to a capturer if one is set.
        enableFaceBeauty = enable;
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.i(TAG, "use alimedia beauty, ", enable);

                if (externalVideoProcess != null && externalVideoProcess.captureRole() == 2) {
                    externalVideoProcess._enableFaceBeauty(enable);
                } else {
                    if (videoCapturer != null) {
                        videoCapturer.enableBeautyProcess(enable);
                    }
                }
            }
        });
    }

    @Override
    public boolean isSpeakerphoneEnabled() throws ArtcException {
        return audioManager.isSpeakerEnable();
    }

    @Override
    public void enableFaceShape(final boolean bEnable) throws ArtcException {
        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]enableFaceShape ++");
                if (videoCapturer != null) {
                    videoCapturer.enableShapeProcess(bEnable);
                }
                ArtcLog.e(TAG, "[anti-deadlock]enableFaceShape --");
            }
        });
    }

    @Override
    public boolean isVideoHardwareEncoderRuning() {
        // Synchronous native query. Event 11 reports it as "shenc": 2 when hardware encoding is
        // running, 1 otherwise.
        return nativeIsVideoHardwareEncoderRuning();
    }

    static public void setKeyInterval4MC(int intervalSec) {
        // Static setting passed to MediaCodecVideoEncoder, so it applies to every encoder made
        // afterwards.
        MediaCodecVideoEncoder.setKeyInterval(intervalSec);
    }

    @Override
    public void encodeVideoCustomFrame(final String frame) {
        nativeEncodeVideoCustomFrame(frame, 99);
    }

    @Override
    public void startMediaRecordToFile(final String pathName, AConstants.ArtcMediaRecordType type, String option) {
        // The type and option arguments are not used; only the path reaches the native audio
        // recorder. The matching stop below also ignores its option.
        ArtcLog.e(TAG, "startMediaRecord, pathName:" + pathName);
        ArtcApiUT.commit("startMediaRecord, pathName: " + pathName);
        execute(new Runnable() {
            @Override
            public void run() {
                nativeStartAudioRecordToFile(pathName);
            }
        });
    }

    @Override
    public void stopMediaRecordToFile(String option) {
        ArtcLog.e(TAG, "stopMediaRecord");
        ArtcApiUT.commit("stopMediaRecord");
        execute(new Runnable() {
            @Override
            public void run() {
                nativeStopAudioRecordToFile();
            }
        });
    }

    @Override
    public void startMediaRecordFromFile(final String pathName, AConstants.ArtcMediaRecordType type, String option) {
        ArtcLog.e(TAG, "startMediaRecordFromFile, pathName: " + pathName);
        ArtcApiUT.commit("startMediaRecordFromFile, pathName: " + pathName);
        // The end of file playback is reported through onRecordFromFileEos.
        execute(new Runnable() {
            @Override
            public void run() {
                nativeStartAudioRecordFromFile(pathName);
            }
        });

    }

    @Override
    public void stopMediaRecordFromFile(String option) {
        ArtcLog.e(TAG, "stopMediaRecordFromFile");
        ArtcApiUT.commit("stopMediaRecordFromFile");
        execute(new Runnable() {
            @Override
            public void run() {
                nativeStopAudioRecordFromFile();
            }
        });

    }

    @Override
    public void kick(String channelId, String userId) throws ArtcException {

        ArtcLog.e(TAG, "kick, channelId: " + channelId + ", remoteUserId: " + userId);
        kick2(channelId, userId, "", "");
    }

    @Override
    public void kick2(final String channelId, final String userId, String option, final String extension) throws ArtcException {
        ArtcLog.e(TAG, "kick2, channelId: " + channelId + ", remoteUserId: " + userId);
        ArtcApiUT.commit("kick, remoteUserId: " + userId);
        // Kicking only works during an accepted call. inCall is cleared before the id check, so a
        // call with null ids still ends the call state.
        if (inCall == false) {
            return;
        }
        inCall = false;

        if (channelId != null && userId != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    nativeKick(channelId, userId, extension);
                }
            });
        }
    }

    private float checkFloatRange(float min, float max, float value) {
        // Clamps a value into the range; for example with 0 to 1, 1.5 becomes 1 and -0.2 becomes
        // 0. A NaN value fails both comparisons and is returned unchanged.
        if (value < min) {
            return min;
        }

        if (value > max) {
            return max;
        }

        return value;
    }

    @Override
    public void setFaceBeautyParam(float faceSize, float whiteLevel, float smoothLevel, float faceShape,
                                   float eyeSize, float chinLevel, float forehead) {
    }

    @Override
    public boolean isFaceBeautyAvailable() {
        return true;
    }

    @Override
    public boolean isFrontFacingCamera() {
        // When the tmall_cc flag taken from the config in initialize2 is set, the camera always
        // counts as front-facing.
        if (ArtcDeviceInfo.is_tmall_cc()) {
            return true;
        }
        if (videoCapturer != null && videoCapturer instanceof CameraVideoCapturer) {
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
            return cameraVideoCapturer.isFrontFacing();
        }
        // With no camera capturer the result is true, so the preview mirror defaults to
        // front-camera behavior.
        return true;
    }

    @Override
    public int getMicVolume() {
        // Returns the last "adlbp" value from statistics event 11, or -1 after a join or leave
        // reset.
        return mAudioCaptureVolume;
    }

    @Override
    public void callDevices(final String channelId, final ArrayList<ArtcPeerDeviceInfo> peerList, final int role, String option, final String extension) throws ArtcException {
        ArtcLog.e(TAG, "callDevices, channelId: " + channelId + ", list size:" + peerList.size() + ", role:" + role);
        ArtcApiUT.commit("callDevices, list size:" + peerList.size());

        Preconditions.checkNotNull("param null", channelId, peerList);
        Preconditions.checkArgument("artc not init or create", isInitedEngine.get());
        // The ACCS gate is skipped when no config has been set.
        if (artcConfig_ != null) {
            if (artcConfig_.protocal().equals(ArtcSignalChannel.signal_ACCS) && artcConfig_.isCheckAccsConnection() && !ArtcGlobal.isAccsConnectd) {
                throw new ArtcException("accs is NOT available");
            }
        }

        execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "[anti-deadlock]callDevices ++");
                nativeCallList(channelId, peerList, role, extension);
                ArtcLog.e(TAG, "[anti-deadlock]callDevices --");
            }
        });
    }

    @Override
    public void cancelCallDevices(final String channelId, final ArrayList<ArtcPeerDeviceInfo> peerList, String option, final String extension) throws ArtcException {
        ArtcLog.e(TAG, "cancelCallList, channelId: " + channelId);
        ArtcApiUT.commit("cancelCallList");
        // No init check; a null channel or list makes the call a silent no-op.
        if (channelId != null && peerList != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    ArtcLog.e(TAG, "[anti-deadlock]CancelCallList ++");
                    nativeCancelCallDevices(channelId, peerList, extension);
                    ArtcLog.e(TAG, "[anti-deadlock]CancelCallList --");
                }
            });
        }
    }

    @Override
    public void cancelCallPstn(final String channelId, final String remoteUserId, final String pseudo, final String remoteNumber, String option, final String extension) throws ArtcException {
        ArtcLog.e(TAG, "cancelCallPstn, channelId: " + channelId + ", remoteNumber: " + remoteNumber + ", pseudo: " + pseudo);
        ArtcApiUT.commit("cancelCallPstn, channelId: " + channelId + ", remoteNumber: " + remoteNumber + ", pseudo: " + pseudo);

        // Only the channel id and remote number must be non-null; remoteUserId and pseudo are
        // passed on as they are.
        if (channelId != null && remoteNumber != null) {
            execute(new Runnable() {
                @Override
                public void run() {
                    ArtcLog.e(TAG, "[anti-deadlock]cancelCallPstn ++");
                    nativeCancelCallPstn(channelId, remoteUserId, pseudo, remoteNumber, extension);
                    ArtcLog.e(TAG, "[anti-deadlock]cancelCallPstn --");
                }
            });
        }
    }

    @Override
    public String getCurrentAudioOutDevice() throws ArtcException {
        // Maps the selected device to a fixed name. Any other device, or no audio manager, gives
        // "none".
        if (null != audioManager) {
            ArtcAudioManager.AudioDevice audioDevice = audioManager.getSelectedAudioDevice();
            if (audioDevice == ArtcAudioManager.AudioDevice.SPEAKER_PHONE) {
                return "speaker_phone";
            } else if (audioDevice == ArtcAudioManager.AudioDevice.EARPIECE) {
                return "earpiece";
            } else if (audioDevice == ArtcAudioManager.AudioDevice.WIRED_HEADSET) {
                return "wired_headset";
            } else if (audioDevice == ArtcAudioManager.AudioDevice.BLUETOOTH_HEADSET) {
                return "bluetooth";
            }
        }
        return "none";
    }

    public static void onArtcLog(int level, String message) {
        // Static entry point that passes log lines into ArtcLog.
        ArtcLog.onArtcLog(level, message);
    }

    public void onArtcEvent(int eventType, String params) {
        // Without a proxy every event is dropped, including the state updates below. The proxy is
        // created with the engine, so that case does not come up here.
        if (mArtcEngineEventProxy == null) {
            ArtcLog.d(TAG, "has not regist IArtcEngineEventHandler");
            return;
        }

        // The params string is parsed as a flat map of strings. Integer.parseInt on a missing key
        // throws NumberFormatException. Only events 10, 16 and 17 catch that; the others let it
        // out of onArtcEvent.
        Map<String, String> pmap = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
        });

        switch (eventType) {

            // joined channel
            case 2:
                // Join success. The status change lets event 14 report interruptions and blocks
                // repeated joins.
                signalStatus = SIGNAL_STATUS_JOIN_CHANNEL_SUCCESS;
                // Brightness support is reported only with video on, a camera handle registered
                // and the flag at 1. The current value is then written back to the camera.
                if (enableVideo_ && artcCameraHandle != null && adjBrightnessFlag == 1) {
                    int currBrightness = getCameraBrightness();
                    if (currBrightness >= 0) {
                        artcCameraHandle.onAdjustBrightnessSupport(currBrightness);
                        ArtcLog.d(TAG, "Do report onAdjustBrightnessSupport event ...");
                        setCameraBrightness(currBrightness);
                    }
                } else {
                    ArtcLog.d(TAG, "Don't report onAdjustBrightnessSupport event ...");
                }
                // A rejoin after a restart returns here, so the app does not get a second
                // onJoinChannelSuccess and encoder settings are not reapplied.
                if (inRestart) {
                    inRestart = false;
                    return;
                }
                int encode_mode = 0;
                if (artcConfig_.videoEncodeMode() != 0) {
                    encode_mode = artcConfig_.videoEncodeMode();
                    nativePreferHardwareEncoder(artcConfig_.videoEncodeMode());
                } else {
                    // With encode mode 0 in the config, native code decides; mode 2 removes the
                    // dummy renderer and mode 1 attaches it. A null capturer is skipped.
                    encode_mode = Integer.parseInt(pmap.get("shenc"));
                }
                // Mode 2 detaches the dummy renderer from the capturer and mode 1 attaches it;
                // other modes and a null capturer leave it as it is.
                if (encode_mode == 2 && videoCapturer != null) {
                    videoCapturer.setDummyRender(null);
                } else if (encode_mode == 1 && videoCapturer != null) {
                    videoCapturer.setDummyRender(dummyRender);
                }
                // "elapsed" must be numeric, or the join callback is never reached.
                int statis_elapsed = Integer.parseInt(pmap.get("elapsed"));
                mArtcEngineEventProxy.onJoinChannelSuccess(statis_elapsed);
                break;
            // remote user joined
            case 3: {
                String remoteUserId = pmap.get("remoteUserId");
                // Boolean.parseBoolean gives true only for "true" in any case; a missing key gives
                // false.
                boolean hasVideo = Boolean.parseBoolean(pmap.get("video"));
                boolean hasAudio = Boolean.parseBoolean(pmap.get("audio"));
                String peerExt = pmap.get("extension");
                ArtcAttendee peerInfo = new ArtcAttendee(remoteUserId, hasVideo, hasAudio);

                mArtcEngineEventProxy.onUserJoinedChannel2(peerInfo, "", peerExt);
            }
            break;
            // remote user left
            case 4: {
                String remoteUserId = pmap.get("remoteUserId");
                String reason = pmap.get("reason");
                String peerExt2 = pmap.get("extension");
                // The reason must be numeric, or the user-left callback is skipped.
                int peerOffReason = Integer.parseInt(reason);

                mArtcEngineEventProxy.onUserLeftChannel2(remoteUserId, peerOffReason, "", peerExt2);
            }

            break;

            // left channel
            case 5:
                signalStatus = SIGNAL_STATUS_IN_NO_CHANNEL;
                // During a restart the leave is not reported. A new channel is created
                // synchronously from storeBizId and joined with joinChannel, which also resets the
                // mic volume.
                if (inRestart) {
                    ArtcLog.i(TAG, "onArtcEvent, leave channel done for restart, will join again");
                    String channelId = nativeCreateChannel(storeBizId);
                    joinChannel(channelId);
                    return;
                }
                // Apps receive a freshly built, unfilled stats object.
                ArtcStats statis_for_leave = new ArtcStats();
                String extensionForLeave = pmap.get("extension");
                mArtcEngineEventProxy.onLeaveChannel2(statis_for_leave, "", extensionForLeave);
                break;
            // error
            case 7: {
                // errorEvent is used as an index into the enum's values; an index out of range
                // throws ArrayIndexOutOfBoundsException.
                AConstants.ArtcErrorEvent errEvent = AConstants.ArtcErrorEvent.values()[Integer.parseInt(pmap.get("errorEvent"))];
                int errCode = Integer.parseInt(pmap.get("errorCode"));
                mArtcEngineEventProxy.onError(errEvent, errCode);
            }
            break;

            // audio quality
            case 9:

                int quality = Integer.parseInt(pmap.get("quality"));
                // Delay and loss are parsed as short, so values above 32767 throw.
                short delay = Short.parseShort(pmap.get("delay"));
                short lost = Short.parseShort(pmap.get("lost"));

                mArtcEngineEventProxy.onAudioQuality(quality, lost, delay);
                break;
            // rtc stats
            case 10: {
                ArtcStats stats = new ArtcStats();
                // Fields fill in order until one fails to parse. For example, if "rxBytes" is
                // missing, duration and txBytes are set and the rest keep their defaults, yet the
                // stats are still delivered.
                try {
                    stats.duration = Integer.parseInt(pmap.get("duration"));
                    stats.txBytes = Long.parseLong(pmap.get("txBytes"));
                    stats.rxBytes = Long.parseLong(pmap.get("rxBytes"));
                    stats.txKBitRate = Integer.parseInt(pmap.get("txKBitRate"));
                    stats.rxKBitRate = Integer.parseInt(pmap.get("rxKBitRate"));
                    stats.localVideoStats.sentBitrate = Integer.parseInt(pmap.get("sentBitrate"));
                    stats.localVideoStats.sentFrameRate = Integer.parseInt(pmap.get("sentFrameRate"));
                    stats.localVideoStats.width = Integer.parseInt(pmap.get("localWidth"));
                    stats.localVideoStats.height = Integer.parseInt(pmap.get("localHeight"));
                    stats.remoteVideoStats.delay = Integer.parseInt(pmap.get("delay"));
                    stats.remoteVideoStats.width = Integer.parseInt(pmap.get("remoteWidth"));
                    stats.remoteVideoStats.height = Integer.parseInt(pmap.get("remoteHeight"));
                    stats.remoteVideoStats.receivedBitrate = Integer.parseInt(pmap.get("receivedBitrate"));
                    stats.remoteVideoStats.receivedFrameRate = Integer.parseInt(pmap.get("receivedFrameRate"));
                    stats.networkStats.audioRtt = Integer.parseInt(pmap.get("audioRtt"));
                    stats.networkStats.audioRecvLostRate = Integer.parseInt(pmap.get("audioRecvLostRate"));
                    stats.networkStats.audioSentLostRate = Integer.parseInt(pmap.get("audioSentLostRate"));
                    stats.networkStats.videoRtt = Integer.parseInt(pmap.get("videoRtt"));
                    stats.networkStats.videoRecvLostRate = Integer.parseInt(pmap.get("videoRecvLostRate"));
                    stats.networkStats.videoSentLostRate = Integer.parseInt(pmap.get("videoSentLostRate"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mArtcEngineEventProxy.onRtcStats(stats);
            }
            break;
            // statistics report
            case 11: {
                // Reformats the map in place with the local user id before the checks below.
                ArtcStats.formatExtInfoMap(pmap, artcConfig_.getLocalUserId());
                String  metric = pmap.get("mtp");
                // Reports with mtp "ts" are committed unchanged and return early, without the
                // device fields, mic volume or first-media check.
                if (metric != null && metric.equals("ts")) {
                    AdapterAppMonitor.commitSuccess("ArtcInfo", JSON.toJSONString(pmap));
                    ArtcLog.i(TAG, "ON_ARTC_RTC_STATISTICS: " + JSON.toJSONString(pmap));
                    return;
                }
                // Fields from native are replaced by Java values. "caFps" is dropped and not added
                // back, and "preFps" is copied from "vfri", which is null when native did not send
                // it.
                if (pmap.containsKey("cpu"))
                    pmap.remove("cpu");
                if (pmap.containsKey("mem"))
                    pmap.remove("mem");
                if (pmap.containsKey("caFps"))
                    pmap.remove("caFps");
                if (pmap.containsKey("preFps"))
                    pmap.remove("preFps");
                pmap.put("mem", String.valueOf(ArtcDeviceInfo.memory_in_mb));
                pmap.put("cpu", String.valueOf(ArtcDeviceInfo.cpu_usage));
                pmap.put("bat", String.valueOf(ArtcDeviceInfo.battery_perc));
                pmap.put("tem", String.valueOf(ArtcDeviceInfo.temperature));
                pmap.put("preFps", pmap.get("vfri"));
                // Flags are encoded as 1 and 0, except "shenc", which is 2 for hardware encoding
                // and 1 otherwise, matching the encode modes used in event 2.
                pmap.put("facebt", String.valueOf(isBeautyRunning() ? 1 : 0));
                pmap.put("shenc", String.valueOf(isVideoHardwareEncoderRuning() ? 2 : 1));
                pmap.put("fcam", String.valueOf(isFrontFacingCamera() ? 1 : 0));
                pmap.put("net", String.valueOf(ArtcDeviceInfo.NetworkToInt(ArtcDeviceInfo.getNetworkState(mContext))));
                pmap.put("cama", String.valueOf(permission_camera_granted ? 1 : 0));
                pmap.put("mica", String.valueOf(permission_audio_record_granted ? 1 : 0));
                pmap.put("lamt", String.valueOf(local_audio_muted ? 1 : 0));

                // A missing or non-numeric "adlbp" throws here, before the report is committed.
                mAudioCaptureVolume = Integer.parseInt(pmap.get("adlbp"));

                ArtcLog.i(TAG, "ON_ARTC_RTC_STATISTICS: " + JSON.toJSONString(pmap));
                AdapterAppMonitor.commitSuccess("ArtcInfo", JSON.toJSONString(pmap));

                if (!receivedFirstRemoteMedia_) {
                    int acrbr = Integer.parseInt(pmap.get("acrbr"));
                    int vcrbr = Integer.parseInt(pmap.get("vcrbr"));
                    // Example: acrbr 0 and vcrbr 350 sum to 350, which counts as first media; both
                    // at 0 wait for the next report.
                    if (acrbr + vcrbr > 0) {
                        ArtcLog.i(TAG, "onFirstRemoteMediaReported, acrbr:", acrbr, ",vcrbr:", vcrbr);
                        receivedFirstRemoteMedia_ = true;
                        mArtcEngineEventProxy.onFirstRemoteMediaReported(mChannelId);
                    }
                }
            }
            break;

            case 12: {
                // Apps receive empty local and remote video stats objects; events 12 and 13 carry
                // no parsed values.
                LocalVideoStats local = new LocalVideoStats();
                mArtcEngineEventProxy.onLocalVideoStats(local);
            }
            break;

            case 13: {
                RemoteVideoStats remote = new RemoteVideoStats();
                mArtcEngineEventProxy.onRemoteVideoStats(remote);
            }
            break;

            // connection interrupted
            case 14:

                // Interruptions caused by leaving or arriving outside a channel are only logged.
                if (signalStatus != SIGNAL_STATUS_IN_NO_CHANNEL && signalStatus != SIGNAL_STATUS_LEAVING_CHANNEL) {
                    mArtcEngineEventProxy.onConnectionInterrupted();
                } else {
                    ArtcLog.e(TAG, "leave channel make connection interrupted");
                }
                break;
            // connection lost
            case 15:
                mArtcEngineEventProxy.onConnectionLost();
                break;
            // first local video frame
            case 16:
                // A malformed frame size or elapsed time is printed and the callback is skipped.
                try {
                    int w = Integer.parseInt(pmap.get("width"));
                    int h = Integer.parseInt(pmap.get("height"));
                    int elapsed = Integer.parseInt(pmap.get("elapsed"));

                    mArtcEngineEventProxy.onFirstLocalVideoFrame(w, h, elapsed);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            // first remote video frame
            case 17:
                try {
                    int w = Integer.parseInt(pmap.get("width"));
                    int h = Integer.parseInt(pmap.get("height"));
                    int elapsed = Integer.parseInt(pmap.get("elapsed"));
                    String uuid = pmap.get("userId");

                    mArtcEngineEventProxy.onFirstRemoteVideoFrame(w, h, uuid, elapsed);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            // call result
            case 18: {
                // Call result: the numeric "result" and the peer's extension go to onCall2.
                String channelId = pmap.get("channelId");
                String callId = pmap.get("callId");
                String remotePeerUserId = pmap.get("userId");
                String extension = pmap.get("extension");
                int callResult = Integer.parseInt(pmap.get("result"));

                mArtcEngineEventProxy.onCall2(channelId, callId, remotePeerUserId, callResult, "", extension);
            }

            break;
            // incoming call
            case 19: {
                String channelId = pmap.get("channelId");
                String callId = pmap.get("callId");
                String peerUserId = pmap.get("userId");
                int supposedRole = Integer.parseInt(pmap.get("role"));
                int isVideoCall = Integer.parseInt(pmap.get("isVideoCall"));
                String peerExt = pmap.get("extension");

                mArtcEngineEventProxy.onCalled2(channelId, callId, peerUserId, supposedRole, isVideoCall, "", peerExt);
                // The channel from an incoming call is passed to the ACCS handler after the app is
                // notified.
                ArtcAccsHandler.setChannelId(channelId);
            }
            break;
            // call timeout
            case 20:
                mArtcEngineEventProxy.onCallTimeout();
                break;
            case 21: {
                String channelId = pmap.get("channelId");
                String callId = pmap.get("callId");
                // The "answer" field is passed as the result argument of onAnswer2.
                int cancelResult = Integer.parseInt(pmap.get("answer"));
                String extension = pmap.get("extension");

                mArtcEngineEventProxy.onAnswer2(channelId, callId, cancelResult, "", extension);
            }

            break;
            // remote user answered
            case 22: {
                String channelId = pmap.get("channelId");
                String callId = pmap.get("callId");
                String peerUserId = pmap.get("userId");
                int supposedRole = Integer.parseInt(pmap.get("role"));
                int answeredResult = Integer.parseInt(pmap.get("answer"));

                // A remote answer of 1 starts the call, so kick2 works from then on.
                if (answeredResult == 1) {
                    inCall = true;
                }

                String extension = pmap.get("extension");
                mArtcEngineEventProxy.onAnswered2(channelId, callId, peerUserId, supposedRole, answeredResult, "", extension);
            }

            break;

            // last mile quality
            case 25:
                int qu = Integer.parseInt(pmap.get("quality"));
                mArtcEngineEventProxy.onLastmileQuality(qu);
                break;
            // channel closed
            case 26: {
                String channelId = pmap.get("channelId");
                // "reason" is passed as the user id argument and the numeric "closeReason" as the
                // close code.
                String userId = pmap.get("reason");
                int ret = Integer.parseInt(pmap.get("closeReason"));
                String extension = pmap.get("extension");
                mArtcEngineEventProxy.onChannelClosed2(channelId, userId, ret, "", extension);
            }

            break;
            // turn speed test result
            case 27: {
                // Copies the map into JSON and moves "currentTime" out of the nested "turnSpeed"
                // object to the top level. Channel, business id and user id are added, and the
                // result is only logged and committed; no callback reaches the app.
                JSONObject params_json = (JSONObject) JSON.parse(JSON.toJSONString(pmap));
                JSONObject ext_json = new JSONObject();
                String currentTime = pmap.get("currentTime");
                params_json.remove("currentTime");
                ext_json.put("turnSpeed", params_json);
                ext_json.put("currentTime", currentTime);
                ext_json.put("channelId", mChannelId);
                ext_json.put("bizId", storeBizId);
                ext_json.put("userId", artcConfig_.getLocalUserId());
                ArtcApiUT.commit("turnSpeedTest, result: " + ext_json.toJSONString());
                ArtcLog.e(TAG, "turnSpeedTest, result: " + ext_json.toJSONString());
            }
            break;

            // restart requested
            case 29:
                ArtcLog.w(TAG, "onArtcEvent, will restart");
                // A broadcast channel marks a restart, so event 5 rejoins. Other profiles report
                // SERVER_ERROR with -1, and the leave is not followed by a rejoin. leaveChannel2
                // can throw the ACCS availability exception here.
                if (chProfile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST) {
                    inRestart = true;
                } else {
                    mArtcEngineEventProxy.onError(AConstants.ArtcErrorEvent.ARTC_EVENT_SERVER_ERROR, -1);
                }
                leaveChannel2("", "");
                break;

            // static config update
            case 34: {

                // Checked before writing, to tell whether a join is waiting for this config.
                boolean exist = ArtcStaticConfig.exist(mContext);
                final String s_enable_audio_nack = pmap.get("enable_audio_nack");
                ArtcStaticConfig.write(mContext, "enable_audio_nack", s_enable_audio_nack);
                final String s_enable_audio_flexfec = pmap.get("enable_audio_flexfec");
                ArtcStaticConfig.write(mContext, "enable_audio_flexfec", s_enable_audio_flexfec);
                // The event key "flexfec_rate" is stored as "audio_flexfec_rate", the key that
                // joinChannel2 reads.
                final String s_audio_flexfec_rate = pmap.get("flexfec_rate");
                ArtcStaticConfig.write(mContext, "audio_flexfec_rate", s_audio_flexfec_rate);
                final String s_encrypt_type = pmap.get("encrypt_type");
                ArtcStaticConfig.write(mContext, "encrypt_type", s_encrypt_type);
                final String s_signal_version = pmap.get("signal_version");
                ArtcStaticConfig.write(mContext, "signal_version", s_signal_version);
                final String s_connection_dead_timeout = pmap.get("connection_dead_timeout");
                ArtcStaticConfig.write(mContext, "connection_dead_timeout", s_connection_dead_timeout);
                final String s_connection_receive_timeout = pmap.get("connection_receive_timeout");
                ArtcStaticConfig.write(mContext, "connection_receive_timeout", s_connection_receive_timeout);
                final String s_connection_write_timeout = pmap.get("connection_write_timeout");
                ArtcStaticConfig.write(mContext, "connection_write_timeout", s_connection_write_timeout);
                // A missing or non-numeric signal version throws after the writes but before the
                // commit.
                signal_version_ = Integer.parseInt(s_signal_version);
                ArtcStaticConfig.commit(mContext);

                ArtcLog.e(TAG, "onArtcEvent, update static config: " +
                        "enable_audio_nack = " + s_enable_audio_nack
                        + ", enable_audio_flexfec: " + s_enable_audio_flexfec
                        + ", s_flexfec_rate: " + s_audio_flexfec_rate
                        + ", s_encrypt_type: " + s_encrypt_type
                        + ", s_signal_version: " + s_signal_version
                        + ", connection_dead_timeout: " + s_connection_dead_timeout
                        + ", connection_receive_timeout: " + s_connection_receive_timeout
                        + ", connection_write_timeoutL " + s_connection_write_timeout);

                // Replays the join that found no config file. The file now exists, so joinChannel2
                // continues to the preset and join steps, and the saved option and extension are
                // then cleared.
                if (!exist) {
                    joinChannel2(mChannelId, mJoinChannelOption, mJoinChannelExtention);
                    mJoinChannelOption = null;
                    mJoinChannelExtention = null;
                }

            }
            break;

            // invited
            case 28: {
                String channelId = pmap.get("channelId");
                String userId = pmap.get("userId");
                int isVideoCall = Integer.parseInt(pmap.get("isVideoCall"));
                String extension = pmap.get("extension");
                mArtcEngineEventProxy.onInvited2(channelId, userId, isVideoCall, "", extension);
            }
            break;

            case 31:
                ArtcLog.e(TAG, "ice connection established");
                ArtcApiUT.commit("ice connection established");
                // With audio enabled, the audio manager is set up for talking once ICE connects;
                // event 38 reverses this when the connection breaks.
                if (enableAudio_)
                    audioManager.prepare4Talk(true);
                break;

            // kicked
            case 32: {
                String channelId = pmap.get("channelId");
                String remoteUserId = pmap.get("remoteUserId");
                String extension = pmap.get("extension");
                // A kick outside an accepted call is ignored, except in conference profile.
                if (inCall == false && chProfile != AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_CONFERENCE) {
                    return;
                }
                // In broadcast profile the kick is sent back for the remote user on the current
                // channel, while inCall is still set.
                if (chProfile == AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_BROADCAST) {
                    kick2(mChannelId, remoteUserId, "", "");
                }
                // The call ends before the app is notified.
                inCall = false;

                mArtcEngineEventProxy.onKicked2(channelId, remoteUserId, "", extension);
            }
            break;

            // remote user canceled the call
            case 33: {
                String channelId = pmap.get("channelId");
                String remoteUserId = pmap.get("remoteUserId");
                int reason = Integer.parseInt(pmap.get("reason"));
                String extension = pmap.get("extension");
                mArtcEngineEventProxy.onCanceledCall2(channelId, remoteUserId, reason, "", extension);
            }
            break;

            // remote user disconnected
            case 35: {
                String channelId = pmap.get("channelId");
                String remoteUserId = pmap.get("remoteUserId");
                String extension = pmap.get("extension");
                mArtcEngineEventProxy.onUserDisconnected(channelId, remoteUserId, "", extension);
            }
            break;

            // incoming PSTN call
            case 36: {
                String channelId = pmap.get("channelId");
                String callId = pmap.get("callId");
                String peerUserId = pmap.get("userId");
                String remotePhone = pmap.get("phone");
                String myPhone = pmap.get("mcuPhone");
                String extension = pmap.get("extension");
                ArtcLog.e(TAG, "onCalledByPSTN, channelId: " + channelId + ", mcuPhone: " + myPhone + ", phone: " + remotePhone);
                mArtcEngineEventProxy.onCalledByPSTN(channelId, callId, peerUserId, remotePhone, myPhone, extension);
                // As with event 19, the channel is passed to the ACCS handler after the callback.
                ArtcAccsHandler.setChannelId(channelId);
            }

            break;

            // exception statistics
            case 37:
                ArtcLog.i(TAG, "ON_ARTC_EXCEPTION_STATISTICS: " + JSON.toJSONString(pmap));
                // Adds device id, model and OS version from artcConfig_, filled in by
                // updateArtcConfig during initialize2.
                pmap.put("deviceId", artcConfig_.deviceId);
                pmap.put("model", artcConfig_.model);
                pmap.put("os", artcConfig_.osVersion);

                AdapterAppMonitor.commitSuccess("ArtcInfo", JSON.toJSONString(pmap));
                break;

            case 38:
                ArtcLog.e(TAG, "ice connection break");
                if (enableAudio_)
                    audioManager.prepare4Talk(false);
                break;
            default:
                break;
        }

    }

    /**
     * Delivered through executeEvent, so the app callback runs on the event pool rather than on
     * the calling thread, and reads mChannelId when the task runs.
     */
    private void onUserInChannel(final ArtcAttendee []userInfo) {
        executeEvent(new Runnable() {
            @Override
            public void run() {
                if (mArtcEngineEventProxy != null) {
                    mArtcEngineEventProxy.onAttendeesInChannel(mChannelId, userInfo);
                }
            }
        });
    }

    /**
     * Also posted through executeEvent and dropped when no speaker handler is registered when it
     * runs.
     */
    private void onActiveSpeakers(final String[] active_speakers) {
        executeEvent(new Runnable() {
            @Override
            public void run() {
                if (speakerHandler != null) {
                    speakerHandler.onActiveSpeakers(active_speakers);
                }
            }
        });
    }

    /**
     * This and the forwarders below call the proxy directly on the calling thread and skip the
     * call when the proxy is null.
     */
    private void onSwitchMedia(final String channelId, final String userId, final int type, final boolean enbale, final String errmsg) {
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onSwitchMedia(channelId, userId, type, enbale, errmsg);
        }
    }

    private void onUserSwitchedMedia(String channelId, String userId, int type, boolean enable, String extension) {
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onUserSwitchedMedia(channelId, userId, type, enable, extension);
        }
    }

    private void onUserMutedLocal(String channelId, String userId, int type, boolean enable, String extension) {
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onUserMutedLocal(channelId, userId, type, enable, extension);
        }
    }

    private void onUserPublishVideo(final String userId, final int width, final int height, final int stream_size, final int bps, final int degradeType,
                                    final int degradeId, final int redId, final boolean supported) {
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onUserPublishVideo(userId, width, height, stream_size, bps, degradeType, degradeId, redId, supported);
        }
    }

    private void onUserUnpublishVideo(final String userId) {
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onUserUnpublishVideo(userId);
        }
    }

    private void onRecordFromFileEos() {
        ArtcLog.e(TAG, "onRecordFromFileEos");
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onRecordFromFileEos();
        }
    }

    private void onRinging(final String channelId, final String remoteUserId, final String num, final String msg, final String mediaType) {
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onRinging(channelId, remoteUserId, num, msg, mediaType);
        }
    }

    private void onCreateBackgroundView() {
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onCreateBackgroundView();
        }
    }

    private void onHideBackgroundView() {
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onHideBackgroundView();
        }
    }

    private void onShowBackgroundView() {
        if (mArtcEngineEventProxy != null) {
            mArtcEngineEventProxy.onShowBackgroundView();
        }
    }

    /**
     * Only initializeVideoCapturer calls this, so a profile change later does not re-adapt the
     * source here. Example: 368P_15FPS adapts to 640x368 at 15 fps.
     */
    private void adaptOutputFormat() {
        if (videoSource != null) {
            final int fps = cameraFps;
            videoSource.adaptOutputFormat(videoWidth, videoHeight, fps);
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////native method//////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private native void nativeInitEnv(Context ctx, EglBase.Context localEglCtx, EglBase.Context remoteEglCtx,
                                      EglBase.Context effectEglCtx);

    /**
     * These JNI entry points bind by name and signature, so renaming a method or changing its
     * parameters breaks the native link.
     */
    private native int nativeInitialize(int signalVersion, ArtcConfig config);

    public static native String nativeSdkVersion();

    private native int nativeGetConfig();

    /**
     * Takes the seven values that joinChannel2 reads from the static config when the signal
     * version is 2.
     */
    private native int nativePresetConfig(int enable_audio_nack, int enable_audio_flexfec, int s_flexfec_rate, int s_encrypt_type,
                                          int connection_dead_timeout, int connection_receive_timeout, int connection_write_timeout);

    private native String nativeGetMANAppKey();

    private native String nativeGetMANAppSecret();

    private native int nativeUnInitialize();

    private native void nativeRegisterExternalAudioProcess(ArtcExternalAudioProcess external_audio_process);

    /**
     * Instance creation runs on the pool in createChannel2 and synchronously in event 5; the
     * static nativeCreateChannel2 below also takes params and extension.
     */
    private native String nativeCreateChannel(String biz_id);

    public static native String nativeCreateChannel2(String biz_id, String params, String extension);

    private native int nativeInvite(String channelId, String remoteUserId, String extension);

    private native int nativeCall(String channelId, String remoteUserId, int supposedRole, String extension);

    private native int nativeCallList(String channelId, ArrayList<ArtcPeerDeviceInfo> peerList, int supposedRole, String extension);

    private native int nativeCallPstn(String channelId, String remotePhone, String myPhone, String myDisplayPhone, int role, String extension);

    private native void nativeEnableFaceBeauty(boolean enable);

    private native int nativeAnswer(String channelId, String callId, String desc, int supposedRole, int result, boolean bStateless, String extension);

    /**
     * Network type and local IP are gathered on the pool just before this call.
     */
    private native int nativeJoinChannel(String channelId, String networkType, String intranetIp);

    private native int nativeLeaveChannel(String channelId, String extension);

    private native boolean nativeIsBeautyRuning();

    private native void nativeSetFaceBeautyParam(float eye_enlarge_degree,
                                                 float blusher_degree,
                                                 float buffing_degree,
                                                 float face_contour_degree,
                                                 float extract_face_degree,
                                                 float eyes_brighten_degree,
                                                 float forehead_narrow_degree,
                                                 float lips_make_deep_degree,
                                                 float mouth_enlarge_degree);

    /**
     * Called synchronously by isVideoHardwareEncoderRuning, including from statistics event 11.
     */
    private native boolean nativeIsVideoHardwareEncoderRuning();

    private native void nativePreferHardwareEncoder(int preferHw);

    private native int nativeEncodeVideoCustomFrame(String name, int timeout);

    private native int nativeSetLocalView(SurfaceViewRenderer view);

    private native int nativeSetCallTimeout(int timeoutSec);

    private native int nativeStartPreview();

    private native int nativeStopPreview();

    private native int nativeSetVideoProfile(int profile, boolean landscape_mode);

    private native int nativeSetDisplayPixel(int pxl_width, int pxl_height, boolean permillage);

    /**
     * Receives the layout's rectangle list, background color and size, and whether coordinates are
     * per-mille.
     */
    private native int nativeSetVideoLayout(ArrayList<ArtcVideoLayout.ArtcVideoRect> rcs, int bg_color, int bg_width,
                                            int bg_height, boolean permillage);

    private native int nativeSetVideoMirror(boolean enable);

    /**
     * A null view unbinds the stream for that uuid; setRemoteSurfaceViewRenderer sends null when a
     * view is cleared.
     */
    private native int nativeSetRemoteView(SurfaceViewRenderer view, String uuid);

    private native int nativeSetBackgroundView(SurfaceViewRenderer view);

    private native int nativeMuteLocalAudioStream(boolean mute);

    private native int nativeMuteRemoteAudioStream(boolean mute);

    private native int nativeMuteRemoteAudioStream2(boolean mute, String userid);

    private native int nativeMuteLocalVideoStream(boolean mute);

    private native int nativeMuteRemoteVideoStream(boolean mute);

    private native int nativeSetChannelProfile(int profile, boolean	enableVideoCall, boolean enableAudioCall);

    private native int nativeSetTransportProfile(int media_type, int profile);

    private native int nativeStartAudioRecordToFile(String pathName);

    private native int nativeStopAudioRecordToFile();

    private native int nativeStartAudioRecordFromFile(String pathName);

    private native int nativeStopAudioRecordFromFile();

    private native int nativeSetBroadcast(String rtmp, int max_bps);

    private native int nativeSwapScreen();

    private native int nativeTurnOffLocalVideo(boolean off);

    private native int nativeSetUserId(String userId);

    private native int nativeKick(String channelId, String remoteUserId, String extension);

    private native int nativeCancelCall(String channelId, String remoteUserId, String extension);

    private native int nativeCancelCallDevices(String channelId, ArrayList<ArtcPeerDeviceInfo> peerList, String extension);

    private native int nativeCancelCallPstn(String channelId, String remoteUserId, String pseudo, String remoteNumber, String extension);

    private native int nativeSwitchMedia(String channelId, String userid, int type, int enbale);

    private native int nativeSetAudioOutputVolume(float volume);

    private native int nativeSetVideoMinMaxBitrate(int bps_min, int bps_max);

    private native void nativeInitializeVideoCapturer(Context context, final VideoCapturer capturer, long videoSource, final VideoCapturer.CapturerObserver capturerObserver);

    /**
     * Frame listener whose onFrame ignores every bitmap it receives.
     */
    public class TestFrameListener implements EglRenderer.FrameListener {
        @Override
        public void onFrame(Bitmap bitmap) {

        }
    }

}
