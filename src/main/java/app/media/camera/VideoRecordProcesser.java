/*
 * Owns the camera wrapper and the MediaRecorder. initPreview starts the preview and records the
 * preview size from the first frame, and beginRecording needs that size and a camera before it
 * hands prepareRecorder to an RxJava 1 io thread. That method configures focus, picks a video
 * size, gives the camera to MediaRecorder and starts it; stopRecorder stops it and takes the
 * camera back. captureImage wraps a still shot in an RxJava 2 Observable. prepareRecorder,
 * releaseRecorder and stopRecorder are synchronized on the instance, so a start on the io thread
 * and a stop from another thread do not interleave.
 */
package app.media.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import app.media.util.ImageUtils;
import app.meldenix.file.ImageFileUtil;
import app.tracking2.PageTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import lnn.camera.CameraMangerWrapper;
import lnn.camera.PictureCallback;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class VideoRecordProcesser {

    public FragmentActivity activity;
    /**
     * Non-null only from prepareRecorder until releaseRecorder clears it.
     */
    public MediaRecorder mediaRecorder;
    public CameraMangerWrapper cameraWrapper;
    /**
     * Filled once by the first preview frame; until then beginRecording does nothing.
     */
    public Camera.Size previewSize;
    public SurfaceView surfaceView;

    public VideoRecordProcesser(FragmentActivity activity, SurfaceView surfaceView) {
        cameraWrapper = new CameraMangerWrapper(surfaceView, activity, true);
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public void initPreview() {
        cameraWrapper.setVideoStabilization(false);
        cameraWrapper.init();
        cameraWrapper.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes, Camera camera) {
                // Only the first frame reads the parameters; later frames skip the getParameters
                // call.
                if (previewSize == null) {
                    previewSize = camera.getParameters().getPreviewSize();
                }
            }
        });
    }


    /**
     * Nothing reaches the camera until subscription; each subscription takes one picture, emits
     * the saved file's absolute path once and then completes.
     */
    public Observable<String> captureImage() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                cameraWrapper.takePicture(new PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera, int orientation) {
                        // The JPEG bytes are decoded, passed through ImageFileUtil.scaleBitmap
                        // with 960, rotated by the orientation the callback reports, and saved as
                        // JPEG under the current time in milliseconds.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        bitmap = ImageFileUtil.scaleBitmap(bitmap, 960.0F);
                        bitmap = ImageUtils.rotateBitmap(bitmap, orientation);
                        File file = ImageFileUtil.saveBitmap(activity, String.valueOf(System.currentTimeMillis()), bitmap, Bitmap.CompressFormat.JPEG);
                        e.onNext(file.getAbsolutePath());
                        e.onComplete();
                    }
                });
            }
        });
    }


    public void beginRecording(final String outputFile) {
        // Returns silently when no preview frame has arrived yet or there is no camera, so no
        // recorder is created.
        if (previewSize == null || cameraWrapper.getCamera() == null) {
            return;
        }
        // Emits a single value so that onNext, and prepareRecorder with it, runs on an io thread
        // instead of the caller's thread.
        rx.Observable.just(true)
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("VideoRecordProcesser");
                        hitBuilder.setControlName("prepareRecorder");
                        hitBuilder.putProperty("excep", Log.getStackTraceString(e));
                        hitBuilder.send2();
                        releaseRecorder();
                        if (cameraWrapper.getCamera() != null) {
                            cameraWrapper.getCamera().lock();
                        }
                    }

                    @Override
                    public void onNext(Boolean bo) {
                        if (cameraWrapper.getCamera() != null) {
                            prepareRecorder(cameraWrapper.getCamera(), surfaceView, outputFile);
                        }
                    }
                });
    }

    public final synchronized void prepareRecorder(Camera camera, SurfaceView surfaceView, String outputFilePath) {
        try {
            // getParameters returns a copy, so the focus change is written back with setParameters.
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-video focus is applied only when it is not already set and the camera
            // lists it as supported; otherwise the parameters are left alone.
            if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(parameters.getFocusMode())
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(parameters);
            }
            List<Camera.Size> targerList = new LinkedList<Camera.Size>();
            if (previewSize != null) {
                targerList.add(previewSize);
            } else {
                targerList.add(camera.getParameters().getPreviewSize());
            }
            // Starts from the 720p profile and swaps in the supported video size nearest to it
            // under getOptimalSize's rules. For example, a camera offering 1280x720 keeps exactly
            // 1280x720.
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            List<Camera.Size> sizes = camera.getParameters().getSupportedVideoSizes();
            if (sizes != null && sizes.size() > 0) {
                Camera.Size size = CameraHelper.getOptimalSize(sizes, profile.videoFrameWidth, profile.videoFrameHeight);
                // getOptimalSize may return null when no supported size fits; the profile size is
                // kept then.
                if (size != null) {
                    profile.videoFrameWidth = size.width;
                    profile.videoFrameHeight = size.height;
                }
            }
            mediaRecorder = new MediaRecorder();
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use
            // it; the catch blocks and stopRecorder lock it again.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // The sources are set before setProfile, because setProfile also sets the output
            // format and encoders, which MediaRecorder accepts only after the sources; the output
            // file must be set before prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Caps the profile bitrate at 2,000,000 bits per second; lower profile rates are kept.
            if (profile.videoBitRate > 2000000) {
                profile.videoBitRate = 2000000;
            }
            mediaRecorder.setProfile(profile);
            mediaRecorder.setOutputFile(outputFilePath);
            // The file is tagged with a fixed 90-degree rotation regardless of how the device is
            // held.
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            // An IOException from prepare is reported, the half-built recorder is released and the
            // camera is locked back for preview.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("VideoRecordProcesser");
            hitBuilder.setControlName("mediaRecorder.start");
            hitBuilder.putProperty("excep", Log.getStackTraceString(e));
            hitBuilder.send2();
            releaseRecorder();
            camera.lock();
        }
    }

    public final synchronized void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset followed by release frees the recorder's resources; nulling the field marks
            // that no recorder exists.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (cameraWrapper.getCamera() != null) {
                cameraWrapper.getCamera().unlock();
            }
        }
    }

    public synchronized void stopRecorder() {
        try {
            // With no recorder this throws NullPointerException, and stop itself can throw, for
            // example when too little data was recorded; both land in the catch, which reports
            // them and then releases and relocks as on success.
            mediaRecorder.stop();  // stop the recording
            releaseRecorder();
            if (cameraWrapper.getCamera() != null) {
                cameraWrapper.getCamera().lock();// take camera access back from MediaRecorder
            }
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("VideoRecordProcesser");
            hitBuilder.setControlName("stopMediaRecorder");
            hitBuilder.putProperty("excep", Log.getStackTraceString(e));
            hitBuilder.send2();
            releaseRecorder();
            if (cameraWrapper.getCamera() != null) {
                cameraWrapper.getCamera().lock();
            }
        }
    }

}
