/*
 * Runs a camera screen where tapping the circular progress view takes a photo and long-pressing it
 * records a video, so the view is both the shutter and the recording timer. As ProgressView2, the
 * activity receives startProgress and stopPregress from the record manager; these start and cancel
 * an interval timer that fills the ring and finishes recording when it completes. Camera
 * permission is requested on creation, and microphone permission on each long press. Results under
 * MEDIA_PLAY_REQUEST_CODE either end the screen on success or pile up as cancels until back is
 * pressed.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.util.permission.PermissionType;

import app.bridge.JsonUtils2;
import app.media.camera.ProgressView2;
import app.media.camera.VideoRecordManager;
import app.tracking2.PageProvider;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import d.c.f.v0.permission.PermissionCallback;
import d.c.f.v0.permission.PermissionHelper;
import d.c.f.v0.permission.RationaleListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 录制视频，或者拍照
 */
public class VideoAndImageRecordActivity extends AppCompatActivity implements ProgressView2,PageProvider {

	public static final String TAG = "VideoAndImageRecordActivity";
	public CircularProgressView progressView;
	/**
	 * startTimerProgress rebuilds this after cancelTimer disposes the old one, so only one
	 * progress timer is live at a time.
	 */
	public CompositeDisposable compositeDisposable;
	public Disposable requestPermissionDisposable;
	public Disposable requestCameraPermissionDisposable;
	public VideoRecordManager videoRecordManager;
	public static final int MEDIA_PLAY_REQUEST_CODE = 152;
	public final String pageName = "Page_LSTVideo_Record";
	public final String spm = "a26eq.b12180231";
	/**
	 * Holds the cancel intents from each preview attempt in arrival order, returned together under
	 * "cancels" when the user backs out.
	 */
	public final ArrayList<Intent> mUploadCancelResult = new ArrayList<>();

	public void cancelTimer() {
		if (compositeDisposable != null) {
			compositeDisposable.dispose();
		}
	}

	/**
	 * 是否达到录制视频的最短长度，进度小于15的直接提示不可用
	 */
	private boolean isReachRecordVideoLength() {
		return progressView.getProgress() >= 15;
	}

