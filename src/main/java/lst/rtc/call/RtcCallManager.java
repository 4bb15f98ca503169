/*
 * Runs one-to-one RTC calls: one shared instance sets up an ArtcEngine, listens to its call and
 * channel events, shows an incoming-call dialog and opens the call page when a call is accepted.
 * start must run first; it stores the web callback and context, builds the config and initializes
 * the engine, then reports success or error to the callback. Incoming calls go through
 * eventHandler to showCallDialog, then to acceptCall or rejectCall. Hang-ups, lost connections and
 * errors close the call page through finishChatActivity. UI work from engine events is posted to
 * the main looper of the stored context, and release tears the engine down and clears that
 * context.
 */
package lst.rtc.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.wireless.lst.rtc.LiveChatActivity;
import com.alibaba.wireless.lst.rtc.R;
import com.taobao.accs.utl.ALog;
import com.taobao.artc.api.AConstants;
import com.taobao.artc.api.ArtcAttendee;
import com.taobao.artc.api.ArtcConfig;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcEngineEventHandler;
import com.taobao.artc.api.ArtcException;
import com.taobao.artc.api.ArtcSpeakerHandle;
import com.taobao.artc.api.ArtcStats;
import com.taobao.artc.api.IArtcCameraHandle;
import com.taobao.artc.api.LocalVideoStats;
import com.taobao.artc.api.RemoteVideoStats;
import com.taobao.artc.utils.ArtcLog;

import app.login.listener.LoginSessionHolder;
import app.log.LogConfig;
import app.nav.NavRouter;
import app.tracking.TrackingLogger;
import app.ui.dialog.CommonDialog;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import app.util3.ScreenUtil2;
import app.util3.ToastUtils2;

public class RtcCallManager {
    /**
     * Created lazily by getInstance and shared for the life of the process.
     */
    private static RtcCallManager instance;
    /**
     * Set by initEngine and left null when initialization fails; start treats null as failure, and
     * release returns early on null.
     */
    private ArtcEngine engine;
    /**
     * Stored by start and cleared by release; every handler path that posts to the main thread
     * checks it first, so after release those paths do nothing.
     */
    private Context context;
    /**
     * Built by start as "lst" plus the login user id, for example "lst123" for id 123; it is the
     * engine's local user id and is passed to the call page.
     */
    private String userId;
    /**
     * No code in this class assigns it again, so the CHAT comparisons in buildConfig,
     * onUserLeftChannel2 and onAnswered2 all use this starting value.
     */
    private int role = AConstants.Role.CHAT.ordinal();
    /**
     * Starts empty so the compareTo in onUserLeftChannel2 has a non-null receiver before any call
     * arrives; onCalled2 overwrites it with the caller's id.
     */
    private String remoteUserId = "";
    /**
     * Web bridge callback from start; it gets success when the channel is joined and error when
     * the engine reports one.
     */
    private WVCallBackContext callback;
    // width and height of screen in pixel.
    private int displayWidth = 0;
    private int displayHeight = 0;
    private CommonDialog callDialog = null;
    /**
     * Passed to setChannelProfile in initEngine as the video flag.
     */
    private boolean videoEnabled = true;
    /**
     * Stops a second start from reinitializing; release and the onError path clear it so start can
     * run again.
     */
    private boolean started = false;

