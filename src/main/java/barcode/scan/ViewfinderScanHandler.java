/*
 * Serves as the camera view delegate for scan views. It chooses the preview and picture sizes,
 * supplies the layout and view ids, and gives the camera a BarcodeFrameAnalyzer as its preview
 * callback. When a code is decoded, it plays a sound and sends "scanCompleted" over the channel on
 * the main thread. It owns a single-thread decode executor and a SoundPool, and dispose releases
 * both.
 */
package barcode.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.camera.plugin.CameraDelegateDefaults;
import app.camera.plugin.CameraViewDelegate;

import com.alibaba.wireless.flutter.plugin.media.R;
import com.alibaba.wireless.flutter.plugin.media.scan.ViewfinderMaskView;
import com.alipay.ma.common.result.ResultMaType;

import camera.preview.CameraSizes;
import camera.preview.MainThreadHelper;
import camera.preview.NamedThreadFactory;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ViewfinderScanHandler implements CameraViewDelegate, BarcodeFrameAnalyzer.ResultListener {
    /**
     * Runs every decode for this handler; see createDecodeExecutor for how extra frames are
     * dropped.
     */
    public final ExecutorService decodeExecutor;
    public final BarcodeFrameAnalyzer analyzer;
    public final MethodChannel channel;
    public SoundPool soundPool;
    public ViewfinderMaskView viewfinder;

    public ViewfinderScanHandler(MethodChannel channel) {
        decodeExecutor = createDecodeExecutor();
        // 200 ms cooldown: after a successful decode, frames reaching the decoder within 200 ms
        // are ignored.
        analyzer = new BarcodeFrameAnalyzer(200, decodeExecutor, this);
        this.channel = channel;
        initSoundPool();
    }

    /**
     * Uses one stream on the music stream type and loads scan_success with priority 1. It reads
     * BarcodeScanPlugin's static binding, which must be set before this constructor runs or this
     * call fails.
     */
    public final void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(1);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
        soundPool.load(BarcodeScanPlugin.ActivityHolder.binding.getApplicationContext(), R.raw.scan_success, 1);
    }

    @Override
    public int getSurfaceViewId() {
        return R.id.surface_view;
    }

    @Override
    public void dispose() {
        // shutdown lets a running or queued decode finish but accepts no new frames; the sound
        // pool is released right after.
        decodeExecutor.shutdown();
        soundPool.release();
    }

    public final void playScanSound() {
        float scale = 1;
        // Plays sound id 1 at full volume on both channels with priority 0, no loop and normal
        // rate.
        soundPool.play(1, scale, scale, 0, 0, 1);
    }

    @Override
    public Camera.Parameters configureParameters(Context context, Camera.Parameters parameters) {
        WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = mgr.getDefaultDisplay();
        Point screenResolution = new Point();
        display.getSize(screenResolution);
        Point preview = CameraSizes.findBestPreviewSize(parameters, screenResolution);
        parameters.setPreviewSize(preview.x, preview.y);
        String previewMessage = "preview: (width, height) = " + preview;
        Camera.Size picture = CameraSizes.findBestPictureSize(parameters, preview);
        parameters.setPictureSize(picture.width, picture.height);
        String pictureMessage = "picture: (width, height) = " + preview;
        return parameters;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_media_plugin_scan_with_viewfinder;
    }

    @Override
    public void attachView(View view) {
        // Keeps the mask view found in the inflated layout.
        viewfinder = view.findViewById(R.id.top_view);
    }

    @Override
    public Camera.PreviewCallback createPreviewCallback(Camera camera) {
        // 添加帧监听器时保存状态和信息
        analyzer.setFrameListener(new PreviewCameraConfig(this, camera));
        // The same analyzer is returned on every call, so its cooldown state carries over between
        // cameras.
        return analyzer;
    }

    @Override
    public Bitmap postProcessPhoto(Bitmap bitmap, Camera camera) {
        return CameraDelegateDefaults.postProcessPhoto(this, bitmap, camera);
    }

    @Override
    public void onCodeDecoded(String result, ResultMaType resultMaType) {
        // Called on the decode thread; the work moves to the main thread because Flutter channel
        // methods must be invoked there. Only the text is sent, as {"data": result}; the code type
        // is not.
        MainThreadHelper.runOnMainThread(() -> {
            playScanSound();
            channel.invokeMethod("scanCompleted", Collections.singletonMap("data", result));
        });
    }

    public static ThreadPoolExecutor createDecodeExecutor() {
        // One thread and a queue of one, with a rejection handler that does nothing. For example,
        // while frame A decodes and frame B waits, frame C is silently discarded, so stale frames
        // never pile up.
        return new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(1),
                new NamedThreadFactory("qrcode-decode-pool-%d-%d"), (r, executor1) -> {
        });
    }
}
