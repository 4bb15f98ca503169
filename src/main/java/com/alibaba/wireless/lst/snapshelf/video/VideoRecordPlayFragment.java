/*
 * Plays a recorded video from the path passed under "url", muted and looping, on a surface in the
 * fragment's layout. onCreate reads the path, and onViewCreated builds and starts the player.
 * onPause, onResume and onDestroy then pause, resume and release that player.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.wireless.lst.snapshelf.R;

import app.media.camera.SurfaceViewProvider;
import app.common.lib.base.media.camera.VideoPlayer;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;

public class VideoRecordPlayFragment extends Fragment {

	public String playUrl;
	public VideoPlayer mediaPlayer;
	public String TAG = "VideoRecordPlayFragment";

	private void init(View parent) {
		SurfaceView surfaceView = (SurfaceView) parent.findViewById(R.id.surfaceView);

		// A player left from an earlier view is released before the new one replaces it, so
		// recreating the view leaves only one player open.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new VideoPlayer();
		mediaPlayer.setSurfaceProvider(new SurfaceViewProvider(surfaceView));
		mediaPlayer.setPlayUrl(playUrl);
		mediaPlayer.setLooping(true);
		mediaPlayer.setMuted(true);
		mediaPlayer.play();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			playUrl = getArguments().getString("url");
		} else {
			// The hit records that no arguments arrived; playUrl then stays null.
			HitBuilder customHit = PageTracker.newCustomHit(TAG);
			customHit.setControlName("argument");
			customHit.putProperty("argument", "null");
			customHit.send2();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_media_play, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		mediaPlayer.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mediaPlayer.resume();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}
}