	/**
	 * 请求麦克风权限
	 */
	private void requestVideoPermission(String permissionParams) {
		// The long press passes an empty string, which skips parsing and sends null permission
		// info.
		JSONObject params = TextUtils.isEmpty(permissionParams) ? null : JsonUtils2.parseObject(permissionParams);
		JSONObject permissionInfoDO = null;
		if (params != null) {
			permissionInfoDO = params.getJSONObject("permissionInfo");
		}

		String authType = PermissionType.MICROPHONE.getAuthType();
		PermissionHelper.requestPermissionsWithListener(this, new String[]{"android.permission.RECORD_AUDIO"}, authType, permissionInfoDO, new PermissionCallback() {
			@Override
			public void onGranted() {
				// Recording starts only from this grant callback; a denial leaves the preview
				// running with nothing recorded.
				if (videoRecordManager != null) {
					videoRecordManager.startRecording();
				}
			}

			@Override
			public void onDenied() {

			}
		}, new RationaleListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm() {

			}
		});
	}

	/**
	 * 请求相机权限
	 */
	private void requestCameraPermission(String permissionParams) {
		JSONObject params = TextUtils.isEmpty(permissionParams) ? null : JsonUtils2.parseObject(permissionParams);
		JSONObject permissionInfo = null;
		if (params != null) {
			permissionInfo = params.getJSONObject("permissionInfo");
		}
		String authType = PermissionType.CAMERA.getAuthType();
		PermissionHelper.requestPermissionsWithListener(VideoAndImageRecordActivity.this, new String[]{"android.permission.CAMERA"}, authType, permissionInfo, new PermissionCallback() {
			@Override
			public void onGranted() {
			}

			@Override
			public void onDenied() {

			}
		}, new RationaleListener() {
			// Either rationale choice closes the activity.
			@Override
			public void onConfirm() {
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}
		});
	}

	private void startTimerProgress() {
		cancelTimer();
		compositeDisposable = new CompositeDisposable();
		// Waits 1500 ms, then ticks every 100 ms for 150 ticks, so a full run spans 1.5 s plus
		// 14.9 s. Tick n maps to (n + 1) / 150 of the ring: tick 74 gives 75/150 = 0.5, so 50, and
		// the last tick, 149, gives 100. Results are observed on the main thread because they
		// touch views. The pressed background is set at subscription.
		Disposable disposable = Observable.interval(1500, 100, TimeUnit.MILLISECONDS).take(150).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
			@Override
			public void accept(Disposable disposable) throws Exception {
				progressView.setBackgroundResource(R.drawable.media_record_pressed_bg);
			}
		}).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {
				float progress = (float) (aLong + 1) / 150;
				updateProgress((int) (progress * 100));
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				HitBuilder customHit = PageTracker.newCustomHit(TAG);
				customHit.setControlName("progressTimer");
				customHit.putProperty("excep", Log.getStackTraceString(throwable));
				customHit.send2();
			}
		}, new Action() {
			@Override
			public void run() throws Exception {
				// 视频录制结束
				videoRecordManager.finishRecording();
			}
		});
		compositeDisposable.add(disposable);
	}

	private void updateProgress(int progress) {
		progressView.setProgress(progress);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the preview's data is forwarded unchanged and this screen closes. On cancel
		// the data is stored for onBackPressed, and the camera stays open for another try.
		if (requestCode == MEDIA_PLAY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				mUploadCancelResult.add(data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putParcelableArrayListExtra("cancels", mUploadCancelResult);
		setResult(RESULT_CANCELED, data);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_record);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.previewView);
		progressView = (CircularProgressView) findViewById(R.id.media_record_pressed);

		// Returning true consumes the long press, so the click listener does not also fire and
		// take a photo.
		progressView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				HitBuilder customHit = PageTracker.newCustomHit(TAG);
				customHit.setControlName("record_video");
				customHit.send2();

				requestVideoPermission("");

				return true;
			}
		});
		progressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HitBuilder hitBuilder = PageTracker.newClickHit(TAG);
				hitBuilder.setControlName("takephoto");
				hitBuilder.send2();

				videoRecordManager.captureImage();
			}
		});
		progressView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the finger lifts during a recording, it is finished if it reached the
				// minimum length; otherwise it is stopped, reset and a toast is shown. Returning
				// false leaves click and long-click detection to the view.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (videoRecordManager.isRecording()) {
						if (isReachRecordVideoLength()) {
							videoRecordManager.finishRecording();
						} else {
							videoRecordManager.stopRecording();
							videoRecordManager.resetState();
							Toast.makeText(VideoAndImageRecordActivity.this, "录制时间太短了", Toast.LENGTH_LONG).show();
						}
					}
				}
				return false;
			}
		});

		videoRecordManager = new VideoRecordManager(this, surfaceView);
		// Passing this activity links the manager's recording start and stop to startProgress and
		// stopPregress.
		videoRecordManager.setProgressView(this);
		videoRecordManager.startPreview();

		String permissionParams = "";
		try {
			Intent args = getIntent();
			if (args != null && args.hasExtra("pluginParams")) {
				permissionParams = args.getStringExtra("pluginParams");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		requestCameraPermission(permissionParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != videoRecordManager) {
			videoRecordManager.release();
		}
		if (compositeDisposable != null) {
			compositeDisposable.dispose();
		}
		if (requestPermissionDisposable != null) {
			requestPermissionDisposable.dispose();
		}
		if (requestCameraPermissionDisposable != null) {
			requestCameraPermissionDisposable.dispose();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// On return to the screen, a recording whose ring already shows at least 15 is finished,
		// and anything shorter is reset.
		if (videoRecordManager != null) {
			if (isReachRecordVideoLength()) {
				videoRecordManager.finishRecording();
			} else {
				videoRecordManager.resetState();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (videoRecordManager != null) {
			videoRecordManager.stopRecording();
		}

		cancelTimer();
	}

	@Override
	public void startProgress() {
		startTimerProgress();
	}

	@Override
	public void stopPregress() {
		// Restores the idle background and empties the ring before disposing the timer.
		progressView.setBackgroundResource(R.drawable.media_record_normal_bg);
		progressView.setProgress(0);
		cancelTimer();
	}

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	public String getSpm() {
		return spm;
	}

	@Override
	public Map<String, String> getProperties() {
		return null;
	}
}
