/*
 * Shows a live camera preview inside a Flutter screen as a platform view, and answers torch,
 * photo, pause/resume and dispose calls from the Dart side over a method channel. getView inflates
 * the delegate's layout and hooks the SurfaceHolder. The first surfaceCreated asks for camera
 * permission, and a grant runs startPreview2, which opens the camera, applies the delegate's
 * parameters and starts preview. takePhoto rotates the JPEG, lets the delegate post-process it,
 * saves it under files/camera_platform_view and reports the path through takePhotoCompleted.
 * surfaceDestroyed and dispose both close the camera through stopCamera.
 */
package app.camera.plugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.permission.PermissionType;
import com.taobao.ma.camera.CameraManager;

import d.c.f.v0.permission.PermissionCallback;
import d.c.f.v0.permission.PermissionHelper;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public class CameraPlatformView implements PlatformView, MethodChannel.MethodCallHandler, SurfaceHolder.Callback, PluginRegistry.RequestPermissionsResultListener {
  public final Context context;
  public final MethodChannel channel;
  /**
   * Set by the first surfaceCreated and cleared by surfaceDestroyed, so permission is asked and
   * the camera opened once per surface lifetime; ensureViewCreated also checks it before
   * registering the holder callback.
   */
  public boolean surfaceReady = false;
  /**
   * Lets dispose run once only, since both the Dart page-dispose call and the platform view
   * lifecycle can invoke it.
   */
  public boolean disposed = false;
  public SurfaceView surfaceView;
  public View rootView;
  public SurfaceHolder surfaceHolder;
  public final CameraViewDelegate delegate;

  public final void requestCameraPermission() {
    JSONObject config = new JSONObject();
    config.put("descContent", "为了扫一扫、识物服务、拍照需要开启您的相机权限");
    config.put("explainTitle", "请打开相机权限");
    config.put("explainContent",
        "您已拒绝授予应用相机权限，可能会造成扫一扫、识物服务、拍照等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");
    PermissionHelper.requestPermissions(context,
        new String[]{Manifest.permission.CAMERA}, PermissionType.CAMERA.getAuthType(), config,
        new PermissionCallback() {
          @Override public void onGranted() {
            openCamera(CameraPlatformView.this,surfaceHolder);
          }

          @Override public void onDenied() {

          }
        });
  }

  /**
   * Created in ensureViewCreated with a 200 ms auto-focus interval and null until getView has run,
   * which is why stopScan, resumeScan and stopCamera check it.
   */
  public CameraManager cameraManager;

  public CameraPlatformView(Context context, MethodChannel channel) {
    this(context,channel,new DefaultCameraViewDelegate());
  }

  public CameraPlatformView(Context context, MethodChannel channel,CameraViewDelegate delegate) {
    this.channel = channel;
    this.context = context;
    // The factory gives every view the same channel, so this replaces the handler of any earlier
    // view and only the newest view receives calls.
    channel.setMethodCallHandler(this);
    this.delegate = delegate;
    // Needs the activity binding that CameraPlugin2 stores on activity attach; dispose removes
    // this listener again.
    CameraPlugin2.ActivityHolder.activityBinding.addRequestPermissionsResultListener(this);
  }

  public static void openCamera(CameraPlatformView view,SurfaceHolder surfaceHolder) {
    view.startPreview2(surfaceHolder);
  }


  public final void ensureViewCreated() {
    if (surfaceView == null) {
      rootView = View.inflate(context, delegate.getLayoutId(), null);
      surfaceView = rootView.findViewById(delegate.getSurfaceViewId());
      surfaceHolder = this.surfaceView.getHolder();
      cameraManager = new CameraManager(context);
      cameraManager.setAutoFocusInterval(200);
    }
    if(surfaceReady==false) {
      surfaceHolder.addCallback(this);
    }
  }

  @Override public void dispose() {
    if (disposed) {
      return;
    }
    disposed = true;
    cameraManager.requestPreviewFrame(null);
    delegate.dispose();

    ActivityPluginBinding binding = CameraPlugin2.ActivityHolder.activityBinding;
    if (binding != null) {
      binding.removeRequestPermissionsResultListener(this);
    }
    stopCamera();
    surfaceHolder.removeCallback(this);
  }

  @Override public View getView() {
    ensureViewCreated();
    // attachView runs on every getView, not only the first, so a delegate may see the same root
    // view more than once.
    delegate.attachView(rootView);
    return rootView;
  }

  @Override public void onMethodCall(
      @NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
    if ("torchOn".equals(methodCall.method)) {
      cameraManager.setTorch(true);
      result.success(true);
    } else if ("torchOff".equals(methodCall.method)) {
      cameraManager.setTorch(false);
      result.success(true);
    } else if ("takePhoto".equals(methodCall.method)) {
      // The name is the current time in milliseconds, an underscore, a random suffix from 0 to 999
      // and ".jpg"; for example, a draw of 0.042 gives suffix 42.
      String filename =
          System.currentTimeMillis() + "_" + ((int) (Math.random() * 1000)) + ".jpg";
      try {
        takePhoto(filename);
      } catch (Exception e) {
        result.error("TAKE_PHOTO", e.getMessage(), null);
        return;
      }
      // Success only means the capture was started; the saved path arrives later through the
      // takePhotoCompleted call, and a failed save sends nothing back.
      result.success(true);
    } else if ("event.page.dispose".equals(methodCall.method)) {
      this.dispose();
      result.success(true);
    } else if ("stopScan".equals(methodCall.method)) {
      if (cameraManager != null) {
        if (cameraManager.isOpen()) {
          cameraManager.stopPreview();
        }
      }
      result.success(true);
    } else if ("resumeScan".equals(methodCall.method)) {
      if (cameraManager != null) {
        if (cameraManager.isOpen()) {
          cameraManager.startPreview();
        }
      }
      result.success(true);
    } else {
      result.notImplemented();
    }
  }



  public final void takePhoto(String filename) {
    final String relativePath = "camera_platform_view/" + filename;
    File file = new File(context.getFilesDir(), relativePath);
    file.getParentFile().mkdir();
    cameraManager.getCamera().takePicture(() -> {},
        null,
        /* jpeg */(byte[] bytes, Camera camera) -> {
            Matrix matrix = new Matrix();
            // The 90-degree turn matches setDisplayOrientation(90) in startPreview2, so the saved
            // image has the preview's orientation; a 4000x3000 capture becomes 3000x4000.
            matrix.setRotate(90);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

          // A null result keeps the rotated bitmap; the default delegate returns a centered square
          // crop instead.
          Bitmap processed = delegate.postProcessPhoto(rotated, camera);

          try (FileOutputStream out = new FileOutputStream(file)) {
            if(processed!=null) {
              rotated = processed;
            }
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
          } catch (IOException e) {
            String message = "save failed: " + file.getPath();
            // takePicture stops the preview, so it is restarted after a failed save too.
            cameraManager.getCamera().startPreview();
            return;
          }
          String message = "camera: photo path: " + filename;
          // The Dart side receives the absolute file path under the key imgPath, not the bare file
          // name.
          channel.invokeMethod("takePhotoCompleted",
              Collections.singletonMap("imgPath", file.getPath()));
          cameraManager.getCamera().startPreview();
          file.deleteOnExit();
        });
  }

  @Override public boolean onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    // Results with any other request code return false, so the embedding passes them on to other
    // listeners.
    int CAMERA_PERMISSION_REQUEST = 51742;
    if (requestCode != CAMERA_PERMISSION_REQUEST) {
      return false;
    }
    // An empty grant array, which Android delivers when the request is interrupted, counts as a
    // denial and shows a toast.
    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        Toast.makeText(context,"请授予相机权限", Toast.LENGTH_LONG).show();
    } else {
      startPreview2(this.surfaceHolder);
    }
    return true;
  }

  /**
   * The order matters: parameters are read from the opened camera and set before preview starts,
   * and the preview callback is requested only once preview runs. An IOException from openDriver
   * is swallowed, leaving the view without preview.
   */
  public final void startPreview2(SurfaceHolder surfaceHolder) {
    try {
      cameraManager.openDriver(surfaceHolder);
      Camera camera = cameraManager.getCamera();
      Camera.Parameters params = camera.getParameters();

      Camera.Parameters configured = delegate.configureParameters(context, params);

      camera.setParameters(configured);
      camera.setDisplayOrientation(90);
      cameraManager.startPreview();

      Camera.PreviewCallback cb = delegate.createPreviewCallback(camera);
      cameraManager.requestPreviewFrame(cb);
    } catch (IOException e) {
      // 相机打开失败时不显示预览
    }
  }

  public final synchronized void stopCamera() {
    if (cameraManager != null) {
      cameraManager.requestPreviewFrame(null);
      cameraManager.stopPreview();
      cameraManager.closeDriver();
    }
  }

  @Override public void onFlutterViewAttached(@NonNull View flutterView) {

  }

  @Override public void onFlutterViewDetached() {

  }

  @Override public void onInputConnectionLocked() {

  }

  @Override public void onInputConnectionUnlocked() {

  }

  @Override public void surfaceCreated(@NonNull SurfaceHolder holder) {
    if (!surfaceReady) {
      this.surfaceReady = true;
      requestCameraPermission();
    }
  }

  @Override public void surfaceChanged(
      @NonNull SurfaceHolder holder, int format, int width, int height) {

  }

  @Override public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    // Resetting surfaceReady means a recreated surface goes through the permission request and
    // startPreview2 again.
    stopCamera();
    surfaceReady = false;
  }
}
