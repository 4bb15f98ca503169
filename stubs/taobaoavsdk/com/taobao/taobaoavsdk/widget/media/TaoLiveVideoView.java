// Stand-in for the Taobao audio/video SDK's video view
// (com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView): plays a url on a SurfaceView through the
// platform MediaPlayer and reports prepared, error and completion to the ijk-style listeners. A
// url that cannot be opened is reported as an error (what 1).
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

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
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
