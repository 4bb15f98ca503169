/*
 * Records microphone audio into an AMR-NB file named by an AudioInfo and reports the outcome
 * through an AudioRecordCallback. startRecord configures, prepares and starts a MediaRecorder, and
 * sets isStart only once start succeeds. getAmpRate polls the amplitude while that flag holds.
 * stop releases the recorder, fills in the duration and calls onSuccess. Each failure path shown
 * releases the recorder, nulls it and reports onError with code -1.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.annotation.TargetApi;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;

import com.taobao.message.uikit.media.audio.AudioEncodeType;
import com.taobao.message.uikit.media.audio.AudioInfo;
import com.taobao.message.uikit.media.audio.AudioRecordCallback;
import com.taobao.message.uikit.media.audio.AudioUtil;
import com.taobao.message.uikit.media.audio.ChattingRecorder;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 简化版录音，只负责录音
 *
 */
public class ChattingRecorderDefault implements ChattingRecorder {

	public MediaRecorder mRecorder;
	public boolean isStart = false;
	public long startRecordTime;
	public AudioInfo audioInfo;
	public AudioRecordCallback callback;

	public ChattingRecorderDefault(){
		init();
	}
	
	private void init(){

	}

	/* (non-Javadoc)
	 * @see com.taobao.message.uikit.media.audio.ChattingRecorder#getAmpRate()
	 */
	@Override
	public int getAmpRate() {
		// Amplitude is read only from a started recorder; before start or after stop the level is
		// 0.
		if(isStart && mRecorder != null){
			return AudioUtil.getRate(mRecorder.getMaxAmplitude());
		}
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see com.taobao.message.uikit.media.audio.ChattingRecorder#getAudioEncodeType()
	 */
	@Override
	public AudioEncodeType getAudioEncodeType(){
		return AudioEncodeType.AMR;
	}

	/**
	 * 是否正在录制
	 * @return 是否在录制
	 */
	public boolean isStart(){
		return isStart;
	}

	/**
	 * 释放录音资源
	 */
	public void recycle(){
		if(mRecorder != null){
			// MediaRecorder.stop is valid only after start, so stop and release are gated on
			// isStart.
			if(isStart){
				mRecorder.stop();
				mRecorder.release();
			}
			mRecorder = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.taobao.message.uikit.media.audio.ChattingRecorder#startRecord(com.taobao.message.uikit.media.audio.AudioInfo, com.taobao.message.uikit.media.audio.AudioRecordCallback)
	 */
	@TargetApi(8)
	@Override
	public void startRecord(AudioInfo info, AudioRecordCallback callback){
		// A missing info or file returns silently, with no callback.
		if(info == null || info.localFile == null){
			return;
		}

		this.callback = callback;

		audioInfo = info;
		File file = info.localFile;
		// Monotonic milliseconds taken before preparation; stop subtracts this to get the
		// duration.
		startRecordTime = SystemClock.elapsedRealtime();
		try {
			if(mRecorder == null){
				mRecorder = new MediaRecorder();
			}
			// Android requires this order: source, then output format, then encoder, then output
			// file, all before prepare.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// 两个方法可能会抛出异常
				mRecorder.setAudioSamplingRate(8000);
				mRecorder.setAudioEncodingBitRate(67000);
			}
			mRecorder.setOutputFile(file.getAbsolutePath());
			mRecorder.prepare();
		} catch (IllegalStateException e) {
			// Reset then release frees the native recorder, and nulling it makes the next
			// startRecord build a fresh one.
			if (mRecorder != null) {
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
			if(callback != null){
				callback.onError(-1, "IllegalStateException:"+e.getMessage());
			}
			return;
		} catch (IOException e) {
			if (mRecorder != null) {
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
			if(callback != null){
				callback.onError(-1, "IOException:"+e.getMessage());
			}
			return;
		}catch (RuntimeException e) {
			try {
				if (mRecorder != null) {
					mRecorder.reset();
					mRecorder.release();
				}
			}catch (RuntimeException ex) {
				// If cleanup also fails, the single onError below still reports the original failure.
			}
			mRecorder = null;
			if(callback != null){
				callback.onError(-1, "RuntimeException:"+e.getMessage());
			}
			return;
		}
		try {
			if (mRecorder != null) {
				mRecorder.start();
			}
		} catch (RuntimeException e) {
			try {
				if (mRecorder != null) {
					mRecorder.reset();
					mRecorder.release();
				}
			}catch (RuntimeException ex) {
				// If cleanup also fails, the single onError below still reports the original failure.
			}
			mRecorder = null;
			if(callback != null){
				callback.onError(-1, "RuntimeException:"+e.getMessage());
			}
			return;
		}
		// Set only after start returned without throwing.
		isStart = true;
	}

	/* (non-Javadoc)
	 * @see com.taobao.message.uikit.media.audio.ChattingRecorder#stop()
	 */
	@Override
	public void stop(){
		if(mRecorder != null){
			try {
				// stop throws a RuntimeException when no valid audio was captured, such as right
				// after start; that path reports onError instead of onSuccess.
				mRecorder.stop();
			} catch (RuntimeException e) {
				mRecorder.release();
				mRecorder = null;
				isStart = false;
				if(callback != null){
					callback.onError(-1, "RuntimeException:"+e.getMessage());
				}
				return;
			}
			mRecorder.release();
			mRecorder = null;
		}

		// The cast binds before the division, so whole seconds are truncated: 2999 ms elapsed
		// gives 2. This needs audioInfo from an earlier startRecord.
		audioInfo.playTime = (int)(SystemClock.elapsedRealtime() - startRecordTime)/1000;

		isStart = false;
		if(callback != null){
			callback.onSuccess(audioInfo);
		}
	}

	@Override
	public List<Integer> getSoundWave() {
		// No waveform is sampled, so callers get null.
		return null;
	}
}
