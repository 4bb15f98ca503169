// Stand-in for the Taobao audio/video SDK's video view
// (com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView): plays a url on a SurfaceView through the
// platform MediaPlayer and reports prepared, error, completion, info, start and pause to the
// ijk-style listeners. A url that cannot be opened is reported as an error (what 1).
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.LogAdapter;
import com.taobao.adapter.MonitorAdapter;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TaoLiveVideoView extends FrameLayout implements IMediaPlayer, SurfaceHolder.Callback {

    public ConfigAdapter configAdapter;
    public LogAdapter logAdapter;
    public MonitorAdapter monitorAdapter;
    public TaoLiveVideoViewConfig config;
    public int scenarioType;
    public int playerType;
    public int aspectRatio;
    public String videoPath;
    public boolean looping;
    public boolean prepared;
    public MediaPlayer mediaPlayer;
    public final SurfaceView surfaceView;
    public OnPreparedListener onPreparedListener;
    public OnErrorListener onErrorListener;
    public OnCompletionListener onCompletionListener;
    public OnInfoListener onInfoListener;
    public SurfaceListener surfaceListener;
    public final List<OnInfoListener> infoListeners = new ArrayList<>();
    public final List<OnVideoClickListener> videoClickListeners = new ArrayList<>();
    public final List<OnStartListener> startListeners = new ArrayList<>();
    public final List<OnPauseListener> pauseListeners = new ArrayList<>();
    public boolean muted;
    public boolean touchBlocked;
    public long firstRenderTime;

    public interface SurfaceListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }

    public interface OnStartListener {
        void onStart(IMediaPlayer player);
    }

    public interface OnPauseListener {
        void onPause(IMediaPlayer player);
    }

    public TaoLiveVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setConfigAdapter(ConfigAdapter configAdapter) {
        this.configAdapter = configAdapter;
    }

    public void setLogAdapter(LogAdapter logAdapter) {
        this.logAdapter = logAdapter;
    }

    public void setMonitorAdapter(MonitorAdapter monitorAdapter) {
        this.monitorAdapter = monitorAdapter;
    }

    public void initConfig(TaoLiveVideoViewConfig config) {
        this.config = config;
    }

    public void setScenarioType(int scenarioType) {
        this.scenarioType = scenarioType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public TaoLiveVideoViewConfig getConfig() {
        return config;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void registerOnInfoListener(OnInfoListener listener) {
        if (listener != null && !infoListeners.contains(listener)) {
            infoListeners.add(listener);
        }
    }

    public void unregisterOnInfoListener(OnInfoListener listener) {
        infoListeners.remove(listener);
    }

    public void registerOnVideoClickListener(OnVideoClickListener listener) {
        if (listener != null && !videoClickListeners.contains(listener)) {
            videoClickListeners.add(listener);
        }
    }

    public void unregisterOnVideoClickListener(OnVideoClickListener listener) {
        videoClickListeners.remove(listener);
    }

    public void registerOnStartListener(OnStartListener listener) {
        if (listener != null && !startListeners.contains(listener)) {
            startListeners.add(listener);
        }
    }

    public void registerOnPauseListener(OnPauseListener listener) {
        if (listener != null && !pauseListeners.contains(listener)) {
            pauseListeners.add(listener);
        }
    }

    public void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
    }

    /** Marks now as the start of the wait for the first frame. */
    public void setFirstRenderTime() {
        firstRenderTime = System.currentTimeMillis();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void blockTouchEvent(boolean block) {
        this.touchBlocked = block;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return touchBlocked || super.onInterceptTouchEvent(ev);
    }

    public int getVideoWidth() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            for (OnPauseListener l : new ArrayList<>(pauseListeners)) {
                l.onPause(this);
            }
        }
    }

    public final boolean reportInfo(long what, long extra) {
        boolean handled = false;
        if (onInfoListener != null) {
            handled = onInfoListener.onInfo(this, what, extra, 0, null);
        }
        for (OnInfoListener l : new ArrayList<>(infoListeners)) {
            handled |= l.onInfo(this, what, extra, 0, null);
        }
        return handled;
    }

    public void prepareAsync() {
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(looping);
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(TaoLiveVideoView.this);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return reportError(what, extra);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return reportInfo(what, extra);
                }
            });
            if (muted) {
                mediaPlayer.setVolume(0f, 0f);
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(TaoLiveVideoView.this);
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (logAdapter != null) {
                logAdapter.onLoge("TaoLiveVideoView", "cannot open " + videoPath + ": " + e);
            }
            release();
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public final boolean reportError(int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(this, what, extra);
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            for (OnStartListener l : new ArrayList<>(startListeners)) {
                l.onStart(this);
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroyed();
        }
    }
}
