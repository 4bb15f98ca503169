/*
 * Previews a captured video or photo and lets the user either discard it or upload it, then
 * reports the outcome to the caller through the activity result. onCreate picks the preview
 * fragment from the "type" extra and passes it the "url" path. The confirm button starts an upload
 * whose Integer emissions drive a dialog's progress bar. Its Pair emission ends the activity with
 * RESULT_OK. Back or retry returns RESULT_CANCELED with the last upload failure, if there was one.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.wireless.lst.snapshelf.R;

import app.meldenix.upload.ShelfUploadRx;
import app.tracking2.PageProvider;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;

import java.util.Map;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

/**
 * 播放录制的视频，
 */
public class MediaPlayActivity extends AppCompatActivity implements PageProvider{

	public Dialog dialog;
	public CompositeSubscription compositeSubscription = new CompositeSubscription();
	public static final String TAG = "MediaPlayActivity";
	public String pageName = "Page_LSTVideo_Record";
	public String spm = "a26eq.b12180231";

	/**
	 * Set in onError and read by setCancelResult, so a later cancel can report why the upload
	 * failed; it stays null until an upload fails.
	 */
	public Throwable mLastUploadExc;

	/**
	 * "hasError" stays false unless an upload has failed; in that case it becomes true, and the
	 * exception's simple class name and message are added as "errorName" and "errorMsg".
	 */
	private void setCancelResult() {
		Intent data = new Intent();
		data.putExtra("hasError", false);
		if (mLastUploadExc != null) {
			String errorName = mLastUploadExc.getClass().getSimpleName();
			String errorMsg = mLastUploadExc.getMessage();
			data.putExtra("hasError", true);
			data.putExtra("errorName", errorName);
			data.putExtra("errorMsg", errorMsg);
		}
		setResult(Activity.RESULT_CANCELED, data);
	}

	@Override
	public String getPageName() {
		return pageName;
	}

	@Override
	public Map<String, String> getProperties() {
		return null;
	}

	@Override
	public String getSpm() {
		return spm;
	}

	@Override
	public void onBackPressed() {
		setCancelResult();
		finish();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_media_play);

		String type = getIntent().getStringExtra("type");
		String url = getIntent().getStringExtra("url");

		Bundle args = new Bundle();
		args.putString("url", url);

		// Any type other than exactly "video", null included, is previewed as an image.
		if (TextUtils.equals("video", type)) {
			Fragment videoFragment = new VideoRecordPlayFragment();
			videoFragment.setArguments(args);

			getSupportFragmentManager().beginTransaction().add(R.id.container, videoFragment).commitAllowingStateLoss();
		} else {
			Fragment imgFragment = new ImageRecordPlayFragment();
			imgFragment.setArguments(args);

			getSupportFragmentManager().beginTransaction().add(R.id.container, imgFragment).commitAllowingStateLoss();
		}

		// Retry discards this capture: it logs a click, then returns the cancel result so the
		// caller learns of it.
		findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HitBuilder builder = PageTracker.newClickHit(pageName);
				builder.setControlName("cancel_upload");
				builder.send2();

				setCancelResult();
				finish();
			}
		});

		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HitBuilder builder = PageTracker.newClickHit(pageName);
				builder.setControlName("confirm_upload");
				builder.send2();

				View progressPop = LayoutInflater.from(MediaPlayActivity.this).inflate(R.layout.upload_progress, null);
				dialog = new Dialog(MediaPlayActivity.this);
				dialog.setContentView(progressPop);
				dialog.show();

				final ProgressBar progressBar = (ProgressBar) progressPop.findViewById(R.id.progress_bar_h);

				final long startTime = System.currentTimeMillis();

				// 上传
				String uploadType = TextUtils.equals("video", type) ? "mp4" : "jpg";
				// Each upload joins the composite so onDestroy can unsubscribe it. Pressing
				// confirm again starts another upload and replaces the dialog reference.
				compositeSubscription.add(ShelfUploadRx.uploadImageWithProgress(url, "lst_scanbuy", uploadType).subscribe(new Observer<Object>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable throwable) {
						HitBuilder customHit = PageTracker.newCustomHit(pageName);
						customHit.setControlName("upload");
						customHit.putProperty("excep", Log.getStackTraceString(throwable));
						customHit.send2();

						// The error is kept for setCancelResult; the activity stays open so the
						// user can confirm again or cancel.
						mLastUploadExc = throwable;
						dialog.dismiss();
						Toast.makeText(MediaPlayActivity.this, "上传失败了，请检查网络。", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(Object o) {
						// An Integer is set straight onto the bar as progress. A Pair means
						// success, with first taken as the URL and second put under "ossKey". Any
						// other emission is ignored.
						if (o instanceof Integer) {
							int progress = (int) o;
							progressBar.setProgress(progress);
						} else if (o instanceof Pair) {
							final long endTime = System.currentTimeMillis();

							// 上传成功
							HitBuilder customHit = PageTracker.newCustomHit(pageName);
							customHit.setControlName("uploadSuccess");
							customHit.putProperty("url", String.valueOf(((Pair) o).first));
							customHit.putProperty("ossKey", String.valueOf(((Pair) o).second));
							// Milliseconds from the confirm tap to success; a start of 1000 and an
							// end of 4500 log "3500".
							customHit.putProperty("time", String.valueOf(endTime - startTime));
							customHit.send2();

							Intent data = new Intent();
							data.putExtra("url", (String) ((Pair) o).first);
							data.putExtra("ossKey", (String) ((Pair) o).second);
							data.putExtra("type", TextUtils.equals(type, "video") ? "video" : "image");

							setResult(Activity.RESULT_OK, data);
							finish();
						}
					}
				}));
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (compositeSubscription != null) {
			compositeSubscription.unsubscribe();
		}

		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
