/*
 * Runs the capture screen flow on top of VideoRecordProcesser. startPreview starts the camera and
 * resets state, startRecording creates a VID_ file and starts the recorder, and captureImage takes
 * a still picture asynchronously. finishRecording and onImageReady hand the resulting path to
 * MediaPlayActivity for a result and then reset. The methods share videoPath, the recording and
 * generating flags and a CompositeDisposable; captureImage needs that container, which only
 * resetState creates, so startPreview must run before any capture.
 */
package app.media.camera;

import android.content.Intent;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.tracking2.PageTracker;

import com.alibaba.wireless.lst.snapshelf.video.MediaPlayActivity;
import com.alibaba.wireless.lst.snapshelf.video.VideoAndImageRecordActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoRecordManager {

    public ProgressView2 progressView;
    public VideoRecordProcesser processer;
    /**
     * Set true by startRecording and cleared only by resetState; stopRecording leaves it true.
     */
    public boolean recording;
    public FragmentActivity activity;
    /**
     * Holds either the video output path or, after a capture, the image path; openPlayer reads it,
     * and resetState clears it.
     */
    public volatile String videoPath;
    public CompositeDisposable disposables;
    /**
     * True while a still capture is in flight; captureImage uses it to drop repeated requests.
     */
    public boolean generating;

    public VideoRecordManager(FragmentActivity activity, SurfaceView surfaceView) {
        processer = new VideoRecordProcesser(activity, surfaceView);
        this.activity = activity;
    }



    public void startPreview() {
        processer.initPreview();
        resetState();
    }

    /**
     * Disposing the old container cancels any capture still running. A new one is built because a
     * disposed CompositeDisposable also disposes anything added to it later.
     */
    public void resetState(){
        videoPath = null;
        if (progressView != null) {
            progressView.stopPregress();
        }
        if (disposables != null) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();
        recording = false;
        generating = false;
    }

    public  void  startRecording(){
        File file = CameraHelper.createOutputFile(2, activity);
        if (file == null) {
            Toast.makeText(activity, "创建文件失败", Toast.LENGTH_LONG).show();
            return;
        }
        // videoPath is set before the recorder starts, so finishRecording later sees a non-null
        // path and acts.
        videoPath = file.getAbsolutePath();
        processer.beginRecording(videoPath);
        recording = true;
        if(progressView != null){
            progressView.startProgress();
        }
    }



    public void captureImage(){
        // Ignores taps while a capture is in progress, so only one picture request reaches the
        // camera at a time.
        if(generating){
            return;
        }
        // The capture subscribes on an io thread, so takePicture is called there, and results come
        // back on the main thread, where openPlayer starts an activity.
        disposables.add(processer.captureImage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        generating = true;
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // onImageReady already clears generating through resetState; the flag is
                        // set again here in case that reset is bypassed.
                        onImageReady(s);
                        generating = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Capture failures are reported as a custom tracking hit carrying the
                        // stack trace, and then the flag is cleared so a new capture can be tried.
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("VideoRecordManager");
                        hitBuilder.setControlName("generateImage");
                        hitBuilder.putProperty("excep", Log.getStackTraceString(throwable));
                        hitBuilder.send2();
                        generating = false;
                    }
                }));
    }

    public  void stopRecording(){
        // Only stops the recorder; videoPath and the recording flag stay set, so a later
        // finishRecording still opens the player.
        processer.stopRecorder();
    }

    public void finishRecording(){
        // videoPath is null before any recording starts and after each reset, so this call is
        // ignored in those states.
        if (videoPath != null){
            processer.stopRecorder();
            // The player must be opened before resetState, because resetState nulls the videoPath
            // that openPlayer reads.
            openPlayer("video");
            resetState();
        }
    }

    public void setProgressView(ProgressView2 progressView) {
        this.progressView = progressView;
    }

    public final void onImageReady(String path){
        // Reuses videoPath to carry the image path into openPlayer, which is called with type
        // "img".
        videoPath = path;
        openPlayer("img");
        resetState();
    }

    public boolean isRecording() {
        return recording;
    }

    public void release(){
        // The recorder is stopped only when startRecording ran since the last reset; the state is
        // reset in either case.
        if (recording) {
            processer.stopRecorder();
        }
        resetState();
    }

    /**
     * Passes videoPath as the "url" extra and the media type as "type"; the result returns to the
     * activity under MEDIA_PLAY_REQUEST_CODE.
     */
    public final void openPlayer(String type){
        Intent intent = new Intent();
        intent.setClass(activity, MediaPlayActivity.class);
        intent.putExtra("url", videoPath);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, VideoAndImageRecordActivity.MEDIA_PLAY_REQUEST_CODE);
    }
}
