package app.common.lib.base.media.camera;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import app.media.camera.SurfaceProvider;

/**
 * Plays one local or remote clip on a SurfaceProvider's surface through MediaPlayer. Playback
 * starts once both play() was called and the surface exists.
 */
public class VideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

    public static final String TAG = "VideoPlayer";

    public MediaPlayer mediaPlayer;
    public SurfaceProvider surfaceProvider;
    public String playUrl;
    public boolean looping;
    public boolean muted;
    public boolean playRequested;
    public boolean surfaceReady;
    public boolean prepared;
    public boolean released;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (surfaceProvider.getHolder() != null) {
            surfaceProvider.getHolder().addCallback(this);
            surfaceReady = surfaceProvider.getHolder().getSurface() != null
                    && surfaceProvider.getHolder().getSurface().isValid();
        }
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void play() {
        playRequested = true;
        if (surfaceReady) {
            open();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void release() {
        released = true;
        if (surfaceProvider != null && surfaceProvider.getHolder() != null) {
            surfaceProvider.getHolder().removeCallback(this);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public final void open() {
        if (released || mediaPlayer != null || playUrl == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.setDisplay(surfaceProvider.getHolder());
            mediaPlayer.setLooping(looping);
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "open " + playUrl, e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        } else if (playRequested) {
            open();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
