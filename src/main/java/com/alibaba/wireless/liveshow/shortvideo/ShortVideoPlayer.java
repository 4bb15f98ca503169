/*
 * A FrameLayout that stacks a cover image under a TaoLiveVideoView, plays a video URL and reports
 * end, error and prepared events to one PlayerListener. The constructors call init to build both
 * child views. start(url, looping) registers the error, completion and prepared callbacks and then
 * calls prepareAsync. The prepared callback starts playback and hides the cover 500 ms later. The
 * shared stopped flag lets stop(), which releases the player, make a prepared callback that
 * arrives late return without starting playback.
 */
package com.alibaba.wireless.liveshow.shortvideo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.taobao.phenix.intf.Phenix;
import com.taobao.taobaoavsdk.widget.extra.PlayerController;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.utils.VideoViewAdapter;

import d.c.f.lottery.LotteryConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ShortVideoPlayer extends FrameLayout {

    /**
     * Only one listener is held, and setShortVideoPlayerListener replaces it; every callback
     * checks it for null, so while it is null the events are simply dropped.
     */
    public PlayerListener listener;
    /**
     * stop() sets this to true and start(url, looping) clears it; the prepared callback reads it.
     * Being atomic, the value is visible whichever thread runs that callback.
     */
    public AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * onPrepared2 fires after preparation succeeds, just before the player is started; onEnd fires
     * on completion, which a looping video may never reach.
     */
    public interface PlayerListener {
        void onEnd();

        void onError();

        void onPrepared2();
    }

    public TaoLiveVideoView videoView;
    public ImageView backgroundImage;

    public ShortVideoPlayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShortVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShortVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The image is added first and the video view second, so the video draws on top of the cover.
     * The cover is full width, wraps its height and is centred vertically.
     */
    public void init(Context context) {
        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        addView(backgroundImage, imageParams);
        videoView = new TaoLiveVideoView(context);
        //init视频接口
        VideoViewAdapter videoViewAdapter = new VideoViewAdapter();
        videoView.setConfigAdapter(videoViewAdapter);
        videoView.setLogAdapter(videoViewAdapter);
        videoView.setMonitorAdapter(videoViewAdapter);
        // The user id goes into the config only when the runtime has a login strategy; otherwise
        // only the business tag is passed.
        ILoginStrategy loginAdapter = TBLiveRuntime.getInstance().getLoginStrategy();
        TaoLiveVideoViewConfig config;
        // 初始化配置信息
        if (loginAdapter != null) {
            config = new TaoLiveVideoViewConfig("TBLive", loginAdapter.getUserId());
        } else {
            config = new TaoLiveVideoViewConfig("TBLive");
        }
        config.mRenderType = 2;
        config.mSubBusinessType = LotteryConfig.channelName;
        // The device level is passed as a string prefixed with "deviceLevel:".
        config.mDeviceLevel = "deviceLevel:" + AliHAHardware.getInstance().getOutlineInfo().deviceLevel;
        videoView.initConfig(config);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        videoView.setScenarioType(2);
        videoView.setPlayerType(1);
        videoView.setAspectRatio(0);
        videoView.setTag(1);
        addView(videoView);
    }

    /**
     * Returns false when there is no video view instead of throwing.
     */
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    /**
     * Phenix loads the image asynchronously into the cover; backgroundImage already exists because
     * every constructor runs init.
     */
    public void setBackgroundImageUrl(String url) {
        Phenix.instance().load(url).into(backgroundImage);
    }

    public void setShortVideoPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * The flag is set before release, so a prepared callback that is still pending sees it and
     * skips starting the controller and the player.
     */
    public void stop() {
        if (videoView != null) {
            stopped.set(true);
            videoView.release();
        }
    }

    /**
     * Plays the URL with looping on.
     */
    public void start(String videoUrl) {
        start(videoUrl,true);
    }


    public void start(String videoUrl, boolean isLooping) {
        if (videoView == null) {
            return;
        }
        // The cover is shown again for each new URL and hidden only after that URL has prepared.
        backgroundImage.setVisibility(View.VISIBLE);
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                Toast.makeText(getContext(), "无法获取视频信息", Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }
        });
        // The flag is cleared before the new path is prepared, so an earlier stop() does not
        // suppress this playback.
        stopped.set(false);
        videoView.setVideoPath(videoUrl);
        videoView.setLooping(isLooping);
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Returns here when stop() ran between prepareAsync and this callback.
                if (stopped.get()) {
                    return;
                }
                // A new controller is attached on each successful preparation.
                PlayerController controller = new PlayerController(getContext(), videoView);
                controller.setDefaultControllerHolder();
                controller.showController(2);
                if (listener != null) {
                    listener.onPrepared2();
                }
                videoView.start();
                // The Handler binds to the looper of the thread running this callback; the cover
                // disappears 500 ms after start is called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backgroundImage.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
        // Preparation starts only after all three listeners are registered, so none of the
        // callbacks can be missed.
        videoView.prepareAsync();
    }
}