    /**
     * Registered by initEngine and unregistered by release.
     */
    private ArtcEngineEventHandler eventHandler = new ArtcEngineEventHandler() {

        @Override
        public void onSignalChannelAvailable() {
            ArtcLog.i("LstRtcEngine", "onSignalChannelAvailable");
        }

        /**
         * join channel, callback
         *
         * @param elapsed : used time
         */
        @Override
        public void onJoinChannelSuccess(int elapsed) {
            ArtcLog.e("LstRtcEngine", "onJoinChannelSuccess, used:" + elapsed);
            if (context != null) {
                // Success is reported on the main thread, but the joined flag below is set at once
                // on the calling thread.
                final Handler mainHandler = new Handler(context.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.success();
                        }
                    }
                });
            }

            // onCalled2 reads this flag and drops every later incoming call once a channel has
            // been joined.
            RtcSession.getInstance().joined = true;
        }

        @Override
        public void onUserOffline(String uid, int reason) {
            ArtcLog.i("LstRtcEngine", "onUserOffline, remoteUserId:" + uid);
        }

        @Override
        public void onUserJoinedChannel2(ArtcAttendee user, String callId, String result) {
            ArtcLog.e("LstRtcEngine", "onUserJoinedChannel2");
        }

        @Override
        public void onUserLeftChannel2(String uid, int reason, final String callId, String result) {
            // Only the recorded caller leaving closes the chat page; any other participant leaving
            // is just logged.
            ArtcLog.i("LstRtcEngine", "onUserLeftChannel, remoteUserId:" + uid);

            //如果购货商挂断，主播要离开房间
            if (role == AConstants.Role.CHAT.ordinal() && remoteUserId.compareTo(uid) == 0) {
                ArtcLog.i("LstRtcEngine", "onUserLeftChannel, I'll leave channel if caller leave");
                finishChatActivity();
            }
        }

        @Override
        public void onBlueToothDeviceconnected() throws ArtcException {
            ArtcLog.i("LstRtcEngine", "onBlueToothDeviceconnected");
        }

        @Override
        public void onBlueToothDeviceDisconnected() throws ArtcException {
            ArtcLog.i("LstRtcEngine", "onBlueToothDeviceDisconnected");
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            ArtcLog.i("LstRtcEngine", "onAudioRouteChanged");
        }

        @Override
        public void onConnectionInterrupted() {
            ArtcLog.i("LstRtcEngine", "onConnectionInterrupted");
        }

        @Override
        public void onConnectionLost() {
            // Closes the chat page first, then logs.
            finishChatActivity();
            ArtcLog.i("LstRtcEngine", "onConnectionLost");
        }

        @Override
        public void onLeaveChannel2(ArtcStats stats, String channelId, String callId) {
            ArtcLog.i("LstRtcEngine", "onLeaveChannel");
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            ArtcLog.i("LstRtcEngine", "onRemoteVideoStats");
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            ArtcLog.i("LstRtcEngine", "onLocalVideoStats");
        }

        @Override
        public void onRtcStats(ArtcStats stats) {
            ArtcLog.i("LstRtcEngine", "onRtcStats");
        }

        @Override
        public void onAudioQuality(int uid, short quality, short delay) {
            ArtcLog.i("LstRtcEngine", "onAudioQuality");
        }

        @Override
        public void onCameraSwitchDone(boolean isFront) throws ArtcException {
            ArtcLog.i("LstRtcEngine", "onCameraSwitchDone");
        }

        //  打电话的一端会掉用到这个接口, ， 接了电话走onAnswer2
        @Override
        public void onAnswered2(String channelId, String callId, String remoteUserId, int type, int result, String resultText, String extra) {
            // Only result 1 counts as accepted; any other value closes the chat page.
            if (result != 1) {
                finishChatActivity();
                ArtcLog.i("LstRtcEngine", "onGetAnswer, rejected");
            } else {
                ArtcLog.i("LstRtcEngine", "onGetAnswer, accepted");
                if (role == AConstants.Role.CHAT.ordinal()) {
                    // Joins the channel id that arrived with the answer.
                    engine.joinChannel(channelId);
                }
            }
        }

        @Override
        public void onCanceledCall2(String channelId, String remoteUserId, int result, String resultText, String extra) throws ArtcException {
            ArtcLog.i("LstRtcEngine", "onCancelCall, channelId: " + channelId + ", remoteUserId:" + remoteUserId);
            // The caller cancelled, so a ringing dialog is dismissed on the main thread.
            if (context != null) {
                final Handler mainHandler = new Handler(context.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callDialog != null && callDialog.isShowing()) {
                            callDialog.dismiss();
                        }
                    }
                });
            }
        }


        @Override
        public void onFirstLocalVideoFrame(int width, int height) {
            ArtcLog.i("LstRtcEngine", "onFirstLocalVideoFrame, " + width + "x" + height);
        }

        @Override
        public void onFirstRemoteVideoFrame(int width, int height, String uid) {
            ArtcLog.i("LstRtcEngine", "onFirstRemoteVideoFrame, " + width + "x" + height + ", uid:" + uid);
        }

        // 被挂断
        @Override
        public void onChannelClosed2(String source, String temp, int reason, String photoSource, String client) {
            ArtcLog.i("LstRtcEngine", "onChannelClosed2, reasonId:" + reason);
            // The remote side closed the channel, so the chat page is closed.
            finishChatActivity();
        }

        @Override
        public void onCreateChannelSuccess(String channelId) {
            ArtcLog.i("LstRtcEngine", "onCreateChannelSuccess, " + channelId);
        }


        @Override
        public void onCallTimeout() throws ArtcException {
            ArtcLog.i("LstRtcEngine", "onCallTimeout");
        }

        @Override
        public void onCall2(String senderId, String remoteUserId, String type, int code, String msg, String from) throws ArtcException {
            ArtcLog.i("LstRtcEngine", "onCall2");
        }

        @Override
        public void onCalled2(final String channelId, final String callId, final String remoteUserId, int type, int result, String resultText, String resultMsg) {
            ArtcLog.i("LstRtcEngine", "onCalled2");
            //主播在房间内，如果其他购货商打电话，不接, 避免手机点一个接，另外两个在屏幕上出现
            if (RtcSession.getInstance().joined)
            {
                return;
            }


            if (context != null) {
                // The dialog is built on the main thread; with no context the call is neither
                // shown nor answered.
                final Handler mainHandler = new Handler(context.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCallDialog(channelId, callId, remoteUserId);
                    }
                });
            }

            // The caller id is recorded even when no dialog is shown, and the RtcCallManager.this
            // prefix is needed because the parameter of the same name shadows the field.
            RtcCallManager.this.remoteUserId = remoteUserId;
        }

        @Override
        public void onKicked2(String callId, String remoteUserId, String callMsg, final String extra) throws ArtcException {
            ArtcLog.i("LstRtcEngine", "onKicked, channelId: " + callId + ", remoteUserId:" + remoteUserId);
        }

        @Override
        public void onError(AConstants.ArtcErrorEvent evt, int code) {
            ArtcLog.i("LstRtcEngine", "onError, evt:" + evt);
            // The error callback, the toast and the started reset only happen when a callback
            // exists; release runs whenever the context is still set when the posted task runs.
            if (context != null) {
                final Handler mainHandler = new Handler(context.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null){
                            callback.error();
                            // The started flag is cleared on the main thread, and release below
                            // clears it whether or not a callback exists.
                            started = false;
                            if (context !=null){
                                ToastUtils2.showToast(context,context.getString(R.string.lst_rtc_init_failed_tips));
                            }
                        }
                        // release clears context, so the null check keeps this task from running
                        // release on an already released manager.
                        if (context != null) {
                            release();
                        }
                    }
                });
            }

            // Runs on the calling thread right away, before the posted release, which calls
            // finishChatActivity again.
            finishChatActivity();
        }

        @Override
        public void onLastmileQuality(int qual) throws ArtcException {
            ArtcLog.i("LstRtcEngine", "onLastmileQuality, quality: " + qual);
        }

        @Override
        public void onAnswer2(String channelId, String callId, int result, String resultText, String extra) {
            // Result 1 joins the channel; any other result is only logged.
            if (result == 1) {
                engine.joinChannel(channelId);
                ArtcLog.i("LstRtcEngine", "onAnswer2, accept");
            } else {
                ArtcLog.i("LstRtcEngine", "onAnswer2, reject");
            }
        }
    };

    /**
     * Creation is guarded by the class lock so concurrent first calls share one instance; the read
     * after the block happens outside the lock.
     */
    public static RtcCallManager getInstance() {
        synchronized (RtcCallManager.class) {
            if (instance == null)
                instance = new RtcCallManager();
        }
        return instance;
    }

    /**
     * callback must be non-null, because the failure and success paths call it without a check.
     */
    public void start(WVCallBackContext callback, Context context) {

        // A second start while started returns without calling the new callback, and keeps the
        // first callback and context.
        if (started) {
            return;
        }

        this.callback = callback;
        this.context = context;

        if (!LogConfig.isEnabled()) {
            // When app logging is disabled, the engine's log helper stops using tlog output.
            ALog.setUseTlog(false);
        }
        userId = "lst" + LoginSessionHolder.getInstance().getUserId();
        // The screen size is read before initEngine, which passes it to setDisplayPixel.
        displayWidth = ScreenUtil2.getScreenWidth(this.context);
        displayHeight = ScreenUtil2.getScreenHeight(this.context);
        initEngine();
        // initEngine catches ArtcException itself and leaves the engine field null on failure.
        if (engine == null) {
            // Reports failure and leaves started false, so a later start retries from the
            // beginning.
            callback.error();
            return;
        }
        started = true;
        callback.success();
    }

    /**
     * Does nothing if no engine was created; otherwise it closes the chat page, detaches
     * eventHandler, uninitializes the engine and clears started and context.
     */
    public void release() {
        if (engine == null) {
            return;
        }

        finishChatActivity();

        engine.unRegisterHandler();
        engine.unInitialize();
        started = false;
        context = null;
    }

    /**
     * Only acts when the tracked top activity is a LiveChatActivity; with any other activity on
     * top, or none, it only logs.
     */
    private void finishChatActivity() {
        ArtcLog.e("LstRtcEngine", "userLeaveChannel start");
        Activity act = ActivityTracker.getInstance().getTopActivity();
        if (act != null && act instanceof LiveChatActivity) {
            act.finish();
            ArtcLog.e("LstRtcEngine", "userLeaveChannel finish");
        }
    }

    /**
     * Builds the engine config from userId; the service name is set only for the CHAT role, and
     * call timeout is 10 seconds.
     */
    private ArtcConfig buildConfig() {
        ArtcConfig.Builder builder = new ArtcConfig.Builder();

        builder.setProtocal("accs");
        builder.setAppKey(AppContext.getAppKey());
        builder.setEnvironment(0);

        builder.setLocalUserId(userId);
        if (this.role == AConstants.Role.CHAT.ordinal()) {
            builder.setServiceName("lstChat");
        }

        builder.setLoadBeautyResource(true);
        builder.setPreferBlueTooth(true);
        builder.setVideoEncodeMode(0);
        // enable or disable  checking connection of accs
        builder.setCheckAccsConnection(false);
        // set call timeout in second
        builder.setCallTimeoutSec(10);
        builder.setSignalVersion(0);
        return builder.build();
    }

    private void initEngine() {
        // The order is fixed: create, initialize with the config, register eventHandler, set the
        // channel profile, register the user, then register the log, camera and speaker callbacks
        // and set the video and display settings.
        try {
            AConstants.ArtcChannelProfile profile = AConstants.ArtcChannelProfile.ARTC_CHANNEL_PROFILE_COMMUNICATION;
            ArtcConfig config = buildConfig();
            // Clearing the field first means a failure inside create leaves it null, which start
            // reads as failure.
            engine = null;
            engine = ArtcEngine.create(this.context);
            engine.initialize(config);
            engine.registerHandler(eventHandler);
            engine.setChannelProfile(profile, videoEnabled, true);
            engine.registUser(this.userId);

            engine.registLogCallback(null);

            //Register Camera Event Callback
            engine.registCameraCallback(new IArtcCameraHandle() {
                @Override
                public void onAdjustBrightnessSupport(int supported) {
                    ArtcLog.d("LstRtcEngine", "onAdjustBrightnessSupport: " + supported);
                }
            });
            engine.registerSpeakerCallback(new ArtcSpeakerHandle() {
                @Override
                public void onActiveSpeakers(String[] uids) throws ArtcException {
                    ArtcLog.d("LstRtcEngine", "onActiveSpeakers, cnt: " + uids.length);
                }
            });

            // select video profile
            AConstants.ArtcVideoProfile videoProfile = AConstants.ArtcVideoProfile.ARTC_VIDEO_PROFILE_360P_20FPS;
            // The orientation is read from the stored context at init time only; a later rotation
            // does not change the profile.
            Configuration configuration = this.context.getResources().getConfiguration();

            // set video orientation
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait passes false; any other orientation passes true as the second
                // setVideoProfile argument.
                engine.setVideoProfile(videoProfile, false);
            } else {
                engine.setVideoProfile(videoProfile, true);
            }
            // set pixel of display
            engine.setDisplayPixel(displayWidth, displayHeight, false);
        } catch (
                ArtcException e) {
            // A failure at any step is logged, later steps are skipped, and a created engine is
            // released so the engine field is left null.
            ArtcLog.e("LstRtcEngine", "error", e);
            if (engine != null) {
                engine.unRegisterHandler();
                engine.unInitialize();
                engine = null;
            }
        }

    }

    /**
     * Returns without showing anything when there is no context; otherwise it first dismisses any
     * showing dialog, so only one call dialog is on screen.
     */
    private void showCallDialog(final String channelId, final String callId, final String remoteUserId) {
        if (this.context == null) {
            return;
        }

        dismissCallDialog();

        View view = LayoutInflater.from(this.context).inflate(R.layout.lst_rtc_called_dialog, null);
        callDialog = new CommonDialog(this.context);

        callDialog.setContentView(view);

        LinearLayout layoutReject = (LinearLayout) view.findViewById(R.id.lst_rtc_chat_reject);
        LinearLayout layoutAccept = (LinearLayout) view.findViewById(R.id.lst_rtc_chat_hung_on);
        // Reject and accept each answer the engine, log a tracking event and dismiss the dialog.
        layoutReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectCall(channelId, callId, remoteUserId);
                TrackingLogger.getInstance().logReject(v);
            }
        });

        layoutAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                acceptCall(channelId, callId, remoteUserId);
                TrackingLogger.getInstance().logAccept(v);
            }
        });

        // An outside touch cannot dismiss the dialog, so the user must pick reject or accept.
        callDialog.setCanceledOnTouchOutside(false);
        callDialog.show();
    }

    /**
     * The field is cleared only for a dialog that is showing; a dialog that is not showing stays
     * referenced.
     */
    private void dismissCallDialog() {
        if (this.callDialog != null && this.callDialog.isShowing()) {
            this.callDialog.dismiss();
            this.callDialog = null;
        }
    }

    /**
     * Returns early without an engine or context, which leaves the dialog on screen.
     */
    private void acceptCall(String channelId, String callId, String remoteUserId) {
        if (this.engine == null || context == null) {
            return;
        }

        try {
            // Passes 1 as the result argument, the value the answer callbacks treat as accepted.
            this.engine.answer2(channelId, callId, remoteUserId, 2, 1, false, "", "");

            // open the rtc page with the call info
            Intent intent = new Intent();
            // The call page gets the channel id, the call id and the local userId, not the
            // caller's id.
            Bundle bundle = new Bundle();
            bundle.putString("channelId",channelId);
            bundle.putString("callId",callId);
            bundle.putString("userId",this.userId);
            intent.putExtras(bundle);

            NavRouter.getInstance(this.context).navigateWithIntent(Uri.parse("router://lst_page_rtc"),intent);




        } catch (ArtcException e) {
            // If answer2 throws, navigation is skipped, but the dialog below is still dismissed.
            ArtcLog.e("LstRtcEngine", "error", e);
        }

        dismissCallDialog();
    }

    /**
     * Passes 2 as the result argument; without an engine nothing is sent, but the dialog is still
     * dismissed.
     */
    private void rejectCall(String channelId, String callId, String remoteUserId) {
        try {
            if (this.engine != null) {
                this.engine.answer2(channelId, callId, remoteUserId, 2, 2, false, "", "");
            }
        } catch (ArtcException e) {
            ArtcLog.e("LstRtcEngine", "error", e);
        }
        dismissCallDialog();
    }
}
